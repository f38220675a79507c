/*
 * Holds mutable static campaign settings, namely activity identifiers and relative endpoint paths.
 * The service paths get UrlConfig.ISMOCK appended at class initialisation, and LotteryServer
 * prefixes QUERYCOUPON_URL with UrlConfig.MAIN_HOST.
 */
package cn.ralledor.phone.coach.festicity.config;

import cn.ralledor.phone.coach.config.UrlConfig;

public class SpringConfig {

	public static String REGISTERACTIVITY_ID="027" ;//注册活动
	public static String LOTERRYACITIVITY_ID="028" ;//抽奖
	public static String COUPONACTIIVITY_ID="026" ;//优惠券
	public static String SHAREACTIIVITY_ID="033" ;//分享
	public static String SECURE_ID= "051";

	public static String ISACTIVEEFFEVTIVE_URL= "isactiveeffective"+UrlConfig.ISMOCK;// 是否开启活动
	
	public static String QUERYCOUPON_URL= "querycoupon"+UrlConfig.ISMOCK;// 查询优惠券
	
	public static String DRAWLATORRY_PAGEURL= "public/www/rotate/rotate.html";// 抽奖页面
	public static String DRAWLATORRY_URL= "lottery"+UrlConfig.ISMOCK;// 进行抽奖
	
}
