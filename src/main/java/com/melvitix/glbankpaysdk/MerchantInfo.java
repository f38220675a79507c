/*
 * Static holder for the current order plus its plain text and signature, read across pages.
 */
package com.melvitix.glbankpaysdk;

import com.melvitix.enity.Order;

/**
 * 当前商户订单（与GlobalConfig同一份，由GLsmkPay填写）
 */
public class MerchantInfo {
	public static Order current;
	public static String plain;
	public static String signature;
}
