// Stand-in of the WeChat SDK's factory: gives the not-installed IWXAPI described there. The app ids
// the app registers are kept in order (registeredAppIds), as the SDK's record of them.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	private static final List<String> registered = Collections.synchronizedList(new ArrayList<String>());

	/** The app ids registered so far (oldest first). */
	public static List<String> registeredAppIds() {
		synchronized (registered) {
			return new ArrayList<String>(registered);
		}
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				registered.add(id);
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
					return false;
				}
				handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_COMMAND_TYPE, 0),
						intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM), intent.getStringExtra(EXTRA_ERR_STR)));
				return true;
			}
		};
	}
}
