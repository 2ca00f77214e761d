/*
 * Screen measures in pixels, used to size the float ball and keep it within the screen.
 */
package com.torsavo.pass.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

public class DisplayUtil {
	/**
	 * Scales the bitmap to width x height dp, so 45 dp is 90 px at density 2.
	 */
	public static Bitmap scaleBitmap(int width, int height, Bitmap bitmap) {
		// Density comes from the system resources rather than a Context, so the call needs no
		// activity.
		float density = Resources.getSystem().getDisplayMetrics().density;
		return Bitmap.createScaledBitmap(bitmap, Math.round(width * density),
				Math.round(height * density), true);
	}

	public static int getStatusBarHeight(Context context) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier gives 0 when the platform has no such dimension, and the height is then 0.
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
