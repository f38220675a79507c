/*
 * Handles the per-card rate reply on the quick-pay page. On 000000 with a non-empty PayRate, the
 * activity builds plans from the order's transAmt. The plans go to the installment adapter, and
 * then onPlansSet runs, which is empty here and can be overridden. Other replies and errors do
 * nothing.
 */
package com.melvitix.glbankpaysdk;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.PayUtils;
import com.melvitix.http.request.ResultCallback;

/**
 * 按卡查询分期费率的回调（PayRate："期数=费率|期数=费率"）
 */
class InstallmentRateCallback implements ResultCallback {
	/**
	 * Package-visible so a subclass that overrides onPlansSet can reach the page.
	 */
	final GLPay_KJ_Two_Activity activity;

	InstallmentRateCallback(GLPay_KJ_Two_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object arg0) {
		JSONObject jo = (JSONObject) arg0;
		if ("000000".equals(jo.getString("ResCode")) && !TextUtils.isEmpty(jo.getString("PayRate"))) {
			double amount = Double.parseDouble(GlobalConfig.merchantInfo.transAmt);
			activity.installmentAdapter.setPlans(activity.buildInstallmentPlans(amount,
					PayUtils.parseInstallmentPlans(jo.getString("PayRate"))));
			onPlansSet();
		}
	}

	/** 分期方案更新后的处理（此处无） */
	void onPlansSet() {
	}

	@Override
	public void onError(Object arg0) {
	}
}
