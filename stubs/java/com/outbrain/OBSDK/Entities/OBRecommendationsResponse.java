/* Stand-in for the Outbrain recommendations SDK (an outside ad service, not rebuilt): only the members the app calls. */
package com.outbrain.OBSDK.Entities;

import java.util.ArrayList;

public class OBRecommendationsResponse {
	private final ArrayList<OBRecommendation> all = new ArrayList<>();

	public ArrayList<OBRecommendation> getAll() {
		return all;
	}

	public OBRecommendation get(int index) {
		return all.get(index);
	}
}
