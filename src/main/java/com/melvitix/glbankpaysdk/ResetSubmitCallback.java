/*
 * Trade-password reset response: it opens the result page with ResCode and ResMsg whether the
 * reset succeeded or not. The page is started for result with activity.SELECT so this page can
 * react when it closes; network errors show a dialog.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.http.request.ResultCallback;

/**
 * 重置交易密码应答：进入结果页显示应答码与说明（结果页关闭时本页与录入页随之关闭）
 */
class ResetSubmitCallback implements ResultCallback {
	private final GLPay_KJ_modify_pwActivity activity;

	ResetSubmitCallback(GLPay_KJ_modify_pwActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object arg0) {
		JSONObject jo = (JSONObject) arg0;
		Intent intent = new Intent(activity.context, GLPay_KJ_modifyPw_ResultActivity.class);
		intent.putExtra("ResCode", jo.getString("ResCode"));
		intent.putExtra("ResMsg", jo.getString("ResMsg"));
		activity.startActivityForResult(intent, activity.SELECT);
	}

	@Override
	public void onError(Object arg0) {
		DialogShow.show(activity.context, "网络异常，请稍后再试", "", null);
	}
}
