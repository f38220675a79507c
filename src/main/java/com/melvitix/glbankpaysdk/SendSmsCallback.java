/*
 * Combined card query and SMS send for GLPay_KM_Activity. A success updates the card type, credit
 * hint and masked phone, then PayVerifyCallback saves sessionParams and starts the countdown.
 */
package com.melvitix.glbankpaysdk;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.PayUtils;

/**
 * 卡信息查询并发送短信的回调：记下卡类型、预留手机号与会话参数，开始短信倒计时
 */
class SendSmsCallback extends PayVerifyCallback {
	SendSmsCallback(GLPay_KM_Activity activity) {
		super(activity);
	}

	@Override
	public void onSuccess(Object arg0) {
		JSONObject jo = (JSONObject) arg0;
		if ("000000".equals(jo.getString("ResCode"))) {
			// An empty AcctType keeps the previous cardType, so the hint uses the last known type.
			if (!TextUtils.isEmpty(jo.getString("AcctType"))) {
				activity.cardType = jo.getString("AcctType");
			}
			activity.creditHintLayout.setVisibility("D".equals(activity.cardType) ? View.VISIBLE : View.GONE);
			activity.phoneNumLayout.setVisibility(View.VISIBLE);
			// The phone passes through maskIdNumber before it is shown.
			activity.phoneNumView.setText(PayUtils.maskIdNumber(jo.getString("TelPhone")));
		}
		super.onSuccess(arg0);
	}
}
