/*
 * SMS-code callback for GLPay_KM_Activity that stores a successful response as sessionParams, then
 * lets ResetCheckCallback start the countdown or show the error.
 */
package com.melvitix.glbankpaysdk;

import com.alibaba.fastjson.JSONObject;

/**
 * 卡密支付短信验证码回调：记下会话参数，开始短信倒计时
 */
class PayVerifyCallback extends ResetCheckCallback {
	final GLPay_KM_Activity activity;

	PayVerifyCallback(GLPay_KM_Activity activity) {
		super(activity.context, activity.smsAuthCodeView);
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object arg0) {
		JSONObject jo = (JSONObject) arg0;
		if ("000000".equals(jo.getString("ResCode"))) {
			// Only a successful response replaces sessionParams; a failure keeps the previous
			// value.
			activity.sessionParams = jo;
		}
		super.onSuccess(arg0);
	}
}
