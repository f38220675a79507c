/*
 * Touch listener that gives the card-number field focus when a touch is released.
 */
package com.melvitix.glbankpaysdk;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击卡号输入框：开始输入
 */
class KMCardNumTouchListener implements View.OnTouchListener {
	private final GLPay_KM_Activity activity;

	KMCardNumTouchListener(GLPay_KM_Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.cardNumEdit.requestFocus();
		}
		// Returns false so the touch still reaches the field's own handling.
		return false;
	}
}
