/*
 * Parses a homepage document from the URL given at construction into the caller's Homepage,
 * appending one HPCategory per Component element. parseXML hands the shared parser to
 * parseCategory at each Component start tag. parseCategory reads the guid attribute and the name,
 * and passes each Item start tag to parseItem. Each helper normally stops on its own closing tag,
 * so the caller's next step resumes after the block. Helpers log and swallow errors and return
 * what they filled, so only parseXML can return false.
 */
package com.evdelio.mako.api;

import android.text.TextUtils;

import com.evdelio.mako.Logger;
import com.evdelio.mako.net.SearchString;
import com.evdelio.mako.objects.HPCategory;
import com.evdelio.mako.objects.Homepage;

import org.xmlpull.v1.XmlPullParser;

public class GetHomepage extends APIXMLMethod {
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private static final String TAG_COMPONENT = "Component";
	private static final String TAG_CATEGORY_NAME = "Name";
	private static final String TAG_ITEM = "Item";
	private static final String TAG_TITLE = "Title";
	private static final String TAG_SUBTITLE = "SubTitle";
	private static final String TAG_IMAGE_URL = "Image";
	private static final String TAG_GUID = "GUID";
	private static final String TAG_IS_VIDEO = "IsVideo";
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////

	private String mUrl;
	private Homepage mHomepage;
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public GetHomepage(Homepage homepage, String url) {
		this.mUrl = url;
		this.mHomepage = homepage;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public Homepage getHomepage() {
		return mHomepage;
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
			while(XmlPullParser.END_DOCUMENT != xpp.getEventType()) {
				String tag = xpp.getName();
				
				if(XmlPullParser.START_TAG == xpp.getEventType() && tag.equals(TAG_COMPONENT)) {
					HPCategory category = parseCategory(xpp);
					// Appended to any categories the Homepage already holds, even when
					// parseCategory stopped early on an error.
					mHomepage.mCategories.add(category);
				}
				
				xpp.next();
			}
		} catch(Exception e) {
			Logger.l(e);
			retVal = false;
		}
		
		return retVal;
	}
	
	private HPCategory parseCategory(XmlPullParser xpp) {
		HPCategory category = new HPCategory();
		
		boolean done = false;
		try {
			while(!done && XmlPullParser.END_DOCUMENT != xpp.getEventType()) {
				String tag = xpp.getName();
				
				switch(xpp.getEventType()) {
					case XmlPullParser.START_TAG:
						if(tag.equals(TAG_COMPONENT)) {
							// Read on the Component start tag; a missing or empty value keeps the
							// category's default mGUID.
							String sGUID = xpp.getAttributeValue(null, "guid");
							if(null != sGUID && sGUID.length() > 0) {
								category.mGUID = sGUID;
							}
						} else if(tag.equals(TAG_CATEGORY_NAME)) {
							xpp.next();
							category.mName = xpp.getText();
							if(!TextUtils.isEmpty(category.mName)) {
								category.mName = category.mName.replace("\n", "");
								category.mName = category.mName.replace("\r", "");
							}
							category.mName = SearchString.reverseDigits(category.mName);
						} else if (tag.equals(TAG_ITEM)) {
							// parseItem leaves the parser on the Item end tag, and the END_TAG
							// case ignores it because only a Component end tag finishes the
							// category.
							HPCategory.Item item = parseItem(xpp);
							category.mItems.add(item);
						}
						break;
					case XmlPullParser.END_TAG:
						done = tag.equals(TAG_COMPONENT);
						break;
					default:
						break;
				}
				
				// nextTag throws on non-whitespace text between elements; the catch then returns
				// the category as filled so far.
				if(!done)
					xpp.nextTag();
			}
		} catch(Exception e) {
			Logger.l(e);
		}
		
		return category;
	}
	
	private HPCategory.Item parseItem(XmlPullParser xpp) {
		HPCategory.Item item = new HPCategory.Item();
		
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
					} else if(tag.equals(TAG_SUBTITLE)) {
						xpp.next();
						String text = xpp.getText();
						// Unlike the title, the subtitle keeps its line breaks.
						item.mSubTitle = SearchString.reverseDigits(text);
					} else if(tag.equals(TAG_IMAGE_URL)) {
						xpp.next();
						// Only the first Image element of an item is kept.
						if(TextUtils.isEmpty(item.mImageUrl)) {
							item.mImageUrl = xpp.getText();
						}
					} else if(tag.equals(TAG_GUID)) {
						xpp.next();
						item.mGUID = xpp.getText();
					} else if(tag.equals(TAG_IS_VIDEO)) {
						xpp.next();
						// Case-insensitive, so "True" or "TRUE" gives true and any other text
						// false. An empty element gives null text, the call throws, and the item
						// is returned as filled so far.
						item.mIsVideo = xpp.getText().equalsIgnoreCase("true");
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
