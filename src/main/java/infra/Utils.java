package infra;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Push preference and the text-direction switch of the older screens.
 */
public class Utils {
	private static final String PUSH_PREFS = "push_pref";
	private static final String PUSH_ENABLED = "push_enabled";

	/**
	 * When set, Hebrew text is aligned to the left instead of the right.
	 */
	public static boolean mSwitchTextDirection;

	public static void enablePush(Context context, boolean enable) {
		context.getSharedPreferences(PUSH_PREFS, 0).edit().putBoolean(PUSH_ENABLED, enable).commit();
	}

	public static boolean isPushEnabled(Context context) {
		return context.getSharedPreferences(PUSH_PREFS, 0).getBoolean(PUSH_ENABLED, false);
	}

	public static void switchTextDirection(Context context) {
		mSwitchTextDirection = !mSwitchTextDirection;
	}

	public static void fixGravity(TextView textView) {
		int vertical = textView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		textView.setGravity(vertical | (mSwitchTextDirection ? Gravity.LEFT : Gravity.RIGHT));
	}
}
