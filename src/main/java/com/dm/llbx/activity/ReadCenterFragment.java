/*
 * The reading list page: entries under readMateriainfo, titled dm_readcenter_title.
 */
package com.dm.llbx.activity;

public class ReadCenterFragment extends BaseCenterFragment {
	public ReadCenterFragment() {
		super("readMateriainfo", "dm_readcenter_title");
	}
}
