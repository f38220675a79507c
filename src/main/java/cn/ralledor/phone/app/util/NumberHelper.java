/*
 * Formats an int with at least two digits: 5 gives "05", and 123 gives "123".
 */
package cn.ralledor.phone.app.util;

import java.text.DecimalFormat;

public class NumberHelper {

	public static String LeftPad_Tow_Zero(int num) {
		DecimalFormat df = new DecimalFormat("00");
		return df.format(num);
	}
}
