/*
 * Tells whether a context still stands for a live screen, so callers can skip screen work for an
 * Activity that is closing or already gone.
 */
package com.dm.codelib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class ActivityUtil {
	/**
	 * False for an Activity that is finishing or destroyed, else true.
	 */
	@SuppressLint("NewApi")
	public static boolean exists(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// isDestroyed exists only from API 17, so older devices judge by isFinishing alone.
			return !activity.isFinishing()
					&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
							|| !activity.isDestroyed());
		}
		return true;
	}
}
