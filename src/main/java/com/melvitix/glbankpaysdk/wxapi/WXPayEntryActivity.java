/*
 * Receives payment results from the WeChat SDK. On creation and on each new Intent, it hands the
 * Intent to an IWXAPI built with GlobalConfig.wxAppId, which calls back onResp. For a pay response
 * with ERR_OK, it confirms the outcome by querying the server with the TransSeqNo saved in the
 * OrderInfo preferences, and WxPayQueryResponseListener handles the answer. User cancel and every
 * other error code broadcast ACTION_WX_PAY_RESULT with RESULT_CANCEL or RESULT_FAIL, then close
 * all activities tracked by AppManager.
 */
package com.melvitix.glbankpaysdk.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.melvitix.Utils.AppManager;
import com.melvitix.base.ApiClient;
import com.melvitix.base.BaseActivity;
import com.melvitix.glbankpaysdk.GlobalConfig;
import com.melvitix.glbankpaysdk.ResourceHelper;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	/**
	 * Receivers read the int extra "resultCode", which holds one of the three constants below.
	 * Server-confirmed results also carry the reply JSON as "data".
	 */
	public static final String ACTION_WX_PAY_RESULT = "wx_pay_result";
	public static final int RESULT_SUCCESS = 0;

	public static final int RESULT_FAIL = -1;

	public static final int RESULT_CANCEL = -2;

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getResourceId(getApplicationContext(),
				"layout", "gl_head"));
		Log.d(TAG, "WXPayEntryActivity Create");
		// 微信appid
		api = WXAPIFactory.createWXAPI(this, GlobalConfig.wxAppId);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the latest delivery, so a result sent to an
		// existing instance is still passed to the SDK.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// Responses of any other type are ignored and leave this activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				// 调用支付结果查询接口
				SharedPreferences sp = getSharedPreferences("OrderInfo", MODE_PRIVATE);
				// If no sequence number was saved, an empty string is returned and the query is
				// still sent.
				String transSeqNo = sp.getString("wxPayTransSeqNo", "");
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("TransSeqNo", transSeqNo);
				paramsMap.put("", "0");
				final ApiClient apiClient = ApiClient.getInstance(context);
				// The loading indicator is dismissed by WxPayQueryResponseListener on both success
				// and error, which is why the same ApiClient is handed to it.
				apiClient.showLoading();
				apiClient.queryPayResult(
						paramsMap,
						new WxPayQueryResponseListener(WXPayEntryActivity.this,apiClient));
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				Intent intent = new Intent(ACTION_WX_PAY_RESULT);
				// setPackage limits delivery to receivers inside this app.
				intent.setPackage(getPackageName());
				intent.putExtra("resultCode", RESULT_CANCEL);
				sendBroadcast(intent);
				AppManager.getInstance().finishAll();
			} else {
				Intent intent = new Intent(ACTION_WX_PAY_RESULT);
				intent.setPackage(getPackageName());
				intent.putExtra("resultCode", RESULT_FAIL);
				sendBroadcast(intent);
				AppManager.getInstance().finishAll();
			}
		}
	}

}
