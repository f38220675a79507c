/*
 * Click listener that finishes GLPay_KM_One_Activity, so the previous screen in the back stack
 * shows again.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;

/**
 * 其他支付方式：回到支付方式选择页
 */
class KMOneOtherPayWayClickListener implements View.OnClickListener {
	private final GLPay_KM_One_Activity activity;

	KMOneOtherPayWayClickListener(GLPay_KM_One_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
