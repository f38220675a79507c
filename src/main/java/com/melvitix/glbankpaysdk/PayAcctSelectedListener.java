/*
 * Keeps activity.cardNo in step with the account spinner: each selection sets cardNo from
 * payAccounts at the same position.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;
import android.widget.AdapterView;

/**
 * 下拉选择支付卡号
 */
class PayAcctSelectedListener implements AdapterView.OnItemSelectedListener {
	private final GLPay_KM_Activity activity;

	PayAcctSelectedListener(GLPay_KM_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Relies on payAccounts and the spinner items sharing indexes; losing the selection leaves
		// cardNo unchanged.
		activity.cardNo = activity.payAccounts.get(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
