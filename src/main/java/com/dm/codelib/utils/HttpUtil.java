/*
 * Sends form POSTs and plain GETs with HttpURLConnection. post builds the url-encoded body and
 * leaves the network work to request, which the image loader and the ad threads also call
 * directly.
 */
package com.dm.codelib.utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {
	/**
	 * POSTs params as form fields and returns the body, or null when the request fails.
	 */
	public static String post(String url, Map<String, String> params) {
		StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Each key and value is percent-encoded as UTF-8, with spaces becoming '+', so {a:
				// "x y", b: "1"} gives a=x+y&b=1 in the map's iteration order; a null value is
				// sent as the text null.
				form.append(URLEncoder.encode(e.getKey(), "utf-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "utf-8"));
			}
			byte[] body = request(url, form.toString().getBytes("utf-8"));
			return body == null ? null : new String(body, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * GETs url, or POSTs data when it is not null. The answer's bytes, null when it fails.
	 */
	public static byte[] request(String url, byte[] data) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each for connecting and for reading, so a dead server ends the call with
			// null instead of blocking.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (data != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			// Any status other than 200 counts as failure, even other 2xx codes.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return FileUtil.readStream(conn.getInputStream());
		} catch (Exception e) {
			LOG.v("request failed " + url + " " + e);
			return null;
		} finally {
			// The connection is released on every path, including after the body was read.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
