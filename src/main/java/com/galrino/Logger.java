package com.galrino;

import android.util.Log;

/**
 * printf-style logging on top of android.util.Log.
 */
public class Logger {

	private static final String DEFAULT_TAG = "galrino";

	private static String format(String fmt, Object... args) {
		if (fmt == null) {
			return "null";
		}
		if (args == null || args.length == 0) {
			return fmt;
		}
		try {
			return String.format(fmt, args);
		} catch (Exception e) {
			return fmt;
		}
	}

	public static void d(String tag, String fmt, Object... args) {
		Log.d(tag, format(fmt, args));
	}

	public static void i(String tag, String fmt, Object... args) {
		Log.i(tag, format(fmt, args));
	}

	public static void v(String tag, String fmt, Object... args) {
		Log.v(tag, format(fmt, args));
	}

	public static void w(String tag, String fmt, Object... args) {
		Log.w(tag, format(fmt, args));
	}

	public static void e(String tag, String fmt, Object... args) {
		Log.e(tag, format(fmt, args));
	}

	public static void e(String tag, String fmt, Throwable t, Object... args) {
		Log.e(tag, format(fmt, args), t);
	}

	public static void e(String msg) {
		Log.e(DEFAULT_TAG, msg == null ? "null" : msg);
	}
}
