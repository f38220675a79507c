/*
 * Turns Gregorian dates into CalendarUtil and compares getDay with the lunar month and day, and
 * toString with the year name in front. The 2023 cases cover a leap second month.
 */
package cn.ralledor.phone.app.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

import cn.ralledor.gxphone.AppTestSupport;

/**
 * Lunar dates (home tab, calendars).
 */
public class CalendarUtilTest extends AppTestSupport {

	private static CalendarUtil on(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// Calendar months start at 0, so month - 1 turns month 2 into February. The time of day
		// stays at the current time.
		c.set(year, month - 1, day);
		return new CalendarUtil(c);
	}

	@Test
	public void lunarDates() {
		assertEquals("正月初一", on(2024, 2, 10).getDay());
		assertEquals("甲辰年正月初一", on(2024, 2, 10).toString());
		assertEquals("腊月廿九", on(2025, 1, 28).getDay());
		assertEquals("八月十五", on(2023, 9, 29).getDay());
		assertEquals("冬月初十", on(2023, 12, 22).getDay());
		assertEquals("二月初一", on(2023, 3, 22).getDay());
		assertEquals("癸卯年闰二月初一", on(2023, 3, 22).toString());
	}
}
