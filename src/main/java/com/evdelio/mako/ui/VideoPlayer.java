package com.evdelio.mako.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evdelio.mako.App;
import com.evdelio.mako.Logger;
import com.evdelio.mako.R;

public class VideoPlayer extends Activity implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		SurfaceHolder.Callback, MediaPlayer.OnErrorListener {

	public static final String EXTRA_URL = "url";
	public static final String PRE_ROLL_EXTRA_URL = "preRoll";
	private SurfaceHolder mHolder;
	private String mUrl;
	private String mPreRoll;
	private MediaPlayer mMediaPlayer;
	private SurfaceView mPreview;
	private int mVideoWidth;
	private int mVideoHeight;

	

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		if (App.getInstance() == null) {
			finish();
			return;
		}

		setContentView(R.layout.video_player);

		mUrl = getIntent().getStringExtra(EXTRA_URL);
		mPreRoll = getIntent().getStringExtra(PRE_ROLL_EXTRA_URL);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// After onPause the player is null, so this branch runs only for a player that was never
		// released.
		if (mMediaPlayer != null) {
			Logger.l("Resume video");
			mMediaPlayer.start();
		} else {
			Logger.l("Start video");
			mPreview = (SurfaceView) findViewById(R.id.surface);
			mHolder = mPreview.getHolder();
			Logger.l("get holder");
			mHolder.addCallback(this);
			// Push buffers are required by MediaPlayer's display on older Android releases and are
			// ignored on newer ones.
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.l("Pause video");
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			// Clearing the field sends the next onResume down the setup path instead of calling
			// start on a released player.
			mMediaPlayer = null;
		}
	}

	private void playPreRoll() {
		if (TextUtils.isEmpty(mPreRoll)) {
			// With no pre-roll, the main video opens at once; passing null is fine because
			// onCompletion ignores its argument.
			onCompletion(null);
			return;
		}
		
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(mPreRoll);
			Logger.l("setDataSource: " + mPreRoll);
			mMediaPlayer.setDisplay(mHolder);
			// prepare is synchronous and blocks the UI thread until the source is ready; a bad
			// source throws and falls through to onCompletion, so the main video still opens.
			mMediaPlayer.prepare();
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			Logger.l(e);
			onCompletion(mMediaPlayer);
		}
	}
	
	private void onPreRollDone() {
		Logger.l("play video: " + mUrl);
		if (!TextUtils.isEmpty(mUrl)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(mUrl), "video/*");
			startActivity(intent);
		}
	}
	
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		onPreRollDone();
		finish();
	}

	@Override

	public void onPrepared(MediaPlayer mp) {
		Logger.l("onPrepared called");
		mVideoWidth = mMediaPlayer.getVideoWidth();
		mVideoHeight = mMediaPlayer.getVideoHeight();
		// A width or height of 0 means the size is unknown or there is no video track. The clip
		// then plays at the surface's size.
		if (mVideoWidth == 0 || mVideoHeight == 0) {
			mMediaPlayer.start();
			return;
		}
		// The surface buffer is sized to the clip, for example 640 by 360, so frames are not
		// scaled into a buffer of another size.
		mHolder.setFixedSize(mVideoWidth, mVideoHeight);
		mMediaPlayer.start();
	}

	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false makes MediaPlayer call the OnCompletionListener, so an error also moves
		// on to the main video.
		return false;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder,
			int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The holder can only be given to MediaPlayer as a display once its surface exists, so
		// playback starts here rather than in onResume.
		playPreRoll();
	}
}
