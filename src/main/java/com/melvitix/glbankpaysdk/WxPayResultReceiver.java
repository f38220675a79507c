/*
 * Receives the WeChat pay result broadcast for the home page. Success notifies the merchant with
 * Plain and Signature from the data extra, cancel only shows a toast and stays, and any other code
 * is reported as a failure; success and failure both close all activities.
 */
package com.melvitix.glbankpaysdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.AppManager;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.glbankpaysdk.wxapi.WXPayEntryActivity;

/**
 * 微信支付结果（wx_pay_result：resultCode 0成功，-1失败，-2取消；data为网关查询结果）
 */
class WxPayResultReceiver extends BroadcastReceiver {
	private final GLPay_Home_Activity activity;

	WxPayResultReceiver(GLPay_Home_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing resultCode defaults to RESULT_FAIL and is handled as a failure.
		int resultCode = intent.getIntExtra("resultCode", WXPayEntryActivity.RESULT_FAIL);
		if (resultCode == WXPayEntryActivity.RESULT_SUCCESS) {
			JSONObject data = JSONObject.parseObject(intent.getStringExtra("data"));
			activity.notifyPaySuccess(data.getString("Plain"), data.getString("Signature"));
			AppManager.getInstance().finishAll();
		} else if (resultCode == WXPayEntryActivity.RESULT_CANCEL) {
			ToastUtils.show(activity.context, "取消支付");
		} else {
			// Failures use the same 999999 code as PayHandler.
			activity.notifyPayError(999999, "支付失败");
			ToastUtils.show(activity.context, "支付失败");
			AppManager.getInstance().finishAll();
		}
	}
}
