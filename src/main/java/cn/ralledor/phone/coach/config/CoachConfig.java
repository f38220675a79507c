/*
 * Mutable static fields shared by the whole process; nothing here resets them.
 */
package cn.ralledor.phone.coach.config;

/**
 * 巴士支付的运行时数据
 */
public class CoachConfig {
	/**
	 * 附加金额与附加号码（手机号）；任一为 0 时按普通支付
	 */
	public static float extraAmount = 0;
	public static long extraId = 0;
	/**
	 * 微信支付结果，"success" 为成功
	 */
	public static String wxPayResult = null;
}
