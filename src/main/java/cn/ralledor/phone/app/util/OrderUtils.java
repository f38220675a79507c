/*
 * Provides comparators that sort WebScheduleVo items by getPaixunprice or getPaixundepartdate, in
 * either direction.
 */
package cn.ralledor.phone.app.util;

import cn.ralledor.phone.coach.ticket.bean.WebScheduleVo;

import java.util.Comparator;

public class OrderUtils {

	/**
	 * Sorts ascending by getPaixunprice: a greater lhs returns 1, so cheaper items come first.
	 * Equal prices return 0, so a stable sort keeps their input order.
	 */
	public static final Comparator<WebScheduleVo> ORDER_BY_PRICE_HEIGHT = new Comparator<WebScheduleVo>() {
		public int compare(WebScheduleVo lhs, WebScheduleVo rhs) {
			return lhs.getPaixunprice() > rhs.getPaixunprice() ? 1 : lhs
					.getPaixunprice() < rhs.getPaixunprice() ? -1 : 0;
		}
	};

	/**
	 * Runs the same test with lhs and rhs swapped, which gives descending order by getPaixunprice.
	 */
	public static final Comparator<WebScheduleVo> ORDER_BY_PRICE_BELOW = new Comparator<WebScheduleVo>() {
		public int compare(WebScheduleVo lhs, WebScheduleVo rhs) {
			return rhs.getPaixunprice() > lhs.getPaixunprice() ? 1 : rhs
					.getPaixunprice() < lhs.getPaixunprice() ? -1 : 0;
		}
	};

	/**
	 * BELOW orders by getPaixundepartdate descending, and HEIGHT ascending. Equal dates compare as
	 * 0.
	 */
	public static final Comparator<WebScheduleVo> ORDER_BY_TIME_BELOW = new Comparator<WebScheduleVo>() {
		public int compare(WebScheduleVo lhs, WebScheduleVo rhs) {
			return rhs.getPaixundepartdate() > lhs.getPaixundepartdate() ? 1
					: rhs.getPaixundepartdate() < lhs.getPaixundepartdate() ? -1 : 0;
		}
	};

	public static final Comparator<WebScheduleVo> ORDER_BY_TIME_HEIGHT = new Comparator<WebScheduleVo>() {
		public int compare(WebScheduleVo lhs, WebScheduleVo rhs) {
			// Uses comparisons instead of subtraction, so the result is always -1, 0 or 1.
			return lhs.getPaixundepartdate() > rhs.getPaixundepartdate() ? 1
					: lhs.getPaixundepartdate() < rhs.getPaixundepartdate() ? -1 : 0;
		}
	};
}
