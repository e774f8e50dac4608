/*
 * Reads cached values that are stored as text in private preferences.
 */
package com.dm.llbx.common;

import android.content.Context;

/**
 * The SDK's cached strings, kept in its SharedPreferences.
 */
public class SDKStringCacheUtil {
	public static final String PREFS_NAME = "dm_sdk_string_cache";

	/**
	 * The text under key as a long, def when it is absent or not a number.
	 */
	public static long getLong(String key, long def, Context context) {
		String value = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString(key, null);
		try {
			// Long.parseLong throws NumberFormatException for null as well, so an absent key ends
			// in def; "42" gives 42 and "4x" gives def.
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
