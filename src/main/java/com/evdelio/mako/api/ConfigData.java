package com.evdelio.mako.api;

import com.evdelio.mako.Logger;

import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;

/**
 * The app configuration: an XML document whose root holds groups of tags, e.g.
 * &lt;config&gt;&lt;sources&gt;&lt;main&gt;url&lt;/main&gt;&lt;/sources&gt;&lt;/config&gt;. Loading it replaces the
 * configuration that the static getters read.
 */
public class ConfigData extends APIXMLMethod {
	private static Hashtable<String, Hashtable<String, String>> sGroups = new Hashtable<String, Hashtable<String, String>>();

	private String mUrl;

	public ConfigData(String url) {
		mUrl = url;
	}

	protected String getURL() {
		return mUrl;
	}

	protected boolean parseXML(XmlPullParser xpp) {
		Hashtable<String, Hashtable<String, String>> groups = new Hashtable<String, Hashtable<String, String>>();
		try {
			Hashtable<String, String> group = null;
			while (XmlPullParser.END_DOCUMENT != xpp.getEventType()) {
				if (XmlPullParser.START_TAG == xpp.getEventType()) {
					if (2 == xpp.getDepth()) {
						group = new Hashtable<String, String>();
						groups.put(xpp.getName(), group);
					} else if (3 == xpp.getDepth()) {
						group.put(xpp.getName(), xpp.nextText().trim());
					}
				}
				xpp.next();
			}
		} catch (Exception e) {
			Logger.l(e);
			return false;
		}
		sGroups = groups;
		return true;
	}

	/**
	 * The text of tag in group, or null when either is absent.
	 */
	public static String getTagInGroup(String group, String tag) {
		Hashtable<String, String> tags = sGroups.get(group);
		return tags == null ? null : tags.get(tag);
	}

	/**
	 * True for a video of the news channel (its URL holds news-video/match), whose playback is
	 * replaced by news-video/replace-url.
	 */
	public static boolean isRepleacedVideo(String url) {
		String match = getTagInGroup("news-video", "match");
		return url != null && match != null && url.contains(match);
	}
}
