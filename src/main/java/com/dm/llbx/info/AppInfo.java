/*
 * A serializable value object, filled once from JSON and read through getters, that passes between
 * lists, click handlers and intent extras.
 */
package com.dm.llbx.info;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One entry of the ad server, read from the JSON keys of the same names; absent text is "".
 */
public class AppInfo implements Serializable {
	/**
	 * A fixed version id keeps entries serialized into intents readable across builds of this
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private String appId;
	private int AD_ID;
	private String appName;
	private String appCategory;
	private String appSize;
	private String appMs;
	private String appIconUrl;
	private String appPicUrl;
	private String showType;
	private String photos;
	private String appUrl;

	public AppInfo(JSONObject job) {
		// ADInfoHelper compares appId with installed package names.
		appId = job.optString("appId");
		// optInt gives 0 when AD_ID is absent or not a number, so such an entry reports id 0.
		AD_ID = job.optInt("AD_ID");
		appName = job.optString("appName");
		appCategory = job.optString("appCategory");
		appSize = job.optString("appSize");
		appMs = job.optString("appMs");
		appIconUrl = job.optString("appIconUrl");
		appPicUrl = job.optString("appPicUrl");
		showType = job.optString("showType");
		photos = job.optString("photos");
		// appUrl and appName become the url and title of the web page that a click opens.
		appUrl = job.optString("appUrl");
	}

	public String getAppId() {
		return appId;
	}

	public int getAD_ID() {
		return AD_ID;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppCategory() {
		return appCategory;
	}

	public String getAppSize() {
		return appSize;
	}

	public String getAppMs() {
		return appMs;
	}

	public String getAppIconUrl() {
		return appIconUrl;
	}

	public String getAppPicUrl() {
		return appPicUrl;
	}

	public String getShowType() {
		return showType;
	}

	public String getPhotos() {
		return photos;
	}

	/**
	 * The link a click opens.
	 */
	public String getAppUrl() {
		return appUrl;
	}
}
