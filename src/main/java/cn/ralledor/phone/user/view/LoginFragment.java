/*
 * Drives the login screen: it checks the account and password (or phone and SMS code) typed into
 * two fields, sends them through LoginServer, and reacts to the result in the LoginHandler
 * callbacks. The password and code modes are switched by clicks that reconfigure input types,
 * length filters and visibility, and record the mode in AppLiveData.isNormal. Code requests go
 * through DynamicPasswordServer, and its DynamicHandler runs a once-per-second countdown on the
 * request button. Weibo and WeChat sign-in send third-party ids to LoginServer. On success the
 * handler stores the user, fills empty passenger fields, and then picks a title or destination
 * from the host activity type, the static observer or the static GOTO value.
 */
package cn.ralledor.phone.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.tool.RegExpValidator;
import cn.ralledor.phone.app.util.DynamicHandler;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.util.Util;
import cn.ralledor.phone.app.view.BaseFragment;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.help.ui.WebHelpActivity;
import cn.ralledor.phone.coach.order.ui.OrderActivity;
import cn.ralledor.phone.coach.order.ui.OrderForMeActivity;
import cn.ralledor.phone.coach.order.ui.VipFindOrderActivity;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;
import cn.ralledor.phone.ui.HomeGroupActivity;
import cn.ralledor.phone.user.bean.ResetPasswordUse;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.business.DynamicPasswordServer;
import cn.ralledor.phone.user.business.LoginHandler;
import cn.ralledor.phone.user.business.LoginServer;
import cn.ralledor.phone.user.ui.ForgetSecretActivity;
import cn.ralledor.phone.user.ui.MyBus365Activity;
import cn.ralledor.phone.user.ui.RegisterActivity;
import cn.ralledor.phone.weibo.UsersAPI;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.ta.annotation.TAInject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录fragment
 */
public final class LoginFragment extends BaseFragment {

	/**
	 * Used as the request code when starting RegisterActivity, and also as the resultCode that
	 * onActivityResult checks before it logs in automatically.
	 */
	public static final int AUTO_LOGIN = 1;// 自动登录

	/**
	 * Equals the literal 51 that loginSuccess passes to activity.setMsg when the user name is an
	 * email or handset number.
	 */
	public static final int LOGIN = 51;// 微博登录

	/**
	 * Equals the literal 50 that loginSuccess passes to activity.setMsg when the user name is
	 * neither an email nor a handset number.
	 */
	public static final int THRIDLOGIN = 50;// 其它第三方登录

	@TAInject
	private TextView tv_sigh_up, tv_domain_Password, tv_normal_login, tv_Forgot_Password, tv_domain_phonepassword;

	@TAInject
	private Button btn_login, btn_no_login, btn_cannot_login, btn_qq_login, btn_weibo_login, btn_weixin_login;

	private EditText et_name, et_password;

	TextView title_right;

	private LoginServer loginServer;

	private ProgressDialog progressDialog;

	private DynamicPasswordServer dps;

	/**
	 * Set to the last values read by login(); userNoVerify forwards them to RegisterActivity.
	 */
	private String phone, password;

	/**
	 * Seconds left on the code countdown: getDynamicPassword sets it to 180, each dHandler tick
	 * decrements it, and a value below zero re-enables the button.
	 */
	private int timeCount;

	@TAInject
	private ImageView img_clear;

	/**
	 * Static, so it outlives this fragment. onActivityResult overwrites it from the registration
	 * result, and loginSuccess reads it only when no observer is registered and the host is not
	 * one of the four order or account activities.
	 */
	public static String GOTO = "Home";

	/**
	 * 登录的handler
	 */
	private LoginHandler handler = new LoginHandler() {

		@Override
		protected void verifySuccess(ResetPasswordUse data) {
		}

		@Override
		protected void verifyFail() {
		}

		// For a phone-shaped name, opens RegisterActivity with userId, phone and password from the
		// last login(); the registration result comes back under AUTO_LOGIN. Any other name only
		// gets a toast.
		@Override
		protected void userNoVerify(String userId) {
			//普通注册
			if (RegExpValidator.IsTelephone(phone)) {
				// 跳转页面填写信息
				Intent in = new Intent(activity, RegisterActivity.class);
				// 传递值
				in.putExtra("userId", userId);
				in.putExtra("phone", phone);
				in.putExtra("password", password);
				startActivityForResult(in, AUTO_LOGIN);
			} else {
				MyApplication.toast("请您在网站上激活该用户");
			}

		}

		@Override
		protected void modifySuccess() {

		}

		@Override
		protected void modifyFail() {

		}

		@Override
		protected void mHandleMessage(Message msg) {

		}

		@Override
		protected void loginSuccess(VipUser user) {
			// Cancels pending countdown ticks. It also clears WXCode so that onResume, which logs
			// in whenever WXCode is non-null, does not send the same WeChat code again.
			AppLiveData.hasresult = false;
			dHandler.removeCallbacksAndMessages(null);
			
			// 将微信code改为null
			AppLiveData.WXCode = null;
			AppLiveData.isLogin = true;
			// The user is saved in config before updatePassenger reads from that same config.
			PreferenceHandle config = MyApplication.getConfig();
			config.setConfig(user);
			String MyUserName = user.getUsername();

			/**
			 * 更新乘客选择库
			 */
			MyApplication.updatePassenger(config);
			MyApplication.toast("登录成功");
			// Each passenger field is filled from the user only when it is null or empty, so
			// values already entered are kept; for example, a stored passenger phone stays even if
			// user.getPhonenum differs.
			if (AppLiveData.person.getPassengername() == null || AppLiveData.person.getPassengername().length() == 0) {
				AppLiveData.person.setPassengername(user.getRealname());
			}
			if (AppLiveData.person.getPassengerphone() == null || AppLiveData.person.getPassengerphone().length() == 0) {
				AppLiveData.person.setPassengerphone(user.getPhonenum());
			}
			if (AppLiveData.person.getPassengerIdnum() == null || AppLiveData.person.getPassengerIdnum().length() == 0) {
				AppLiveData.person.setPassengerIdnum(user.getIdnum());
			}
			if (AppLiveData.person.getPassengeremail() == null || AppLiveData.person.getPassengeremail().length() == 0) {
				AppLiveData.person.setPassengeremail(user.getEmail());
			}
			// Removes this fragment first. The host then receives the user twice: once with 3,
			// then with 50 for a name that is neither email nor handset, otherwise 51; an email
			// name yields 3 then 51.
			getFragmentManager().popBackStack();
			activity.setMsg(user, 3);
			// 判断是不是第三方登录
			if (!Util.checkEmail(MyUserName) && !Util.isHandset(MyUserName)) {
				// 第三方登录，直接登录
				activity.setMsg(user, 50);
			} else {
				// 直接登录，进行绑定
				activity.setMsg(user, 51);
			}
			// The generic title is set first, and each matched host type overrides it.
			// OrderActivity also hides the keyboard, and OrderForMeActivity reloads its contact
			// data.
			activity.setTitle("登录", R.drawable.back, 0);
			if (activity instanceof OrderActivity) {
				activity.setTitle(getString(R.string.title_create_order));
				hidenKeyBoader();
			}  else if (activity instanceof MyBus365Activity) {
				activity.setTitle("账户信息");
			} else if (activity instanceof VipFindOrderActivity) {
				activity.setTitle("汽车票订单");
			} else if (activity instanceof OrderForMeActivity) {
				activity.setTitle("申请订单");
				((OrderForMeActivity) activity).initContactData();
				((OrderForMeActivity) activity).setContact();
			} else {
				// For other hosts, a registered observer takes priority. Otherwise GOTO
				// "HomeGroupActivity" starts HomeGroupActivity, and any GOTO that is a substring
				// of "MyBus365" (such as "Bus") opens HomeGroupActivity with tag 4. The default
				// "Home" matches neither, so the host finishes.
				if (observers != null) {
					observers.onLoginSuccess();
				} else if ("HomeGroupActivity".equals(GOTO)) {// 登录后需要跳转到指定的位置
					activity.startOneActivity(HomeGroupActivity.class);
				} else if ("MyBus365".contains(GOTO)) {
					Intent intent = new Intent();
					intent.setClass(activity, HomeGroupActivity.class);
					intent.putExtra("homegroup_tag", 4);
					startActivity(intent);
				} else {
					activity.finish();
				}
			}
			

		}

		@Override
		protected void dialogShow(String string) {
			// The dialog is shown only while the fragment still has an activity.
			if (activity != null)
				progressDialog.show(string);
		}

		@Override
		protected void dialogDissmiss(String string) {
			// Any exception from dismiss is printed rather than thrown out of the callback.
			try {
				progressDialog.dismiss(string);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void commitVerifySuccess() {
			
		}

		@Override
		protected void commitVerifyFail(String data) {
			
		}

		@Override
		protected void loginFail() {
			// Only the password is cleared, so the user name stays for a retry.
			et_password.setText("");
		}

	};

	/**
	 * 获取验证码的handler
	 */
	private DynamicHandler dHandler = new DynamicHandler() {

		@Override
		protected void getDynamicPasswordSuccess() {
			// Sends message 100 at once to start the countdown; mHandleMessage then schedules each
			// later tick.
			sendEmptyMessage(100);
		}

		@Override
		protected void getDynamicPasswordFail() {
			// 获取失败从新获取验证码
			tv_domain_Password.setEnabled(true);// 设置可以点击
			tv_domain_Password.setClickable(true);
			// Restores the button to enabled, circle background and default text. No countdown is
			// running, because message 100 is sent only on success.
			tv_domain_Password.setBackgroundResource(R.drawable.circle);
			tv_domain_Password.setText("获取验证码");
		}

		@Override
		protected void mHandleMessage(Message msg) {
			switch (msg.what) {
			// Each tick shows timeCount, schedules the next tick one second later and then
			// decrements. Starting from 180, it shows 180 down to 0, and the tick after 0 sees -1
			// and restores the button.
			case 100:
				// 倒计时接收
				if (timeCount < 0) {
					tv_domain_Password.setEnabled(true);// 设置可以点击
					tv_domain_Password.setClickable(true);
					tv_domain_Password.setBackgroundResource(R.drawable.circle);
					tv_domain_Password.setText("获取验证码");
				} else {// 时间格式化
					String html = "<html><body><font color=\"#FFFFFF\">%1$s秒后重新获取</font></body></html>";
					// Pads the count to three digits: 45 shows as "045", 7 as "007", and 120
					// unchanged.
					if (timeCount < 100 && timeCount >= 10) {
						tv_domain_Password.setText(Html.fromHtml(String.format(html, "0" + timeCount)));
					} else if (timeCount < 10) {
						tv_domain_Password.setText(Html.fromHtml(String.format(html, "00" + timeCount)));
					} else {
						tv_domain_Password.setText(Html.fromHtml(String.format(html, timeCount + "")));
					}
					// The next message is queued before the decrement, but it runs a second later
					// and so sees the decremented value.
					sendEmptyMessageDelayed(100, 1000);
					timeCount--;
				}
				break;

			}
		}

		@Override
		protected void dialogDissmiss(String dialog) {

		}

		@Override
		protected void dialogShow(String dialog) {

		}
	};

	@Override
	protected void onCreateActivityFinish() {

		// The right title button is looked up in the host activity's view, and its clicks go
		// through olc to registration.
		activity.setTitle("登录", "", "注册", R.drawable.back, 0);
		// 点击注册
		title_right = (TextView) activity.findViewById(R.id.btn_right);
		title_right.setOnClickListener(olc);
		title_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		// In OrderActivity both fields ignore touch focus, so taps reach olc, which restores
		// focusability. btn_no_login is shown there to allow continuing without login.
		if (activity instanceof OrderActivity) {
			btn_no_login.setVisibility(View.VISIBLE);
			et_name.setFocusableInTouchMode(false);
			et_password.setFocusableInTouchMode(false);
			et_name.setOnClickListener(olc);
			et_password.setOnClickListener(olc);
		} else if (activity instanceof OrderForMeActivity) {

		} else {
			activity.setTitle(getString(R.string.title_login_));
			btn_no_login.setVisibility(View.GONE);
		}
		// login() and onResume use loginServer, and the handler's dialog callbacks use
		// progressDialog; both are created here.
		loginServer = new LoginServer();
		dps = new DynamicPasswordServer();
		progressDialog = new ProgressDialog(getActivity(), loginServer);
		// The WeChat API object is created and registered with the app id only once per fragment
		// instance.
		if (wxapi == null) {
			wxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", false);
			wxapi.registerApp("YOUR_WX_APP_ID");
		}
		// Both fields share one watcher, so editing either one re-evaluates the clear icon and the
		// button opacity.
		et_name.addTextChangedListener(textWatcher);
		et_password.addTextChangedListener(textWatcher);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The switch handlers show tv_Forgot_Password in password mode and hide it in code mode,
		// so its visibility restores AppLiveData.isNormal when the screen resumes.
		if (tv_Forgot_Password.getVisibility() == View.VISIBLE) {
			AppLiveData.isNormal = true;
		} else {
			AppLiveData.isNormal = false;
		}
		AppLiveData.WXIsFirst = 1;
		String wxcode = AppLiveData.WXCode;
		// A pending WeChat code triggers thirdWXLogin on every resume until loginSuccess sets
		// WXCode to null.
		if (wxcode != null) {
			loginServer.thirdWXLogin(activity, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", wxcode, handler);
		}
		// Here only the name is checked; the watcher also requires a password before showing full
		// opacity.
		if (StringUtil.isNullOrEmpty(et_name.getText().toString().trim())) {
			setButtonAlpha(0.5f);
		} else {
			setButtonAlpha(1f);
		}
	}

	/**
	 * 设置光标到控件
	 */
	public void getMyFocusMethod(EditText et) {
		// Turning touch focus back on undoes what onCreateActivityFinish disabled for
		// OrderActivity.
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		et.requestFocusFromTouch();
	}

	/**
	 * 没有注册用户的账号自动登录方法
	 */
	public void autoLogin(String userName, String password) {
		// setText also fires the text watcher; login() then reads these same values back from the
		// fields.
		et_name.setText(userName);
		et_password.setText(password);
		login();
	}

	/**
	 * 登陆
	 * 
	 */
	private void login() {
		phone = et_name.getText().toString();
		password = et_password.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			MyApplication.toast("请输入用户名");
			et_name.setFocusable(true);
			et_name.requestFocus();
		} else if (RegExpValidator.checkStr(phone)) {
			MyApplication.toast("用户名不可以包含空格,请重新填写");
			et_name.setFocusable(true);
		} else if (!Util.checkEmail(phone) && !Util.isMobileNO(phone)) {
			MyApplication.toast("用户名不合法");
			et_name.setFocusable(true);
			et_name.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			MyApplication.toast("请输入密码");
			et_password.setFocusable(true);
			et_password.requestFocus();
		} else if (RegExpValidator.checkStr(password)) {
			MyApplication.toast("密码不可以包含空格,请重新填写");
			// A rejected password is cleared, but a rejected name is kept for editing.
			et_password.setText("");
			et_password.setFocusable(true);
		} else {
			// The bounds are inclusive: 5 and 21 characters are rejected, 6 and 20 accepted.
			int length = password.length();
			if (length < 6 || length > 20) {
				MyApplication.toast("密码长度应该为6-20个字符");
				et_password.setText("");
				et_password.requestFocus();
			} else {
				// 如果密码中间有汉字
				if (Util.isChinese(password)) {
					MyApplication.toast("密码不能包含中文字符");
					et_password.setText("");
					et_password.requestFocus();
				} else {
					// 点击确定调用登录界面
					MobclickAgent.onEvent(getActivity(), "btn_login_bus365");
					// The analytics event is recorded before the request. The outcome arrives
					// through handler as loginSuccess, loginFail or userNoVerify.
					String clientType = MyApplication.getClientInfo();
					loginServer.mLogin(phone, password, clientType, handler);
				}
			}

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Clearing the name also fires the watcher, which hides this icon again.
		case R.id.img_clear:
			et_name.setText("");
			break;
		// 获取验证码
		case R.id.tv_domain_Password:
			// A code is requested only for a non-empty value that passes checkStr and
			// RegExpValidator.IsTelephone.
			String tel = et_name.getText().toString();
			if (TextUtils.isEmpty(tel)) {
				MyApplication.toast("请输入手机号码");
				et_name.requestFocus();
			} else if (RegExpValidator.checkStr(tel)) {
				MyApplication.toast("输入不可以包含空格,请重新填写");
				et_name.setFocusable(true);
			} else if (!RegExpValidator.IsTelephone(tel)) {
				MyApplication.toast("请输入11位有效手机号码");
				et_name.requestFocus();
			} else {
				getDynamicPassword(tel);
			}
			break;
		// 登录
		case R.id.btn_login:
			hidenKeyBoader();
			login();
			break;
		// 跳转忘记密码
		case R.id.tv_Forgot_Password:
			Intent intent = new Intent(getActivity(), ForgetSecretActivity.class);
			startActivity(intent);
			break;
		// 切换到密码登录
		case R.id.tv_normal_login:
			// Password mode: 20-character limit, masked text input, email-or-phone hint, and the
			// third-party login row visible.
			AppLiveData.isNormal = true;
			//设置密码输入框 1、改长度20 2、输入模式文本密码 3、提示语
			et_password.setFilters((new InputFilter[] {new InputFilter.LengthFilter(20)}));
			et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			et_password.setHint(R.string.hint_password);
			//设置账号输入框 1、输入模式文本 2、提示语
			et_name.setInputType(InputType.TYPE_CLASS_TEXT);
			et_name.setText("");
			et_password.setText("");
			et_name.setHint("请输入电子邮箱/手机号");
			third_login_branches.setVisibility(View.VISIBLE);
			tv_domain_phonepassword.setVisibility(View.VISIBLE);
			tv_normal_login.setVisibility(View.GONE);
			tv_Forgot_Password.setVisibility(View.VISIBLE);
			tv_domain_Password.setVisibility(View.GONE);
			break;
		// 切换到验证码登录
		case R.id.tv_domain_phonepassword:
			// Code mode: 6-character numeric input, phone keyboard, and the third-party row
			// INVISIBLE, so it keeps its layout space.
			AppLiveData.isNormal = false;
			//设置密码输入框 1、改长度6 2、输入模式数字 3、提示语
			et_password.setFilters((new InputFilter[] { new InputFilter.LengthFilter(6) }));
			et_password.setInputType(InputType.TYPE_CLASS_NUMBER);
			et_password.setHint(R.string.hint_password_domain);
			//设置账号输入框 1、输入模式电话 2、提示语
			et_name.setInputType(InputType.TYPE_CLASS_PHONE);
			tv_domain_phonepassword.setVisibility(View.GONE);
			tv_normal_login.setVisibility(View.VISIBLE);
			tv_Forgot_Password.setVisibility(View.GONE);
			tv_domain_Password.setVisibility(View.VISIBLE);
			third_login_branches.setVisibility(View.INVISIBLE);
			et_name.setText("");
			et_password.setText("");
			et_name.setHint("请输入手机号");
			break;
		// 跳转注册
		case R.id.tv_sigh_up:
			// Goes through the same registration path as the title button, with its result under
			// AUTO_LOGIN.
			Intent intent1 = new Intent(getActivity(), RegisterActivity.class);
			startActivityForResult(intent1, AUTO_LOGIN);
			break;
		// 无法登陆
		case R.id.btn_cannot_login:
			// Opens the help page with helptag 4.
			getStartIntent(4);
			break;
		// 进入预订
		case R.id.btn_no_login:
			// Continues without login by popping this fragment and restoring the order title.
			getFragmentManager().popBackStack();
			activity.setTitle(getString(R.string.title_create_order), R.drawable.back, 0);
			hidenKeyBoader();
			break;
		case R.id.btn_weibo_login:
			// The WeiboAuth object and its listener are built on the first click and reused after
			// that.
			if (weiboAuth == null) {
				weiboAuth = new WeiboAuth(activity, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				authListener = new AuthListener();
			}
			weiboAuth.anthorize(authListener);
			break;
		}
	}

	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// Only a valid session goes on: the uid is parsed to a long and the profile is
			// requested through SinaRequestListener. An invalid token does nothing.
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken != null && accessToken.isSessionValid()) {
				sinaOpenId = Long.parseLong(accessToken.getUid());
				UsersAPI usersAPI = new UsersAPI(accessToken);
				usersAPI.show(sinaOpenId, new SinaRequestListener());
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Any authorization exception is logged and shown to the user as the same toast.
			Log.v("mSystem", "微博客户端异常：" + e.getMessage());
			MyApplication.toast("该手机未安装微博客户端");
		}

		@Override
		public void onCancel() {
			MyApplication.toast("取消授权");
		}
	}

	private WeiboAuth weiboAuth;
	private String qqopenid;
	private String myQQAppId;
	private IWXAPI wxapi;
	private long sinaOpenId;
	private AuthListener authListener;

	private LinearLayout ll_third_login, third_login_branches;
	
	/**
	 * A single static slot: registering replaces the previous observer, and unregistering empties
	 * the slot. Because it is static, it outlives this fragment.
	 */
	public static Observer observers;

	public static interface Observer {
		public void onLoginSuccess();
	}

	public static void registerLoginObserver(Observer o) {
		observers = o;
	}

	public static void unRegisterLoginObserver() {
		observers = null;
	}

	private View.OnClickListener olc = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_right:
				Intent intent1 = new Intent(activity, RegisterActivity.class);
				startActivityForResult(intent1, AUTO_LOGIN);
				break;
			// 点击账号
			case R.id.et_name:
				getMyFocusMethod(et_name);
				// toggleSoftInput flips the keyboard state after focus is moved onto the name
				// field.
				InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
				break;
			// 点击密码
			case R.id.et_password:
				getMyFocusMethod(et_password);
				break;
			}
		}
	};

	/**
	 * 得到accessToken
	 */
	private static String get_access_token = "";

	/**
	 * 得到openId
	 */
	public static String GetCodeRequest = "https://api.weixin.qq.com/sns/oauth2/access_token?"
			+ "appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";

	/**
	 * 获取用户信息的URL
	 */
	public static String GetUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

	/**
	 * 得到token
	 * 
	 * @param code
	 * @return
	 */
	public static String getCodeRequest(String code) {
		// Replaces the APPID, SECRET and CODE placeholders with URL-encoded values. Matching is
		// case-sensitive, so the lowercase parameter names stay as they are.
		String request = GetCodeRequest.replace("APPID", urlEnodeUTF8("YOUR_WX_APP_ID"));
		request = request.replace("SECRET", urlEnodeUTF8("YOUR_WX_APP_SECRET"));
		request = request.replace("CODE", urlEnodeUTF8(code));
		return request;
	}

	/**
	 * 得到userInfo
	 * 
	 * @return
	 */
	public static String getUserInfo(String access_token, String openid) {
		// Fills ACCESS_TOKEN, then OPENID, with encoded values; for example, "a b" becomes "a+b".
		String request = GetUserInfo.replace("ACCESS_TOKEN", urlEnodeUTF8(access_token));
		request = request.replace("OPENID", urlEnodeUTF8(openid));
		return request;
	}

	/**
	 * If encoding throws, the exception is printed and the input is returned unchanged.
	 */
	public static String urlEnodeUTF8(String str) {
		String result = str;
		try {
			result = URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * WXGetAccessToken makes blocking HTTP calls, which Android requires to run off the main
	 * thread.
	 */
	public Runnable downloadRun = new Runnable() {

		@Override
		public void run() {
			// 首先得到微信的token
			WXGetAccessToken();
		}
	};

	/**
	 * 获取微信的accessToken和openid，再获取用户信息
	 */
	private void WXGetAccessToken() {
		// POSTs to get_access_token and reads access_token and openid from the JSON reply. A
		// non-200 status or any exception leaves them empty, and the early return then skips the
		// user-info request.
		HttpClient get_access_token_httpClient = new DefaultHttpClient();
		HttpClient get_user_info_httpClient = new DefaultHttpClient();
		String access_token = "";
		String openid = "";
		try {
			HttpPost postMethod = new HttpPost(get_access_token);
			HttpResponse response = get_access_token_httpClient.execute(postMethod);
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				// Lines are joined without separators, which does not affect JSON parsing.
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String str = null;
				StringBuffer sb = new StringBuffer();
				while ((str = br.readLine()) != null) {
					sb.append(str);
				}
				is.close();
				String josn = sb.toString();
				JSONObject json1 = new JSONObject(josn);
				access_token = (String) json1.get("access_token");
				openid = (String) json1.get("openid");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(openid)) {
			return;
		}
		String get_user_info_url = getUserInfo(access_token, openid);
		WXGetUserInfo(get_user_info_url);
	}

	/**
	 * GETs the user-info URL and, on status 200, parses openid, nickname and headimgurl from the
	 * JSON body. Exceptions are printed.
	 */
	private void WXGetUserInfo(String get_user_info_url) {
		HttpClient get_access_token_httpClient = new DefaultHttpClient();
		try {
			HttpGet getMethod = new HttpGet(get_user_info_url);
			HttpResponse response = get_access_token_httpClient.execute(getMethod);
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String str = null;
				StringBuffer sb = new StringBuffer();
				while ((str = br.readLine()) != null) {
					sb.append(str);
				}
				is.close();
				String josn = sb.toString();
				JSONObject json1 = new JSONObject(josn);
				String openid1 = (String) json1.get("openid");
				String nickname = (String) json1.get("nickname");
				String headimgurl = (String) json1.get("headimgurl");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public void hidenKeyBoader() {
		// The keyboard is hidden only when some view holds focus, since its window token is
		// needed.
		getActivity();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getActivity().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}

	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon shows whenever the trimmed name is non-empty. The login button is at
			// full opacity only when both trimmed fields are non-empty; otherwise it is at 0.5.
			if (StringUtil.isNullOrEmpty(et_name.getText().toString().trim())) {
				img_clear.setVisibility(View.GONE);
			} else {
				img_clear.setVisibility(View.VISIBLE);
			}
			if (StringUtil.isNullOrEmpty(et_name.getText().toString().trim()) || StringUtil.isNullOrEmpty(et_password.getText().toString().trim())) {
				setButtonAlpha(0.5f);
			} else {
				setButtonAlpha(1f);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode AUTO_LOGIN triggers this; requestCode is not checked. GOTO is saved both
		// statically and in AppLiveData before autoLogin runs the full validation.
		if (resultCode == AUTO_LOGIN) {
			String phone = data.getStringExtra("phone");
			String password = data.getStringExtra("password");
			GOTO = data.getStringExtra("goto");
			AppLiveData.GOTO = GOTO;
			autoLogin(phone, password);
		}

	}

	/**
	 * 根据手机号码发送验证码
	 */
	public void getDynamicPassword(final String phoneStr) {
		// The button is disabled and greyed before the network request. It is re-enabled either by
		// getDynamicPasswordFail or when the countdown passes zero.
		tv_domain_Password.setEnabled(false);// 设置不可点击
		tv_domain_Password.setClickable(false);
		tv_domain_Password.setBackgroundResource(R.drawable.circle_grays);
		timeCount = 180;
		tv_domain_Password.setText(String.format(getString(R.string.dynamic_password),timeCount));
		dps.getDynamicPassword(phoneStr, dHandler);
	}

	public void getStartIntent(int tag) {
		Intent intent = new Intent(activity, WebHelpActivity.class);
		intent.putExtra("helptag", tag);
		startActivity(intent);
	}
	
	@Override
	public void onDestroy() {
		// Resets the mode flag to true whichever mode was active.
		AppLiveData.isNormal = true;
		super.onDestroy();
	}

	private void setButtonAlpha(float alpha) {
		// View.setAlpha exists only from API 11; on older versions the button opacity stays
		// unchanged.
		if (Build.VERSION.SDK_INT >= 11) {
			if (btn_login != null) {
				 btn_login.setAlpha(alpha);
			}
		}
	}

	class SinaRequestListener implements RequestListener {

		@Override
		public void onComplete(String response) {
			// Here you can resolve vip user object from response
			// You should do user information sync with server by this.
			// JSONObject Object
			String gender = null;
			String screen_name = null;
			String idStr = null;
			try {
				JSONObject jsonObject = new JSONObject(response);
				// A failure at any getString leaves that field and the later ones null.
				gender = jsonObject.getString("gender");// 性别
				screen_name = jsonObject.getString("screen_name");// 昵称
				idStr = jsonObject.getString("id");// id
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Maps gender: empty or null becomes "-1", "m" becomes "1", "w" becomes "0", and other
			// values pass unchanged, so "f" stays "f".
			if (TextUtils.isEmpty(gender)) {
				gender = "-1";
			} else if ("m".equals(gender)) {
				gender = "1";
			} else if ("w".equals(gender)) {
				gender = "0";
			}
			
			// The outcome arrives through the same handler callbacks used by password login.
			loginServer.thirdSINALogin(idStr + "", gender, screen_name, handler);
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pending messages on both handlers, so countdown ticks and login callbacks stop
		// touching the destroyed views.
		handler.removeCallbacksAndMessages(null);
		dHandler.removeCallbacksAndMessages(null);
	}
	
}
