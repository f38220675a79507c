/*
 * Forwards debug logging to Logger.d.
 */
package cn.ralledor.phone.app.util;

/**
 * 日志输出（同 Logger）
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Logger.d(tag, msg);
	}
}
