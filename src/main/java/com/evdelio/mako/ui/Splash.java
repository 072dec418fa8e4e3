/*
 * A launch screen that runs startup in order. On resume it checks the network, shows a toast and
 * exits if there is none, and otherwise creates and loads the App singleton after a short delay,
 * with this activity as the loading listener. When loading is done, it checks the minimum app
 * version, asks once about notifications if no choice is stored, then starts a thread that runs
 * App.init off the UI thread. Main opens afterward unless Back was pressed. The splash finishes in
 * onStop, so it never stays in the back stack.
 */
package com.evdelio.mako.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import com.evdelio.mako.App;
import com.evdelio.mako.Logger;
import com.evdelio.mako.R;
import com.evdelio.mako.api.ConfigData;
import com.evdelio.mako.api.ILoadingListener;

import infra.Utils;

public class Splash extends Activity implements ILoadingListener {
	private WebView mWebView;
	private boolean mCanceled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so a screen brought back also retries the network check and
		// the load.
		if (!App.isNetworkAvail(this)) {
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG).show();
			finish();
		} else {
			load();
		}
	}

	private void load() {
		// Initialise and load the app data after a short delay.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				App.initInstance(Splash.this);
				App.getInstance().load(Splash.this);
			}
		}, 150);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Finishing once the activity is no longer visible means Back from Main never returns to
		// the splash.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		// The flag stops the update thread's UI callback from opening Main after the user has
		// left; other keys return false so they get default handling.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			Logger.l("loading canceled");
			mCanceled = true;
			finish();
		} else {
			handled = false;
		}

		return handled;
	}

	private void startUpdateThread() {
		Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (Exception e) {
				}

				// init runs on the worker thread, and the step that follows is posted to the UI
				// thread because startActivity and finish belong there.
				App.getInstance().init();

				runOnUiThread(new Runnable() {
					public void run() {
						if (!mCanceled) {
							finishSplash();
						}
					}
				});

			}
		});

		thread.start();
	}

	private void finishSplash() {
		Intent i = new Intent(this, Main.class);
		startActivity(i);
		finish();

	}

	private void showPushDialog() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both answers store the choice before startup goes on, so later launches skip
				// this dialog.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					Utils.enablePush(Splash.this, true);
					startUpdateThread();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					Utils.enablePush(Splash.this, false);
					startUpdateThread();
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String sMessage = "\u05d4\u05d0\u05dd \u05dc\u05d0\u05e4\u05e9\u05e8 \u05e7\u05d1\u05dc\u05ea \u05d4\u05ea\u05e8\u05d0\u05d5\u05ea?";

		builder.setMessage(sMessage)
				.setPositiveButton("אפשר", dialogClickListener)
				.setNegativeButton("בטל", dialogClickListener).show();
	}

	private boolean checkMinVersion() {
		boolean start = true;
		String sMinVersion = ConfigData.getTagInGroup("version", "minimum");
		if (sMinVersion != null && sMinVersion.length() > 0) {
			// A value that is not a number throws NumberFormatException out of OnLoadingDone. For
			// example, minimum "12" with version code 10 blocks startup and shows the upgrade
			// dialog.
			int version = Integer.parseInt(sMinVersion);
			if (version > App.getInstance().getAppVersionCode()) {
				// need to upgrade
				start = false;

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							Intent intent = new Intent(Intent.ACTION_VIEW);
							String sAppUrl = ConfigData.getTagInGroup(
									"version", "app-url");
							if (sAppUrl == null) {
								// With no app-url in the config, the store page is looked up by
								// this app's own package name.
								sAppUrl = getPackageName();
							}
							intent.setData(Uri.parse("market://details?id="
									+ sAppUrl));
							startActivity(intent);
							finish();
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							finish();
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				String sMessage = ConfigData.getTagInGroup("version",
						"error-message");
				if (sMessage == null) {
					sMessage = getString(R.string.VERSION_NOT_VALID_DEF_MESSAGE);
				}

				builder.setMessage(sMessage)
						.setPositiveButton("עדכן גרסה",
								dialogClickListener)
						.setNegativeButton("סגור", dialogClickListener).show();

			}
		}

		// false means a dialog is showing and will itself finish the activity, so the caller must
		// not go on with startup.
		return start;
	}

	@Override
	public void OnLoadingDone() {
		if (checkMinVersion()) {
			// Only whether the key exists is checked, not its value, so the dialog appears only
			// until a choice has been stored.
			if (getSharedPreferences("push_pref", 0).contains("push_enabled")) {
				startUpdateThread();
			} else {
				showPushDialog();
			}
		}
	}

	@Override
	public void OnLoadingFailed() {

	}
}
