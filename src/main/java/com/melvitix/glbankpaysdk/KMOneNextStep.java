/*
 * Opens GLPay_KM_Two_Activity from GLPay_KM_One_Activity, forwarding the original "parameter"
 * extra, the card type, and the card number, valid date and CVV read from the page's fields.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

/**
 * 卡密录入页校验通过后进入卡密确认页（卡号、卡类型、信用卡有效期与CVV、网关返回的_tokenName）
 */
class KMOneNextStep {

	static void start(GLPay_KM_One_Activity activity, JSONObject cardInfo) {
		String typed = activity.cardNumEdit.getText().toString().trim();
		Intent intent = new Intent(activity.context, GLPay_KM_Two_Activity.class);
		intent.putExtra("parameter", activity.getIntent().getStringExtra("parameter"));
		// The whole card-info object goes as a JSON string under "_tokenName", not just one field
		// of it.
		intent.putExtra("_tokenName", cardInfo.toJSONString());
		// The typed text passes through activity.cardNumberFor before it is sent.
		intent.putExtra("acctCard", activity.cardNumberFor(typed));
		intent.putExtra("cardType", activity.cardType);
		intent.putExtra("ValDate", activity.validDateEdit.getText().toString().trim());
		intent.putExtra("CVV", activity.cvc2Edit.getText().toString().trim());
		activity.startActivity(intent);
	}
}
