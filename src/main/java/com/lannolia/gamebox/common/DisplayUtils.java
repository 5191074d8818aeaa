package com.lannolia.gamebox.common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸及dp换算.
 */
public class DisplayUtils {
	/**
	 * Stays 0 until init() has run.
	 */
	public static int SCREEN_HEIGHT_PIXELS = 0;
	/**
	 * 1 until init(), so dp2px returns dp unchanged before it.
	 */
	private static float density = 1;

	public static void init(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		SCREEN_HEIGHT_PIXELS = metrics.heightPixels;
		density = metrics.density;
	}

	public static int dp2px(int dp) {
		// Rounds to nearest: 3dp at density 1.5 is 4.5 + 0.5 = 5 px.
		return (int) (dp * density + 0.5f);
	}
}
