/*
 * Registers a user in two network steps: a type 0 request with no parameters fetches RSA key
 * fields ("module" and "empoent"), then the password is encrypted with that public key,
 * hex-encoded and posted with the other form fields to regeditUrl. Results reach the
 * RegisterHandler as Message codes: 3 carries a VipUser on success, and 4 follows a server error
 * message. Every request shares one NetDataInteraction, and each success callback checks
 * isCancelled() first, so cancel() or registerCancel() stops the later steps.
 */
package cn.ralledor.phone.user.business;

import android.app.Dialog;
import android.os.Message;
import android.text.TextUtils;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.phone.app.tool.RSAUtil;
import cn.ralledor.phone.app.util.Hex;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.dataoperate.Register;
import cn.ralledor.phone.user.dataoperate.RegisterHandler;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册接口实现
 */
public class RegisterServer extends Register {

	/**
	 * Receives the dialog show and dismiss calls and every result Message from this class.
	 */
	private RegisterHandler handler;
	/**
	 * One instance is shared by every request here, including the one sent in getPhoneVerify, so a
	 * single cancel affects them all.
	 */
	private NetDataInteraction ndi;

	public RegisterServer(RegisterHandler handler) {
		this.handler = handler;
		ndi = new NetDataInteraction();
	}

	/**
	 * 获取返回数据的原码加密
	 */
	@Override
	public void commitRegister(final String username,final String password,final String clientinfo) {
		// Only this key request is kept in future. The dialog opened in netBefore stays open until
		// the registration response, or an error path, dismisses it.
		future = ndi.sendRequestRunnable(0,UrlConfig.getRSAData, null, new NetDataHandle(){

					@Override
					public void noDataHanle() {
						dialogDismiss(handler, "注册中");
						toastNetError();
					}

					@Override
					public void netSuccessHanle(String json) {
						// If registration was cancelled while the key request was in flight, the
						// password is neither encrypted nor sent.
						if(!ndi.isCancelled()){
						netIsOkHandle(username,password,clientinfo, json);
						}
					}

					@Override
					public void netBefore() {
						dialogShow(handler, "注册中");
					}

		});
	}



	@Override
	public void checkPhone(String userId, String phone, String verify){
		
		// Posts the user id, the phone as username, and the code. On success, what 7 carries the
		// raw JSON. A false success value goes through failMessageHanle with code 8, and so does
		// JSON that cannot be parsed or lacks "message" or "success".
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userId));
		params.add(new BasicNameValuePair("username", phone));
		params.add(new BasicNameValuePair("verifycode",verify));
		
		ndi.sendRequestRunnable(1, UrlConfig.verifyregistermobile, params, new NetDataHandle() {
			
			@Override
			public void netSuccessHanle(String json) {
				if(! ndi.isCancelled()){
					dialogDismiss(handler, "激活中");
					try {
						JSONObject jo=new JSONObject(json);
						String message=jo.getString("message");
						boolean success=jo.getBoolean("success");
						if(success){
							Message msg=Message.obtain();
							msg.obj=json;
							msg.what=7;
							handler.sendMessage(msg);
							MyApplication.toast(message);
						}else{
							failMessageHanle(handler, json, 8);
						}
						
					} catch (JSONException e) {
						failMessageHanle(handler, json, 8);
					}
				
					
				}
			}
			
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "激活中");
				toastNetError();
				
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, "激活中");
				
			}
		});
	}

	@Override
	public void getPhoneVerify(final String phone) {
		// Passes this object's ndi, so cancelling here also cancels the verification code request.
		new PhoneVerifyServer().getPhoneVerify(ndi,phone, handler);
	}



	/**
	 * Closes the register dialog, then cancels the shared ndi. Callbacks still in flight skip
	 * their remaining steps through their isCancelled checks.
	 */
	public void registerCancel(Dialog mDialog) {
		dialogDismiss(handler, "注册中");
		this.cancel(true);
	}

	
	/**
	 * 默认的注册码验证成功后用户名密码的加密并调用注册接口
	 * @param username
	 * @param password
	 * @param clientinfo
	 * @param json
	 */
	private void netIsOkHandle(String username,String password,String clientinfo,String json){
		// An empty key response shows a server error instead of trying to encrypt.
		if(TextUtils.isEmpty(json)){
			error2UI();
			return;
		}
		try {
			JSONObject jo = new JSONObject(json);
			// getString throws if a key is missing, and the JSONObject constructor throws if the
			// body is not an object. Both cases go to getErrorMsg, which reads the body as an
			// error array. For example, for the body [{"message":"x"}], "x" is toasted and the
			// handler gets 4.
			String module = jo.getString("module");
			String empoent = jo.getString("empoent");
			if(TextUtils.isEmpty(module)){
				error2UI();
				return;
			}
			try {
				// Any exception from building the key, encrypting or hex-encoding is printed, and
				// control falls through to error2UI.
				PublicKey pulicKey=RSAUtil.getPublicKey(module, empoent);
				byte[] en_test = RSAUtil.encrypt(pulicKey, password.getBytes());     //非对称加密
				String parastr = Hex.encodeHexStr(en_test);                   //二进制转化成十六进制
				if(!TextUtils.isEmpty(parastr)||pulicKey!=null){
					// The hex ciphertext replaces the plain password in the form. The return skips
					// error2UI.
					registerImfSend(username, parastr,clientinfo);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e1) {
			getErrorMsg(json);
			return;
		}
		error2UI();
	}
	
	/**
	 * 验证注册码后用户名密码的加密并调用注册接口
	 * @param username
	 * @param password
	 * @param kickbacknum
	 * @param clientinfo
	 * @param json
	 */
	private void netIsOkHandle_1(String username,String password,String kickbacknum,String clientinfo,String json){
		// Same steps as netIsOkHandle, but kickbacknum is also passed to the four-argument
		// registerImfSend.
		if(TextUtils.isEmpty(json)){
			error2UI();
			return;
		}
		try {
			JSONObject jo = new JSONObject(json);
			String module = jo.getString("module");
			String empoent = jo.getString("empoent");
			if(TextUtils.isEmpty(module)){
				error2UI();
				return;
			}
			try {
				PublicKey pulicKey=RSAUtil.getPublicKey(module, empoent);
				byte[] en_test = RSAUtil.encrypt(pulicKey, password.getBytes());     //非对称加密
				String parastr = Hex.encodeHexStr(en_test);                   //二进制转化成十六进制
				if(!TextUtils.isEmpty(parastr)||pulicKey!=null){
					registerImfSend(username, parastr,kickbacknum,clientinfo);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e1) {
			getErrorMsg(json);
			return;
		}
		error2UI();
	}

	
	/**
	 * 注册返回的结果的处理
	 * @param content
	 */
	private void contentHandle(String content){
			// A body is treated as success only if it is a JSON object with username, email,
			// phonenum and id. Any other body takes the failure path. The dialog is dismissed in
			// both cases.
			try {
				registerSuccessHandle(content);
			} catch (JSONException e_1) {
				registerFailHandle(content);
			}
		dialogDismiss(handler, "注册中");
	}

	/**
	 * 注册失败后的处理
	 * @param content
	 */
	private void registerFailHandle(String content){
		String message ="网络错误";
		try {
			// Each element that has a message overwrites the previous one, so the last one wins:
			// [{"message":"a"},{"message":"b"}] toasts "b". A body that is not an array keeps
			// "网络错误".
			JSONArray array2= new JSONArray(content);
			for(int i=0; i<array2.length(); i++) {
				try {
					JSONObject jo=array2.getJSONObject(i);
					message=jo.getString("message");
				} catch (Exception e1) {
					continue;
				}
			}
		} catch (Exception e) {
			
		}
		if(!ndi.isCancelled()){
			MyApplication.toast(message);
		}	
	}
	
	/**
	 * 注册成功的处理
	 * @param content
	 * @throws JSONException
	 */
	private void registerSuccessHandle(String content) throws JSONException{
			JSONObject jo1 = new JSONObject(content);
			// These calls only check that the keys exist. Their values are discarded, and only id
			// goes into the VipUser.
			jo1.getString("username");
			jo1.getString("email");
			jo1.getString("phonenum");
			String id=jo1.getString("id");
			VipUser vipUser = new VipUser();
			Message message =handler.obtainMessage();
			vipUser.setUserid(id);
			vipUser.setActivecheck(null);
			message.obj=vipUser;
			// The VipUser sent with code 3 holds the returned id and a null activecheck.
			message.what = 3;
			handler.sendMessage(message);
	}

	/**
	 * The phone number is sent as both username and phonenum, and the encrypted password as both
	 * password and confirmpassword. netBefore is empty because commitRegister has already shown
	 * the dialog.
	 */
	private void registerImfSend(String username,String password,String clientinfo)throws Exception{
		if(!ndi.isCancelled()){
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("user.username", username));
			list.add(new BasicNameValuePair("user.password", password));
			list.add(new BasicNameValuePair("user.confirmpassword", password));
			list.add(new BasicNameValuePair("user.phonenum", username));
			list.add(new BasicNameValuePair("user.email", ""));
			list.add(new BasicNameValuePair("clientinfo",clientinfo));
			list.add(new BasicNameValuePair("user.realname", "尊敬的会员"));

			ndi.sendRequestRunnable(1, UrlConfig.regeditUrl, list, new NetDataHandle() {
				@Override
				public void noDataHanle() {
					dialogDismiss(handler, "注册中");
					toastNetError();
				}
				@Override
				public void netSuccessHanle(String json) {
					if(!ndi.isCancelled()){
						contentHandle(json);
					}

				}

				@Override
				public void netBefore() {

				}
			});
		}
	}
	
	/**
	 * Differs from the three-argument version only by adding user.activecheck from kickbacknum and
	 * using "default" as realname.
	 */
	private void registerImfSend(String username,String password,String kickbacknum,String clientinfo)throws Exception{
		if(!ndi.isCancelled()){
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("user.username", username));
			list.add(new BasicNameValuePair("user.password", password));
			list.add(new BasicNameValuePair("user.confirmpassword", password));
			list.add(new BasicNameValuePair("user.phonenum", username));
			list.add(new BasicNameValuePair("user.email", ""));
			list.add(new BasicNameValuePair("user.activecheck", kickbacknum));
			list.add(new BasicNameValuePair("clientinfo",clientinfo));
			list.add(new BasicNameValuePair("user.realname", "default"));
			ndi.sendRequestRunnable(
					1, UrlConfig.regeditUrl, list,
					new NetDataHandle() {
						@Override
						public void noDataHanle() {
							dialogDismiss(handler, "注册中");
							toastNetError();
						}
						@Override
						public void netSuccessHanle(String json) {
							if(!ndi.isCancelled()){
								contentHandle(json);
							}
	
						}
	
						@Override
						public void netBefore() {
							
						}
					});
		}
	}
	/**
	 * Reads only the first array element. An empty or non-array body throws, and "注册失败" is shown.
	 * Unlike registerFailHandle, this method toasts without a cancellation check and always sends
	 * empty message 4.
	 */
	private void getErrorMsg(String json){
		dialogDismiss(handler, "注册中");
		String message = "注册失败";
		try {
			JSONArray jsonArray=new JSONArray(json);
			// 只取第一条错误信息
			for (int i = 0; i < 1; i++) {
			    JSONObject jo=jsonArray.getJSONObject(i);
			    message=jo.getString("message");
			}  
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		MyApplication.toast(message);
		handler.sendEmptyMessage(4);
	}
	
	/**
	 * Used on every failure that has no server message: it closes the register dialog and shows
	 * the generic server error.
	 */
	private void error2UI() {
		dialogDismiss(handler, "注册中");
		toastServerError();
	}

	@Override
	public void cancel(boolean mayInterruptIfRunning) {
		// Cancels through the shared ndi, so every pending request of this object is affected.
		ndi.cancel(mayInterruptIfRunning);
	}

	@Override
	public void commitRegister(final String username,final String password,final String kickbacknum,final String clientinfo) {
		// Same two-step flow as the three-argument commitRegister, except that kickbacknum travels
		// through netIsOkHandle_1 into the form.
		future = ndi.sendRequestRunnable(0,UrlConfig.getRSAData, null, new NetDataHandle(){

					@Override
					public void noDataHanle() {
						dialogDismiss(handler, "注册中");
						toastNetError();
					}

					@Override
					public void netSuccessHanle(String json) {
						if(!ndi.isCancelled()){
						netIsOkHandle_1(username,password,kickbacknum,clientinfo, json);
						}
					}

					@Override
					public void netBefore() {
						dialogShow(handler, "注册中");
					}

		});
	}

}
