/*
 * UnionPay channel stub that keeps the activity only for toasts: pay shows a not-installed
 * message. handlePayResult ignores its arguments and sends message 2 with a payment-not-finished
 * text to the handler, if one was set.
 */
package com.melvitix.base.unionpay;

import android.app.Activity;
import android.os.Handler;

import com.melvitix.Utils.ToastUtils;

/**
 * 银联在线支付渠道。银联支付控件不可用（本机未安装），支付不发起；控件结果未经网关确认，按未支付处理。
 */
public class UppPayService {
	private final Activity activity;
	private Handler handler;

	public UppPayService(Activity activity) {
		this.activity = activity;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void pay() {
		ToastUtils.show(activity, "未安装银联支付控件");
	}

	public void handlePayResult(String data, String sign, String mode) {
		if (handler != null) {
			handler.obtainMessage(2, "支付未完成").sendToTarget();
		}
	}
}
