/*
 * On a 000000 reply with a non-empty Installment string, it parses the plans and lets
 * GLPay_KM_Activity work out each plan's amounts from the order's transAmt. It shows the result
 * through InstallmentText. Any other reply, and network errors, leave the view unchanged.
 */
package com.melvitix.glbankpaysdk;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.PayUtils;
import com.melvitix.http.request.ResultCallback;

/**
 * 分期方案查询回调（Installment："期数=费率|期数=费率"）：显示各期金额与手续费
 */
class InstallmentCallback implements ResultCallback {
	private final GLPay_KM_Activity activity;

	InstallmentCallback(GLPay_KM_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object arg0) {
		JSONObject jo = (JSONObject) arg0;
		if ("000000".equals(jo.getString("ResCode")) && !TextUtils.isEmpty(jo.getString("Installment"))) {
			JSONArray plans = GLPay_KM_Activity.installmentPlansOf(activity,
					Double.parseDouble(GlobalConfig.merchantInfo.transAmt), PayUtils.parseInstallmentPlans(jo.getString("Installment")));
			activity.installmentInfo.setText(InstallmentText.of(plans));
		}
	}

	@Override
	public void onError(Object arg0) {
	}
}
