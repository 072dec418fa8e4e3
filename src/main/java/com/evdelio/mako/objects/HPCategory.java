/*
 * Data holder for one home-page category: an identifier, a name and an ordered list of items, each
 * with titles, an image URL and a video flag.
 */
package com.evdelio.mako.objects;

import java.util.ArrayList;

public class HPCategory {
	public static class Item {
		@SuppressWarnings("unused")
		public String mGUID;
		@SuppressWarnings("unused")
		public boolean mIsVideo;
		public String mSubTitle;
		public String mTitle;
		public String mImageUrl;
	}
	
	public String mGUID;
	public String mName;
	public ArrayList<Item> mItems = new ArrayList<Item>();
}
