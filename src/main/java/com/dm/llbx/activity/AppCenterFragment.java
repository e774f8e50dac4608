/*
 * The app list page: entries under applicationMateriainfo, titled dm_appcenter_title.
 */
package com.dm.llbx.activity;

public class AppCenterFragment extends BaseCenterFragment {
	public AppCenterFragment() {
		super("applicationMateriainfo", "dm_appcenter_title");
	}
}
