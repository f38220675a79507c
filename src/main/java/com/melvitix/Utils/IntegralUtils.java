/*
 * Returns points per yuan: 1 for plan "0011", otherwise 400, including null, so 2 yuan costs 800
 * points.
 */
package com.melvitix.Utils;

/**
 * 积分兑换比率：每元所需积分，按积分计划（JpType）
 */
public class IntegralUtils {

	/** 0001-0010 为400积分兑1元，0011 为1积分兑1元 */
	public static double getExchangeRate(String jpType) {
		if ("0011".equals(jpType)) {
			return 1;
		}
		return 400;
	}
}
