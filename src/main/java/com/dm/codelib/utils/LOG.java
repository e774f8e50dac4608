/*
 * Writes verbose messages under the single tag DMSDK.
 */
package com.dm.codelib.utils;

import android.util.Log;

public class LOG {
	public static void v(String msg) {
		Log.v("DMSDK", msg);
	}
}
