// Stand-in of the WeChat SDK's request base (PayReq): the command it carries.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
