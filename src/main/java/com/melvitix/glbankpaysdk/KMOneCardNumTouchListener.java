/*
 * On touch release, clears the card-number field when its text is masked, so the user types the
 * full number again.
 */
package com.melvitix.glbankpaysdk;

import android.view.MotionEvent;
import android.view.View;

import com.melvitix.Utils.PayUtils;

/**
 * 点击显示为掩码的卡号：清空后重新输入
 */
class KMOneCardNumTouchListener implements View.OnTouchListener {
	private final GLPay_KM_One_Activity activity;

	KMOneCardNumTouchListener(GLPay_KM_One_Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Unmasked text is left alone, keeping a partly typed number; returning false lets the
		// field handle the touch normally.
		if (event.getAction() == MotionEvent.ACTION_UP && PayUtils.isMasked(activity.cardNumEdit.getText().toString())) {
			activity.cardNumEdit.setText("");
		}
		return false;
	}
}
