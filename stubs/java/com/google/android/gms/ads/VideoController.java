/* Stand-in for the Google Mobile Ads SDK (an outside ad service, not rebuilt): only the members the app calls. */
package com.google.android.gms.ads;

/** Keeps the mute state and reports start (first play) and play; the placeholder has no frames to end. */
public final class VideoController {
	private VideoLifecycleCallbacks callbacks;
	private boolean muted = true;
	private boolean started;

	public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public boolean isMuted() {
		return muted;
	}

	public void mute(boolean mute) {
		muted = mute;
	}

	public void play() {
		if (callbacks == null) return;
		if (!started) {
			started = true;
			callbacks.onVideoStart();
		}
		callbacks.onVideoPlay();
	}

	public void pause() {
	}

	public abstract static class VideoLifecycleCallbacks {
		public void onVideoStart() {
		}

		public void onVideoPlay() {
		}

		public void onVideoEnd() {
		}
	}
}
