/*
 * Data holder for a channel: its name, icon URL, GUID and an ordered list of items. It also
 * provides a static helper that turns an icon URL into a bitmap bundled with the app instead of
 * downloading it. ArticleList reads these fields, builds a fresh Channel to refresh into, and uses
 * the GUID and the organisation name to choose the source URL and the banner.
 */
package com.evdelio.mako.objects;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evdelio.mako.Logger;
import com.evdelio.mako.R;

import java.util.ArrayList;

public class Channel {
	public static class Item {
		public String mTitle;
		public String mShortDesc;
		public String mCategory;
		public String mLink;
		public String mDesc;
		public String mPubDate;
		public String mImageUrl;
		public String mImageUrl139x80;
		public String mGUID;
		
		/**
		 * Starts false, so an item counts as non-video until something sets the flag.
		 */
		public boolean mIsVideo = false;
		
		public Item() {		
		}
		/**
		 * Copies the listed fields from the given item one by one. A null argument gives an item
		 * whose strings stay null and whose video flag stays false.
		 */
		public Item(Item item) {
			if(item != null) {
				mTitle = item.mTitle;
				mCategory = item.mCategory;
				mLink = item.mLink;
				mDesc = item.mDesc;
				mPubDate = item.mPubDate;
				mImageUrl = item.mImageUrl;
				mImageUrl139x80 = item.mImageUrl139x80;
				mGUID = item.mGUID;
			}
		}		
	}
	
	public String mName;
	public String mIconUrl;
	/**
	 * ArticleList passes this value to the ads manager when it loads the bottom banner.
	 */
	public String mOrgName;
	/**
	 * ArticleList substitutes this for the placeholder in the channel-by-guid source URL when it
	 * refreshes a regular channel.
	 */
	public String mGUID;
	public ArrayList<Item> mItems = new ArrayList<Item>();
	
	/**
	 * Resolves the icon only from the end of the URL and never fetches it. A URL that matches no
	 * branch returns null. A null iconUrl throws at the lowercase call.
	 */
	public static Bitmap loadResourceIcon(Context context, String iconUrl) {
		Bitmap bitmap = null;
		
		Logger.l("loading icon: " + iconUrl);
		
		Resources res = context.getResources();
		
		// Lowercasing first makes the match ignore case: a URL ending in Sport.PNG still selects
		// the sport drawable.
		String icon = iconUrl.toLowerCase();
		// Branches are tried in order and the first suffix that matches wins. A suffix also
		// matches longer file names that end with it: a URL ending in xmen.png takes the men.png
		// branch.
		if(icon.endsWith("bidur.png")) {
			bitmap = BitmapFactory.decodeResource(res, R.drawable.cat_bidur);
		} else if(icon.endsWith("hadashot.png")) {
			bitmap = BitmapFactory.decodeResource(res, R.drawable.cat_news);
		} else if(icon.endsWith("digital.png")) {
			bitmap = BitmapFactory.decodeResource(res, R.drawable.cat_digital);
		} else if(icon.endsWith("sport.png")) {
			bitmap = BitmapFactory.decodeResource(res, R.drawable.cat_sport);
		} else if(icon.endsWith("men.png")) {
			bitmap = BitmapFactory.decodeResource(res, R.drawable.cat_men);
		} else if(icon.endsWith("nashim.png")) {
			bitmap = BitmapFactory.decodeResource(res, R.drawable.cat_women);
		} else if(icon.endsWith("food.png")) {
			bitmap = BitmapFactory.decodeResource(res, R.drawable.cat_food);
		} else if(icon.endsWith("music.png")) {
			bitmap = BitmapFactory.decodeResource(res, R.drawable.cat_music);
		} else if(icon.endsWith("hofesh.png")) {
			bitmap = BitmapFactory.decodeResource(res, R.drawable.cat_travel);
		} else if(icon.endsWith("bayit-mishpaha.png")) {
			bitmap = BitmapFactory.decodeResource(res, R.drawable.cat_family);
		} else if(icon.endsWith("rehev_trans.png")) {
			bitmap = BitmapFactory.decodeResource(res, R.drawable.rehev_trans);
		}
		
		return bitmap;		
	}
}
