/*
 * Back on the home page toasts a cancel message and finishes every page registered with
 * AppManager. BaseActivity registers each SDK page in onCreate.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;

import com.melvitix.Utils.AppManager;
import com.melvitix.Utils.ToastUtils;

/**
 * 首页返回：取消支付，退出支付SDK
 */
class HomeBackClickListener implements View.OnClickListener {
	private final GLPay_Home_Activity activity;

	HomeBackClickListener(GLPay_Home_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ToastUtils.show(activity.context, "取消支付");
		AppManager.getInstance().finishAll();
	}
}
