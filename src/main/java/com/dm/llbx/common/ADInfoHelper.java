/*
 * Turns a JSON array of entries into AppInfo objects and drops those already installed; the list
 * pages and the notification bar both apply this filter.
 */
package com.dm.llbx.common;

import android.content.Context;

import com.dm.codelib.utils.AppUtil;
import com.dm.llbx.info.AppInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ADInfoHelper {
	public static ArrayList<AppInfo> getCanShowAppInfoArray(Context context, JSONArray ja)
			throws JSONException {
		// No cap: Integer.MAX_VALUE lets every showable entry through.
		return getCanShowAppInfoArray(context, ja, Integer.MAX_VALUE);
	}

	/**
	 * The entries that can be shown, in order, max at most: an entry whose appId names an
	 * installed package is left out.
	 */
	public static ArrayList<AppInfo> getCanShowAppInfoArray(Context context, JSONArray ja, int max)
			throws JSONException {
		ArrayList<AppInfo> infos = new ArrayList<AppInfo>();
		// Stops once max entries are kept, counting only the kept ones: with max 2 and the first
		// entry installed, the third JSON entry can still be taken.
		for (int i = 0; i < ja.length() && infos.size() < max; i++) {
			AppInfo info = new AppInfo(ja.getJSONObject(i));
			if (!AppUtil.checkApkExist(context, info.getAppId())) {
				infos.add(info);
			}
		}
		return infos;
	}
}
