/*
 * Holds static host configuration; ColumnInfos_Find stays null until the host sets it.
 */
package com.dm.llbx.sdk;

import com.dm.llbx.info.ColumnInfo;

import java.util.ArrayList;

public class DMSDK {
	/**
	 * The host app's own columns, shown first on the find page.
	 */
	public static ArrayList<ColumnInfo> ColumnInfos_Find;
}
