/*
 * Step one of login-password recovery: when the user check passes, opens step two with the
 * server's TelPhone and the typed user name as UserId.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.http.request.ResultCallback;

/**
 * 找回登录密码第一步：用户校验通过后进入第二步（用户的预留手机号）
 */
class ResetCodeCallback implements ResultCallback {
	private final GLPay_ResetPwd_One_Activity activity;

	ResetCodeCallback(GLPay_ResetPwd_One_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object arg0) {
		JSONObject jo = (JSONObject) arg0;
		if ("000000".equals(jo.getString("ResCode"))) {
			Intent intent = new Intent(activity.context, GLPay_ResetPwd_Two_Activity.class);
			intent.putExtra("TelPhone", jo.getString("TelPhone"));
			// UserId is read from the input field when the response arrives.
			intent.putExtra("UserId", activity.userNameInput.getText().toString().trim());
			activity.startActivity(intent);
		} else {
			DialogShow.show(activity.context, jo.getString("ResMsg"), "", null);
			// A rejected check also calls resetCaptcha before the user can retry.
			activity.resetCaptcha();
		}
	}

	@Override
	public void onError(Object arg0) {
		DialogShow.show(activity.context, "网络异常，请稍后再试", "", null);
	}
}
