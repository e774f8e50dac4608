/*
 * The url is resolved in the constructor, where the context is at hand, so run needs only the
 * handler and the map.
 */
package com.dm.llbx.thread;

import android.content.Context;
import android.os.Handler;

import com.dm.codelib.utils.HttpUtil;
import com.dm.llbx.common.App;

import java.util.Map;

/**
 * POSTs the map to the ad server's request name and sends the handler message 1 with the body as
 * obj, null when the request failed.
 */
public class BaseInfoThread implements Runnable {
	private Handler handler;
	private Map<String, String> maps;
	private String url;

	public BaseInfoThread(Handler handler, Map<String, String> maps, Context context, String name) {
		this.handler = handler;
		this.maps = maps;
		url = App.getServerUrl(context, name);
	}

	@Override
	public void run() {
		// The message goes to the handler's looper, so the caller reads obj on that thread.
		handler.obtainMessage(1, HttpUtil.post(url, maps)).sendToTarget();
	}
}
