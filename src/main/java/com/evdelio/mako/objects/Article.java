/*
 * Plain data holder for one article. Its main image and main video start as empty objects rather
 * than null, and an ordered list holds related images or videos. Each related entry is told apart
 * by a type string that its subclass sets in its constructor.
 */
package com.evdelio.mako.objects;

import java.util.ArrayList;

public class Article {
	public static class RelatedObject {
		public String mType;
	}
	public static class ArticleImage extends RelatedObject {
		public String mLargeUrl;
		public String mSmallUrl;
		public String mPhotographer;
		public String mSource;
		public String mTitle;
		public ArticleImage() {
			super();
			// The tag is fixed for each kind: this constructor always sets picture, and the video
			// subclass sets video, so the base type alone is enough to tell them apart.
			mType = "picture";
		}
	}
	public static class ArticleVideo extends RelatedObject {
		public String mTitle;
		public String mImageUrl;
		public String mSource;
		public String mUrl;
		public ArticleVideo() {
			super();
			mType = "video";
		}
	}

	public String mId;
	public String mContentType;
	public String mName;
	public String mTitle;
	public String mSubTitle;
	public String mShortMainTitle;
	public String mShortSubTitle;
	public String mNumViews;
	public String mPublishDate;
	public String mContent;
	public String mRank;
	/**
	 * Created eagerly, so callers can fill in the main image and video without a null check.
	 */
	public ArticleImage mMainImage = new ArticleImage();
	public ArticleVideo mMainVideo = new ArticleVideo();
	public ArrayList<RelatedObject> mRelatedObjects = new ArrayList<RelatedObject>();
	public ArrayList<String> mCorrespondents = new ArrayList<String>();
	public String mChannelId;
	public String mURL;
}
