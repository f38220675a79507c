/*
 * Checks strings against fixed regular expressions and derives an age from an ID card number;
 * every check returns false for null. The find-based checks look for one matching character
 * anywhere, while the matches-based ones require the whole string to fit.
 */
package cn.ralledor.phone.app.tool;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * 输入校验：空格、特殊字符、数字、中英文姓名、手机号、邮箱、身份证号格式和年龄
 */
public class RegExpValidator {

	private static boolean matches(String regex, String str) {
		// Compiles the pattern anew on each call.
		return str != null && Pattern.compile(regex).matcher(str).matches();
	}

	private static boolean finds(String regex, String str) {
		return str != null && Pattern.compile(regex).matcher(str).find();
	}

	/** 含空白字符 */
	public static boolean checkStr(String str) {
		return finds("\\s", str);
	}

	/** 含特殊字符(字母、数字、汉字以外的字符) */
	public static boolean checkString(String str) {
		// Whitespace is in the allowed class, so spaces alone do not count as special.
		return finds("[^A-Za-z0-9\\u4e00-\\u9fa5\\s]", str);
	}

	/** 含数字 */
	public static boolean checkDigital(String str) {
		return finds("[0-9]", str);
	}

	/** 全为英文字母 */
	public static boolean IsEnglish(String str) {
		return matches("^[A-Za-z]+$", str);
	}

	/** 全为汉字 */
	public static boolean isChineseNew(String str) {
		return matches("^[\\u4e00-\\u9fa5]+$", str);
	}

	/** 11位手机号 */
	public static boolean IsTelephone(String str) {
		// Eleven digits starting with 1 and a second digit from 3 to 9, e.g. 13812345678 passes
		// and 12812345678 fails.
		return matches("^1[3-9]\\d{9}$", str);
	}

	/** 全为数字 */
	public static boolean IsNumber(String str) {
		return matches("^\\d+$", str);
	}

	public static boolean isEmail(String str) {
		return matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
	}

	/** 15位或18位身份证号的格式 */
	public static boolean isIdcard(String str) {
		// Checks format only; IdcardUtils.validateCard also checks the region, the date and the
		// check digit.
		return matches("^\\d{15}$|^\\d{17}[0-9Xx]$", str);
	}

	/** 按身份证号中的出生日期算周岁，号码不合格式时为0 */
	public static int getMyAge(String card) {
		if (!isIdcard(card)) {
			return 0;
		}
		// 18-digit numbers carry yyyyMMdd at positions 6 to 13. 15-digit numbers carry yyMMdd at 6
		// to 11, read as 19yy, so 850301 becomes 19850301.
		String birth = card.length() == 18 ? card.substring(6, 14) : "19" + card.substring(6, 12);
		int year = Integer.parseInt(birth.substring(0, 4));
		int month = Integer.parseInt(birth.substring(4, 6));
		int day = Integer.parseInt(birth.substring(6, 8));
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - year;
		int nowMonth = now.get(Calendar.MONTH) + 1;
		// If the birthday has not yet come this year, one is subtracted: born in month 8 and
		// checked in month 3, the age is the year difference minus one.
		if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
			age--;
		}
		// A future birth date gives a negative value, which is clamped to 0.
		return age < 0 ? 0 : age;
	}
}
