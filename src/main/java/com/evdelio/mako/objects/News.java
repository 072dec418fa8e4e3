/*
 * Data holder for a dated set of news items, each with a title, a subtitle and an image URL.
 */
package com.evdelio.mako.objects;

import java.util.ArrayList;

public class News {
	public static class NewsItem {
		public String mTitle;
		public String mSubTitle;
		public String mImageUrl;
	}
	
	public String mDate;
	public ArrayList<NewsItem> mItems = new ArrayList<NewsItem>();
}
