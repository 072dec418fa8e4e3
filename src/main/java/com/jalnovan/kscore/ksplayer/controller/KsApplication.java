/*
 * Tracks the app's activities through lifecycle callbacks that it registers on itself. It keeps a
 * created-minus-destroyed count, a started-minus-stopped count and the activity last started or
 * resumed. Listeners in a static list hear onAppForeground when the started count leaves zero and
 * onAppBackground when it comes back to zero, except across a configuration change. The PiP flag
 * is only stored here; picture-in-picture activities set it.
 */
package com.jalnovan.kscore.ksplayer.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jalnovan.kscore.helpers.OnAppBackgroundListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the app's activities, tells its listeners when the app comes to the foreground or goes
 * to the background, and keeps the picture-in-picture flag.
 */
public class KsApplication extends Application implements Application.ActivityLifecycleCallbacks {

	/**
	 * Copy-on-write, so a listener may add or remove listeners from inside its own callback while
	 * the loop runs; contains() keeps one entry per listener.
	 */
	private static final List<OnAppBackgroundListener> listeners = new CopyOnWriteArrayList<>();

	private int numberOfActivities = 0;
	private int startedActivities = 0;
	private Activity currentActivity = null;
	private boolean piP = false;
	/**
	 * Set by each stop and cleared by the next start, so it spans the gap of a rotation.
	 */
	private boolean changingConfigurations = false;

	public static void addOnAppBackgroundListener(OnAppBackgroundListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public static void removeOnAppBackgroundListener(OnAppBackgroundListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Without this registration none of the counters or the current activity ever change.
		registerActivityLifecycleCallbacks(this);
	}

	public int getNumberOfActivities() {
		return numberOfActivities;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public boolean isPiP() {
		return piP;
	}

	public void setPiP(boolean piP) {
		this.piP = piP;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		numberOfActivities++;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		currentActivity = activity;
		// The post-increment means the test sees the count before this start, so only the step
		// from 0 to 1 notifies. In a rotation, the stop leaves 0 with the flag true, and the
		// recreated activity's start finds 0 but the flag set, so there is no foreground call.
		if (startedActivities++ == 0 && !changingConfigurations) {
			for (OnAppBackgroundListener listener : listeners) listener.onAppForeground();
		}
		changingConfigurations = false;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		currentActivity = activity;
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// A rotation stops and starts the activity again; that is no trip to the background.
		changingConfigurations = activity.isChangingConfigurations();
		if (--startedActivities == 0 && !changingConfigurations) {
			for (OnAppBackgroundListener listener : listeners) listener.onAppBackground();
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		numberOfActivities--;
		// Cleared only when the destroyed activity is still the current one, so a newer activity
		// is kept.
		if (currentActivity == activity) currentActivity = null;
	}
}
