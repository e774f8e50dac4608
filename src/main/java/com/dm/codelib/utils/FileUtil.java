/*
 * Reads and writes whole files as bytes or UTF-8 text; readStream also serves the HTTP code, which
 * hands it a response stream to drain and close.
 */
package com.dm.codelib.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	/**
	 * The file's text, null when there is none.
	 */
	public static String readSDCardFile(String path) throws IOException {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		return new String(readStream(new FileInputStream(file)), "utf-8");
	}

	/**
	 * All the stream's bytes; the stream is closed.
	 */
	public static byte[] readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies 4096 bytes at a time until read returns -1, so the whole content ends up held
			// in memory.
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Writes data to path, making its folders; append adds it at the end.
	 */
	public static void writeSDCardFile(String path, byte[] data, boolean append) {
		File file = new File(path);
		// Creates missing folders first so the stream can open a file in a new directory.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file, append);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Write failures are only printed; the caller gets no sign that nothing was written.
			e.printStackTrace();
		}
	}
}
