package com.melvitix.glbankpaysdk;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.http.request.ResultCallback;

/**
 * 卡密支付短信验证码回调：记下会话参数，开始短信倒计时
 */
class PayVerifyCallback implements ResultCallback {
	private final GLPay_KM_Activity activity;

	PayVerifyCallback(GLPay_KM_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object arg0) {
		JSONObject jo = (JSONObject) arg0;
		if ("000000".equals(jo.getString("ResCode"))) {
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
