/*
 * Every show method fills an Intent and goes through showPage, which targets EntranceActivity with
 * the page's type in the FragmnetType extra; the web page also carries title and url extras.
 * closeOtherMNF instead starts the ResidentService inside another package.
 */
package com.dm.llbx.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dm.host.EntranceActivity;
import com.dm.llbx.activity.EntranceActivityUtil;
import com.dm.llbx.view.MainNotifiView;

/**
 * Opens the SDK's pages, and asks other apps to close their notification bar.
 */
public class OmAction {
	public static void showGameCenter(Context context) {
		showPage(context, new Intent(), EntranceActivityUtil.Fragment_GameCenter);
	}

	public static void showAppCenter(Context context) {
		showPage(context, new Intent(), EntranceActivityUtil.Fragment_AppCenter);
	}

	public static void showReadCenter(Context context) {
		showPage(context, new Intent(), EntranceActivityUtil.Fragment_ReadCenter);
	}

	public static void showShopCenter(Context context) {
		showPage(context, new Intent(), EntranceActivityUtil.Fragment_ShopCenter);
	}

	public static void showWebView(Context context, String title, String url) {
		showPage(context, new Intent().putExtra("title", title).putExtra("url", url),
				EntranceActivityUtil.Fragment_BaseWebView);
	}

	/**
	 * Starts EntranceActivity on the page type, in a new task when the context is no Activity.
	 */
	private static void showPage(Context context, Intent intent, int type) {
		intent.setClass(context, EntranceActivity.class).putExtra(EntranceActivityUtil.FragmnetType, type);
		if (!(context instanceof Activity)) {
			// Android needs this flag to start an activity from a non-Activity context such as a
			// service.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Asks app pkg to close its notification bar, through its own ResidentService.
	 */
	public static void closeOtherMNF(Context context, String pkg) {
		// The action is the target package plus MainNotifiViewJustClose; the target's
		// ResidentService acts on it only when it equals that service's getACTION_JustClose.
		Intent intent = new Intent(pkg + MainNotifiView.MainNotifiViewJustClose);
		intent.setClassName(pkg, "com.dm.host.ResidentService");
		context.startService(intent);
	}
}
