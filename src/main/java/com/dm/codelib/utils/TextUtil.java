/*
 * Tests whether a string carries real text.
 */
package com.dm.codelib.utils;

public class TextUtil {
	/**
	 * False for null, "" and "null" (the text a cleared record holds).
	 */
	public static boolean notNull(String s) {
		return s != null && s.length() > 0 && !s.equals("null");
	}
}
