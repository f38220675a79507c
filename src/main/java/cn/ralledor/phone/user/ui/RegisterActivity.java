/*
 * Runs a two-step phone registration. The first panel checks the phone, password, confirmation and
 * optional referral code locally, then submits them through RegisterServer. The second panel
 * collects the SMS code and sends it back for checking. The RegisterHandler built in the
 * constructor receives every server callback: it stores the returned user id, triggers code
 * sending, drives a countdown on the get-code button with message 100, and on a successful check
 * returns phone and password to the caller with result AUTO_LOGIN. If the launching Intent already
 * carries a valid phone and a user id, the screen skips straight to the code step.
 */
package cn.ralledor.phone.user.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.tool.RegExpValidator;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.user.bean.JihuoResult;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.business.LoginServer;
import cn.ralledor.phone.user.business.RegisterServer;
import cn.ralledor.phone.user.dataoperate.RegisterHandler;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;

public class RegisterActivity extends BaseActivity {
	/**
	 * Result code the caller receives from checkSuccess and from onActivityResult, together with a
	 * "goto" extra that names the next screen.
	 */
	public static final int AUTO_LOGIN = 1;
	@TAInject
	private LinearLayout ll_register_one;
	@TAInject
	private Button btn_register;
	@TAInject
	private EditText et_phone_num;
	@TAInject
	private EditText et_kickback;
	@TAInject
	private EditText et_password;
	@TAInject
	private EditText et_repassword;
	@TAInject
	private LinearLayout ll_register_two;
	@TAInject
	private TextView tv_phone_num;
	@TAInject
	private Button btn_get_code;
	@TAInject
	private TextView tv_time_count;
	@TAInject
	private EditText et_check_code;
	@TAInject
	private Button btn_commit;

	private RegisterServer server;
	private VipUser vipUser;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result codes 100 and 101 from a child screen are mapped to a "goto" target. Whatever
		// came back is then forwarded as AUTO_LOGIN and this screen closes.
		if(resultCode==100){
			data.putExtra("goto", "HomeGroupActivity");
		}else if(resultCode==101){
			data.putExtra("goto", "MyBus365");
		}
		setResult(AUTO_LOGIN,data);
		finish();
	}

	private LoginServer loginServer;

	private ProgressDialog mProgressDialog;
	private String phone = "";
	private String userId;
	private String password = "";

	public RegisterActivity() {
		// The handler is created in the constructor, but its callbacks touch view fields that
		// exist only after injection. Server replies must therefore arrive after onCreateFinish.
		server = new RegisterServer(new RegisterHandler() {

			@Override
			protected void verifySuccess() {
				// Posting 100 starts the countdown that mHandleMessage runs. The countdown begins
				// only once the server confirms the SMS request.
				sendEmptyMessage(100);
			}

			@Override
			protected void verifyFail() {
				// On failure the button becomes usable again at once, so the user can request a
				// new code.
				btn_get_code.setEnabled(true);
				btn_get_code.setClickable(true);
				btn_get_code
						.setText(getString(R.string.btn_get_code));
			}

			@Override
			protected void registerSuccess(String userId) {
				RegisterActivity.this.userId = userId;
				sendCode();
				showSecond();
			}

			@Override
			protected void getErrorMsg() {
				
			}

			@Override
			protected void dialogShow(String msg) {
				mProgressDialog.show(msg);
			}

			@Override
			protected void dialogDissmiss(String msg) {
				try {
					mProgressDialog.dismiss(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void mHandleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					// countdown tick: re-enable the button once time runs out
					if (timeCount < 0) {
						btn_get_code.setEnabled(true);
						btn_get_code.setClickable(true);
						btn_get_code.setText(getString(R.string.btn_get_code));
					} else {
						btn_get_code.setTextColor(Color.WHITE);
						btn_get_code
								.setText(String
										.format(getString(R.string.btn_code_countdown),
												timeCount));
						sendEmptyMessageDelayed(100, 1000);
						timeCount--;
					}
					break;
				}
			}

			@Override
			protected void checkFail() {
				et_check_code.setText("");
				MyApplication.toast("校验码过期或错误!");
			}

			@Override
			protected void checkSuccess(String json) {
				JihuoResult result=new Gson().fromJson(json,JihuoResult.class);
				// Only when isopen is false does the screen hand phone and password to the caller
				// and close. Otherwise it stays on the code panel.
				if(!result.isIsopen()){
					Intent intent = new Intent();
					intent.putExtra("phone", phone);
					intent.putExtra("password", password);
					intent.putExtra("goto", "HomeGroupActivity");
					setResult(AUTO_LOGIN, intent);
					finish();
				}
			
				
			}

			@Override
			protected void registerSuccess(VipUser vipUser) {
				// A null vipUser keeps the earlier userId, but the code is still sent and the
				// second panel still appears.
				if(vipUser != null){
					RegisterActivity.this.userId = vipUser.getUserid();
					RegisterActivity.this.vipUser = vipUser;
				}
				sendCode();
				showSecond();
			}
		});
	}

	@Override
	public void onCreateFinish() {
		getHeadMethod(getString(R.string.title_register));

		loginServer = new LoginServer();
		
		// The referral field appears only when the shared flag AppLiveData.registeractivity is
		// set; otherwise it stays empty and the plain commitRegister is used.
		if (AppLiveData.registeractivity) {
			et_kickback.setVisibility(View.VISIBLE);
		}
		
		ll_register_one.setVisibility(View.VISIBLE);
		ll_register_two.setVisibility(View.GONE);

		// The dialog is tied to loginServer, so that object has to be created first, just above.
		mProgressDialog = new ProgressDialog(this, loginServer);
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		userId = intent.getStringExtra("userId");
		password = intent.getStringExtra("password");
		// Resume path: a caller that already registered supplies phone and userId, and the SMS
		// step starts without showing the first panel.
		if(RegExpValidator.IsTelephone(phone)&&userId!=null){
			sendCode();
			showSecond();
		}
	}

	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {
		case R.id.btn_register:
			phone = et_phone_num.getText().toString();
			password = et_password.getText().toString();
			String repassword = et_repassword.getText().toString();
			String kickbacknum = et_kickback.getText().toString();
			String clientInfo = MyApplication.getClientInfo();
			int pwdLength = password.length();
			// The checks run in order and stop at the first failure, which shows a toast and moves
			// focus. Example: a 5-character password passes the earlier checks, fails the 6–20
			// length rule, and is cleared.
			if (TextUtils.isEmpty(phone)) {
				MyApplication.toast("请输入手机号码");
				et_phone_num.requestFocus();
			} else if  (RegExpValidator.checkStr(phone)) {
				MyApplication.toast("输入不可以包含空格,请重新填写");
				et_phone_num.setFocusable(true);
			} else if (!RegExpValidator.IsTelephone(phone)) {
				MyApplication.toast("请输入11位有效手机号码");
				et_phone_num.requestFocus();
			} else if (TextUtils.isEmpty(password)) {
				MyApplication.toast("请设置登录密码");
				et_password.requestFocus();
			} else if (RegExpValidator.checkStr(password)) {
				MyApplication.toast("密码不可以包含空格,请重新填写");
				et_password.setFocusable(true);
			} else if(pwdLength<6||pwdLength>20){
				MyApplication.toast("密码长度应为6~20个字符");
				et_password.setText("");
				et_password.requestFocus();
			}
			else if(TextUtils.isEmpty(repassword)){
				MyApplication.toast("请再次输入密码");
				et_repassword.requestFocus();
			}else if(password!=null&&!password.equals(repassword)){
				MyApplication.toast("两次密码输入不一致");
				et_repassword.setText("");
				et_repassword.requestFocus();
			} else {
				// The referral code is sent only when the user typed one.
				if (!TextUtils.isEmpty(kickbacknum)) {
					server.commitRegister(phone, password, kickbacknum,
							clientInfo);
				} else {
					server.commitRegister(phone, password, clientInfo);
				}
			}
			break;
		case R.id.btn_get_code:
			sendCode();
			break;
		case R.id.btn_commit:
			String phoneCode = et_check_code.getText().toString();
			if (TextUtils.isEmpty(phoneCode)) {
				MyApplication.toast("请输入短信校验码");
			} else if (RegExpValidator.checkStr(phoneCode)) {
				MyApplication.toast("校验码不可以包含空格,请重新填写");
				et_check_code.setFocusable(true);
			} else if (phoneCode.matches("^\\d{6}$")) {
				server.checkPhone(userId, phone, phoneCode);
				et_check_code.setText("");
			} else {
				MyApplication.toast("校验码输入不正确");
			}
			break;
		}
	}

	/**
	 * 设置Title
	 * 
	 * @param name
	 */
	private void getHeadMethod(String name) {
		super.setTitle(name, R.drawable.back, 0);
	}

	/**
	 * 校验码激活页面
	 */
	public void showSecond() {
		// Switches the title, fills the phone number into the notice and swaps the panels. Both
		// register callbacks and the resume path call this.
		getHeadMethod(getString(R.string.title_register_activate));
		String html = "<html><body><font color=\"#27292b\">广西客运联网售票官网已经向您的手机</font> <font color=\"#E73716\">%1$s</font><font color=\"#27292b\">发送了校验码短信,请注意查收！</font></body></html>";
		tv_phone_num.setText(Html.fromHtml(String.format(html, phone)));
		ll_register_one.setVisibility(View.GONE);
		ll_register_two.setVisibility(View.VISIBLE);
	}

	/**
	 * Seconds left before a new code may be requested. sendCode sets it and the handler's
	 * message-100 loop counts it down.
	 */
	private int timeCount;

	private void sendCode() {
		// The button stays disabled until the countdown finishes or verifyFail runs. Calling
		// sendCode again restarts the counter at 180.
		btn_get_code.setEnabled(false);
		btn_get_code.setClickable(false);
		btn_get_code.setBackgroundResource(R.drawable.circle_grays);
		timeCount = 180;
		btn_get_code.setText(String.format(
				getString(R.string.btn_code_countdown), timeCount));
		server.getPhoneVerify(phone);
		String text = getString(R.string.tip_time_count_code);
		// The tip line is formatted with the same starting count but is not updated as the
		// countdown runs.
		tv_time_count.setText(Html.fromHtml(String.format(text, timeCount)));
	}
	

}
