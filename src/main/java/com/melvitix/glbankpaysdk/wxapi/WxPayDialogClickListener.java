/*
 * Click handler for the dialog shown when the payment query returns a non-success code. A click
 * marks the pending Intent RESULT_FAIL, broadcasts it through the owner's activity and closes all
 * activities.
 */
package com.melvitix.glbankpaysdk.wxapi;

import android.content.Intent;
import android.view.View;

import com.melvitix.Utils.AppManager;

class WxPayDialogClickListener implements android.view.View.OnClickListener {
	WxPayDialogClickListener(WxPayQueryResponseListener owner,
			Intent intent) {
		this.owner = owner;
		this.resultIntent = intent;
	}

	@Override
	public void onClick(View v) {
		// The Intent already carries the "data" reply, so only the result code is added here.
		resultIntent.putExtra("resultCode", WXPayEntryActivity.RESULT_FAIL);
		owner.activity.sendBroadcast(resultIntent);
		AppManager.getInstance().finishAll();
	}

	final WxPayQueryResponseListener owner;
	private final Intent resultIntent;
}
