/*
 * OnGetSmsListener that forwards an SMS request on GLPay_KM_Two_Activity to its requestSmsCode.
 */
package com.melvitix.glbankpaysdk;

import com.melvitix.customview.OnGetSmsListener;

/**
 * 卡密确认页重新获取短信验证码
 */
class SmsRequestCallback implements OnGetSmsListener {
	private final GLPay_KM_Two_Activity activity;

	SmsRequestCallback(GLPay_KM_Two_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSmsRequested() {
		activity.requestSmsCode();
	}
}
