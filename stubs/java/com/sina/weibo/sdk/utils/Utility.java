// Stand-in of the Weibo SDK's helpers: only generateGUID (a share object's identity).
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
