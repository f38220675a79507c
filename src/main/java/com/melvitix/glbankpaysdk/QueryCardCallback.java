/*
 * Card-info query callback for GLPay_KM_Activity. A success stores AcctType as cardType and shows
 * the credit hint only for type "D"; failures show ResMsg or a fixed network message.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.http.request.ResultCallback;

/**
 * 卡信息查询回调：记下卡类型
 */
class QueryCardCallback implements ResultCallback {
	private final GLPay_KM_Activity activity;

	QueryCardCallback(GLPay_KM_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object arg0) {
		JSONObject jo = (JSONObject) arg0;
		if ("000000".equals(jo.getString("ResCode"))) {
			activity.cardType = jo.getString("AcctType");
			// Any other or missing type hides the hint, so the hint follows the latest query.
			activity.creditHintLayout.setVisibility("D".equals(activity.cardType) ? View.VISIBLE : View.GONE);
		} else {
			DialogShow.show(activity.context, jo.getString("ResMsg"), "", null);
		}
	}

	@Override
	public void onError(Object arg0) {
		DialogShow.show(activity.context, "网络异常，请稍后再试", "", null);
	}
}
