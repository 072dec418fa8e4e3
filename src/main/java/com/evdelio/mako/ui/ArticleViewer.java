/*
 * Shows one article in a WebView by filling an HTML template asset with the escaped title,
 * subtitle, byline, main video and body of the article held by App, then loading it. Body links
 * are disabled by renaming href to shref, and each _OBJ marker in the body is replaced, in order,
 * by markup for the next related video or image. Link clicks inside the page are intercepted: the
 * talkbacks path fetches comments on a worker thread and then opens the Talkbacks screen, and
 * gm.asp links start video, sometimes after an interstitial screen. A font-size toolbar appears on
 * a tap without scrolling and is hidden by a polling thread that onResume starts and onPause
 * stops.
 */
package com.evdelio.mako.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelio.mako.App;
import com.evdelio.mako.Logger;
import com.evdelio.mako.R;
import com.evdelio.mako.api.ConfigData;
import com.evdelio.mako.api.GetTalkbacks;
import com.evdelio.mako.banners.AdsConfiguration;
import com.evdelio.mako.banners.AdsManager;
import com.evdelio.mako.objects.Article;
import com.evdelio.mako.objects.Channel;
import com.evdelio.mako.objects.Talkback;

import java.util.ArrayList;
import java.util.ListIterator;

public class ArticleViewer extends Activity {
	/**
	 * Milliseconds the toolbar stays up after the last tap or font button press before the polling
	 * thread hides it.
	 */
	private static final long TOOLBAR_DISPLAY_TIME = 5000;
	private Article mArticle;
	private WebView mWebView;
	private View mToolbar;
	/**
	 * Set only by updateToolbarVisible, so it holds the time of the last tap or font click rather
	 * than a scroll; the polling thread compares it with the current time.
	 */
	private long mLastScrollTime;
	private Runnable mHideToolbar;
	/**
	 * Volatile because the UI thread writes it in onPause and initToolbar while the polling thread
	 * reads it in its loop condition; without it the loop might never see the stop request.
	 */
	private volatile boolean mScrollCheckThreadDone;
	private View mAdViewContainer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    if (null == App.getInstance()) {
	    	finish();
	    }
	    else {
		    // Must come before setContentView, which Android enforces; the spinner stays on until
		    // the page reports full progress.
		    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		    setContentView(R.layout.article_viewer);
		    setProgressBarIndeterminateVisibility(true);
		    
		    // Runs first because initTopBar reads mArticle; finish() inside it only schedules
		    // closing, so the later init calls still run.
		    initArticle();
		    initTopBar();
		    initButtons();
		    initTitle();
		    
		    App.getInstance().setLiveNewsButton(this);
	    }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// When App flags a return to the home screen, this activity closes on resume instead of
		// showing again.
		if (App.getInstance().isReturningHome()) {
			finish();
		}
		else {
		    // A fresh polling thread is created on every resume; the one from the previous resume
		    // ended when onPause set the done flag.
		    initToolbar();
		    
	    	LinearLayout ad = (LinearLayout)findViewById(R.id.ad);
		    Channel c = App.getInstance().getChannel();
	    	// The bottom banner is chosen by the channel's org name, or null when no channel is
	    	// selected.
	    	AdsManager.getInstance().loadBottomBanner(c == null ? null : c.mOrgName, ad, null, null);			    	
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	    // Stops the toolbar polling loop, which exits at its next check, within about a
	    // millisecond.
	    mScrollCheckThreadDone = true;
	}
	
	@Override
	public void onStop() {
		super.onStop();

		Logger.l("ArticleViewer stoped");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		Logger.l("ArticleViewer started");
		
		try {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			
			// Rotation 0 is the display's natural orientation; any other rotation counts as
			// landscape here and the banner container is hidden.
			if (display.getOrientation() == 0) {
				Logger.l("Portrait");
				
				mAdViewContainer = findViewById(R.id.ad);
				
	    	} else {
	    		Logger.l("Landscape - don't show banner");
	    		
	    		View adView = findViewById(R.id.ad);
				if (null != adView) {
					adView.setVisibility(View.GONE);
				}
	    	}
		}
		catch (Exception e) {
			// Any failure while reading the display is only logged, leaving the banner as laid
			// out.
			Logger.l(e); 
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    App.getInstance().onCreateOptionsMenu(menu, -1);
	    
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		App.getInstance().onMenuItemSelected(this, featureId, item);
		
		return super.onMenuItemSelected(featureId, item);
	}
	
	private void initTopBar() {
		View topPanel = findViewById(R.id.top_panel);
		// Uses the resource configuration, unlike onStart and buildHtml which go by display
		// rotation.
		if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
			topPanel.setVisibility(View.GONE);
		} else {
			topPanel.setVisibility(View.VISIBLE);
		}
		
		TextView viewCount = (TextView)findViewById(R.id.view_count);
		// Concatenation turns the count into text; the eye icon is hidden when the count is null
		// or empty.
		viewCount.setText("" + mArticle.mNumViews);
		ImageView viewCountImage = (ImageView)findViewById(R.id.view_count_image);
		if (TextUtils.isEmpty(mArticle.mNumViews)) {
			viewCountImage.setVisibility(View.INVISIBLE);
		}
		
		View talkbacks = findViewById(R.id.talkbacks_top);
		talkbacks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTalkbacks();
			}
		});
	}

	private void initArticle() {
		mArticle = App.getInstance().getArticle();
		
		App.getInstance().trackPage("article_"+mArticle.mId);
		
		// An article without a title closes the screen before the WebView is set up.
		if (TextUtils.isEmpty(mArticle.mTitle)) {
			finish();
			
			return;
		}
		
		mWebView = ((WebView)findViewById(R.id.webview));
		WebSettings settings = mWebView.getSettings();
		// JavaScript is needed for the javascript: URLs that the font buttons load into the page.
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		mWebView.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	// Returning true keeps the WebView from navigating; only links matching neither
		    	// case below load inside it.
		    	boolean retVal = true;
		    	
		    	Logger.l("link: " + url);
		    	
		    	if (url.equals("/talkbacks/")) {
		    		onTalkbacks();
		    	}
		    	else if (url.contains("gm.asp")) {
		    		// Video links that ConfigData marks as replaced are played from the configured
		    		// news-video replace-url instead.
		    		String s = ConfigData.isRepleacedVideo(url)
		    				? ConfigData.getTagInGroup("news-video", "replace-url")
		    				: url;
		    		onPlayVideo(s);
		    	}
		    	else {
		    		retVal = false;
		    	}
		    	
		        return retVal;
		    }
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			private boolean mFirstLoad = true;
			@Override
            public void onProgressChanged(WebView view, int newProgress) {
                Logger.l("setProgress " + newProgress);
                
    			if (100 == newProgress) {
    				if (mFirstLoad) {
    					mFirstLoad = false;
    				}
    				
                    setProgressBarIndeterminateVisibility(false);
    			}
            }
        });
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			// Scroll offset at the previous finger lift; starts at 0.
			int mLastScroll;
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	// A tap without scrolling shows the toolbar
		    	if (MotionEvent.ACTION_UP == event.getAction()) {
		    		int currScroll = mWebView.getScrollY();
		    		// An unchanged offset means a tap rather than a drag, e.g. last 0 and now 0
		    		// shows the toolbar, while a drag to 400 only records 400.
		    		if (currScroll == mLastScroll) {
		    			updateToolbarVisible();
		    		}
		    		mLastScroll = currScroll;
		    	}
		        // Returning false lets the WebView still scroll and handle link clicks.
		        return false;
		    }
		});
		
		Logger.l("Loading article: " + mArticle.mId);
		mWebView.loadDataWithBaseURL(null, buildHtml(), "text/html", "UTF-8", null);
	}
	
	private void initTitle() {
		Channel channel = App.getInstance().getChannel();
		
		if (channel != null) {
			setTitle(channel.mName);
		}
	}
	
	/**
	 * Shows the toolbar and restarts its display window; the polling thread hides it once more
	 * than TOOLBAR_DISPLAY_TIME has passed.
	 */
	private void updateToolbarVisible() {
		mLastScrollTime = System.currentTimeMillis();
		mToolbar.setVisibility(View.VISIBLE);
	}
	
	private void initToolbar() {
		mToolbar = findViewById(R.id.toolbar);
		// The toolbar starts hidden on each resume until the first tap.
		mToolbar.setVisibility(View.GONE);

		mHideToolbar = new Runnable() {
			@Override
			public void run() {
				mToolbar.setVisibility(View.GONE);		
			}
		};
		
		mScrollCheckThreadDone = false;
		
		final Thread thread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	        	// Checks every millisecond; while the toolbar is visible and stale it may post the
	        	// hide Runnable several times before the UI thread runs it.
	        	while (false == mScrollCheckThreadDone) {
	        		if (mToolbar.getVisibility() == View.VISIBLE) {
	        			if (System.currentTimeMillis() - mLastScrollTime > TOOLBAR_DISPLAY_TIME) {
	        				ArticleViewer.this.runOnUiThread(mHideToolbar);
	        			}
	        		}
	        		
	        		try {
	        			// Interrupts are ignored, so the loop ends only through
	        			// mScrollCheckThreadDone.
	        			Thread.sleep(1);
					} catch (InterruptedException e) {
					}
	        	}
	        }
		});
		
		thread.start();
	}
	
	private String buildHtml() {
		String retVal;
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		if (display.getOrientation() == 0) {
			Logger.l("Portrait");
			
			retVal = App.getInstance().readAsset("article_skeleton.html", "UTF-8");
    		
    	} else {
    		Logger.l("Landscape");

    		retVal = App.getInstance().readAsset("article_skeleton_land.html", "UTF-8");
    		
    		// The body width is widened from 460 to 480 pixels by exact text match, so this only
    		// takes effect if the landscape asset contains that exact rule.
    		if (display.getWidth() > 480) {
    			retVal = retVal.replace("BODY {width:460px; direction:rtl;}", "BODY {width:480px; direction:rtl;}"); 
    		}
    	}
		
		// Placeholders are replaced by exact text; htmlText escapes the values so article text
		// cannot add markup, and a null title becomes the text null.
		retVal = retVal.replace("<h1>%@</h1>", "<h1>" + htmlText(mArticle.mTitle) + "</h1>");
		retVal = retVal.replace("<h2>%@</h2>", "<h2>" + htmlText(mArticle.mSubTitle) + "</h2>");
		String writers = "";
		// Builds the byline, e.g. correspondents A and B with date D give "A, B | D"; no
		// correspondents give just "D".
		for (int i = 0; i < mArticle.mCorrespondents.size(); i++) {
			writers += mArticle.mCorrespondents.get(i);
			if (i < mArticle.mCorrespondents.size() - 1) {
				writers += ", ";
			}
		}
		if (!TextUtils.isEmpty(mArticle.mPublishDate)) {
			if (!TextUtils.isEmpty(writers)) {
				writers += " | ";
			}
			writers += mArticle.mPublishDate;
		}
		retVal = retVal.replace("<div class='writerData'>%@</div>", "<div class='writerData'>"+htmlText(writers)+"</div>");
		
		String optVideo = getMainVideo();
		retVal = retVal.replace("<!-- optional main video -->%@", optVideo);
		
		String content = mArticle.mContent;
		if (null == content) {content = "";}
		// Turns anchors into inert elements so body links do not navigate; it runs before
		// replaceObjElements so the video links inserted there keep their href.
		content = content.replace("href=", "shref=");
		content = replaceObjElements(content);
		retVal = retVal.replace("<!-- body -->%@", content);
		
		return retVal;
	}
	
	private String getMainVideo() {
		int width;
		int height;
		
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Logger.l("width=" + display.getWidth() + ", height=" + display.getHeight());
		if (display.getOrientation() == 0) {
			// Portrait uses 300, landscape 480 when the display is exactly 533 wide and 460
			// otherwise; height is three quarters, so 300 gives 225, 480 gives 360 and 460 gives
			// 345.
			width = 300; 
    	} else {
    		if (display.getWidth() == 533) {
    			width = 480;
    		} else {
    			width = 460; 
    		}
    	}
		height = (int)(width * 0.75);
		StringBuilder optVideo = new StringBuilder();

		// With no main video URL the result is empty, which removes the template placeholder.
		if (!TextUtils.isEmpty(mArticle.mMainVideo.mUrl)) {
			// Replaced videos appear as a still image with no link; others are wrapped in a link
			// that shouldOverrideUrlLoading catches when it contains gm.asp.
			if (ConfigData.isRepleacedVideo(mArticle.mMainVideo.mUrl)) {
				Logger.l("main video is news - disable, just show image");
				
				optVideo.append("<div style='position:relative'><center>"); 
				optVideo.append("<img height='" + height + "' src='" + htmlText(mArticle.mMainVideo.mImageUrl) + "'/ onerror='this.style.visibility = \"hidden\"'>");
				optVideo.append("<div style='position:absolute; width:" + width + "; height:" + height + ";background-color:#EBEBE7; top:0; left:0;z-index:-1' valign='center'>"); 
				optVideo.append("<div class='image_credits'>" + htmlText(mArticle.mMainVideo.mTitle) + "</div></center></div>"); 
			}
			else {
				Logger.l("main video image: " + mArticle.mMainVideo.mImageUrl);
				
				optVideo.append("<div style='position:relative'><center>"); 
				optVideo.append("<a href='" + htmlText(mArticle.mMainVideo.mUrl) + "'>");
				optVideo.append("<img height='" + height + "' src='" + htmlText(mArticle.mMainVideo.mImageUrl) + "'/ onerror='this.style.visibility = \"hidden\"'>");
				optVideo.append("<img style='z-index: 7; position: absolute; top: 85; left:120;' src='http://rcs.media.example/images/player_large/video_play_over.png' /></a>");
				optVideo.append("<div style='position:absolute; width:" + width + "; height:" + height + ";background-color:#EBEBE7; top:0; left:0;z-index:-1' valign='center'>"); 
				optVideo.append("<font color='white'>לחץ כאן לנגן וידאו</font> </div> "); 
				optVideo.append("<div class='image_credits'>" + htmlText(mArticle.mMainVideo.mTitle) + "</div></center></div>");
			}
			optVideo.append("<br>");
		}

		return optVideo.toString();
	}
	
	/**
	 * Each related object, in list order, takes the next _OBJ marker; e.g. "a_OBJb_OBJc" with
	 * objects X and Y becomes a, X, b, Y, c. Objects beyond the last marker are dropped, extra
	 * markers are removed and logged, and empty or null content returns an empty string.
	 */
	private String replaceObjElements(String content) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(content)) {
			ListIterator<Article.RelatedObject> iter = mArticle.mRelatedObjects.listIterator();
			int lastIndex = 0; 
			while (iter.hasNext()) {
				Article.RelatedObject obj = iter.next();
				int objIndex = content.indexOf("_OBJ", lastIndex);
				if (-1 != objIndex) {
					sb.append(content.substring(lastIndex, objIndex));
					sb.append(getObjContent(obj));
					// Skips past the four characters of the marker so the next search starts after
					// it.
					lastIndex = objIndex + "_OBJ".length();
				}
			}
			String lastSection = content.substring(lastIndex, content.length());
			int oldSize = lastSection.length();
			lastSection = lastSection.replace("_OBJ", "");
			if (oldSize != lastSection.length()) {
				Logger.l("-- Error: not all article objects were replaces!! ---");
			}
			sb.append(lastSection);
		}
		
		return sb.toString();
	}
	
	private String getObjContent(Article.RelatedObject obj) {
		int width;
		int height;
		StringBuilder sb = new StringBuilder();
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Logger.l("width=" + display.getWidth() + ", height=" + display.getHeight());
		if (display.getOrientation() == 0) {
			width = 300; 
    	} else {
    		if (display.getWidth() == 533) {
    			width = 480;
    		} else {
    			width = 460; 
    		}
    	}
		height = (int)(width * 0.75);
		// A type containing video is cast to ArticleVideo and any other to ArticleImage, so an
		// object whose class does not match its type throws ClassCastException.
		if (obj.mType.contains("video")) {
			Article.ArticleVideo av = (Article.ArticleVideo)obj;
			if (ConfigData.isRepleacedVideo(av.mUrl)) {
				//article media
				sb.append("<div style='position:relative'><center>"); 
				sb.append("<img height='" + height + "' src='" + htmlText(av.mImageUrl) + "'/ onerror='this.style.visibility = \"hidden\"'>");
				sb.append("<div style='position:absolute; width:" + width + "; height:" + height + ";background-color:#EBEBE7; top:0; left:0;z-index:-1' valign='center'>"); 
				sb.append("<div class='image_credits'>" + htmlText(av.mTitle) + "</div></center></div>");
			}
			else {
				//article media
				sb.append("<div style='position:relative'><center>"); 
				sb.append("<a href='" + htmlText(av.mUrl) + "'>");
				sb.append("<img height='" + height + "' src='" + htmlText(av.mImageUrl) + "'/ onerror='this.style.visibility = \"hidden\"'>");
				sb.append("<img style='z-index: 7; position: absolute; top: 85; left:120;' src='http://rcs.media.example/images/player_large/video_play_over.png' /></a>");
				sb.append("<div style='position:absolute; width:" + width + "; height:" + height + ";background-color:#EBEBE7; top:0; left:0;z-index:-1' valign='center'>"); 
				sb.append("<font color='white'>לחץ כאן לנגן וידאו</font> </div> ");
				sb.append("<div class='image_credits'>" + htmlText(av.mTitle) + "</div></center></div>");
			}
			sb.append("<br>");
		}
		else {
			Article.ArticleImage ai = (Article.ArticleImage)obj;
	        
	        String credits="";
	        if (!TextUtils.isEmpty(ai.mPhotographer)) {
	        	credits += "צילום: " + ai.mPhotographer;
	        }
		
			sb.append("<center><div style='position:relative'>");
			// Images are forced to the same width and height used for videos.
			sb.append("<img width='" + width + "' height='" + height + "' src='" + htmlText(ai.mLargeUrl) + "'/></a>");
			sb.append("<div class='image_credits'><b>" + htmlText(ai.mTitle) + "</b></div> ");
			if (!TextUtils.isEmpty(credits)) {
				sb.append("<div class='image_credits'>" + htmlText(credits) + "</div> ");
			}
			// The silver box with loading text sits behind the image through z-index -1, so it
			// shows only until the image draws.
			sb.append("<div style='position:absolute; width:" + width + "; height:" + height + ";background-color:silver; top:0; left:0;z-index:-1' valign='center'>");
			sb.append("<font color='white'>טוען...</font> </div> </div></center><br>");
			
			sb.append("<br>");
		}
		
		return sb.toString();
	}

	private static String htmlText(Object value) {
		// String.valueOf turns null into the text null; htmlEncode then escapes angle brackets,
		// ampersands and quotes.
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	private void initButtons() {
		findViewById(R.id.inc_font_wrapper).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.l("inc font"); 
				onIncreaseFontSize();
				// Font clicks also restart the toolbar timer so it stays visible while the size is
				// adjusted.
				updateToolbarVisible();
			}
		});
		
		findViewById(R.id.dec_font_wrapper).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.l("dec font");
				onDecreaseFontSize();
				updateToolbarVisible();
			}
		});
	}

	
	private void onTalkbacks() {	
		// Without a network only a toast is shown and nothing is fetched.
		if (!App.isNetworkAvail()) {
		    Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG).show();		
		}
		else {
			Logger.l("onTalkbacks");
			
			// The Runnable given to start opens the result through onLoadTalkbacksDone; the worker
			// below signals with progress.done() after storing the list.
			final LoadingProgress progress = new LoadingProgress(this);
			progress.start(new Runnable() {
                @Override
                public void run() {
                	onLoadTalkbacksDone();
                }
			}, "טוען תגובות");
			
			final Thread thread = new Thread(new Runnable() {
		        @Override
		        public void run() {	
		        	// Cleared first so an earlier article's comments are never shown;
		        	// onLoadTalkbacksDone treats null as a load error. The request uses App's
		        	// current article rather than mArticle.
		        	App.getInstance().setTalkbacks(null);
		        	GetTalkbacks getTalkbacks = new GetTalkbacks(App.getInstance().getArticle());
		        	getTalkbacks.call();
		        	App.getInstance().setTalkbacks(getTalkbacks.getTalkbacks());

		        	progress.done();
		        }
			});
			
			thread.start();
		}
	}
	
	private void onLoadTalkbacksDone() {
		ArrayList<Talkback> talkbacks =  App.getInstance().getTalkbacks();
		if (null == talkbacks) {
			Toast.makeText(this, "שגיאה בטעינת תגובות", Toast.LENGTH_LONG).show();
		}
		else {
        	Intent intent = new Intent(this, Talkbacks.class);
        	startActivity(intent);
		}
	}
	
	private void onPlayVideo(String url) {
		Channel c = App.getInstance().getChannel();
		if (null == c) {
			playVideo(url);
		}
		else {
	    	// An interstitial is shown only when a channel exists and the ad config has a banner
	    	// for TAG_MAAVARON_V; that screen gets the banner zone and the video URL.
	    	AdsConfiguration.BannerInfo bi = AdsManager.getInstance().getBannerInfo(c.mOrgName, AdsManager.TAG_MAAVARON_V);
	    	if (null == bi) {
	    		playVideo(url);
	    	}
	    	else {
	    		Intent intent = new Intent(this, PreVideoMaavaron.class);
	    		intent.putExtra(PreVideoMaavaron.EXTRA_ZONE, bi.url);
	    		intent.putExtra(PreVideoMaavaron.EXTRA_URL, url);
	    		startActivity(intent);
	    	}
		}
	}

	private void playVideo(String url) {
		Logger.l("play video: " + url);
		// Start default player
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		startActivity(intent);
	}
	
	private void onIncreaseFontSize() {
		String s = ""; 
		s += "javascript:(function(){ ";
		s += "increaseFontSize();";
		s += " })()";
		// Runs increaseFontSize inside the loaded page, so it depends on the template defining
		// that function and on JavaScript being enabled in initArticle.
		mWebView.loadUrl(s);
	}

	private void onDecreaseFontSize() {
		String s = ""; 
		s += "javascript:(function(){ ";
		s += "decreaseFontSize();";
		s += " })()";
		// Same as onIncreaseFontSize but calls the page's decreaseFontSize function.
		mWebView.loadUrl(s);
	}
}
