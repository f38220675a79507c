/*
 * Tests whether the whole target string matches a regex, and wraps any compile or match error in a
 * checked Exception carrying the original message.
 */
package cn.ralledor.phone.app.tool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexMatchers {
	
	public static boolean match(String targetstr, String regex) throws Exception{
		try {
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(targetstr);
			return m.matches();
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("match failed:" + e.getMessage());
		}
	}
}
