/*
 * Writes debug and error messages under one fixed tag, and info messages under the caller's tag,
 * to the Android log, each only while com.melvitix.http.log.AppLogger.debug is true.
 */
package com.melvitix.http.util;

import android.content.Context;
import android.util.Log;

/**
 * 网络日志（与http.log.AppLogger共用同一开关）
 */
public class AppLogger {
	private static final String TAG = "GLPayHttp";

	public static void debug(Context context, String msg) {
		if (com.melvitix.http.log.AppLogger.debug) {
			Log.d(TAG, msg);
		}
	}

	public static void error(Context context, String msg) {
		if (com.melvitix.http.log.AppLogger.debug) {
			Log.e(TAG, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (com.melvitix.http.log.AppLogger.debug) {
			Log.i(tag, msg);
		}
	}
}
