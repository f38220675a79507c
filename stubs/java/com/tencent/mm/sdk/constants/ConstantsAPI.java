// Stand-in of the WeChat SDK's command codes: only the pay command the callers compare with.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
	public static final int COMMAND_PAY_BY_WX = 5;
}
