/*
 * Handles the gateway reply to a quick-pay check made with an existing user token. It first closes
 * the loading dialog. On ResCode 000000 it copies the order's userId into GlobalConfig, parses the
 * user's cards and opens the quick-pay entry page with the whole reply. On any other code it
 * toasts the reply message and opens the login page with the home page's payment parameters. A
 * network error only shows a toast.
 */
package com.melvitix.adapter;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.PayUtils;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.base.ApiClient;
import com.melvitix.enity.AcctNo;
import com.melvitix.glbankpaysdk.GLPay_Home_Activity;
import com.melvitix.glbankpaysdk.GLPay_KJ_One_Activity;
import com.melvitix.glbankpaysdk.GLPay_KJ_Two_Activity;
import com.melvitix.glbankpaysdk.GlobalConfig;
import com.melvitix.http.request.ResultCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 已有用户令牌时的快捷支付：令牌有效直接进入快捷支付录入页，否则进入登录页
 */
class QuickPayCallback implements ResultCallback {
	private final PayWayAdapter adapter;
	private final ApiClient apiClient;

	QuickPayCallback(PayWayAdapter adapter, ApiClient apiClient) {
		this.adapter = adapter;
		this.apiClient = apiClient;
	}

	@Override
	public void onSuccess(Object arg0) {
		apiClient.dismissLoading();
		JSONObject jo = (JSONObject) arg0;
		if ("000000".equals(jo.getString("ResCode"))) {
			GlobalConfig.userId = GlobalConfig.merchantInfo.userId;
			List<AcctNo> cards = new ArrayList<AcctNo>();
			// A missing or empty PayAcctNoList leaves cards as an empty list, so the next page
			// gets an empty list instead of null.
			if (!TextUtils.isEmpty(jo.getString("PayAcctNoList"))) {
				cards = JSONArray.parseArray(PayUtils.parseRecordList(jo.getString("PayAcctNoList")).toString(), AcctNo.class);
			}
			Intent intent = new Intent(adapter.context, GLPay_KJ_Two_Activity.class);
			intent.putExtra("parameter", jo.toString());
			// The cast selects the Serializable overload of putExtra; AcctNo implements
			// Serializable.
			intent.putExtra("PayAcctNoList", (Serializable) cards);
			adapter.context.startActivity(intent);
		} else {
			ToastUtils.show(adapter.context, jo.getString("ResMsg"));
			Intent intent = new Intent(adapter.context, GLPay_KJ_One_Activity.class);
			intent.putExtra("parameter", GLPay_Home_Activity.payParams);
			adapter.context.startActivity(intent);
		}
	}

	@Override
	public void onError(Object arg0) {
		apiClient.dismissLoading();
		ToastUtils.show(adapter.context, "网络异常，请稍后再试");
	}
}
