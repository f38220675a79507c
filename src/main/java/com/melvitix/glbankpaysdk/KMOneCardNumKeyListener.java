package com.melvitix.glbankpaysdk;

import android.view.KeyEvent;
import android.view.View;

/**
 * 卡号输入框按回车：结束输入（失去焦点时查询卡信息）
 */
class KMOneCardNumKeyListener implements View.OnKeyListener {
	private final GLPay_KM_One_Activity activity;

	KMOneCardNumKeyListener(GLPay_KM_One_Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			activity.cardNumEdit.clearFocus();
			return true;
		}
		return false;
	}
}
