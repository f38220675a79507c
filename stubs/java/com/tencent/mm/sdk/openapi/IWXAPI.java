// Stand-in of the WeChat SDK's API: a plain stand-in of a phone without the WeChat app, so nothing is
// paid or shared: isWXAppInstalled() is false and sendReq sends nothing. handleIntent hands on an
// answer only when the intent carries one (EXTRA_COMMAND_TYPE, EXTRA_ERR_CODE: set by a test's own call).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	String EXTRA_COMMAND_TYPE = "standin_wxapi_command_type";
	String EXTRA_ERR_CODE = "standin_wxapi_err_code";
	String EXTRA_ERR_STR = "standin_wxapi_err_str";

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
