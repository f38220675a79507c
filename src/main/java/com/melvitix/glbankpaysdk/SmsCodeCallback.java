/*
 * ResetCheckCallback usable from the quick-pay confirm page and the add-card page, each passing
 * itself as the context.
 */
package com.melvitix.glbankpaysdk;

/**
 * 短信验证码发送回调：开始倒计时
 */
class SmsCodeCallback extends ResetCheckCallback {
	SmsCodeCallback(GLPay_KJ_Three_Activity activity) {
		super(activity, activity.smsAuthCode);
	}

	SmsCodeCallback(GLPay_AddCard_One_Activity activity) {
		super(activity, activity.smsAuthCode);
	}
}
