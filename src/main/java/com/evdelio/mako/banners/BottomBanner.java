/*
 * Handler that shows one bottom banner in a container and reloads it on a timer. loadAd creates a
 * MakoAdView, which reports back to this handler. "Not available" hides the container and runs
 * onNoAd; "ready" puts the new web view into the container and slides it up; "clicked" opens
 * AdLandingPage with the URL. When the slide animation ends, the next loadAd is scheduled after
 * refreshTime seconds if refresh is enabled, and onAdReady runs the first time only. stopAd
 * cancels a pending reload.
 */
package com.evdelio.mako.banners;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import com.evdelio.mako.R;

/**
 * view to be appeared as the bottom ads banner in mako
 */
public class BottomBanner extends Handler {

	public static final int HEIGHT = 50;
	
	Context mContext;
	
	Runnable mOnNoAd;
	Runnable mOnAdReady;
	
	ViewGroup mContainer;
	
	AdsConfiguration.BannerInfo mBannerInfo;
	
	/**
	 * The web view of the most recent MakoAdView. It goes into the container only when that ad
	 * reports ready.
	 */
	WebView mCurrBannerWebView;
	
	boolean mIsRefreshEnabled;
	/**
	 * Makes sure onAdReady runs only once per instance, even though each reload slides in again.
	 */
	boolean mIsVisible; 
	
	/**
	 * Holds the pending reload, which stopAd removes.
	 */
	Handler mRefreshTimerHandler;
	
	Runnable mLoadAdRunnable;
	
	//			constructor			/////////
	
	/**
	 * constructor
	 */
	public BottomBanner(Context context, ViewGroup adContainer, AdsConfiguration.BannerInfo bi,
			Runnable onNoAd, Runnable onAdReady, boolean bEnableRefresh) {
		
		// A Handler made with no arguments binds to the current thread's Looper, so this must be
		// built on a thread that has one.
		super();

		mContext = context;
		mContainer = adContainer;
		mBannerInfo = bi;

		mOnNoAd = onNoAd;
		mOnAdReady = onAdReady;
		mIsRefreshEnabled = bEnableRefresh;
		mCurrBannerWebView = null;
		mIsVisible = false;
		
		mRefreshTimerHandler = new Handler();
		
		mLoadAdRunnable = new Runnable() {
			
			@Override
			public void run() {
				loadAd();
			}
		};
	}
	
	public void loadAd() {
		MakoAdView adView = new MakoAdView(mBannerInfo, mContext, this);
		
		mCurrBannerWebView = adView.mWebView;
	}
	
	public void stopAd()
	{
		// Only cancels a pending reload; an ad that is already loading still sends its messages.
		mRefreshTimerHandler.removeCallbacks(mLoadAdRunnable);
	}
	
	//			Messages collector (Handler)			//////////
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MakoAdView.MSG_AD_NOT_AVAILABLE:
			BannerLogger.l("Ad not available");
			mContainer.setVisibility(View.GONE);
			if (mOnNoAd != null)
				mOnNoAd.run();
			break;

		case MakoAdView.MSG_AD_IS_READY:
			BannerLogger.l("Ad is ready");
			
			// Cleared first so the container holds only the newest banner.
			mContainer.removeAllViews();
			mContainer.addView(mCurrBannerWebView);
			
			mContainer.setVisibility(View.VISIBLE);
			
			Animation moveAnim = AnimationUtils.loadAnimation(mContext, R.anim.move_up);
			moveAnim.setAnimationListener(mBannerAnimListener );
			mContainer.startAnimation(moveAnim);
		
			break;

		case MakoAdView.MSG_AD_CLICKED:
			String sURL = (String)msg.obj;		
			BannerLogger.l("clicked on " + sURL);

	    	Intent i = new Intent(mContext, AdLandingPage.class);
	    	i.putExtra("url", sURL);
	    	// NEW_TASK is needed because mContext may not be an Activity.
	    	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    mContext.startActivity(i);
			
			break;
			
		default:
			break;
		}
		
		
	}
	
	//			listener for ad animation ending (sliding the ad in)			///////
	
	Animation.AnimationListener mBannerAnimListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			
			// A refreshTime of 0 or -1, such as an unparsed default, turns reloading off.
			if (mIsRefreshEnabled && mRefreshTimerHandler != null && mBannerInfo.refreshTime > 0) {
				long refreshTime = mBannerInfo.refreshTime;			// in seconds
				
				// Removing the old post first keeps at most one reload pending.
				mRefreshTimerHandler.removeCallbacks(mLoadAdRunnable);
				// Example: refreshTime 30 gives a 30000 ms delay.
				mRefreshTimerHandler.postDelayed(mLoadAdRunnable, refreshTime * 1000);	// period in millis
			}
			
			if (!mIsVisible) {
				mIsVisible = true;
				
				if (mOnAdReady != null)
					mOnAdReady.run();
			}
		}
	};
	
	
}
