/*
 * MerchantCallback bound to GLPay_KM_Two_Activity, keeping the base failure dialog and the no-op
 * success.
 */
package com.melvitix.glbankpaysdk;

/**
 * 卡密确认页的商户信息查询回调
 */
class MerchantInfoCallback2 extends MerchantCallback {
	MerchantInfoCallback2(GLPay_KM_Two_Activity activity) {
		super(activity);
	}
}
