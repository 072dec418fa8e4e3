/*
 * Parses a channel feed from the URL given at construction into the Channel supplied by the
 * caller, replacing that channel's item list. parseXML finds each item start tag and hands the
 * shared parser to parseItem. parseItem fills one Channel.Item from the item's child elements and
 * stops on the item's closing tag, and the outer next() then moves past it. Titles, descriptions
 * and short descriptions pass through SearchString.reverseDigits.
 */
package com.evdelio.mako.api;

import android.text.TextUtils;

import com.evdelio.mako.Logger;
import com.evdelio.mako.net.SearchString;
import com.evdelio.mako.objects.Channel;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class GetChannel extends APIXMLMethod {
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private static final String TAG_SHORT_DESC = "shortDescription";
	private static final String TAG_ITEM = "item";
	private static final String TAG_TITLE = "title";
	private static final String TAG_LINK = "link";
	private static final String TAG_DESC = "description";
	private static final String TAG_CATEGORY = "category";
	private static final String TAG_PUB_DATE = "pubDate";
	private static final String TAG_GUID = "guid";
	private static final String TAG_IMAGE_URL = "image";
	private static final String TAG_IMAGE_139x80 = "image139X80";
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private String mUrl;
	private Channel mChannel;
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public GetChannel(Channel channel, String url) {
		this.mUrl = url;
		this.mChannel = channel;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public Channel getChannel() {
		return mChannel;
	}

	protected String getEncoding() {
		return "UTF-8";
	}
	
	protected String getURL() {
		return mUrl;
	}
	
	protected boolean parseXML(XmlPullParser xpp) {
		boolean retVal = true;
		
		try {
			
			// A fresh list for each parse, so items from an earlier parse of the same Channel are
			// dropped, not merged.
			mChannel.mItems = new ArrayList<Channel.Item>();
			
			while(XmlPullParser.END_DOCUMENT != xpp.getEventType()) {
				String tag = xpp.getName();
				
				if(XmlPullParser.START_TAG == xpp.getEventType() && tag.equals(TAG_ITEM)) {
					// Added even when parseItem stopped on an error, so a partly filled item can
					// appear in the list.
					Channel.Item item = parseItem(xpp);
					mChannel.mItems.add(item);
				}
				
				xpp.next();
			}
		} catch(Exception e) {
			Logger.l(e);
			retVal = false;
		}
		
		return retVal;
	}
	
	/**
	 * nextTag skips whitespace between elements but throws on other text or on non-tag events; the
	 * catch then returns the item as filled so far. After a leaf's text is read, nextTag moves on
	 * to that leaf's closing tag.
	 */
	private Channel.Item parseItem(XmlPullParser xpp) {
		Channel.Item item = new Channel.Item();
		boolean done = false;
		try {
			while(!done && XmlPullParser.END_DOCUMENT != xpp.getEventType()) {
				String tag = xpp.getName();
				
				if(XmlPullParser.START_TAG == xpp.getEventType()) {
					if(tag.equals(TAG_TITLE)) {
						xpp.next();
						item.mTitle = xpp.getText();
						if(!TextUtils.isEmpty(item.mTitle)) {
							item.mTitle = item.mTitle.replace("\n", "");
							item.mTitle = item.mTitle.replace("\r", "");
						}
						item.mTitle = SearchString.reverseDigits(item.mTitle);
					} else if(tag.equals(TAG_LINK)) {
						xpp.next();
						item.mLink = xpp.getText();
					} else if(tag.equals(TAG_DESC)) {
						xpp.next();
						String text = xpp.getText();
						// strip every <p>...</p> block from the description
						SearchString p = new SearchString(text).findString("<p>", "/p>", 0);
						// Each pass rebuilds the matched span from "<p>", the raw string and
						// "/p>", removes every copy of it, and searches the shortened text again
						// from index 0. The loop ends when the end index is -1.
						while(-1 != p.getEndIndex()) {
							String toRemove = "<p>" + p.getRawString() + "/p>";
							text = text.replace(toRemove, "");
							p = new SearchString(text).findString("<p>", "/p>", 0);
						}
						item.mDesc = SearchString.reverseDigits(text);
					} else if(tag.equals(TAG_CATEGORY)) {
						xpp.next();
						item.mCategory = xpp.getText();
					} else if(tag.equals(TAG_PUB_DATE)) {
						xpp.next();
						item.mPubDate = xpp.getText();
					} else if(tag.equals(TAG_GUID)) {
						xpp.next();
						item.mGUID = xpp.getText();
					} else if(tag.equals(TAG_SHORT_DESC)) {
						xpp.next();
						String text = xpp.getText();
						item.mShortDesc = SearchString.reverseDigits(text);
						// Digits are reversed before line breaks are removed here, the opposite
						// order from the title.
						if(!TextUtils.isEmpty(item.mShortDesc)) {
							item.mShortDesc = item.mShortDesc.replace("\n", "");
							item.mShortDesc = item.mShortDesc.replace("\r", "");
						}
					} else if(tag.equals(TAG_IMAGE_URL)) {
						xpp.next();
						// Among plain image tags the first one wins, but image139X80 always
						// overwrites. "image" A then "image139X80" B gives B, and B then A also
						// gives B because A is skipped once the URL is set.
						if(TextUtils.isEmpty(item.mImageUrl)) {
							item.mImageUrl = xpp.getText(); 
						}
					} else if(tag.equals(TAG_IMAGE_139x80)) {
						xpp.next();
						item.mImageUrl = xpp.getText();
					}
				} else if(XmlPullParser.END_TAG == xpp.getEventType()) {
					done = tag.equals(TAG_ITEM);
				}
				
				if(!done)
					xpp.nextTag();
			}
		} catch(Exception e) {
			Logger.l(e);
		}
		
		return item;
	}

}
