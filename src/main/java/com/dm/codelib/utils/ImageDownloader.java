/*
 * Loads a remote image into a Bitmap. A new thread fetches the bytes through HttpUtil.request,
 * decode shrinks them, and a Handler on the main looper delivers the result, so the listener may
 * touch views; a failed fetch is still reported, with null.
 */
package com.dm.codelib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

public class ImageDownloader {
	public interface OnImageDownload {
		public void onDownloadSucc(Bitmap imageDrawable, String imageUrl);
	}

	/**
	 * Fetches url off the main thread, decodes it no larger than size pixels a side and calls
	 * back on the main thread, with null when it fails. Nothing happens for an empty url.
	 */
	public static void imageDownload(final String url, Context context,
			final OnImageDownload listener, final int size) {
		if (!TextUtil.notNull(url)) {
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(HttpUtil.request(url, null), size);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onDownloadSucc(bitmap, url);
					}
				});
			}
		}.start();
	}

	private static Bitmap decode(byte[] data, int size) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The first pass only reads the dimensions into opts, without allocating pixels.
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inSampleSize = 1;
		// Doubles the power-of-two sample size until the longer side fits: a 1000x600 image with
		// size 200 goes 1000, 500, 250, then 125 at 8, and decodes to 125x75.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > size) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}
}
