/*
 * Static helpers for picking a cache directory, naming weekdays, matching email and phone
 * patterns, testing for Chinese characters and joining URLs.
 */
package cn.ralledor.phone.app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class Util {

	/**
	 * 缓存目录：外部存储可用时用外部缓存目录，否则用内部缓存目录
	 */
	public static String getDiskCacheDir(Context context) {
		File dir = null;
		// The external cache is tried only when storage is mounted. getExternalCacheDir can still
		// return null, so the internal cache directory is the fallback.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getPath();
	}

	/**
	 * @param dayOfWeek Calendar.DAY_OF_WEEK（1 为星期日）
	 */
	public static String getDayOfWeek(int dayOfWeek) {
		// Values outside Calendar.SUNDAY..SATURDAY (1..7) give an empty string.
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			return "星期日";
		case Calendar.MONDAY:
			return "星期一";
		case Calendar.TUESDAY:
			return "星期二";
		case Calendar.WEDNESDAY:
			return "星期三";
		case Calendar.THURSDAY:
			return "星期四";
		case Calendar.FRIDAY:
			return "星期五";
		case Calendar.SATURDAY:
			return "星期六";
		default:
			return "";
		}
	}

	public static boolean checkEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/**
	 * 手机号：11 位，以 1 开头
	 */
	public static boolean isHandset(String phone) {
		return phone != null && Pattern.matches("^1\\d{10}$", phone);
	}

	/**
	 * 手机号：11 位，号段 13x-19x
	 */
	public static boolean isMobileNO(String phone) {
		// This check is stricter than isHandset. "12345678901" passes there but fails here,
		// because the second digit must be 3-9.
		return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
	}

	/**
	 * 是否含有汉字
	 */
	public static boolean isChinese(String str) {
		// find() succeeds if any single character lies in U+4E00..U+9FA5, so "abc中" passes.
		return str != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(str).find();
	}

	/**
	 * 链接转换：完整网址不变，相对路径接在 host 后
	 */
	public static String getRealURL(String host, String url) {
		if (url == null) {
			return host;
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		// All leading slashes are stripped and exactly one is put back. Host "h/" with url
		// "//img/x.png" gives "h/img/x.png", and host "h" gives the same result.
		while (url.startsWith("/")) {
			url = url.substring(1);
		}
		return host.endsWith("/") ? host + url : host + "/" + url;
	}
}
