/*
 * Thin wrappers over android.util.Log: f logs at debug level under a fixed tag, and the others log
 * under the caller's tag.
 */
package cn.ralledor.phone.app.util;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

	private static final String TAG = "gxphone";

	public static void f(Object msg) {
		// String.valueOf turns null into the text null and any other object into its toString.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
