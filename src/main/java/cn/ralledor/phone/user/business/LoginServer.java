/*
 * Runs the app's login-related network flows and reports each outcome to a Handler as a Message
 * `what` code, showing and dismissing progress dialogs along the way. Code-based third-party login
 * takes three requests: exchange the code for a token, fetch the profile, then post openid, sex
 * and nickname to the app server. Password login also chains: fetch RSA key parts, encrypt and
 * encode the password, then post it. Every request goes through one shared `NetDataInteraction`,
 * so `cancel()` and the `isCancelled()` checks between steps stop whichever chain is running. A
 * successful login becomes a `VipUser`, saved to application config 0 and sent as `what` 3.
 */
package cn.ralledor.phone.user.business;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.phone.app.tool.RSAUtil;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Hex;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;
import cn.ralledor.phone.user.bean.ResetPasswordUse;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.dataoperate.Login;

import com.ta.util.config.TAIConfig;

import java.net.URLEncoder;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginServer extends Login {
	/**
	 * Shared by every request in this class. A cancel through it stops any chain at its next
	 * `isCancelled()` check.
	 */
	private NetDataInteraction ndi = new NetDataInteraction();

	/**
	 * Packs the OAuth token-exchange parameters and starts the chain that runs token, then
	 * profile, then `thirdQQLogin`.
	 */
	public void thirdWXLogin(Context context, String appId, String appSecret,
			String authorizationCode, final LoginHandler handler) {
		//获取运行用户的access_token
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("appid", appId));
		list.add(new BasicNameValuePair("secret", appSecret));
		list.add(new BasicNameValuePair("code", authorizationCode));
		// The grant type is fixed because `authorizationCode` is a one-time code exchanged for an
		// `access_token` and `openid`.
		list.add(new BasicNameValuePair("grant_type", "authorization_code"));
		thirdWXLogin(list,handler);
	}

	/**
	 * `netBefore` and `noDataHanle` both show the same verifying dialog. On success the raw token
	 * JSON goes to `getWXUserInfo` unless a cancel happened first.
	 */
	protected void thirdWXLogin(ArrayList<NameValuePair> list, final Handler handler){
		ndi.sendRequestRunnable(0,"https://api.weixin.qq.com/sns/oauth2/access_token", list, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				dialogShow(handler, "验证中");
			}
			
			@Override
			public void netSuccessHanle(String data) {
				if(!ndi.isCancelled()){
					getWXUserInfo(handler, data);
				}
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, "验证中");
			}
		});
	}
	
	/**
	 * Parses the token response. If the body is not JSON, or lacks `access_token` or `openid`, the
	 * dialog closes and the body goes to `loginFail`, which toasts the server's message and sends
	 * `what` 7, or 4 when the user is not activated.
	 */
	public void getWXUserInfo(final Handler handler, String json) {
		try {
			JSONObject jo = new JSONObject(json);
			
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("access_token", jo.getString("access_token")));
			list.add(new BasicNameValuePair("openid", jo.getString("openid")));
			ndi.sendRequestRunnable(0,"https://api.weixin.qq.com/sns/userinfo", list, new NetDataHandle() {
				
				@Override
				public void noDataHanle() {
				}
				
				@Override
				public void netSuccessHanle(String data) {
					if(!ndi.isCancelled()){
						try {
							dialogDismiss(handler, "验证中");
							JSONObject jsonobject = new JSONObject(data);
							String openid = jsonobject.getString("openid");
							String nickname = jsonobject.getString("nickname");
							String sex = jsonobject.getString("sex");
							// Maps provider sex codes to the server's codes: empty becomes "-1"
							// and "2" becomes "0". Any other value passes through unchanged, so
							// "1" stays "1".
							if(TextUtils.isEmpty(sex)){
								sex = "-1";
							}else{
								if("2".equals(sex))
									sex = "0";
							}
							// The profile is posted through `thirdQQLogin`, so this path ends at
							// the `thirdQQloginUrl` endpoint.
							thirdQQLogin(openid,sex,nickname,handler);
						} catch (Exception e) {
						}
					}
				}
				
				@Override
				public void netBefore() {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			dialogDismiss(handler, "验证中");
			loginFail(json, handler);
		}
	}

	/**
	 * Posts openid, sex and nickname as request type 1. A response body goes straight to
	 * `getUserJsonInfo`. No data closes the dialog and shows a network toast.
	 */
	public void thirdQQLogin(String openId, String sex, String nickname,final Handler handler) {
		ArrayList<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("openid", openId));
		list.add(new BasicNameValuePair("sex", sex));
		list.add(new BasicNameValuePair("nickname", nickname));
		future=ndi.sendRequestRunnable(1,UrlConfig.thirdQQloginUrl, list, new NetDataHandle() {
			String dialogMsg = "登录中";
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, dialogMsg);
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String data) {
				dialogDismiss(handler, dialogMsg);
				JSONObject jo;
				try {
					jo = new JSONObject(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getUserJsonInfo(handler, data);
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, dialogMsg);
			}
		});
	}
	/**
	 * Same parameters and callbacks as `thirdQQLogin`; only the endpoint differs.
	 */
	public void thirdSINALogin(String openId, String sex, String nickname,final LoginHandler handler) {
		ArrayList<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("openid", openId));
		list.add(new BasicNameValuePair("sex", sex));
		list.add(new BasicNameValuePair("nickname", nickname));
		future=ndi.sendRequestRunnable(1,UrlConfig.thirdSINAloginUrl, list, new NetDataHandle() {
			String dialogMsg = "登录中";
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, dialogMsg);
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String data) {
				dialogDismiss(handler, dialogMsg);
				getUserJsonInfo(handler, data);
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, dialogMsg);
			}
		});
	}
	/**
	 * Turns a login response into a `VipUser`. Every listed key is required: one missing key
	 * throws `JSONException`, and the body is then handled as an error payload by `loginFail`.
	 */
	public void getUserJsonInfo(Handler handler, String json) {
		try {
			JSONObject jo = new JSONObject(json);
			VipUser vipUser=new VipUser();
			vipUser.setUserid(jo.getString("id"));
			vipUser.setUsername(jo.getString("username"));
			// An empty email string is stored as null. A missing email key still throws.
			if(TextUtils.isEmpty(jo.getString("email"))){
				vipUser.setEmail(null);
			}else{
				vipUser.setEmail(jo.getString("email"));
			}
			vipUser.setPhonenum(jo.getString("phonenum"));
			vipUser.setSex(jo.getString("sex"));
			vipUser.setUsernickname(jo.getString("usernickname"));
			vipUser.setCardtype(jo.getString("cardtype"));
			vipUser.setRealname(jo.getString("realname"));
			vipUser.setIdnum(jo.getString("idnum"));
			// The user is saved to config slot 0 before the message is sent, so the handler can
			// already read it from config.
			TAIConfig config=MyApplication.getApplication().getConfig(0);
			config.setConfig(vipUser);
			Message message = handler.obtainMessage();
			message.obj=vipUser;
			message.what = 3;
			handler.sendMessage(message);
		} catch (JSONException e) {
			loginFail(json, handler);
		}
	}

	// 获取验证码
	public void getPhoneVerify(String phoneNumber,final LoginHandler handler) {
		// Requests a code for `username` with `ismock` "0". `netBefore` sends `verifybefore` and
		// no data sends `verifyFail`. Success needs `id`, `active` and `phoneNum`, and sends
		// `verifySuccess` with a `ResetPasswordUse`. Any parse failure goes to `failMessageHanle`
		// with code 4.
		ArrayList<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("username", phoneNumber));
		list.add(new BasicNameValuePair("ismock", "0"));
		future=ndi.sendRequestRunnable(0,UrlConfig.sendcheckcodebyusername, list, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				toastNetError();
				handler.sendEmptyMessage(LoginHandler.verifyFail);
			}
			
			@Override
			public void netSuccessHanle(String data) {
				try {
					JSONObject jsonObject=new JSONObject(data);
					ResetPasswordUse resetPassword=new ResetPasswordUse();
					resetPassword.setUserId(jsonObject.getString("id"));
					resetPassword.setActive(jsonObject.getBoolean("active"));
					resetPassword.setPhoneNum(jsonObject.getString("phoneNum"));
					
					Message obtain = Message.obtain();
					obtain.obj=resetPassword;
					obtain.what = LoginHandler.verifySuccess;
					handler.sendMessage(obtain);
				} catch (Exception e) {
					failMessageHanle(handler, data, 4);
				}
			}
			
			@Override
			public void netBefore() {
				handler.sendEmptyMessage(LoginHandler.verifybefore);
			}
		});
	}
	// 获取验证码
	public void getMyPhoneVerify(String phoneNumber,final LoginHandler handler) {
		// Posts `phonenum` to `sendmobile` as type 1. On success only the server's message string
		// becomes the `obj` of `verifySuccess`.
		ArrayList<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("phonenum", phoneNumber));
		future=ndi.sendRequestRunnable(1,UrlConfig.sendmobile, list, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				toastNetError();
				handler.sendEmptyMessage(LoginHandler.verifyFail);
			}
			
			@Override
			public void netSuccessHanle(String data) {
				try {
					JSONObject jsonObject=new JSONObject(data);
					String msg=jsonObject.getString("message");
					Message obtain = Message.obtain();
					obtain.obj=msg;
					obtain.what = LoginHandler.verifySuccess;
					handler.sendMessage(obtain);
				} catch (Exception e) {
					failMessageHanle(handler, data, 4);
				}
			}
			
			@Override
			public void netBefore() {
				handler.sendEmptyMessage(LoginHandler.verifybefore);
			}
		});
	}

	// 登录
	public void mLogin(final String userName, final String password,
			String clientinfo, final LoginHandler handler) {
		// The parameter type forces a `LoginHandler`, which `secondLogin` later casts to.
		login(userName, password, clientinfo, handler);
	}

	@Override
	protected void login(final String userName, final String password,
			final String clientinfo, final Handler handler) {
		// Step one of password login fetches the RSA key parts with no parameters. A JSON object
		// goes to the private `login`. A JSON array is an error list whose first message is
		// toasted. Anything else toasts a server error. In both failure cases the `finally` closes
		// the dialog.
		future=ndi.sendRequestRunnable(0,UrlConfig.getRSAData, null, new NetDataHandle() {
			String dialogMsg = "登录中";
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, dialogMsg);
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String data) {
				if(!ndi.isCancelled()){
					JSONObject object;
					String taost="";
					try {
						object = new JSONObject(data);
						// If the object lacks `module` or `empoent`, the `JSONException` lands in
						// the catch below. There the array parse of an object body also fails, so
						// the toast is the generic server error.
						login(object, userName, password, clientinfo, handler);
					} catch (JSONException e) {
						try {
							JSONArray jsonArray=new JSONArray(data);
							// The loop runs once and reads only index 0. An empty array throws and
							// falls to the server-error text.
							for(int i=0;i<1;i++){
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								taost =jsonObject.getString("message");
							}
						} catch (JSONException e1) {
							taost="服务器异常";
							e1.printStackTrace();
						}finally {
							dialogDismiss(handler, dialogMsg);
							MyApplication.toast(taost);
						}
					}
				}
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, dialogMsg);
			}
		});
	}

	/**
	 * Builds a `PublicKey` from `module` and `empoent` and encrypts the password bytes in the
	 * platform default charset. The cipher bytes are then hex-encoded and URL-encoded as UTF-8.
	 * Missing keys throw to the caller. Any failure inside the `try` closes the dialog and shows a
	 * server-error toast.
	 */
	private void login(JSONObject jo, final String userName,
			final String password, final String clientinfo, Handler handler)
			throws JSONException {
		String module = jo.getString("module");
		String empoent = jo.getString("empoent");

		try {
			PublicKey publicKey = RSAUtil
					.getPublicKey(module, empoent);
			byte[] en_test = RSAUtil.encrypt(publicKey, password.getBytes());
			String parastr = URLEncoder.encode(Hex.encodeHexStr(en_test),"UTF-8");
			// An empty encoded result is turned into an exception so it takes the same failure
			// path as an encryption error.
			if(TextUtils.isEmpty(parastr)){
				throw new Exception("密码加密出现问题");
			}
			// Skips the final post if a cancel arrived while the key request was in flight.
			if (!ndi.isCancelled()) {
				secondLogin(userName, parastr, clientinfo, handler);
			}
		} catch (Exception e) {
			dialogDismiss(handler, "登录中");
			toastServerError();
			e.printStackTrace();
		}
	}

	/**
	 * Final login post, request type 1. `AppLiveData.isNormal` chooses the field and endpoint.
	 * When true, the encoded value is sent as `user.password` to `loginUrl`. When false, it is
	 * sent as `user.dynamiccode` to MAIN_HOST + "user/dynamiclogin".
	 */
	private void secondLogin(final String userName, String parastr,
			String clientinfo, final Handler handler) {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user.username", userName));
		String loginUrl;
		list.add(new BasicNameValuePair("clientinfo", clientinfo));
		if(AppLiveData.isNormal){
			list.add(new BasicNameValuePair("user.password", parastr));
			loginUrl = UrlConfig.loginUrl;
		}else{
			list.add(new BasicNameValuePair("user.dynamiccode", parastr));
			loginUrl = UrlConfig.MAIN_HOST+"user/dynamiclogin";
		}
		
		ndi.sendRequestRunnable(1,loginUrl, list, new NetDataHandle() {
			String dialogMsg = "登录中";
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, dialogMsg);
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String data) {
				if(!ndi.isCancelled()){
					dialogDismiss(handler, dialogMsg);
					// This cast throws `ClassCastException` for any other `Handler` type. Both
					// `mLogin` and the `LoginHandler` callers pass the right type.
					LoginHandler loginhandler=(LoginHandler) handler;
					getUserJsonInfo(loginhandler, data);
				}
			}
			
			@Override
			public void netBefore() {
			}
		});
	}

	/**
	 * Works out the toast text for a failed response. An object body supplies the first `error`
	 * entry's message and `user.id`. An array body supplies its first element's message. Otherwise
	 * the text is a server error. If an object has `error` but no `user` key, the catch overwrites
	 * the message with the generic error.
	 */
	private void loginFail(String json, Handler handler) {
		String userName = "";
		String userId = "";
		String key;
		String message="";
		JSONObject jo;
		Message msg;
		try {
			jo = new JSONObject(json);
			JSONArray ja = jo.getJSONArray("error");
			if (ja.length() > 0) {
				for (int i = 0; i < 1; i++) {
					JSONObject jsonObject = ja.getJSONObject(i);
					key = jsonObject.getString("key");
					message = jsonObject.getString("message");
				}

			}
			JSONObject jo2 = jo.getJSONObject("user");
			userId = jo2.getString("id");
			userName = jo2.getString("username");
		} catch (Exception e) {
			try {
				JSONArray jsonArray=new JSONArray(json);
				if (jsonArray.length() > 0) {
					for (int i = 0; i < 1; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						message = jsonObject.getString("message");
					}
				}
			} catch (Exception e2) {
				message="服务器错误";
				e2.printStackTrace();
			}

		}finally{
			MyApplication.toast(message);
			
			// Only the exact not-activated text sends `what` 4 with the user id as `obj`. Every
			// other result, including the empty id from an array body, sends `what` 7.
			if("用户没有激活".equals(message)){
				msg=handler.obtainMessage();
				msg.obj=userId;
				msg.what=4;
				handler.sendMessage(msg);
			}else{
				handler.sendEmptyMessage(7);
			}
		}
	}

	// 校验验证码
	public void mCheckVerify(String phone, String checkCode,
			final LoginHandler handler) {
		// The parameter type forces the `LoginHandler` that the override checks for.
		checkVerify(phone, checkCode, handler);
	}

	@Override
	protected void checkVerify(final String phone, String checkCode,
			final Handler handler) {
		// Fails fast with a `RuntimeException` before any request is made if the handler has the
		// wrong type.
		if(!(handler instanceof LoginHandler))
			throw new RuntimeException("handler must instanceof LoginHandler");
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("username", phone));
		list.add(new BasicNameValuePair("checkcode", checkCode));
		list.add(new BasicNameValuePair("ismock", "0"));
		
		// Posts username, check code and `ismock` "0" as type 0. After closing the dialog, the
		// body goes to `commitMessageHanler` with codes 10 and 11.
		ndi.sendRequestRunnable(0,UrlConfig.checkverifycodeonphone, list, new NetDataHandle() {
			String dialogMsg = "验证中";
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, dialogMsg);
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String data) {
				if(!ndi.isCancelled()){
					dialogDismiss(handler, dialogMsg);
					commitMessageHanler(handler, data, 10, 11);
				}
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, dialogMsg);
			}
		});
		
	}

	//修改密码
	public void mResetPassword(String userName, String phone, String password, 
			final LoginHandler handler) {
		resetPassword(userName, phone, password, handler);
	}

	@Override
	protected void resetPassword(final String userName, 
			String phone, String password, final Handler handler) {
		// Same handler-type guard as `checkVerify`.
		if(!(handler instanceof LoginHandler))
			throw new RuntimeException("handler must instanceof LoginHandler");
		
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user.username", userName));
		list.add(new BasicNameValuePair("user.newpassword", password));
		// The one password fills both the new and confirm fields, so they always match.
		list.add(new BasicNameValuePair("user.confirmpassword", password));
		
		// Posts as type 1. The result goes to `commitMessageHanler` with codes 8 and 9.
		ndi.sendRequestRunnable(1,UrlConfig.modifypassword, list, new NetDataHandle() {
			
			String dialogMsg = "修改中";
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, dialogMsg);
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String data) {
				if(!ndi.isCancelled()){
					dialogDismiss(handler, dialogMsg);
					commitMessageHanler(handler, data, 8, 9);
				}
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, dialogMsg);
			}
		});
	}

	public void getSystemParam(String code,
			final BaseHandler<ArrayList<HashMap<String, String>>> handler) {
		ArrayList<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("code", code));
		getSystemParam(list, handler);
	}
	/**
	 * 获取系统参数
	 * @param list 请求参数
	 * @param handler 接收结果的处理
	 */
	@Override
	protected void getSystemParam(List<NameValuePair> list,final Handler handler) {
		// Fetches from HOST + "parameters/0" as type 0. Success closes the dialog and sends the
		// parsed list as `what` 3. A parse failure goes to `failMessageHanle` with code 4. No data
		// only toasts, and the handler gets no message.
		ndi.sendRequestRunnable(0,UrlConfig.HOST+"parameters/0",list, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String data) {
				dialogDismiss(handler,"");
				try {
					ArrayList<HashMap<String, String>> SystemParamList = netIsOkHandleGetCitiesGetSystemParam(data);
					Message message=Message.obtain();
					message.obj=SystemParamList;
					message.what=3;
					handler.sendMessage(message);
				} catch (Exception e) {
					failMessageHanle(handler, data, 4);
				}
			}
			
			@Override
			public void netBefore() {
			}
		});
	}

	/**
	 * Each array element becomes a map of code, value (taken from `paramvalue`) and remark (an
	 * empty string when absent). For example, `[{"code":"a","paramvalue":"1"}]` gives `[{code=a,
	 * value=1, remark=}]`. Any failure surfaces as a `JSONException` carrying the original
	 * message.
	 */
	public ArrayList<HashMap<String, String>> netIsOkHandleGetCitiesGetSystemParam(
			String result) throws JSONException {
		ArrayList<HashMap<String, String>> codes = new ArrayList<HashMap<String, String>>();
		JSONArray jsonObject;
		try {
			jsonObject = new JSONArray(result);
			for (int i = 0; i < jsonObject.length(); i++) {
				JSONObject jsoncityname = jsonObject.getJSONObject(i);
				HashMap<String, String> code = new HashMap<String, String>();
				code.put("code", jsoncityname.getString("code"));
				code.put("value", jsoncityname.getString("paramvalue"));
				if(jsoncityname.has("remark")){
					code.put("remark", jsoncityname.getString("remark"));
				}else{
					code.put("remark", "");
				}
				codes.add(code);
			}
		} catch (Exception e) {
			JSONArray jsonArray=new JSONArray(result);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				HashMap<String, String> code = new HashMap<String, String>();
				code.put("key", jsonObject2.getString("key"));
				code.put("message", jsonObject2.getString("message"));
			}
			throw new JSONException(String.valueOf(e.getMessage()));
		} 
		return codes;
	}

	@Override
	public void cancel(boolean mayInterruptIfRunning) {
		// Cancels through the shared instance, so every flow in this class is affected.
		ndi.cancel(mayInterruptIfRunning);
	}
	
	public void getHelpParam(String code,
			final BaseHandler<ArrayList<HashMap<String, String>>> handler) {
		ArrayList<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("code", code));
		getHelpParam(list, handler);
	}
	/**
	 * 帮助说明常见问题的获取
	 * @param list 请求参数
	 * @param handler 接收结果的处理
	 */
	@Override
	protected void getHelpParam(List<NameValuePair> list,final Handler handler) {
		// Same endpoint, parsing and message codes as `getSystemParam`; only the caller's code
		// parameter differs.
		ndi.sendRequestRunnable(0,UrlConfig.HOST+"parameters/0",list, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				toastNetError();
				
			}
			
			@Override
			public void netSuccessHanle(String data) {
				dialogDismiss(handler,"");
				try {
					ArrayList<HashMap<String, String>> SystemParamList = netIsOkHandleGetCitiesGetSystemParam(data);
					Message message=Message.obtain();
					message.obj=SystemParamList;
					message.what=3;
					handler.sendMessage(message);
				} catch (Exception e) {
					failMessageHanle(handler, data, 4);
				}
			}
			
			@Override
			public void netBefore() {
			}
		});
	}


}
