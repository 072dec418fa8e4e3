/* Stand-in for the Outbrain recommendations SDK (an outside ad service, not rebuilt): only the members the app calls. */
package com.outbrain.OBSDK.FetchRecommendations;

import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;

public interface RecommendationsListener {
	void onOutbrainRecommendationsSuccess(OBRecommendationsResponse response);

	void onOutbrainRecommendationsFailure(Exception e);
}
