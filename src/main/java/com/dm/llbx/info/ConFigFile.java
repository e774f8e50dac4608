/*
 * Builds the path of the shared record file, dm/MainNTFRecord under the external storage root.
 */
package com.dm.llbx.info;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ConFigFile {
	/**
	 * The record of which app shows the notification bar: one path on external storage for every
	 * app that carries the SDK.
	 */
	public static String getFile_MainNTFRecord(Context context) {
		return new File(Environment.getExternalStorageDirectory(), "dm/MainNTFRecord").getPath();
	}
}
