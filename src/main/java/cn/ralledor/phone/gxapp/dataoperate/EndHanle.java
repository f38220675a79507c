/*
 * Base for the request classes: reports to a UI Handler with what 1 and 2 for dialog show and
 * dismiss, turns server JSON replies into success or failure messages, and cancels the request a
 * subclass last stored in future. Replies that do not parse fall through to failMessageHanle,
 * which always sends one message.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.gxphone.MyApplication;

import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class EndHanle {
	private JSONObject jo;
	private final int isOK = 100;
	private final int isErr = 200;
	protected Future<?> future;

	
	public void cancel(boolean mayInterruptIfRunning) {
		if(future!=null)
			future.cancel(mayInterruptIfRunning);
	}
	
	public void dialogDismiss(Handler handler,String str){
		Message message = handler.obtainMessage();
		message.obj = str;
		message.what = 2;
		handler.sendMessage(message);
	}
	
	public void dialogShow(Handler handler,String str){
		Message message = handler.obtainMessage();
		message.obj = str;
		message.what = 1;
		handler.sendMessage(message);
	}
	
	public void toastNetError() {
		MyApplication.toast("网络堵塞");
	}
	
	public void toastServerError() {
		MyApplication.toast(isErr);
	}
	
	protected void commitMessageHanler(Handler handler,String json,int success,int fail) {
		try {
			JSONObject jo = new JSONObject(json);
			String message = jo.getString("message");
			String isSuccess = jo.getString("success");
			Message obtain = Message.obtain();
			obtain.obj = message;
			// Only the exact string false selects the fail code; true or any other value selects
			// success.
			obtain.what = "false".equals(isSuccess) ? fail : success;
			handler.sendMessage(obtain);
			MyApplication.toast(message);
		} catch (JSONException e1) {
			// Replies that are not an object with message and success, such as an error array, go
			// to failMessageHanle.
			failMessageHanle(handler, json, fail);
		}
	}
	
	protected void commitMessageHanlerArry(Handler handler,String json,int success,int fail) {
		try {
			JSONArray arry = new JSONArray(json);
			// Only the last array element is kept, e.g. in [{...},{...}] the second object decides
			// the outcome.
			for (int i = 0; i < arry.length(); i++) {
				Object obj = arry.get(i);
				jo = (JSONObject)obj;
			}
			String message = jo.getString("message");
			String isSuccess = jo.getString("success");
			Message obtain = Message.obtain();
			// The what code is always success here, so the handler must read the success string in
			// obj to detect a failure.
			obtain.obj = isSuccess;
			obtain.what = success;
			handler.sendMessage(obtain);
			if("false".equals(isSuccess)){
				MyApplication.toast(message); 
			}
		} catch (JSONException e1) {
			failMessageHanle(handler, json, fail);
		}
	}
	
	// Joins the messages of all error entries and sends them once to the handler
	public String  failMessageHanle(Handler handler,String json,int what) {
		String messageStr = null;
		try {
			JSONArray array = new JSONArray(json);
			String message="";
			String key = "";
			for(int i=0;i<array.length();i++){
				JSONObject obj = array.getJSONObject(i);
				key=obj.getString("key");
				// Example: [{"key":"a","message":"x"},{"key":"b","message":"y"}] gives "x y " with
				// a trailing space.
				message+=obj.getString("message")+" ";
			} 
			messageStr = message;
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure the text becomes a fixed server-error string, and the finally
			// block sends the message on both paths.
			messageStr = "服务器错误";
		}finally{
			Message obtain = Message.obtain();
			obtain.obj = messageStr;
			obtain.what = what;
			handler.sendMessage(obtain);
		}
		return messageStr;
	}

	public void getMessageServiceFail(Handler handler,String message) {
		MyApplication.toast("服务器错误");
	}
}
