/*
 * OnGetSmsListener that forwards an SMS request from the login-password reset page to its
 * requestSmsCode.
 */
package com.melvitix.glbankpaysdk;

import com.melvitix.customview.OnGetSmsListener;

/**
 * 找回登录密码获取短信验证码
 */
class ResetSmsCallback2 implements OnGetSmsListener {
	private final GLPay_ResetPwd_Two_Activity activity;

	ResetSmsCallback2(GLPay_ResetPwd_Two_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSmsRequested() {
		activity.requestSmsCode();
	}
}
