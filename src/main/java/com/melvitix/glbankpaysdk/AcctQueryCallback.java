/*
 * Handles the card-info reply on the first card-password page. On ResCode 000000 it stores
 * AcctType on the activity. Type D shows credit card with the credit hint visible; any other
 * value, including null, shows debit card with the hint hidden. It then calls saveCardInfo. Other
 * codes and network errors show a dialog.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.http.request.ResultCallback;

/**
 * 卡信息查询回调：显示卡类型并保存卡信息
 */
class AcctQueryCallback implements ResultCallback {
	private final GLPay_KM_One_Activity activity;

	AcctQueryCallback(GLPay_KM_One_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object arg0) {
		JSONObject jo = (JSONObject) arg0;
		if ("000000".equals(jo.getString("ResCode"))) {
			activity.cardType = jo.getString("AcctType");
			if ("D".equals(activity.cardType)) {
				activity.cardTypeView.setText("信用卡");
				activity.creditHintLayout.setVisibility(View.VISIBLE);
			} else {
				activity.cardTypeView.setText("借记卡");
				activity.creditHintLayout.setVisibility(View.GONE);
			}
			activity.saveCardInfo();
		} else {
			DialogShow.show(activity.context, jo.getString("ResMsg"), "", null);
		}
	}

	@Override
	public void onError(Object arg0) {
		DialogShow.show(activity.context, "网络异常，请稍后再试", "", null);
	}
}
