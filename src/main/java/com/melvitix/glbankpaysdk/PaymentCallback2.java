package com.melvitix.glbankpaysdk;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.http.request.ResultCallback;

/**
 * 卡密确认页支付应答：进入卡密支付结果页
 */
class PaymentCallback2 implements ResultCallback {
	private final GLPay_KM_Two_Activity activity;

	PaymentCallback2(GLPay_KM_Two_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object arg0) {
		boolean points = PayResultStarter.pointsUsed(MerchantInfo.current.payType, MerchantInfo.current.payIntegral);
		PayResultStarter.start(activity, GLPay_KM_Result_Activity.class, (JSONObject) arg0,
				points ? MerchantInfo.current.payIntegral : null, points ? MerchantInfo.current.JpType : null);
	}

	@Override
	public void onError(Object arg0) {
		DialogShow.show(activity.context, "网络异常，请稍后再试", "", null);
	}
}
