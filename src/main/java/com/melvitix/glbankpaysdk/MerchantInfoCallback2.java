package com.melvitix.glbankpaysdk;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.http.request.ResultCallback;

/**
 * 卡密确认页的商户信息查询回调
 */
class MerchantInfoCallback2 implements ResultCallback {
	private final GLPay_KM_Two_Activity activity;

	MerchantInfoCallback2(GLPay_KM_Two_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object arg0) {
		JSONObject jo = (JSONObject) arg0;
		if (!"000000".equals(jo.getString("ResCode"))) {
			DialogShow.show(activity.context, jo.getString("ResMsg"), "", null);
		}
	}

	@Override
	public void onError(Object arg0) {
	}
}
