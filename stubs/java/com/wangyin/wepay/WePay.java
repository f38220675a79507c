// Stand-in of the JD wallet SDK's entry: billing stand-in of a phone without the wallet; pay pays
// nothing and says so.
package com.wangyin.wepay;

import android.app.Activity;

public class WePay {

	public static String pay(Activity activity, TradeInfo tradeInfo, int requestCode) {
		return "no wallet: not paid";
	}
}
