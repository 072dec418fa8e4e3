/*
 * Parses the channel list into mChannels, read as UTF-16 from an address that ConfigData looks up
 * by group and tag name. The document is walked flat. Each channel start tag creates and appends a
 * Channel. The name, guid, icon and original-name elements that follow are written into the most
 * recently created channel, whatever element they are nested in.
 */
package com.evdelio.mako.api;

import com.evdelio.mako.Logger;
import com.evdelio.mako.objects.Channel;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class GetChannels extends APIXMLMethod {

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private static final String TAG_CHANNEL = "channel";
	private static final String TAG_NAME = "name";
	private static final String TAG_ICON = "icon";
	private static final String TAG_GUID = "guid";
	private static final String TAG_ORG_NAME = "original-name";
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private ArrayList<Channel> mChannels = new ArrayList<Channel>();
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public ArrayList<Channel> getChannels() {
		return mChannels;
	}
	
	protected String getEncoding() {
		return "UTF-16";
	}
	
	protected String getURL() {
		return ConfigData.getTagInGroup("sources", "channels");
	}
	
	protected boolean parseXML(XmlPullParser xpp) {
		Channel c = null;
		boolean retVal = true;
		
		try {
			while(XmlPullParser.END_DOCUMENT != xpp.getEventType()) {
				String tag = xpp.getName();
				
				if(XmlPullParser.START_TAG == xpp.getEventType()) {
					if(tag.equals(TAG_CHANNEL)) {
						c = new Channel();
						mChannels.add(c);
					} else if(tag.equals(TAG_NAME)) {
						xpp.next();
						c.mName = xpp.getText();
					} else if(tag.equals(TAG_GUID)) {
						xpp.next();
						c.mGUID = xpp.getText();
						// Removes every occurrence of the literal, not only a leading one. An
						// empty guid leaves getText null, so this call throws and the parse ends
						// with false.
						c.mGUID = c.mGUID.replace("iphone_", "");
					} else if(tag.equals(TAG_ICON)) {
						xpp.next();
						c.mIconUrl = xpp.getText();
					} else if(tag.equals(TAG_ORG_NAME)) {
						xpp.next();
						c.mOrgName = xpp.getText();
					}
				}
				
				xpp.next();
			}
		} catch(Exception e) {
			Logger.l(e);
			retVal = false;
		}
		
		return retVal;
	}

}
