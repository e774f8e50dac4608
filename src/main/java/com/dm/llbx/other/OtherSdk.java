/*
 * Both checks call their listener at once, on the caller's thread, with the very object they were
 * given, so callers can treat them as synchronous.
 */
package com.dm.llbx.other;

import android.content.Context;

import com.dm.llbx.info.AppInfo;

import java.util.ArrayList;

/**
 * The hook for the JD SDK, which is not part of this project: entries are handed on as they are.
 */
public class OtherSdk {
	public interface TaskListener {
		public void ok(AppInfo info);
	}

	public interface TasksListener {
		public void ok(ArrayList<AppInfo> infos);
	}

	public static void checkJD(Context context, AppInfo info, TaskListener listener) {
		listener.ok(info);
	}

	public static void checkJDs(Context context, ArrayList<AppInfo> infos, TasksListener listener) {
		listener.ok(infos);
	}
}
