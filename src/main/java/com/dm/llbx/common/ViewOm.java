/*
 * setBaseView and the notification service both end in processClick, which reports the click first
 * and then opens the entry's link in a web page titled with its name.
 */
package com.dm.llbx.common;

import android.content.Context;
import android.view.View;

import com.dm.llbx.info.AppInfo;

/**
 * Makes an entry's view clickable: a click is reported and opens the entry's link.
 */
public class ViewOm {
	public static void setBaseView(final Context context, View view, final AppInfo info,
			final int code) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				processClick(context, info, code, false);
			}
		});
	}

	public static void processClick(Context context, AppInfo info, int code, boolean flag) {
		ADRecord.appClick(context, info, code);
		OmAction.showWebView(context, info.getAppName(), info.getAppUrl());
	}
}
