/*
 * Resource lookup by name, the device fields every request sends, and server addresses built from
 * the string resource dm_server_url.
 */
package com.dm.llbx.common;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class App {
	/**
	 * The resource id of that type and name in the context's package, 0 when absent.
	 */
	public static int getIdByName(Context context, String type, String name) {
		// Looks in the context's own package, so the host app has to carry the SDK's resources.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * What the ad server is told of this device, sent as form fields with every request.
	 */
	public static Map<String, String> getUserBaseDeviceInfo(Context context) {
		// A fresh map on each call, which callers extend with their own fields.
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("packageName", context.getPackageName());
		maps.put("model", Build.MODEL);
		maps.put("sdk", Build.VERSION.SDK_INT + "");
		return maps;
	}

	/**
	 * The ad server's address (string dm_server_url) plus the request's name.
	 */
	public static String getServerUrl(Context context, String name) {
		return context.getString(getIdByName(context, "string", "dm_server_url")) + name;
	}
}
