/*
 * ResetCheckCallback bound to GLPay_KM_Two_Activity's code view.
 */
package com.melvitix.glbankpaysdk;

/**
 * 卡密确认页短信验证码回调：开始倒计时
 */
class ValidateSmsCallback extends ResetCheckCallback {
	ValidateSmsCallback(GLPay_KM_Two_Activity activity) {
		super(activity.context, activity.smsAuthCode);
	}
}
