/*
 * Account hub screen with rows for passengers, account details, changing phone and changing
 * password; each row opens its activity with a slide animation. When AppLiveData.isLogin is set,
 * the title gets a logout button; otherwise login is started. On each resume the stored VipUser's
 * username decides whether the password row is disabled. setMsg with the THRIDLOGIN or LOGIN tag
 * adjusts that row and the title after a login.
 */
package cn.ralledor.phone.user.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.Util;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;
import cn.ralledor.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;

public class MyBus365Activity extends BaseActivity {
	/**
	 * Tags handled by setMsg: 50 makes the password row unclickable and greyed, 51 makes it
	 * clickable with a white background.
	 */
	public static final int THRIDLOGIN = 50;
	public static final int LOGIN = 51;
	@TAInject
	private View ll_passengers, ll_user, ll_change_phone,
			ll_change_password;
	private PreferenceHandle preferenceHandle;
	private VipUser user;

	@Override
	public void onCreateFinish() {
		if (AppLiveData.isLogin) {
			setTitle("账户信息", "", "注销", R.drawable.back, 0);
		} else {
			setTitle("账户信息", R.drawable.back, 0);
			goLogin();
		}
		preferenceHandle = MyApplication.getConfig();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 第三方账号登录时修改密码不可用
		user = preferenceHandle.getConfig(VipUser.class);		
		String myUserName = user.getUsername();		
		// A username that is neither an email nor a handset number disables and greys the password
		// row. Nothing in onResume re-enables it; only setMsg with LOGIN does that.
		if (!Util.checkEmail(myUserName) && !Util.isHandset(myUserName)) {
			ll_change_password.setClickable(false);
			ll_change_password.setBackgroundResource(R.color.home_click_down);
			ll_change_password.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setMsg(Object msg, int tag) {
		super.setMsg(msg, tag);
		if (tag == THRIDLOGIN) {
			ll_change_password.setClickable(false);
			ll_change_password.setBackgroundResource(R.color.home_click_down);
			ll_change_password.setVisibility(View.VISIBLE);
			setTitle("账户信息", "", "注销", R.drawable.back, 0);
		} else if (tag == LOGIN) {
			ll_change_password.setClickable(true);
			ll_change_password.setBackgroundResource(R.color.white);
			ll_change_password.setVisibility(View.VISIBLE);
			setTitle("账户信息", "", "注销", R.drawable.back, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;

		// Back finishes this screen and reports the key as consumed. Other keys go to the base
		// class.
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			finish();
			back = true;
			break;

		default:
			back = super.onKeyDown(keyCode, event);
			break;
		}

		return back;
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.ll_passengers:
			myIntentMethod(RiderManagerActivity.class);
			break;
		case R.id.ll_user:
			myIntentMethod(AccountInforActivity.class);
			break;
		case R.id.ll_change_phone:
			myIntentMethod(ModifyPhoneActivity.class);
			break;
		case R.id.ll_change_password:
			myIntentMethod(ChangePasswordActivity.class);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			// Logs out before closing the screen.
			outLogin();
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void myIntentMethod(Class<?> cls) {
		// A null class is ignored and nothing is started.
		if (cls != null) {
			Intent intent = new Intent(MyBus365Activity.this, cls);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

		}
	}
}
