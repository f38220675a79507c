/*
 * ResetCheckCallback wired to the trade-password reset page's code view.
 */
package com.melvitix.glbankpaysdk;

/**
 * 重置交易密码短信验证码回调：开始倒计时
 */
class ResetSmsCallback extends ResetCheckCallback {
	ResetSmsCallback(GLPay_KJ_modify_pwActivity activity) {
		super(activity.context, activity.smsAuthCodeView);
	}
}
