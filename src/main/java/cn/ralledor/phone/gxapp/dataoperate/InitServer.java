/*
 * Fetches the platform configuration by GET from HOST plus platconf and sends the value field of
 * the reply's second entry to the handler as message 3.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.coach.config.UrlConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitServer extends Init {
	private NetDataInteraction ndi = new NetDataInteraction();
	@Override
	public void selectappname(final Handler handler) {
		ndi.sendRequestRunnable(0, UrlConfig.HOST+ "platconf", null,new NetDataHandle() {
			@Override
			public void noDataHanle() {
			}
			@Override
			public void netSuccessHanle(String json) {
				try {
					JSONArray ja1 = new JSONArray(json);
					// Index 1 is the second entry; a shorter array or a missing value throws,
					// which is only logged, so the handler gets no message.
					JSONObject jo = ja1.getJSONObject(1);
					String appname = jo.getString("value");
					Message message = Message.obtain();
					message.obj = appname;
					message.what = 3;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void netBefore() {}	
		});
	}
	
}
