/*
 * Fills the installment text on the card-password confirm page. It computes each plan's amounts
 * itself from the order amount in MerchantInfo.current. Failed or empty replies and errors change
 * nothing.
 */
package com.melvitix.glbankpaysdk;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.PayUtils;
import com.melvitix.http.request.ResultCallback;

/**
 * 卡密确认页的分期方案回调（Installment："期数=费率|期数=费率"）
 */
class InstallmentPlanCallback implements ResultCallback {
	private final GLPay_KM_Two_Activity activity;

	InstallmentPlanCallback(GLPay_KM_Two_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object arg0) {
		JSONObject jo = (JSONObject) arg0;
		if ("000000".equals(jo.getString("ResCode")) && !TextUtils.isEmpty(jo.getString("Installment"))) {
			double amount = Double.parseDouble(MerchantInfo.current.transAmt);
			JSONArray plans = PayUtils.parseInstallmentPlans(jo.getString("Installment"));
			for (int i = 0; i < plans.size(); i++) {
				JSONObject plan = plans.getJSONObject(i);
				int num = Integer.parseInt(plan.getString("num"));
				double rate = Double.parseDouble(plan.getString("rate"));
				// For num 0 the amount includes the rate as a percentage; otherwise the amount is
				// split evenly without the fee. Amount 600 and rate 3 give 618 for num 0, 100 for
				// num 6, and an allRate fee of 18 either way.
				plan.put("mouthPay", PayUtils.formatAmount(num == 0 ? amount * (1 + rate / 100) : amount / num));
				plan.put("allRate", PayUtils.formatAmountPlain(amount * rate / 100));
			}
			activity.installmentInfoView.setText(InstallmentText.of(plans));
		}
	}

	@Override
	public void onError(Object arg0) {
	}
}
