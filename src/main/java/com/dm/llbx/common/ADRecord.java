/*
 * Both reports go through send, which builds the form on the caller's thread and posts it to the
 * named request on the shared pool; the answer is not read.
 */
package com.dm.llbx.common;

import android.content.Context;

import com.dm.codelib.utils.HttpUtil;
import com.dm.llbx.info.AppInfo;
import com.dm.llbx.thread.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Reports impressions and clicks to the ad server, off the main thread.
 */
public class ADRecord {
	/**
	 * Null lists and entries are skipped; nothing is sent when no entry is left.
	 */
	public static void appShow(Context context, ArrayList<ArrayList<AppInfo>> infos_main, int code) {
		// The ids are taken here: callers may clear their lists right after this call.
		StringBuilder ids = new StringBuilder();
		for (ArrayList<AppInfo> infos : infos_main) {
			if (infos == null) {
				continue;
			}
			for (AppInfo info : infos) {
				if (info != null) {
					// Joins the ids with commas in list order: lists [[201, 202], null, [101]]
					// give 201,202,101.
					ids.append(ids.length() > 0 ? "," : "").append(info.getAD_ID());
				}
			}
		}
		if (ids.length() > 0) {
			send(context, "appShow", code, ids.toString());
		}
	}

	public static void appClick(Context context, AppInfo info, int code) {
		// A single id, turned into text.
		send(context, "appClick", code, info.getAD_ID() + "");
	}

	private static void send(Context context, String name, int code, String ids) {
		final String url = App.getServerUrl(context, name);
		final Map<String, String> maps = App.getUserBaseDeviceInfo(context);
		// The map is new on each call, so adding code and AD_ID touches no other request.
		maps.put("code", code + "");
		maps.put("AD_ID", ids);
		ThreadPoolUtil.doThread(new Runnable() {
			@Override
			public void run() {
				HttpUtil.post(url, maps);
			}
		});
	}
}
