/*
 * Login screen for quick pay. A user name, a password typed on the secure keyboard, and an image
 * captcha are checked locally, and then the user name and the encrypted password pieces are sent
 * to the login service. The captcha is redrawn and its input cleared whenever the screen resumes
 * or the typed code does not match.
 */
package com.melvitix.glbankpaysdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvitix.Utils.ToastUtils;
import com.melvitix.Utils.sipEditText.SSipEditText;
import com.melvitix.base.ApiClient;
import com.melvitix.base.BaseActivity;
import com.melvitix.customview.imagetoken.ImageToken;

import java.util.HashMap;
import java.util.Map;

public class GLPay_KJ_One_Activity extends BaseActivity {

	private SSipEditText passwordEdit;
	private TextView resetPwdText;// 修改密码
	private TextView registerText;// 免费注册

	private ImageToken imageToken;
	EditText accountEdit;
	private EditText verifyEdit;//验证码

	ApiClient httpClient = ApiClient.getInstance(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceHelper.getResId(getApplication(), "layout", "gl_activity_kj_one"));
		placeholder();//占位函数
		initViews();
	}

	private void initViews() {
		initTitle("快捷支付登录", 0, true);
		passwordEdit = (SSipEditText) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_cardPwd_et"));
		// registerSipEditText is given the password field.
		registerSipEditText(passwordEdit);

		resetPwdText = (TextView) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_resetPwd_tv"));
		registerText = (TextView) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_register_tv"));
		imageToken = (ImageToken) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_imageToken"));
		accountEdit = (EditText) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_cardAccount_et"));
		verifyEdit = (EditText) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_verify_et"));
		
		registerText.setOnClickListener(new OneRegisterClickListener(this));
		resetPwdText.setOnClickListener(new OneResetPwdClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshImageToken();//刷新验证码
	}

	private boolean checkInput() {
		boolean flag = false;
		if (TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
			ToastUtils.show(context, "请输入用户名");
		}  else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
			ToastUtils.show(context, "请输入登录密码");
		} else if (TextUtils.isEmpty(verifyEdit.getText().toString().trim())) {
			ToastUtils.show(context, "请输验证码");
		} else if(!accountEdit.getText().toString().trim().matches("[A-Za-z0-9]{8,30}")){
			ToastUtils.show(context, "请输8-30位用户名,只能是英文或数字");
		}else if (!verifyEdit.getText().toString().trim()
				.equalsIgnoreCase(imageToken.getTokenCode())) {//验证码忽略大小写
			ToastUtils.show(context, "验证码错误");
			refreshImageToken();
		} else {
			flag = true;
		}
		return flag;
	}

	final void refreshImageToken() {
		imageToken.refresh();
		verifyEdit.setText("");
	}

	private void login() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserId", accountEdit.getText().toString().trim());
		// Only the encrypted password and its two random values are sent, never the typed text.
		params.put("Password", passwordEdit.getPWDEncrypt());
		params.put("ServerRandom", passwordEdit.getSERVER_RANDOM());
		params.put("EncryptedClientRandomPwd",
				passwordEdit.getSERVER_RANDOM_Encrypt());

		httpClient.showProgress();
		httpClient.login(params, new OneLoginResponseListener(this));
		
	}

	/*登录事件*/
	public void next(View v) {
		if (checkInput()) login();
	}

	private void placeholder() {
	}
}
