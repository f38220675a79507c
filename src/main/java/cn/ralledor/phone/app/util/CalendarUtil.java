/*
 * Converts a Gregorian date to a Chinese lunar date through ICU's ChineseCalendar, once, in the
 * constructor, then formats the stored fields as text. The static helpers compare and list
 * Gregorian dates in yyyy-MM-dd form.
 */
package cn.ralledor.phone.app.util;

import android.icu.util.ChineseCalendar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 农历及日期工具
 */
public class CalendarUtil {

	private static final String[] GAN = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] ZHI = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	private static final String[] MONTH = { "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月",
			"腊月" };
	private static final String[] DAY_TEN = { "初", "十", "廿", "三" };
	private static final String[] DAY_ONE = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private final int year;// 农历年（六十甲子中的序号，1 为甲子）
	private final int month;// 农历月，1 为正月
	private final int day;// 农历日
	private final boolean leap;// 是否闰月

	public CalendarUtil(Calendar calendar) {
		Calendar noon = Calendar.getInstance();
		noon.clear();
		// Noon on the given day with other fields cleared, so only the year, month and day of the
		// input are used.
		noon.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 12, 0);
		ChineseCalendar chinese = new ChineseCalendar(noon.getTime());
		year = chinese.get(ChineseCalendar.YEAR);
		// ChineseCalendar months are 0-based; adding 1 makes the first month 1, which matches
		// MONTH[month - 1].
		month = chinese.get(ChineseCalendar.MONTH) + 1;
		day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
		// IS_LEAP_MONTH is 1 for a leap month.
		leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	/**
	 * 农历日期：前两个字是月，其后是日，如 "正月初一"、"冬月廿三"
	 */
	public String getDay() {
		return MONTH[month - 1] + dayName(day);
	}

	private static String dayName(int day) {
		// Days 10, 20 and 30 are handled first because day % 10 - 1 would be -1 for them.
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		// The tens digit picks the prefix and the ones digit the numeral: 5 gives 初五, 15 gives 十五,
		// 23 gives 廿三.
		return DAY_TEN[day / 10] + DAY_ONE[day % 10 - 1];
	}

	/**
	 * 完整农历：干支年、月、日，如 "甲辰年正月初一"，闰月前加 "闰"
	 */
	@Override
	public String toString() {
		// Index 1 is 甲子. Index 41 gives GAN[40 % 10] = 甲 and ZHI[40 % 12] = 辰, so the year is 甲辰.
		return GAN[(year - 1) % 10] + ZHI[(year - 1) % 12] + "年" + (leap ? "闰" : "") + MONTH[month - 1]
				+ dayName(day);
	}

	/**
	 * 日期格式 yyyy-MM-dd
	 */
	public static DateFormat getDateformat() {
		// A new formatter is made on each call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	}

	/**
	 * @param date yyyy-MM-dd
	 */
	public static boolean isToday(String date) {
		// Compares text, so the date must be zero-padded yyyy-MM-dd to match.
		return afterNDay(0).equals(date);
	}

	public static boolean isTomorrow(String date) {
		return afterNDay(1).equals(date);
	}

	/**
	 * 今天之后第 n 天，yyyy-MM-dd
	 */
	public static String afterNDay(int n) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, n);
		return getDateformat().format(calendar.getTime());
	}

	/**
	 * 两个日期之间（含两端）的每一天
	 */
	public static List<Date> findDates(Date begin, Date end) {
		List<Date> dates = new ArrayList<Date>();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(begin);
		// Includes end, and begin after end gives an empty list. The time of day of begin is kept,
		// so if it is later than end's time, the last day is left out.
		while (!calendar.getTime().after(end)) {
			dates.add(calendar.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}
}
