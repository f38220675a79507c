/*
 * OnGetSmsListener that forwards an SMS request on the add-card page to its requestSmsCode.
 */
package com.melvitix.glbankpaysdk;

import com.melvitix.customview.OnGetSmsListener;

/**
 * 加挂卡获取短信验证码
 */
class SmsRequestListener implements OnGetSmsListener {
	private final GLPay_AddCard_One_Activity activity;

	SmsRequestListener(GLPay_AddCard_One_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSmsRequested() {
		activity.requestSmsCode();
	}
}
