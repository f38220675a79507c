/*
 * Handles the card-info check on GLPay_KM_One_Activity. On ResCode "000000" the whole response
 * goes to queryMerchantInfoFor; otherwise ResMsg, or a fixed network message on error, shows in a
 * dialog.
 */
package com.melvitix.glbankpaysdk;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.http.request.ResultCallback;

/**
 * 卡信息校验回调：通过后查询商户信息，再进入卡密确认页
 */
class NextCallback implements ResultCallback {
	private final GLPay_KM_One_Activity activity;

	NextCallback(GLPay_KM_One_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object arg0) {
		JSONObject jo = (JSONObject) arg0;
		if ("000000".equals(jo.getString("ResCode"))) {
			GLPay_KM_One_Activity.queryMerchantInfoFor(activity, jo);
		} else {
			DialogShow.show(activity.context, jo.getString("ResMsg"), "", null);
		}
	}

	@Override
	public void onError(Object arg0) {
		DialogShow.show(activity.context, "网络异常，请稍后再试", "", null);
	}
}
