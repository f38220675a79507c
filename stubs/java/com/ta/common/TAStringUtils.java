// Stand-in of the ThinkAndroid library's string helpers: only what PassengerEditFragment calls.
package com.ta.common;

public class TAStringUtils {

	/** True when the text is non-empty and holds only the digits 0-9. */
	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (ch < '0' || ch > '9') {
				return false;
			}
		}
		return true;
	}
}
