/*
 * Validates Chinese resident ID numbers. An 18-character number must pass the region and
 * birth-date check and the weighted check digit; a 15-digit number needs only the region and date
 * check. Any other input returns false.
 */
package cn.ralledor.phone.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验：省份代码、出生日期和18位号码的校验码(15位旧号码校验省份和日期)
 */
public class IdcardUtils {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
			+ "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

	public static boolean validateCard(String card) {
		if (card == null) {
			return false;
		}
		// Surrounding spaces are ignored.
		card = card.trim();
		if (card.matches("^\\d{17}[0-9Xx]$")) {
			if (!validProvinceAndBirth(card, card.substring(6, 14))) {
				return false;
			}
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Each of the first 17 digits is multiplied by its weight; sum % 11 then selects
				// the expected check character.
				sum += (card.charAt(i) - '0') * WEIGHTS[i];
			}
			// toUpperCase accepts a lowercase x; e.g. a sum % 11 of 2 requires X.
			return Character.toUpperCase(card.charAt(17)) == CHECK_CODES[sum % 11];
		}
		if (card.matches("^\\d{15}$")) {
			return validProvinceAndBirth(card, "19" + card.substring(6, 12));
		}
		return false;
	}

	private static boolean validProvinceAndBirth(String card, String birth) {
		// The commas around the code force a whole two-digit match against the list.
		if (!PROVINCES.contains("," + card.substring(0, 2) + ",")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates such as 19990230.
		format.setLenient(false);
		try {
			Date date = format.parse(birth);
			// Rejects birth dates later than now or earlier than 1900.
			return !date.after(new Date()) && Integer.parseInt(birth.substring(0, 4)) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}
}
