/*
 * InstallmentRateCallback for GLPay_KJ_Two_Activity that shows the installment layout once plans
 * are set.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;

/**
 * 信用卡分期费率回调（PayRate："期数=费率|期数=费率"）：显示分期方案供选择
 */
class PayRateCallback extends InstallmentRateCallback {
	PayRateCallback(GLPay_KJ_Two_Activity activity) {
		super(activity);
	}

	@Override
	void onPlansSet() {
		activity.installmentLayout.setVisibility(View.VISIBLE);
	}
}
