/*
 * Base merchant-query callback: a ResCode other than "000000" shows ResMsg in a dialog, and a
 * success calls onPassed, which does nothing here and which subclasses override.
 */
package com.melvitix.glbankpaysdk;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.base.BaseActivity;
import com.melvitix.http.request.ResultCallback;

/**
 * 卡密支付页的商户信息查询回调（应答码非 000000 时提示 ResMsg；其他查询回调由此派生）
 */
class MerchantCallback implements ResultCallback {
	private final BaseActivity activity;

	MerchantCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object arg0) {
		JSONObject jo = (JSONObject) arg0;
		if (!"000000".equals(jo.getString("ResCode"))) {
			DialogShow.show(activity.context, jo.getString("ResMsg"), "", null);
		} else {
			onPassed(jo);
		}
	}

	/** 查询通过后的处理（卡密页无） */
	void onPassed(JSONObject jo) {
	}

	/**
	 * Does nothing, so a network failure gives no feedback unless a subclass overrides it.
	 */
	@Override
	public void onError(Object arg0) {
	}
}
