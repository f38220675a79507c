/*
 * Toggles card-number input between the manual text field and the account spinner, using the
 * button's current label as the mode flag.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;

/**
 * 切换卡号的输入方式：手工输入 / 下拉选择
 */
class KMSelectWayClickListener implements View.OnClickListener {
	private final GLPay_KM_Activity activity;

	KMSelectWayClickListener(GLPay_KM_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A label equal to manualInputLabel means switching to manual entry; cardNo is cleared so
		// a spinner choice is not reused for typed input.
		if (activity.selectWayButton.getText().toString().equals(activity.manualInputLabel)) {
			activity.accountSpinner.setVisibility(View.GONE);
			activity.cardNumEdit.setVisibility(View.VISIBLE);
			activity.selectWayButton.setText(activity.dropdownLabel);
			activity.cardNo = null;
		} else {
			activity.accountSpinner.setVisibility(View.VISIBLE);
			activity.cardNumEdit.setVisibility(View.GONE);
			activity.selectWayButton.setText(activity.manualInputLabel);
			// With no selection the spinner reports -1 and cardNo stays null; otherwise the
			// selected account becomes cardNo.
			int position = activity.accountSpinner.getSelectedItemPosition();
			activity.cardNo = position < 0 ? null : activity.payAccounts.get(position);
		}
	}
}
