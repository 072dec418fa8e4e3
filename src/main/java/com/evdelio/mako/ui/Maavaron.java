/*
 * Shows a progress dialog and, when the area has a banner, adds an ad view to the overlay. A
 * worker thread waits up to 3000 ms for the ad to report ready, then dismisses the progress. If
 * neither skip nor a timeout happened, the overlay is shown for 3000 ms before the post intent
 * starts. Skip or a timeout starts the intent at once.
 */
package com.evdelio.mako.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evdelio.mako.Logger;
import com.evdelio.mako.R;
import com.evdelio.mako.banners.AdsConfiguration;
import com.evdelio.mako.banners.AdsManager;
import com.evdelio.mako.banners.MakoAdView;
import com.evdelio.mako.objects.Channel;

public class Maavaron {

	/**
	 * Marked volatile because the UI thread and the waiting thread both read and write it.
	 */
	private volatile boolean mMavvaronSkipped;

	private Handler mHandler;

	private FrameLayout mMaavaronContainer;

	private LinearLayout mMaavaron;

	private volatile boolean mMavvaronReady;

	private Intent mPostIntent;

	private Activity mActivity;

	public Maavaron(Activity activity, Intent postIntent) {
		mActivity = activity;
		mPostIntent = postIntent;
		// This handler is bound to the constructing thread's looper, so posted runnables run on
		// that thread.
		mHandler = new Handler();
		mMaavaronContainer = (FrameLayout) activity
				.findViewById(R.id.maavaron_container);
		mMaavaron = (LinearLayout) activity.findViewById(R.id.maavaron);

		activity.findViewById(R.id.skip).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mMavvaronSkipped = true;
						onLoadingDone();
					}
				});
	}

	public void start(String loadingText, Channel c) {

		LoadingProgress progress = new LoadingProgress(mActivity);
		progress.start(new Runnable() {

			@Override
			public void run() {
				Logger.l("progress done - skipped=" + mMavvaronSkipped);
				// After a skip or a timeout the intent has already started, so no overlay is
				// shown.
				if (!mMavvaronSkipped) {
					startMavvaronShow();
				}
			}
		}, loadingText);

		// The area's maavaron ad fills the overlay, which is ready once the ad has loaded.
		AdsConfiguration.BannerInfo bi = AdsManager.getInstance().getBannerInfo(c.mOrgName, AdsManager.TAG_MAAVARON);
		// With no banner info no ad view is added and the ready flag is never set, so the wait
		// always runs the full 3000 ms before timing out.
		if (bi != null) {
			mMaavaron.addView(new MakoAdView(bi, mActivity, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == MakoAdView.MSG_AD_IS_READY) {
						mMavvaronReady = true;
					}
				}
			}).mWebView);
		}

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Logger.l("waitin for maavaron");

				long startTime = System.currentTimeMillis();
				// Polls every 10 ms and stops on ad ready, on skip, or once 3000 ms have passed.
				while (!mMavvaronReady && !mMavvaronSkipped
						&& (System.currentTimeMillis() - startTime) < 3000) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}
				if (!mMavvaronReady && !mMavvaronSkipped) {
					Logger.l("no ad - timeout");
					// The skip flag is set before posting, so the progress callback will not also
					// show the overlay.
					mMavvaronSkipped = true;
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							onLoadingDone();
						}
					});
				}

				// Dismissing the progress triggers the onDone runnable passed to progress.start.
				progress.done();
			}
		});
		thread.start();
	}

	private void showMaavaron(boolean show) {
		if (!show) {
			mMaavaronContainer.setVisibility(View.GONE);
			mMaavaron.removeAllViews();
			mMavvaronSkipped = false;
			mMavvaronSkipped = false;
		} else {
			mMaavaronContainer.setVisibility(View.VISIBLE);
		}
	}

	private void startMavvaronShow() {
		Logger.l("start mavvaron show");
		showMaavaron(true);
		// The overlay stays visible for 3000 ms before the intent starts. A skip in that time
		// starts the intent itself and makes this runnable do nothing.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!mMavvaronSkipped) {
					onLoadingDone();
				}
			}
		}, 3000);
	}

	private void onLoadingDone() {
		Logger.l("on loading done");

		// The post intent is started without finishing this activity.
		mActivity.startActivity(mPostIntent);
	}

}
