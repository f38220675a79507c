package com.melvitix.glbankpaysdk;

import com.melvitix.enity.Order;

/**
 * 支付SDK的全局配置：当前订单、明文与签名、登录用户、支付网关地址
 */
public class GlobalConfig {
	/** 当前订单（GLsmkPay解析明文串后填写） */
	public static Order merchantInfo;
	/** 同一订单，首页查询商户信息用 */
	public static Order orderInfo;
	/** 明文串 */
	public static String plain;
	/** 签名串 */
	public static String signature;
	/** 快捷支付用户ID */
	public static String userId;
	/** 登录账号 */
	public static String loginAccount;
	/** 微信appid */
	public static String wxAppId;
	/** 商户开通的支付渠道，如 "30|05|01"，为空时不过滤 */
	public static String channelIds;
	/** 支付网关地址（GLsmkPay.setURL） */
	public static String serverUrl;
}
