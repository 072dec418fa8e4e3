/* Stand-in for the Outbrain recommendations SDK (an outside ad service, not rebuilt): only the members the app calls. */
package com.outbrain.OBSDK.FetchRecommendations;

public class OBRequest {
	public OBRequest(String url, int widgetIndex, String widgetId) {
	}
}
