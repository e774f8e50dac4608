/*
 * Fetches the notification entries on the shared pool, keeps the ones that can be shown and hands
 * them to MainNotifiView; later starts carry the bar's actions. The answer comes back as message 1
 * on the handler, which replaces infos, so a click index refers to the list shown last.
 */
package com.dm.host;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dm.llbx.common.ADInfoHelper;
import com.dm.llbx.common.App;
import com.dm.llbx.common.ViewOm;
import com.dm.llbx.info.AppInfo;
import com.dm.llbx.thread.GetMainNotifiInfoThread;
import com.dm.llbx.thread.ThreadPoolUtil;
import com.dm.llbx.view.MainNotifiView;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Shows the notification bar of the ad server's entries and carries out its clicks. The host app
 * starts it plainly; the bar's slots and close button start it with their actions.
 */
public class ResidentService extends Service {
	/** The bar's own code for impressions and clicks. */
	private static final int CODE = 15;

	private MainNotifiView mainNotifiView;
	private ArrayList<AppInfo> infos = new ArrayList<AppInfo>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A failed request or bad JSON is only printed, and the bar stays as it was.
				try {
					infos = ADInfoHelper.getCanShowAppInfoArray(ResidentService.this,
							new JSONArray((String) msg.obj));
					mainNotifiView.showView(infos);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mainNotifiView = new MainNotifiView(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service may get a null intent; it then matches no action and falls through
		// to a fresh fetch, as a plain start does.
		String action = intent == null ? null : intent.getAction();
		int index = intent == null ? 0 : intent.getIntExtra("infoIndex", 0);
		if (MainNotifiView.getACTION_Click(this, index).equals(action)) {
			ViewOm.processClick(this, infos.get(index), CODE, false);
		} else if (MainNotifiView.getACTION_Close(this).equals(action)) {
			mainNotifiView.closeView();
		} else if (MainNotifiView.getACTION_JustClose(this).equals(action)) {
			mainNotifiView.doCloseView();
		} else if (MainNotifiView.getACTION_Any(this).equals(action)) {
			// This action carries the whole entry as a serializable extra rather than an index
			// into infos.
			ViewOm.processClick(this, (AppInfo) intent.getSerializableExtra("info"), CODE, false);
		} else {
			ThreadPoolUtil.doThread(new GetMainNotifiInfoThread(handler,
					App.getUserBaseDeviceInfo(this), this));
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
