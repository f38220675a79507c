package com.melvitix.glbankpaysdk;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.Utils.PayUtils;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.http.request.ResultCallback;

/**
 * 卡信息查询并发送短信的回调：记下卡类型、预留手机号与会话参数，开始短信倒计时
 */
class SendSmsCallback implements ResultCallback {
	private final GLPay_KM_Activity activity;

	SendSmsCallback(GLPay_KM_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object arg0) {
		JSONObject jo = (JSONObject) arg0;
		if ("000000".equals(jo.getString("ResCode"))) {
			if (!TextUtils.isEmpty(jo.getString("AcctType"))) {
				activity.cardType = jo.getString("AcctType");
			}
			activity.creditHintLayout.setVisibility("D".equals(activity.cardType) ? View.VISIBLE : View.GONE);
			activity.phoneNumLayout.setVisibility(View.VISIBLE);
			activity.phoneNumView.setText(PayUtils.maskIdNumber(jo.getString("TelPhone")));
			activity.sessionParams = jo;
			activity.smsAuthCodeView.startTimer();
			ToastUtils.showToast(activity.context, "短信验证码已发送，请注意查收!");
		} else {
			DialogShow.show(activity.context, jo.getString("ResMsg"), "", null);
		}
	}

	@Override
	public void onError(Object arg0) {
		DialogShow.show(activity.context, "网络异常，请稍后再试", "", null);
	}
}
