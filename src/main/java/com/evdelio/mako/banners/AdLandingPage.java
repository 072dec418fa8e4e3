package com.evdelio.mako.banners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdelio.mako.R;

/**
 * Web browser activity to open the ad target page 
 */
public class AdLandingPage extends Activity {
	
	private WebView mWebView;
	
	private String sURL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.banner_landing_page);

		mWebView = (WebView)findViewById(R.id.landingPage);

		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();

		sURL = extras.getString("url");	
		
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setJavaScriptEnabled(true);	
		mWebView.setBackgroundColor(0x00FF00FF);
		
		mWebView.loadUrl(sURL);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				boolean b = false;
				
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					finish();
					b = true;
				} else {
					b = super.shouldOverrideKeyEvent(view, event);
				}

				return b;
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				boolean b = true;
				
				BannerLogger.l("landing page url: " + url);
				
				// for a market link just open the google market app
				if (url.contains("market.android.com")) {
					try {
						String[] sArr = url.split("=");
						if (sArr.length == 2) {
							String sMarketLink = "market://details?id=" + sArr[1];
							openMarketLink(sMarketLink);
							return b;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						finish();
					}
					
					b = super.shouldOverrideUrlLoading(view, url);
					
				} else if (url.startsWith("market://")) {	// for a market link just open the google market app
					try {
						openMarketLink(url);
					} catch (ActivityNotFoundException e) {
						BannerLogger.l(e);
					}
					
				} else if (url.startsWith("http:") || url.startsWith("https:")) {	// for an http link forward it to the web view
					b = super.shouldOverrideUrlLoading(view, url);
					
				} else {	// for other links like "geo://...", just let android judge how to open this link 
					Intent i=new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(url));
					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						BannerLogger.l(e);
					}
	        		finish();
				}
				
				return b;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				finish();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == 3)
			finish();	// after market activity is closed, close this activity as well
		else
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void openMarketLink(String sMarketLink)
	{
		Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(sMarketLink)); 
		startActivityForResult(goToMarket,3);	// open market activity and keep this activity opened
	}
}
