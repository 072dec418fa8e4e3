/*
 * Builds a banner ad. It substitutes the URL-encoded user-agent into the banner URL and fetches
 * the ad through HttpConnection, which reports back through a local Handler. It then renders the
 * response in a WebView. Results go to the caller's Handler as MSG_AD_* codes. The status field
 * starts at LOADING, becomes DONE when a page finishes and becomes ERROR on a load error. Once it
 * is DONE, further navigation is reported as a click instead of being followed.
 */
package com.evdelio.mako.banners;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MakoAdView {

	public static final String NOZOOM_FULLSCALE_VIEWPORT = "<meta content='target-densitydpi=device-dpi; initial-scale=1.0; maximum-scale=1.0;minimum-scale=1.0;' name='viewport' />";
	
	/**
	 * Codes sent as Message.what to the caller's handler; MSG_AD_CLICKED also carries the target
	 * URL in obj.
	 */
	public static final int MSG_AD_NOT_AVAILABLE = 0;
	public static final int MSG_AD_IS_READY = 1;
	public static final int MSG_AD_CLICKED = 2;
	
	/**
	 * ERROR stays set once reached, because onPageFinished only moves to DONE when the state is
	 * not ERROR.
	 */
	public static final int STATUS_ERROR = -1;
	public static final int STATUS_LOADING = 0;
	public static final int STATUS_DONE = 1;

	
	private int status=STATUS_LOADING;
	
	private Handler mAdEventsHandler;
	
	public interface OnAdsStatusChanged{
		void adReady(String adContent);
		void adNotAvailable();
	}
	
	public static final String KESHET_AD_BASE_URL = "ds.adserver.example";
	public static final String MOBLYN_BASE_URL = "http://ads.moblin.com/ad?";
	
    public static final String USER_AGENT_ANDROID = "Mozilla/5.0 (Linux; U; Android 2.3.1; en-us; Nexus One Build/GINGERBREAD) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	
	String sURL;
	public WebView mWebView;
	
	/**
	 * bi.url is treated as a template: every %USER_AGENT% in it is replaced by the encoded agent,
	 * or by an empty string if encoding throws.
	 */
	public MakoAdView(AdsConfiguration.BannerInfo bi, Context aContext,Handler adEventsHandler){
		mAdEventsHandler = adEventsHandler;
		String sEncodedAgent="";

		try {
			sEncodedAgent = URLEncoder.encode(USER_AGENT_ANDROID, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		};
		sURL = bi.url.replace("%USER_AGENT%", sEncodedAgent);
		
		BannerLogger.l("loading banner for url: "+sURL);
		
		// The WebView is created before the download starts, so the response handler always has a
		// view to configure and load into.
		mWebView = new WebView(aContext);
		 
		downloadAd(aContext);
		
		
	}
	
	/**
	 * The no-argument Handler binds to the calling thread's Looper, so response processing and all
	 * WebView calls below run on the thread that built this object.
	 */
	private void downloadAd(final Context aContext){
		
		Handler handler = new Handler(){
			
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case 1: {
					// download failed

					try {
						// Only Exception payloads are logged, but the caller is told the ad is
						// unavailable in every failure case.
						if (message.obj instanceof Exception) {
							BannerLogger.l((Exception) message.obj);
						}
					} catch (Exception e) {
						BannerLogger.l(e);
					}
					
					mAdEventsHandler.sendEmptyMessage(MSG_AD_NOT_AVAILABLE);
					}

					break;
				case 0: {
					// download started
					BannerLogger.l("ad loading start");
					
					}

					break;
				case 2: {
					// process response
					String adResponse = (String) message.obj;
					BannerLogger.l("ad response: " + adResponse);
					
					// WebView settings and clients are installed only after a response arrives,
					// immediately before the content is loaded.
					prepareWebView(aContext);
	
					String sHTML;
					// The check ignores case. A full document is loaded as is, while a fragment
					// such as an img tag is wrapped in a zero-margin, transparent body so it sits
					// flush on the banner.
					if (adResponse.toLowerCase().contains("<html"))
						sHTML = adResponse;
					else
						sHTML = "<html><head></head><body style='margin:0; background-color:transparent;'>"+adResponse+"</body></html>";
					
					// The ad HTML is loaded as data with no base or history URL, so the fetched ad
					// URL is never the page URL.
					mWebView.loadDataWithBaseURL(null, sHTML, "text/html", "utf-8", null);	
					
					
					}
					break;
				}

			}
		};
		
		HttpConnection http = new HttpConnection(handler);
		 http.get(sURL);
		
	}
	
	@SuppressWarnings("deprecation")
	private void prepareWebView(final Context aContext){
		mWebView.setId(989);
		mWebView.setFocusable(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		// The WebView sends the same agent string that was encoded into the request URL.
		mWebView.getSettings().setUserAgentString(USER_AGENT_ANDROID);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.setBackgroundColor(Color.TRANSPARENT); 
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// While LOADING, navigations and redirects load in this view. After DONE, any
				// navigation is sent to the caller as a click with its URL. In ERROR it is
				// dropped. Returning true means the WebView never handles the URL itself.
				switch(status){
				case STATUS_LOADING:
					view.loadUrl(url);
					break;
				case STATUS_DONE:
					// the ad is shown, so navigation means the user clicked it
					Message m = new Message();
					m.what = MSG_AD_CLICKED;
					m.obj = url;
					mAdEventsHandler.sendMessage(m);
					
					
					
					break;
				}
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				BannerLogger.l("onPageStared("+url+","+favicon+")");
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				BannerLogger.l("onPageFinished("+url+")");
				
				// Guarding on ERROR keeps a failed load from also reporting ready after
				// onReceivedError has already sent MSG_AD_NOT_AVAILABLE.
				if(status!=STATUS_ERROR){
					status = STATUS_DONE;
					mAdEventsHandler.sendEmptyMessage(MSG_AD_IS_READY);
				}
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
			}
				
			@Override
			public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
				BannerLogger.l("onTooManyRedirects");
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				BannerLogger.l("onReceivedError("+errorCode+","+description+","+failingUrl+")");
				// Stops loading and marks ERROR so the onPageFinished that may follow does not
				// report the ad as ready.
				mWebView.stopLoading();
				status = STATUS_ERROR;
				mAdEventsHandler.sendEmptyMessage(MSG_AD_NOT_AVAILABLE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				BannerLogger.l(progress+"");
			}
		});
	}
	
	
	/**
	 * Decides availability by length alone: a 21-character string sends MSG_AD_IS_READY, while 20
	 * or fewer characters, including empty, sends MSG_AD_NOT_AVAILABLE. The html is only logged
	 * and never displayed, and null throws on length().
	 */
	public void showHTML(String html){
		BannerLogger.l("***HTML is: "+html);
		if (html.length()>20)
			mAdEventsHandler.sendEmptyMessage(MSG_AD_IS_READY);
		else
			mAdEventsHandler.sendEmptyMessage(MSG_AD_NOT_AVAILABLE);
			
		
	}
}
