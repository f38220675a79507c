/*
 * Alipay channel stub: pay only shows a not-installed toast. handlePayResult ignores its data,
 * sign and code and sends message 2 with a payment-not-finished text to the handler, if one was
 * set.
 */
package com.melvitix.base.alipay;

import android.content.Context;
import android.os.Handler;

import com.melvitix.Utils.ToastUtils;

/**
 * 支付宝支付渠道。支付宝客户端不可用（本机未安装钱包），支付不发起；结果验证交给首页的PayHandler。
 */
public class AlipayHandler {
	private final Context context;
	private Handler handler;

	public AlipayHandler(Context context) {
		this.context = context;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void pay() {
		ToastUtils.show(context, "未安装支付宝客户端");
	}

	/** 钱包返回的结果：未经网关确认，按未支付处理 */
	public void handlePayResult(String data, String sign, String code) {
		if (handler != null) {
			handler.obtainMessage(2, "支付未完成").sendToTarget();
		}
	}
}
