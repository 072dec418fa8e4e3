/*
 * Full-screen activity that shows an interstitial ad page described by the BannerInfo passed in
 * the "banner_info" extra. A WebViewClient turns page events into messages for a local handler:
 * the first page finish means ready, a load error means not available, and any later navigation
 * means a click. Ready schedules the activity to close after timeout seconds; not available closes
 * it at once; a click closes it and opens AdLandingPage through the AdsManager singleton's
 * context.
 */
package com.evdelio.mako.banners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdelio.mako.R;

/**
 * activity containing the maavaron ads advertisement page.
 */
public class MaavaronActivity extends Activity {
	
	private WebView mWebView;
	Handler mRefreshTimerHandler;
	
	AdsConfiguration.BannerInfo bi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.banner_landing_page);

		mWebView = (WebView)findViewById(R.id.landingPage);

				
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();

		Bundle b = extras.getBundle("banner_info");
		
		bi = new AdsConfiguration.BannerInfo();
		// Rebuilds the banner from the bundle written by BannerInfo.getAsBundle.
		bi.load(b);
		
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.setBackgroundColor(0x00FF00FF);
		
		final Handler response = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case MakoAdView.MSG_AD_NOT_AVAILABLE:
					BannerLogger.l("maavaron not available");
					quitMaavaron();
					break;

				case MakoAdView.MSG_AD_IS_READY:
					BannerLogger.l("Ad is ready");

					// when it's loaded, remove it after the timeout time
					mRefreshTimerHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							quitMaavaron();
						}
					}, bi.timeout * 1000);
				
					break;

				case MakoAdView.MSG_AD_CLICKED:
					String sURL = (String)msg.obj;		
					BannerLogger.l("clicked on " + sURL);

			    	// The singleton's context is used because this activity finishes just before
			    	// starting the landing page.
			    	Intent i = new Intent(AdsManager.getInstance().mContext, AdLandingPage.class);
			    	i.putExtra("url", sURL);
			    	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    	finish();
				    AdsManager.getInstance().mContext.startActivity(i);
					
					break;
				}
			}
		};
		
		// the page reports to the handler: ready once loaded, not available on an error, clicked on a
		// later navigation
		mRefreshTimerHandler = new Handler();
		mWebView.setWebViewClient(new WebViewClient() {
			// Stays false until the first page finishes, so navigations before that load normally
			// inside the view.
			private boolean mReady;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (mReady)
					response.sendMessage(response.obtainMessage(MakoAdView.MSG_AD_CLICKED, url));
				// Returning true once ready stops the web view from loading the link, which is
				// handled as a click instead.
				return mReady;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!mReady) {
					mReady = true;
					// Only the first finished page reports ready.
					response.sendEmptyMessage(MakoAdView.MSG_AD_IS_READY);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Can also fire after ready, which still closes the activity.
				response.sendEmptyMessage(MakoAdView.MSG_AD_NOT_AVAILABLE);
			}
		});
		// The client is set before loading, so every page event reaches the handler.
		mWebView.loadUrl(bi.url);
	}
	
	private void quitMaavaron() {
		finish();
	}
}
