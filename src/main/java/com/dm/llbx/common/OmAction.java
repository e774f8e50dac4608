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
		showPage(context, new Intent().putExtra(EntranceActivityUtil.FragmnetType,
				EntranceActivityUtil.Fragment_GameCenter));
	}

	public static void showAppCenter(Context context) {
		showPage(context, new Intent().putExtra(EntranceActivityUtil.FragmnetType,
				EntranceActivityUtil.Fragment_AppCenter));
	}

	public static void showReadCenter(Context context) {
		showPage(context, new Intent().putExtra(EntranceActivityUtil.FragmnetType,
				EntranceActivityUtil.Fragment_ReadCenter));
	}

	public static void showShopCenter(Context context) {
		showPage(context, new Intent().putExtra(EntranceActivityUtil.FragmnetType,
				EntranceActivityUtil.Fragment_ShopCenter));
	}

	public static void showWebView(Context context, String title, String url) {
		showPage(context, new Intent().putExtra(EntranceActivityUtil.FragmnetType,
				EntranceActivityUtil.Fragment_BaseWebView).putExtra("title", title).putExtra("url", url));
	}

	private static void showPage(Context context, Intent intent) {
		intent.setClass(context, EntranceActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Asks app pkg to close its notification bar, through its own ResidentService.
	 */
	public static void closeOtherMNF(Context context, String pkg) {
		Intent intent = new Intent(pkg + MainNotifiView.MainNotifiViewJustClose);
		intent.setClassName(pkg, "com.dm.host.ResidentService");
		context.startService(intent);
	}
}
