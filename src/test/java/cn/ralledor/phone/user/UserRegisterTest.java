/*
 * Drives registration under Robolectric against the server's user store. The first step creates an
 * inactive account and sends a code. The second step activates the account with that code and
 * returns AUTO_LOGIN, which the login screen turns into a login. Other cases cover a phone that is
 * already taken, a wrong code, the form checks, and an activation started with the account's
 * extras that skips the form. fillForm builds the screen from the given intent so the result can
 * be routed back to the login screen that started it.
 */
package cn.ralledor.phone.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.ui.HomeGroupActivity;
import cn.ralledor.phone.user.ui.RegisterActivity;
import cn.ralledor.phone.user.ui.UserLoginAcitivty;
import cn.ralledor.standin.UserApi;

/** Register from the login screen: the account, the SMS code, activation, then the automatic login. */
public class UserRegisterTest extends UserTestSupport {

	/**
	 * Fills and submits the first step. Callers wait for the toast or the code step that follows.
	 */
	private RegisterActivity fillForm(Intent intent, String phone, String password, String repeat) {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		type(activity, R.id.et_phone_num, phone);
		type(activity, R.id.et_password, password);
		type(activity, R.id.et_repassword, repeat);
		click(activity, R.id.btn_register);
		return activity;
	}

	@Test
	public void registerActivateAndLogIn() {
		UserLoginAcitivty login = Robolectric.buildActivity(UserLoginAcitivty.class).setup().get();
		waitFor("the login fragment", () -> login.findViewById(R.id.tv_sigh_up) != null);
		// The intent the login screen started is reused below to build the register screen, so the
		// result can be handed back to that login screen.
		click(login, R.id.tv_sigh_up);
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());

		String phone = newPhone();
		RegisterActivity activity = fillForm(started, phone, "secret88", "secret88");
		waitFor("the code step", () -> view(activity, R.id.ll_register_two).getVisibility() == View.VISIBLE);
		// The first step already creates the account on the server, inactive and with the chosen
		// password.
		UserApi.Account account = server.user.userByName(phone);
		assertNotNull(account);
		assertFalse(account.active);
		assertEquals("secret88", account.password);
		waitFor("the code", () -> server.user.lastCode(phone) != null);
		waitFor("the countdown", () -> text(activity, R.id.btn_get_code).contains("秒后重新获取"));

		type(activity, R.id.et_check_code, server.user.lastCode(phone));
		click(activity, R.id.btn_commit);
		waitFor("activated", activity::isFinishing);
		assertTrue(account.active);
		ShadowActivity shadow = shadowOf(activity);
		// The result carries AUTO_LOGIN and the phone number for the login screen.
		assertEquals(RegisterActivity.AUTO_LOGIN, shadow.getResultCode());
		assertEquals(phone, shadow.getResultIntent().getStringExtra("phone"));

		// the login screen gets the result and logs the new account in
		shadowOf(login).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
		// Handing over the result is enough for the login screen to log the new account in.
		waitFor("logged in", () -> AppLiveData.isLogin);
		assertEquals(account.id, storedUser().getUserid());
		// the new account has no nickname: the greeting's own fallback shows, not "null"
		HomeGroupActivity group = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		// Opens the user's own tab inside the group activity.
		group.findViewById(R.id.tab_tv_self).performClick();
		assertEquals("您好,尊敬的会员", text(group.getLocalActivityManager().getCurrentActivity(), R.id.tv_user_name));
	}

	@Test
	public void takenPhoneShowsTheServersMessage() {
		String phone = newPhone();
		server.user.addAccount(phone, "secret88");
		RegisterActivity activity = fillForm(new Intent(), phone, "secret88", "secret88");
		waitForToast("该手机号已被注册");
		// A taken phone keeps the form on step one.
		assertEquals(View.VISIBLE, view(activity, R.id.ll_register_one).getVisibility());
	}

	@Test
	public void wrongCodeLeavesTheAccountInactive() {
		String phone = newPhone();
		RegisterActivity activity = fillForm(new Intent(), phone, "secret88", "secret88");
		waitFor("the code", () -> server.user.lastCode(phone) != null);
		String code = server.user.lastCode(phone);
		// A code that is certainly wrong, chosen as in the other tests.
		type(activity, R.id.et_check_code, "000000".equals(code) ? "111111" : "000000");
		click(activity, R.id.btn_commit);
		waitForToast("校验码过期或错误!");
		// The account stays inactive after a wrong code.
		assertFalse(server.user.userByName(phone).active);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void formChecks() {
		// Seven digits instead of eleven.
		fillForm(new Intent(), "1381234", "secret88", "secret88");
		waitForToast("请输入11位有效手机号码");
		// Three characters, below the minimum of six.
		fillForm(new Intent(), newPhone(), "abc", "abc");
		waitForToast("密码长度应为6~20个字符");
		// The repeat differs in the last character.
		fillForm(new Intent(), newPhone(), "secret88", "secret89");
		waitForToast("两次密码输入不一致");
		RegisterActivity activity = fillForm(new Intent(), newPhone(), "secret88", "secret88");
		waitFor("the code step", () -> view(activity, R.id.ll_register_two).getVisibility() == View.VISIBLE);
		// Five digits is too short, and the screen refuses it before any request is sent.
		type(activity, R.id.et_check_code, "12345");
		click(activity, R.id.btn_commit);
		// shown at once on the click; the answer to the code request may toast after it
		assertTrue(ShadowToast.showedToast("校验码输入不正确"));
	}

	@Test
	public void activationStartedForAnInactiveAccountSkipsTheForm() {
		String phone = newPhone();
		UserApi.Account account = server.user.addAccount(phone, "secret88");
		account.active = false;
		// With userId, phone and password in the intent, the screen opens straight on the code
		// step and asks for a code.
		Intent intent = new Intent().putExtra("userId", account.id).putExtra("phone", phone).putExtra("password", "secret88");
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, view(activity, R.id.ll_register_two).getVisibility());
		waitFor("the code", () -> server.user.lastCode(phone) != null);
		type(activity, R.id.et_check_code, server.user.lastCode(phone));
		click(activity, R.id.btn_commit);
		waitFor("activated", activity::isFinishing);
		assertTrue(account.active);
		// The password from the intent is passed back in the result for the automatic login.
		assertEquals("secret88", shadowOf(activity).getResultIntent().getStringExtra("password"));
	}
}
