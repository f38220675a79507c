// Stand-in of the Bestpay wallet SDK's payment task: billing stand-in of a phone without the wallet;
// pay takes the order text and pays nothing (no answer comes back).
package com.bestpay.app;

import android.app.Activity;

public class PaymentTask {

	public PaymentTask(Activity activity) {
	}

	public void pay(String orderInfo) {
	}
}
