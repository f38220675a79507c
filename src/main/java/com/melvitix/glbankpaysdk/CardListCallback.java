/*
 * MerchantCallback subclass whose onPassed rebuilds the quick-pay page's card objects and the
 * matching list of card numbers from PayAcctNoList.
 */
package com.melvitix.glbankpaysdk;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.PayUtils;
import com.melvitix.enity.AcctNo;

/**
 * 用户卡列表回调（PayAcctNoList）：刷新可选的支付卡
 */
class CardListCallback extends MerchantCallback {
	private final GLPay_KJ_Two_Activity activity;

	CardListCallback(GLPay_KJ_Two_Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void onPassed(JSONObject jo) {
		// Both lists are cleared first, so a reply without cards empties the choice instead of
		// leaving old entries. acctNoList also stays in the same order as acctList.
		activity.acctList.clear();
		activity.acctNoList.clear();
		if (!TextUtils.isEmpty(jo.getString("PayAcctNoList"))) {
			activity.acctList.addAll(JSONArray.parseArray(
					PayUtils.parseRecordList(jo.getString("PayAcctNoList")).toString(), AcctNo.class));
		}
		for (AcctNo acct : activity.acctList) {
			activity.acctNoList.add(acct.getPayAcctNo());
		}
	}
}
