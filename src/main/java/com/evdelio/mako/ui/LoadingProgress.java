/*
 * Wraps an indeterminate, cancelable ProgressDialog. start shows it, and done dismisses it. Any
 * dismissal runs the onDone callback unless the user canceled the dialog, and a cancel can also
 * finish the activity.
 */
package com.evdelio.mako.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.evdelio.mako.Logger;
import com.evdelio.mako.R;

public class LoadingProgress {

	/**
	 * Set by the cancel path before dismissing, so the dismiss listener can skip onDone. It is
	 * reset each time a dialog is shown.
	 */
	private boolean mProgressCanceled;
	private boolean mFinishOnCancel;
	private Activity mActivity;
	private ProgressDialog mProgress;
	private Runnable mOnDone;

	public LoadingProgress(Activity activity) {
		mActivity = activity;
	}

	public void start(Runnable onDone, String title){
		// By default a cancel leaves the activity open.
		start(onDone, title, false);
	}
	
	public void start(Runnable onDone, String title, boolean finishOnCancel) {
		mOnDone = onDone;
		mFinishOnCancel = finishOnCancel;

		showProgressDialog(title);
	}
	
	public void done() {
		// Calling done before any dialog was shown does nothing.
		if (mProgress != null) {
			mProgress.dismiss();	
		}
	}

	private void showProgressDialog(String title) {
		// With no activity, no dialog is shown, so onDone never runs.
		if (mActivity == null) {
			Logger.l("Try to start progress without context");
		} else {
			mProgressCanceled = false;
			// Passing true for cancelable lets the back key cancel the dialog, which goes through
			// stopProgress.
			mProgress = ProgressDialog
					.show(mActivity, title, "אנא המתן...", true, true,
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									stopProgress();
								}
							});
			mProgress.setIcon(R.drawable.ic_dialog_menu_generic);
			mProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// This listener fires both for done() and for a cancel, and the flag tells the
					// two apart.
					if (!mProgressCanceled) {
						mOnDone.run();
					}
				}
			});
		}
	}

	private void stopProgress() {
		// The flag must be set before dismiss, because dismiss triggers the listener that reads
		// it.
		mProgressCanceled = true;
		if (mProgress != null) {
			mProgress.dismiss();
			if (mFinishOnCancel && mActivity != null) {
				mActivity.finish();
			}
		}
	}
	
}
