/*
 * Three page addresses built when the class initializes, by appending file names to
 * UrlConfig.detailUrl.
 */
package cn.ralledor.phone.coach.config;

/**
 * 巴士订单的网页地址（在 UrlConfig.detailUrl 下）
 */
public class CoachUrls {
	public final static String BUS_ORDER_DETAIL_URL = UrlConfig.detailUrl + "busorderdetail.html";
	public final static String BUS_ORDER_PAY_URL = UrlConfig.detailUrl + "busorderpay.html";
	public final static String BUS_ORDER_REVIEW_URL = UrlConfig.detailUrl + "busorderreview.html";
}
