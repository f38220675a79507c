/*
 * Final step of login-password recovery: "000000" opens the result page with no extras, otherwise
 * ResMsg shows in a dialog; network errors show a fixed message.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.http.request.ResultCallback;

/**
 * 找回登录密码应答：成功进入结果页
 */
class ResetSubmitCallback2 implements ResultCallback {
	private final GLPay_ResetPwd_Two_Activity activity;

	ResetSubmitCallback2(GLPay_ResetPwd_Two_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object arg0) {
		JSONObject jo = (JSONObject) arg0;
		if ("000000".equals(jo.getString("ResCode"))) {
			// Unlike the trade-password reset, a failure stays on this page instead of opening a
			// result page.
			activity.startActivity(new Intent(activity.context, GLPay_ResetPwd_Result_Activity.class));
		} else {
			DialogShow.show(activity.context, jo.getString("ResMsg"), "", null);
		}
	}

	@Override
	public void onError(Object arg0) {
		DialogShow.show(activity.context, "网络异常，请稍后再试", "", null);
	}
}
