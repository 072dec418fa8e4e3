/*
 * Downloads an XML ads configuration and parses it into a table that maps each area alias to that
 * area's BannerInfo objects, keyed by banner type. The constructor starts the download at once.
 * The Handler gets message 1 with an exception on failure, or message 2 with the XML text on
 * success; on success it parses, marks the object ready and runs the caller's callback. Until then
 * isReady is false and hBannerAreas is null. The root element's attributes set the default refresh
 * and timeout values for banners that have none of their own.
 */
package com.evdelio.mako.banners;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * create the XML reader with the configuration, and run its loading handler when the configuration is ready
 */
public class AdsConfiguration {
	
	private static final String TAG_BANNER = "banner"; 

	/**
	 * Package visible and null until a successful parse. Each value is a Hashtable of BannerInfo
	 * keyed by the banner's type attribute.
	 */
	Hashtable <String, Object> hBannerAreas;
	
	private long defaultTimeout;
	private long defaultRefreshTime;
	
	private boolean isReady;

	private Runnable onConfigurationLoaded;
	
	public AdsConfiguration(String sConfigurationURL, Runnable runOnLoadingDone) {
		setReady(false);
		onConfigurationLoaded = runOnLoadingDone;
		// -1 remains the default when the root element lacks these attributes or they fail to
		// parse.
		defaultRefreshTime = -1;
		defaultTimeout = -1;
		downloadXML(sConfigurationURL);
	}

	private void downloadXML(String sConfigurationURL) 
	{
		Handler response = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String sXML = null;
				
				switch(msg.what) {
				// On failure the object is never marked ready and the callback never runs.
				case 1:
					sXML = null;
					Exception e = (Exception) msg.obj;
					BannerLogger.l(e);
					break;
					
				case 2:
					sXML = (String)msg.obj;
					BannerLogger.l(sXML);
					createFromXML(sXML);
					// Ready is set before the callback runs, so the callback can already query
					// this object.
					setReady(true);
					if (onConfigurationLoaded != null)
					{
						onConfigurationLoaded.run();	// let the creator of this object know it's ready for processing the XML
					}
					break;
				}
			}
		};

		new HttpConnection(response).get(sConfigurationURL);
	}
	
	private void createFromXML(String sXMLString) 
	{		
		try {
			 XmlPullParserFactory factory;
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			
			 ByteArrayInputStream in = new ByteArrayInputStream(sXMLString.getBytes());
			 xpp.setInput(in, "utf-8");
			 
			 // Each parse starts a fresh table.
			 hBannerAreas = new Hashtable<String, Object>();
			 
			while (XmlPullParser.END_DOCUMENT != xpp.getEventType()) {
				String tag = xpp.getName();
				
				switch (xpp.getEventType()) {
				case XmlPullParser.START_TAG:
					if (tag.equals("mako_banners")) {
						String sRefreshRate = xpp.getAttributeValue(null, "refresh_rate");
						String sTimeout = xpp.getAttributeValue(null, "timeout");
						try {
							// Both values share one try, so a bad refresh_rate also skips the
							// timeout and leaves it at -1.
							defaultRefreshTime = Long.parseLong(sRefreshRate);
							defaultTimeout = Long.parseLong(sTimeout);
						} catch (Exception e) {
							BannerLogger.l(e);
						}
					} else if (tag.equals("area")){	// area node, save its banners by the area alias
						String sAlias = xpp.getAttributeValue(null, "alias");
						Hashtable<String, Object> hAreaBanners = parseAreaTag(xpp);
						// A repeated alias replaces the earlier area's banners.
						hBannerAreas.put(sAlias, hAreaBanners);
					} 
					break;
				}
				// After parseAreaTag returns, the parser sits on the area's end tag, and this step
				// moves past it.
				xpp.next();
			}
		} catch (Exception e) {
			// An error partway through keeps the areas already stored, and the handler still marks
			// the object ready.
			BannerLogger.l(e);
		} 
	}
	
	 private Hashtable<String,Object> parseAreaTag(XmlPullParser xpp){
		 
		 Hashtable<String,Object> hBanners = new Hashtable<String,Object>();
	        // This is called on the area start tag, so stopTag is that tag's name.
	        String stopTag = xpp.getName();
	        
	        try{
	        boolean stop = false;
	        	// The first pass sees the area start tag itself, which is not a banner, so it only
	        	// advances.
	        	while (!stop && (XmlPullParser.END_DOCUMENT != xpp.getEventType())){
	        		String tag = xpp.getName();
	        		switch (xpp.getEventType()){
	        			case XmlPullParser.START_TAG:
	        				if (tag.equals(TAG_BANNER)){		// a banner tag for the specific area, save as properties
	        					BannerInfo bi = new BannerInfo();
	        					
	        					bi.type = xpp.getAttributeValue(null, "type");
	        					bi.url = xpp.getAttributeValue(null, "url");
	        					
		        				try {
		        					String sRefreshRate = xpp.getAttributeValue(null, "refresh_rate");
		        					if(sRefreshRate == null)
		        					{
		        						// The default is -1 if the root element gave none.
		        						bi.refreshTime = defaultRefreshTime;	// if there's no custom value in banner, take the default value
		        					} else {
		        						bi.refreshTime = Long.parseLong(sRefreshRate);
		        					}
									
		        					String sTimeout = xpp.getAttributeValue(null, "timeout");
		        					if(sTimeout == null)
		        					{
		        						bi.timeout = defaultTimeout;			// if there's no custom value in banner, take the default value
		        					} else {
										bi.timeout = Long.parseLong(sTimeout);
		        					}
								} catch (Exception e) {
									BannerLogger.l(e);
								}

	        					// Banners are keyed by type, so a second banner of the same type
	        					// replaces the first. Hashtable rejects a null key, so a banner
	        					// without a type throws; the catch below then returns the banners
	        					// collected so far.
	        					hBanners.put(bi.type, bi);
	        					// Together with the advance at the end of the loop, this moves two
	        					// events past the banner start tag.
	        					xpp.next();
	        				}
	        				break;
	        				
	        			case XmlPullParser.END_TAG:		// if it's the end of the 'area' tag that we started with, stop
	        				stop = tag.equals(stopTag);
	        				break;
	        		}
	        		if (!stop)
	        			xpp.next();
	        	}
	        	
	        } catch (Exception e)
	        {
	        	BannerLogger.l(e);
	        }
	        
	        // After an exception this holds only the banners parsed before the error.
	        return hBanners;
	    }
	 
	 public boolean isReady()
	 {
		 return isReady;
	 }
	 
	 private void setReady(boolean ready)
	 {
		 isReady = ready;
	 }
	 
		public static class BannerInfo
		{
			public String type;
			public String url;
			public long timeout;
			public long refreshTime;
			
			/**
			 * This pairs with load to pass a BannerInfo through an Intent, so the key strings in
			 * both must match.
			 */
			public Bundle getAsBundle()
			{
				Bundle b = new Bundle();
				
				b.putString("type", type);
				b.putString("url", url);
				b.putLong("timeout", timeout);
				b.putLong("refreshTime", refreshTime);
				
				return b;
			}
			
			public void load(Bundle b)
			{
				type = b.getString("type");
				url = b.getString("url");
				timeout = b.getLong("timeout");
				// Keys missing from the bundle give null strings and 0 longs.
				refreshTime = b.getLong("refreshTime");
			}
		}
}
