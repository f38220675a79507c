/*
 * PaymentCallback that reads the order from MerchantInfo.current instead of
 * GlobalConfig.merchantInfo.
 */
package com.melvitix.glbankpaysdk;

import com.melvitix.enity.Order;

/**
 * 卡密确认页支付应答：进入卡密支付结果页
 */
class PaymentCallback2 extends PaymentCallback {
	PaymentCallback2(GLPay_KM_Two_Activity activity) {
		super(activity);
	}

	@Override
	Order merchantInfo() {
		return MerchantInfo.current;
	}
}
