/*
 * Tagged debug and error logging that prints only while the static debug flag is true.
 */
package com.melvitix.http.log;

import android.content.Context;
import android.util.Log;

/**
 * 网络日志，debug为true时输出
 */
public class AppLogger {
	private static final String TAG = "GLPayHttp";
	/**
	 * Public and mutable, so logging can be switched on at runtime.
	 */
	public static boolean debug = false;

	public static void d(Context context, String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}

	public static void e(Context context, String msg) {
		if (debug) {
			Log.e(TAG, msg);
		}
	}
}
