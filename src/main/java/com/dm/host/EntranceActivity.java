/*
 * Hosts every SDK page in one activity whose lifecycle, input and back calls are all forwarded to
 * an EntranceActivityUtil built with it. Each lifecycle override runs the framework's step first
 * and the helper's second, so the helper always sees a state the framework has already reached.
 */
package com.dm.host;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dm.llbx.activity.EntranceActivityUtil;

/**
 * Carries the SDK's pages; every call is handed to EntranceActivityUtil.
 */
public class EntranceActivity extends FragmentActivity {
	/**
	 * Built along with the field, so it exists before onCreate forwards the first call.
	 */
	private EntranceActivityUtil util = new EntranceActivityUtil(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		util.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		util.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		util.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		util.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		util.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		util.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		util.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		util.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		util.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The helper gets the event first; the default handling runs only when the helper returns
		// false.
		return util.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The helper sees each key first; super runs only when the helper returns false.
		return util.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	/**
	 * Called by a page's back button to leave the current page.
	 */
	public void backFragment() {
		util.backFragment();
	}
}
