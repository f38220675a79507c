/*
 * Turns the server's payment-status query result into the ACTION_WX_PAY_RESULT broadcast for
 * WXPayEntryActivity. Both callbacks first dismiss the loading indicator of the ApiClient passed
 * in. A transport error broadcasts RESULT_FAIL and closes all activities. A reply is attached as
 * "data". With ResCode "000000", the result is success only when TransStatus is "00". Any other
 * ResCode shows ResMsg and holds the fail broadcast until the dialog is clicked.
 */
package com.melvitix.glbankpaysdk.wxapi;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.AppManager;
import com.melvitix.Utils.DialogShow;
import com.melvitix.base.ApiClient;
import com.melvitix.http.request.ResultCallback;

class WxPayQueryResponseListener implements ResultCallback {
	WxPayQueryResponseListener(WXPayEntryActivity activity,
			ApiClient ac) {
		this.activity = activity;
		this.loadingDialog = ac;
	}

	@Override
	public void onError(Object arg0) {
		loadingDialog.dismissLoading();
		Intent intent = new Intent(WXPayEntryActivity.ACTION_WX_PAY_RESULT);
		intent.setPackage(activity.getPackageName());
		intent.putExtra("resultCode", WXPayEntryActivity.RESULT_FAIL);
		activity.sendBroadcast(intent);
		AppManager.getInstance().finishAll();
	}

	@Override
	public void onSuccess(Object arg0) {
		loadingDialog.dismissLoading();
		Intent intent = new Intent(WXPayEntryActivity.ACTION_WX_PAY_RESULT);
		intent.setPackage(activity.getPackageName());

		JSONObject jo = (JSONObject) arg0;
		intent.putExtra("data", jo.toJSONString());
		if (jo.getString("ResCode").equals("000000")) {
			// Putting the constant first means a missing TransStatus counts as failure instead of
			// throwing.
			if ("00".equals(jo.getString("TransStatus"))) {
				intent.putExtra("resultCode", WXPayEntryActivity.RESULT_SUCCESS);
			} else {
				intent.putExtra("resultCode", WXPayEntryActivity.RESULT_FAIL);
			}
			activity.sendBroadcast(intent);
			AppManager.getInstance().finishAll();
		} else {
			DialogShow.show(activity.context, jo.getString("ResMsg"), "",
					new WxPayDialogClickListener(this, intent));
		}
	}

	final WXPayEntryActivity activity;
	/**
	 * Only dismissLoading is called on this object.
	 */
	private final ApiClient loadingDialog;
}
