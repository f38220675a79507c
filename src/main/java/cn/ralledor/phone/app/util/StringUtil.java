/*
 * Static string helpers that all accept null. isNullOrEmpty and isNotEmpty treat text of only
 * whitespace as empty, while isEmpty does not: "  " gives isEmpty false but isNullOrEmpty true.
 */
package cn.ralledor.phone.app.util;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isNullOrEmpty(str);
	}

	/**
	 * null 转为 ""
	 */
	public static String getString(String str) {
		return str == null ? "" : str;
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	/**
	 * null 及文字 "null" 都转为 ""
	 */
	public static String safeString(String str) {
		// Only the exact lowercase text "null" is mapped to ""; "NULL" comes back unchanged.
		return str == null || "null".equals(str) ? "" : str;
	}

	public static boolean equals(String a, String b) {
		// Two nulls count as equal, and a null never equals a non-null.
		return a == null ? b == null : a.equals(b);
	}
}
