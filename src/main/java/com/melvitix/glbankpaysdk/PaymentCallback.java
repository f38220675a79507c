/*
 * Sends a card-payment response to GLPay_KM_Result_Activity through PayResultStarter. Points
 * extras are added only when the order's payType and payIntegral pass pointsUsed, and network
 * errors show a dialog.
 */
package com.melvitix.glbankpaysdk;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.base.BaseActivity;
import com.melvitix.enity.Order;
import com.melvitix.http.request.ResultCallback;

/**
 * 卡密支付应答：进入卡密支付结果页
 */
class PaymentCallback implements ResultCallback {
	private final BaseActivity activity;

	PaymentCallback(BaseActivity activity) {
		this.activity = activity;
	}

	/** 本页支付的商户订单 */
	Order merchantInfo() {
		// Subclasses override this to read a different order; this class reads
		// GlobalConfig.merchantInfo.
		return GlobalConfig.merchantInfo;
	}

	@Override
	public void onSuccess(Object arg0) {
		// merchantInfo() is called again for each field, so an override should return the same
		// order on every call.
		boolean points = PayResultStarter.pointsUsed(merchantInfo().payType, merchantInfo().payIntegral);
		PayResultStarter.start(activity, GLPay_KM_Result_Activity.class, (JSONObject) arg0,
				points ? merchantInfo().payIntegral : null, points ? merchantInfo().JpType : null);
	}

	@Override
	public void onError(Object arg0) {
		DialogShow.show(activity.context, "网络异常，请稍后再试", "", null);
	}
}
