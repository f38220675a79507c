/*
 * Receives a broadcast and registers the app ID from WXConstants with an IWXAPI instance created
 * for the receiving context.
 */
package cn.ralledor.gxphone.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api=WXAPIFactory.createWXAPI(context, null);
		api.registerApp(WXConstants.APP_ID);
	}

}
