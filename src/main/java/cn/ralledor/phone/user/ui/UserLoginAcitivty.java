/*
 * Login screen. If a user is already logged in, it toasts, opens HomeGroupActivity with
 * homegroup_tag 4 and closes; otherwise it starts the login flow. After a successful login (setMsg
 * with LOGIN or THRIDLOGIN), the LOGIN_FROM extra decides where to go: 1 opens HomeGroupActivity
 * with tag 2, 2 returns RESULT_OK to the caller, and any other value just finishes.
 */
package cn.ralledor.phone.user.ui;

import android.content.Intent;
import android.view.View;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.ui.HomeGroupActivity;

/**
 * 用户登录界面
 * 
 */
public class UserLoginAcitivty extends BaseActivity {
	/** 登录注册来源 */
	public static final String LOGIN_FROM = "loginfrom";
	/** 1:主动登录 */
	public static final int HOME_ORDER_LOGIN = 1;
	/** 轮播登录 */
	public static final int FOR_LUNBO_LOGIN = 2;

	/** 在注册页面选择 登录并注册 登录不注册 */
	public class LoginRegister {
		/** login or register */
		public static final String LOGIN_REGISTER = "loginOrRegister";
		public static final int LOGIN_AND_REGISTER = 0;
		public static final int LOGIN_NO_REGISTER = 1;
	}

	/**
	 * Message types that setMsg treats as a successful login.
	 */
	private final int THRIDLOGIN = 50;
	private final int LOGIN = 51;

	@Override
	public void onCreateFinish() {
		setTitle("登录", "", "注册", R.drawable.back, 0);
		// 未登录时进入登录界面
		if (!AppLiveData.isLogin) {
			goLogin();// 登录
		} else {
			MyApplication.toast("当前已有账号登录");
			Intent i = new Intent();
			i.setClass(this, HomeGroupActivity.class);
			i.putExtra("homegroup_tag", 4);
			startActivity(i);
			finish();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// LOGIN_NO_REGISTER (1) resets the title without the "注册" right text; a missing extra
		// defaults to LOGIN_AND_REGISTER and keeps it.
		int backtoSetting = getIntent().getIntExtra(LoginRegister.LOGIN_REGISTER, LoginRegister.LOGIN_AND_REGISTER);
		if (1 == backtoSetting) {
			setTitle("登录", R.drawable.back, 0);
		}
	}

	@Override
	public void setListenerAction(View v) {
	}

	@Override
	public void setMsg(Object msg, int type) {
		// The base class handles the message first; only the two login types lead to navigation
		// here.
		super.setMsg(msg, type);
		switch (type) {
		// 登录成功后按来源跳转
			case LOGIN:
			case THRIDLOGIN:
				int backFormWhere = getIntent().getIntExtra(LOGIN_FROM, 0);

				if (1 == backFormWhere) {
					Intent i = new Intent();
					i.setClass(this, HomeGroupActivity.class);
					i.putExtra("homegroup_tag", 2);
					startActivity(i);

					finish();
				} else if (2 == backFormWhere) {
					setResult(RESULT_OK);
					finish();
				} else {
					finish();
				}
				break;

		}

	}

	@Override
	public void onBackPressed() {
		finish();
	};

}
