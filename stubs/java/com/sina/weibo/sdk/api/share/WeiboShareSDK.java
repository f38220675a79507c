// Stand-in of the Weibo SDK's share entry: a plain stand-in of the Weibo client on the phone. By
// default there is none (not installed: sendRequest sends nothing). A test or the start may put one
// there with setClient(answerCode): it then takes each share request and answers at once the way the
// real client comes back, by starting the sharing activity again (single top, so it arrives in
// onNewIntent) with the answer in the intent, which handleWeiboResponse reads.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
	/** API level the stand-in client reports when installed (full multi-message support). */
	public static final int CLIENT_API = 10351;
	public static final String EXTRA_ERR_CODE = "standin_weibo_err_code";
	public static final String EXTRA_ERR_MSG = "standin_weibo_err_msg";
	public static final String EXTRA_TRANSACTION = "standin_weibo_transaction";

	private static volatile boolean installed;
	private static volatile int answerCode;

	/** Installs the stand-in client, which answers every share with answerCode (0 shared, 1 cancelled, 2 failed). */
	public static void setClient(int code) {
		installed = true;
		answerCode = code;
	}

	/** Removes the stand-in client. */
	public static void removeClient() {
		installed = false;
	}

	public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return installed;
			}

			@Override
			public boolean isWeiboAppInstalled() {
				return installed;
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				return installed;
			}

			@Override
			public int getWeiboAppSupportAPI() {
				return installed ? CLIENT_API : -1;
			}

			@Override
			public boolean sendRequest(BaseRequest request) {
				if (!installed || !(context instanceof Activity)) {
					return false;
				}
				Intent answer = new Intent(context, context.getClass());
				answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				answer.putExtra(EXTRA_ERR_CODE, answerCode);
				answer.putExtra(EXTRA_TRANSACTION, request.transaction);
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResponse r = new BaseResponse();
				r.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
				r.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
				r.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				response.onResponse(r);
				return true;
			}
		};
	}
}
