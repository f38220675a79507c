/*
 * OnGetSmsListener that forwards an SMS request on the trade-password reset page to its
 * requestSmsCode.
 */
package com.melvitix.glbankpaysdk;

import com.melvitix.customview.OnGetSmsListener;

/**
 * 重置交易密码获取短信验证码
 */
class SmsButtonListener implements OnGetSmsListener {
	private final GLPay_KJ_modify_pwActivity activity;

	SmsButtonListener(GLPay_KJ_modify_pwActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSmsRequested() {
		activity.requestSmsCode();
	}
}
