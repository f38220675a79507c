/*
 * Generic SMS-code callback: "000000" starts the SMSAuthCode countdown with a sent toast, any
 * other code shows ResMsg, and a network failure shows a fixed dialog. Subclasses reuse it by
 * passing their own context and code view.
 */
package com.melvitix.glbankpaysdk;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.customview.SMSAuthCode;
import com.melvitix.http.request.ResultCallback;

/**
 * 找回登录密码短信验证码回调：开始倒计时
 */
class ResetCheckCallback implements ResultCallback {
	private final Context context;
	private final SMSAuthCode smsAuthCode;

	/**
	 * Convenience constructor for the login-password reset page.
	 */
	ResetCheckCallback(GLPay_ResetPwd_Two_Activity activity) {
		this(activity.context, activity.smsAuthCode);
	}

	ResetCheckCallback(Context context, SMSAuthCode smsAuthCode) {
		this.context = context;
		this.smsAuthCode = smsAuthCode;
	}

	@Override
	public void onSuccess(Object arg0) {
		JSONObject jo = (JSONObject) arg0;
		// The countdown starts only after the server accepts the request, so a failed send does
		// not start it.
		if ("000000".equals(jo.getString("ResCode"))) {
			smsAuthCode.startTimer();
			ToastUtils.showToast(context, "短信验证码已发送，请注意查收!");
		} else {
			DialogShow.show(context, jo.getString("ResMsg"), "", null);
		}
	}

	@Override
	public void onError(Object arg0) {
		DialogShow.show(context, "网络异常，请稍后再试", "", null);
	}
}
