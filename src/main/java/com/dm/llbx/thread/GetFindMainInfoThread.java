/*
 * Fetches the find page's data from the findMainInfo request; the center pages read their arrays
 * from it by key.
 */
package com.dm.llbx.thread;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

public class GetFindMainInfoThread extends BaseInfoThread {
	public GetFindMainInfoThread(Handler handler, Map<String, String> maps, Context context) {
		super(handler, maps, context, "findMainInfo");
	}
}
