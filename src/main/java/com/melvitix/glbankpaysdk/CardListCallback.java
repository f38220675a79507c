package com.melvitix.glbankpaysdk;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.Utils.PayUtils;
import com.melvitix.enity.AcctNo;
import com.melvitix.http.request.ResultCallback;

/**
 * 用户卡列表回调（PayAcctNoList）：刷新可选的支付卡
 */
class CardListCallback implements ResultCallback {
	private final GLPay_KJ_Two_Activity activity;

	CardListCallback(GLPay_KJ_Two_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object arg0) {
		JSONObject jo = (JSONObject) arg0;
		if (!"000000".equals(jo.getString("ResCode"))) {
			DialogShow.show(activity.context, jo.getString("ResMsg"), "", null);
			return;
		}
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

	@Override
	public void onError(Object arg0) {
	}
}
