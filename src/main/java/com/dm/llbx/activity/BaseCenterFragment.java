/*
 * onCreateView inflates the list layout and starts GetFindMainInfoThread on the shared pool; its
 * answer returns as message 1 on the handler, and setInfo turns the entries under the page's key
 * into rows. Each row gets its name, an icon loaded in the background and a click that reports and
 * opens the entry. The entries shown are then reported in one impression call with code 2.
 */
package com.dm.llbx.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.codelib.utils.ImageDownloader;
import com.dm.codelib.utils.ImageDownloader.OnImageDownload;
import com.dm.llbx.common.ADInfoHelper;
import com.dm.llbx.common.ADRecord;
import com.dm.llbx.common.App;
import com.dm.llbx.common.ViewOm;
import com.dm.llbx.info.AppInfo;
import com.dm.llbx.thread.GetFindMainInfoThread;
import com.dm.llbx.thread.ThreadPoolUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The list page of one category: every entry of the find page's answer under key that can be
 * shown, a row each, under the title string titleName.
 */
@SuppressLint("InflateParams")
public class BaseCenterFragment extends BasePageFragment {
	/**
	 * Reassigned on every onCreateView, so an answer that arrives after the view was rebuilt fills
	 * the view now on screen.
	 */
	private LinearLayout lin_main;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// isAdded drops an answer that arrives after the page has left its activity, when
			// getActivity would be null.
			if (msg.what == 1 && isAdded()) {
				setInfo((String) msg.obj);
			}
		}
	};

	/** For the fragment manager, which re-creates the page with its arguments. */
	public BaseCenterFragment() {
	}

	public BaseCenterFragment(String key, String titleName) {
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		bundle.putString("titleName", titleName);
		// Kept in the arguments, so the copy the fragment manager re-creates still knows its key
		// and title; the subclasses' no-argument constructors pass theirs here.
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(App.getIdByName(getActivity(), "layout",
				"dm_findcenter_fragment"), null);
		lin_main = (LinearLayout) view.findViewById(App.getIdByName(getActivity(), "id",
				"dm_findcenter_lin_main"));
		// Makes the top bar visible; setTopBar then fills its title and back button.
		view.findViewById(App.getIdByName(getActivity(), "id", "dm_findcenter_re_top"))
				.setVisibility(View.VISIBLE);
		setTopBar(view, getString(App.getIdByName(getActivity(), "string",
				getArguments().getString("titleName"))));
		ThreadPoolUtil.doThread(new GetFindMainInfoThread(handler,
				App.getUserBaseDeviceInfo(getActivity()), getActivity()));
		return view;
	}

	private void setInfo(String json) {
		ArrayList<AppInfo> infos;
		try {
			// A body that fails to parse, or that lacks the key, leaves the page without rows.
			infos = ADInfoHelper.getCanShowAppInfoArray(getActivity(),
					new JSONObject(json).getJSONArray(getArguments().getString("key")));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		for (AppInfo info : infos) {
			View view = LayoutInflater.from(getActivity()).inflate(App.getIdByName(
					getActivity(), "layout", "dm_findcenter_fragment_item_js"), null);
			final ImageView icon = (ImageView) view.findViewById(App.getIdByName(
					getActivity(), "id", "dm_findcenter_item_img_icon"));
			((TextView) view.findViewById(App.getIdByName(getActivity(), "id",
					"dm_findcenter_item_tv_title"))).setText(info.getAppName());
			// Icons are fetched at most 200 pixels a side; when the download fails, the layout's
			// own image stays.
			ImageDownloader.imageDownload(info.getAppIconUrl(), getActivity(),
					new OnImageDownload() {
						@Override
						public void onDownloadSucc(Bitmap imageDrawable, String imageUrl) {
							if (imageDrawable != null) {
								icon.setImageBitmap(imageDrawable);
							}
						}
					}, 200);
			// A click on the row reports with code 2, the same code as the impression below.
			ViewOm.setBaseView(getActivity(), view.findViewById(App.getIdByName(getActivity(),
					"id", "dm_findcenter_item_lin_main")), info, 2);
			lin_main.addView(view);
		}
		ArrayList<ArrayList<AppInfo>> infos_main = new ArrayList<ArrayList<AppInfo>>();
		// appShow takes a list of lists, so the single list is wrapped.
		infos_main.add(infos);
		ADRecord.appShow(getActivity(), infos_main, 2);
	}
}
