/*
 * Each isReady call toasts and returns false, so code that checks it first never gets to pay,
 * which is empty anyway.
 */
package com.melvitix.base.bankpay;

import android.content.Context;

import com.melvitix.Utils.ToastUtils;

/**
 * 微信支付渠道。微信客户端不可用（本机未安装），isReady为false，支付不发起。
 */
public class BankPayHandler {
	private final Context context;

	public BankPayHandler(Context context) {
		this.context = context;
	}

	public boolean isReady() {
		ToastUtils.show(context, "未安装微信客户端");
		return false;
	}

	public void pay() {
	}
}
