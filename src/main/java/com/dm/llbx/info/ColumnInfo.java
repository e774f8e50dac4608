/*
 * Holds a column's icon resource, its title and its click callback, all fixed at construction.
 */
package com.dm.llbx.info;

import android.app.Activity;
import android.view.View;

/**
 * A column that the host app adds to the top of the find page (DMSDK.ColumnInfos_Find).
 */
public class ColumnInfo {
	public interface ColumnOnclickListener {
		/**
		 * Receives the column's view and the activity that shows it.
		 */
		public void onclick(View view, Activity activity);
	}

	private int iconid;
	private String title;
	private ColumnOnclickListener columnOnclickListener;

	/**
	 * title may be null; the find page test shows that such a column is left out.
	 */
	public ColumnInfo(int iconid, String title, ColumnOnclickListener columnOnclickListener) {
		this.iconid = iconid;
		this.title = title;
		this.columnOnclickListener = columnOnclickListener;
	}

	public int getIconid() {
		return iconid;
	}

	public String getTitle() {
		return title;
	}

	public ColumnOnclickListener getColumnOnclickListener() {
		return columnOnclickListener;
	}
}
