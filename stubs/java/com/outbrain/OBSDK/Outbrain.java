/* Stand-in for the Outbrain recommendations SDK (an outside ad service, not rebuilt): only the members the app calls. */
package com.outbrain.OBSDK;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;

public final class Outbrain {
	private Outbrain() {
	}

	public static void register(Context context, String partnerKey) throws OutbrainException {
	}

	/** Answers on the main looper, after the call has returned, with no recommendations. */
	public static void fetchRecommendations(OBRequest request, RecommendationsListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onOutbrainRecommendationsSuccess(new OBRecommendationsResponse()));
	}

	public static void configureViewabilityPerListingFor(View view, OBRecommendation recommendation) {
	}

	/** A page of the local content server when it is set (system property mako.server), else a blank page. */
	public static String getOutbrainAboutURL() {
		String server = System.getProperty("mako.server", "");
		return server.isEmpty() ? "about:blank" : server + "/outbrain/about.html";
	}
}
