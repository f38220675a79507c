// Stand-in of the UnionPay payment plugin's entry: billing stand-in of a phone without the plugin.
// startPay takes nothing and reports the plugin missing (-1); installUPPayPlugin installs nothing.
// Nothing is ever paid through it.
package com.unionpay;

import android.app.Activity;
import android.content.Context;

public class UPPayAssistEx {
	public static final int PLUGIN_MISSING = -1;

	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		return PLUGIN_MISSING;
	}

	public static void installUPPayPlugin(Context context) {
	}
}
