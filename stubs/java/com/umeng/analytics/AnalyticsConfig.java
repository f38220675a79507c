// Stand-in of the Umeng analytics SDK's settings: a plain stand-in (nothing is sent, so nothing to encrypt).
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
