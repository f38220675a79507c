/*
 * Quick-pay response callback that opens GLPay_KJ_Result_Activity. When isUseJF is true it adds
 * the used points and the order's JpType.
 */
package com.melvitix.glbankpaysdk;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.http.request.ResultCallback;

/**
 * 快捷支付应答：进入快捷支付结果页（使用积分时带积分数与积分计划）
 */
class QuickPayCallback implements ResultCallback {
	private final GLPay_KJ_Three_Activity activity;

	QuickPayCallback(GLPay_KJ_Three_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object arg0) {
		// JFInfo is the extra that MerchantConfigCallback puts on the intent that opens this page.
		JSONObject jfInfo = JSONObject.parseObject(activity.getIntent().getStringExtra("JFInfo"));
		// Boolean.TRUE.equals treats a missing isUseJF as false instead of unboxing null.
		boolean points = Boolean.TRUE.equals(jfInfo.getBoolean("isUseJF"));
		PayResultStarter.start(activity, GLPay_KJ_Result_Activity.class, (JSONObject) arg0,
				points ? jfInfo.getString("useJF") : null, points ? GlobalConfig.merchantInfo.JpType : null);
	}

	@Override
	public void onError(Object arg0) {
		DialogShow.show(activity.context, "网络异常，请稍后再试", "", null);
	}
}
