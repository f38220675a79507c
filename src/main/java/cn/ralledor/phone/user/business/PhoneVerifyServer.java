/*
 * Requests an SMS verification code through a `NetDataInteraction` supplied by the caller, then
 * toasts the server's message. The handler receives `what` 5 when the response's success field
 * parses as true, and 6 for every other outcome: false, an error array, unreadable data or no
 * data.
 */
package cn.ralledor.phone.user.business;

import android.os.Handler;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;
import cn.ralledor.phone.user.dataoperate.PhoneVerify;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneVerifyServer implements PhoneVerify {

	@Override
	public void getPhoneVerify(NetDataInteraction ndi,String phoneNumber,final Handler handler) {	
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("phonenum", phoneNumber));

		ndi.sendRequestRunnable(1,UrlConfig.sendmobile, list, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				MyApplication.toast("网络异常");
				handler.sendEmptyMessage(6);
			}
			
			@Override
			public void netSuccessHanle(String data) {
				String taost="";
				try {
					JSONObject jo = new JSONObject(data);
					String success = jo.getString("success");
					taost = jo.getString("message");
					// `Boolean.parseBoolean` accepts only "true" in any letter case. Any other
					// value, such as "1", sends 6.
					handler.sendEmptyMessage(Boolean.parseBoolean(success) ? 5 : 6);
				} catch (Exception e) {
					// A body that is not the expected object is read as an error array, and the
					// first element's message is used. If that also fails, the text becomes a
					// data-error notice.
					try {
						JSONArray jsonArray=new JSONArray(data);
						if(jsonArray!=null&&jsonArray.length()>0){
						for(int i=0;i<1;i++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String key=jsonObject.getString("key");
							taost=jsonObject.getString("message");
						}}
					} catch (Exception e2) {
						taost="服务器数据异常";
						e2.printStackTrace();
					}finally{
						// Sends 6 on every fallback path, whether the array parse succeeded or
						// not.
						handler.sendEmptyMessage(6);
					}
				}finally{
					// Toasts on every response path, including the success case.
					MyApplication.toast(taost);
				}
			
			}
			
			@Override
			public void netBefore() {
			}
		});
		
	}
}
