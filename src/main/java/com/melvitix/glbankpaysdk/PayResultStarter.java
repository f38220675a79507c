/*
 * Shared starter for payment result pages: copies the response fields into a "parameter" JSON and
 * opens the given result activity, adding points extras only when both values are present.
 */
package com.melvitix.glbankpaysdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * 支付应答转为结果页参数：Tag为"false"时支付失败，其余为成功；TransAmount、TransSeqNo、ResMsg、Plain、Signature取自应答
 */
class PayResultStarter {

	/** 使用了积分：商户的支付模式非空且积分数大于0 */
	static boolean pointsUsed(String payType, String payIntegral) {
		try {
			// Example: payType "1" with payIntegral "0" gives false, and a payIntegral of "abc"
			// throws NumberFormatException, which also gives false.
			return !TextUtils.isEmpty(payType) && !TextUtils.isEmpty(payIntegral) && Double.parseDouble(payIntegral) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	static void start(Activity activity, Class<?> resultActivity, JSONObject jo, String integral, String jpType) {
		JSONObject parameter = new JSONObject();
		// Tag is the string "true" or "false" and depends only on ResCode.
		parameter.put("Tag", "000000".equals(jo.getString("ResCode")) ? "true" : "false");
		parameter.put("TransAmount", jo.getString("TransAmount"));
		parameter.put("TransSeqNo", jo.getString("TransSeqNo"));
		parameter.put("ResMsg", jo.getString("ResMsg"));
		parameter.put("Plain", jo.getString("Plain"));
		parameter.put("Signature", jo.getString("Signature"));
		Intent intent = new Intent(activity, resultActivity);
		intent.putExtra("parameter", parameter.toJSONString());
		// Integral and JpType are added together or not at all, so the result page sees both or
		// neither.
		if (!TextUtils.isEmpty(integral) && !TextUtils.isEmpty(jpType)) {
			intent.putExtra("Integral", integral);
			intent.putExtra("JpType", jpType);
		}
		activity.startActivity(intent);
	}
}
