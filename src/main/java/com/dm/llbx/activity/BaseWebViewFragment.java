/*
 * Builds its view from the title and url arguments. It implements EntranceActivityUtil.OnKeyDown
 * so the activity's helper can offer it key presses, and BACK then walks the web history before
 * the page itself is left.
 */
package com.dm.llbx.activity;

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
public class BaseWebViewFragment extends BasePageFragment implements EntranceActivityUtil.OnKeyDown {
	private WebView webView;

	/** For the fragment manager, which re-creates the page with its arguments. */
	public BaseWebViewFragment() {
	}

	public BaseWebViewFragment(String title, String url) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(App.getIdByName(getActivity(), "layout",
				"dm_basewebview_fragment"), null);
		setTopBar(view, getArguments().getString("title"));
		webView = (WebView) view.findViewById(App.getIdByName(getActivity(), "id",
				"dm_basewebview_webview"));
		// Without a WebViewClient, followed links would go to an outside browser; with one they
		// load in this view and enter its history.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getArguments().getString("url"));
		return view;
	}

	/**
	 * BACK goes back in the pages visited; false when there is none, so the page is popped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// webView is set in onCreateView, so this relies on the view having been created.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}
}
