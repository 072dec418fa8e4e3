/*
 * Shows an interstitial screen before playing a video and then hands the URL to an external
 * player. Once the loading step has run, the container and skip button appear, and a 4-second
 * delayed task starts playback unless mMavvaronSkipped has been set. Pressing skip plays at once,
 * and onStop sets the same flag so a pending task does not launch playback after the screen is
 * left.
 */
package com.evdelio.mako.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evdelio.mako.App;
import com.evdelio.mako.Logger;
import com.evdelio.mako.R;

public class PreVideoMaavaron extends Activity {
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_ZONE = "zone";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (App.getInstance() == null) {
			finish();
			return;
		}
		setContentView(R.layout.pre_video_maavaron);

		mVideoUrl = getIntent().getStringExtra(EXTRA_URL);
		mZone = getIntent().getStringExtra(EXTRA_ZONE);

		mMaavaronContainer = (LinearLayout) findViewById(R.id.maavaron);
		mSkip = (Button) findViewById(R.id.skip);

		mSkip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mMavvaronSkipped = true;
				Logger.l("Maavaron skipped");

				playVideo(mVideoUrl);
			}
		});

		Logger.l("init pre video mavvaron");
		mHandler = new Handler();
		mMavvaronSkipped = false;

		LoadingProgress progress = new LoadingProgress(this);
		// If skip was pressed before this task runs, playback has already been started, so the
		// activity just finishes.
		progress.start(new Runnable() {
			public void run() {
				if (!mMavvaronSkipped) {
					startMavvaronShow(mVideoUrl);
				} else {
					finish();
				}
			}
		}, "טוען וידאו");
		progress.done();
	}

	public void onStop() {
		super.onStop();
		Logger.l("PreVideoMaavaron onStop");

		mMavvaronSkipped = true;
	}

	private void playVideo(String url) {
		Logger.l("play video: " + url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		startActivity(intent);
		finish();
	}

	private void startMavvaronShow(final String videoUrl) {
		Logger.l("start mavvaron show");
		mMaavaronContainer.setVisibility(View.VISIBLE);
		mSkip.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (!mMavvaronSkipped) {
					playVideo(videoUrl);
				}
			}
		}, 4000);
	}

	private Handler mHandler;
	private LinearLayout mMaavaronContainer;
	private Button mSkip;
	/**
	 * Shared by the skip button, the loading task, the delayed playback task and onStop. Any of
	 * them setting it stops later automatic playback.
	 */
	private boolean mMavvaronSkipped;
	private String mZone;
	private String mVideoUrl;
}
