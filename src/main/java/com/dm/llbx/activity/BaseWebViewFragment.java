package com.dm.llbx.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dm.llbx.common.App;

/**
 * The SDK's web page: the title bar and a WebView that loads url and keeps the links it follows.
 */
@SuppressLint("ValidFragment")
public class BaseWebViewFragment extends BasePageFragment implements EntranceActivityUtil.OnKeyDown {
	private String title;
	private String url;
	private WebView webView;

	public BaseWebViewFragment(String title, String url) {
		this.title = title;
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(App.getIdByName(getActivity(), "layout",
				"dm_basewebview_fragment"), null);
		setTopBar(view, title);
		webView = (WebView) view.findViewById(App.getIdByName(getActivity(), "id",
				"dm_basewebview_webview"));
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		return view;
	}

	/**
	 * BACK goes back in the pages visited; false when there is none, so the page is popped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}
}
