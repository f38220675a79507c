/*
 * After the merchant query passes, builds the points info and opens GLPay_KJ_Three_Activity with
 * the selected account, the installment count and the gateway _tokenName; network errors show a
 * dialog.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.Utils.IntegralUtils;
import com.melvitix.Utils.PayUtils;
import com.melvitix.Utils.ToastUtils;

/**
 * 快捷支付录入页下一步：商户信息查询通过后进入快捷支付确认页（所选卡、分期期数、积分使用情况、网关返回的_tokenName）
 */
class MerchantConfigCallback extends MerchantCallback {
	private final GLPay_KJ_Two_Activity activity;

	MerchantConfigCallback(GLPay_KJ_Two_Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void onPassed(JSONObject jo) {
		// Without a selected card it stops here with a toast, even though the query succeeded.
		if (activity.selectedAcct == null) {
			ToastUtils.show(activity.context, "请选择支付卡");
			return;
		}
		// trueAmt is the order amount minus the points converted to money. Example: transAmt
		// "100.00", payIntegral "2000" and a rate of 100 give 100 - 20 = 80.
		double amount = Double.parseDouble(GlobalConfig.merchantInfo.transAmt);
		if (activity.hasIntegral) {
			amount -= Double.parseDouble(activity.payIntegral) / IntegralUtils.getExchangeRate(GlobalConfig.merchantInfo.JpType);
		}
		JSONObject jfInfo = new JSONObject();
		jfInfo.put("isUseJF", activity.hasIntegral);
		jfInfo.put("trueAmt", PayUtils.formatAmountPlain(amount));
		// useJF is an empty string when no points are used.
		jfInfo.put("useJF", activity.hasIntegral ? activity.payIntegral : "");
		Intent intent = new Intent(activity.context, GLPay_KJ_Three_Activity.class);
		intent.putExtra("parameter", activity.parameterJson.toString());
		intent.putExtra("AcctNoEntity", activity.selectedAcct);
		intent.putExtra("_tokenName", jo.getString("_tokenName"));
		// DpstNum is added only for a non-empty installment count; otherwise the next page gets no
		// such extra.
		if (!TextUtils.isEmpty(activity.installmentNum)) {
			intent.putExtra("DpstNum", activity.installmentNum);
		}
		intent.putExtra("JFInfo", jfInfo.toJSONString());
		activity.startActivity(intent);
	}

	@Override
	public void onError(Object arg0) {
		DialogShow.show(activity.context, "网络异常，请稍后再试", "", null);
	}
}
