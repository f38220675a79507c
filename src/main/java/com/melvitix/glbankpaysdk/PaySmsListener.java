/*
 * SMS request handler for GLPay_KM_Activity that chooses the request by which card input is
 * visible.
 */
package com.melvitix.glbankpaysdk;

import android.text.TextUtils;
import android.view.View;

import com.melvitix.Utils.ToastUtils;
import com.melvitix.customview.OnGetSmsListener;

/**
 * 卡密支付获取短信验证码：手工输入卡号时查询卡信息并发短信，下拉选择时按预留手机号发短信
 */
class PaySmsListener implements OnGetSmsListener {
	private final GLPay_KM_Activity activity;

	PaySmsListener(GLPay_KM_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSmsRequested() {
		// A visible text field means manual entry: cardNo is taken from it, and an empty number
		// stops with a toast before sendSmsCode runs.
		if (activity.cardNumEdit.getVisibility() == View.VISIBLE) {
			activity.cardNo = activity.cardNumEdit.getText().toString().trim();
			if (TextUtils.isEmpty(activity.cardNo)) {
				ToastUtils.show(activity.context, "支付卡号不能为空");
				return;
			}
			activity.sendSmsCode();
		} else {
			// In spinner mode cardNo comes from the spinner listeners, so requestPayVerify runs
			// directly.
			activity.requestPayVerify();
		}
	}
}
