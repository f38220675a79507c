/*
 * Key listener that ends card-number entry on Enter by clearing the field's focus, so any work
 * tied to losing focus runs from there.
 */
package com.melvitix.glbankpaysdk;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 卡号输入框按回车：结束输入（失去焦点时查询卡信息并发送短信）
 */
class KMCardNumKeyListener implements View.OnKeyListener {
	private final EditText cardNumEdit;

	/**
	 * Takes the field from the activity once, at construction.
	 */
	KMCardNumKeyListener(GLPay_KM_Activity activity) {
		this(activity.cardNumEdit);
	}

	KMCardNumKeyListener(EditText cardNumEdit) {
		this.cardNumEdit = cardNumEdit;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-up is consumed by returning true; the Enter key-down still passes through.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			cardNumEdit.clearFocus();
			return true;
		}
		return false;
	}
}
