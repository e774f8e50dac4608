/*
 * Fetches banner entries from the shortBannerInfo request, delivered as message 1.
 */
package com.dm.llbx.thread;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

public class GetShortBannerInfoThread extends BaseInfoThread {
	public GetShortBannerInfoThread(Handler handler, Map<String, String> maps, Context context) {
		super(handler, maps, context, "shortBannerInfo");
	}
}
