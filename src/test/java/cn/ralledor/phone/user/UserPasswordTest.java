/*
 * Drives the forgotten-password and change-password screens under Robolectric against the server's
 * user store. A reset first sends a code to the account's phone. A correct code shows the second
 * panel, and that panel sets the new password. The server refuses a reset whose code was never
 * checked, even if the client shows the panel. Inactive and unknown accounts get activation or the
 * server's message instead of a code. Changing the password checks the old one and the repeat, and
 * leaves the stored client token equal to the server's.
 */
package cn.ralledor.phone.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.user.ui.ChangePasswordActivity;
import cn.ralledor.phone.user.ui.ForgetSecretActivity;
import cn.ralledor.phone.user.ui.RegisterActivity;
import cn.ralledor.phone.user.ui.UserLoginAcitivty;
import cn.ralledor.standin.UserApi;

/** Forgotten password (code to the account's phone, then a new password) and changing the password. */
public class UserPasswordTest extends UserTestSupport {

	/**
	 * Only fills in the number and asks. Callers wait for the code, a toast or the next activity
	 * themselves.
	 */
	private ForgetSecretActivity askCode(String phone) {
		ForgetSecretActivity activity = Robolectric.buildActivity(ForgetSecretActivity.class).setup().get();
		type(activity, R.id.et_phone_num, phone);
		click(activity, R.id.btn_get_code);
		return activity;
	}

	@Test
	public void forgottenPasswordIsResetWithTheCode() {
		UserLoginAcitivty login = Robolectric.buildActivity(UserLoginAcitivty.class).setup().get();
		waitFor("the login fragment", () -> login.findViewById(R.id.tv_Forgot_Password) != null);
		click(login, R.id.tv_Forgot_Password);
		// The forgot-password link on the login screen opens this flow.
		assertEquals(ForgetSecretActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		String phone = newPhone();
		UserApi.Account account = server.user.addAccount(phone, "secret88");
		ForgetSecretActivity activity = askCode(phone);
		waitFor("the code", () -> server.user.lastCode(phone) != null);
		waitFor("the countdown", () -> text(activity, R.id.btn_get_code).contains("秒后重新获取"));
		String code = server.user.lastCode(phone);

		// A certainly wrong code: 111111 if the real code is 000000, otherwise 000000.
		type(activity, R.id.et_check_code, "000000".equals(code) ? "111111" : "000000");
		click(activity, R.id.btn_commit1);
		waitForToast("校验码过期或错误 ");
		// A refused code keeps the new-password panel hidden.
		assertEquals(View.GONE, view(activity, R.id.ll_rp_two).getVisibility());

		type(activity, R.id.et_check_code, code);
		click(activity, R.id.btn_commit1);
		waitFor("the new password panel", () -> view(activity, R.id.ll_rp_two).getVisibility() == View.VISIBLE);
		type(activity, R.id.et_password, "newpass66");
		type(activity, R.id.et_repassword, "newpass66");
		click(activity, R.id.btn_commit2);
		waitFor("reset", activity::isFinishing);
		// The server account now holds the new password.
		assertEquals("newpass66", account.password);
	}

	@Test
	public void resetWithoutACheckedCodeIsRefused() {
		String phone = newPhone();
		UserApi.Account account = server.user.addAccount(phone, "secret88");
		ForgetSecretActivity activity = askCode(phone);
		waitFor("the code", () -> server.user.lastCode(phone) != null);
		// the panels switch on the client only: go to the second one without checking the code
		view(activity, R.id.ll_rp_two).setVisibility(View.VISIBLE);
		type(activity, R.id.et_password, "newpass66");
		type(activity, R.id.et_repassword, "newpass66");
		click(activity, R.id.btn_commit2);
		// The server refuses because no code was checked for this account, so the password stays
		// the same.
		waitForToast("重置密码失败!");
		assertEquals("secret88", account.password);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void forgottenPasswordOfAnInactiveAccountGoesToActivation() {
		String phone = newPhone();
		UserApi.Account account = server.user.addAccount(phone, "secret88");
		account.active = false;
		ForgetSecretActivity activity = askCode(phone);
		// For an inactive account, asking for a code starts activation instead.
		waitFor("activation", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(account.id, next.getStringExtra("userId"));
		// The get-code button is usable again afterwards.
		assertTrue(view(activity, R.id.btn_get_code).isEnabled());
	}

	@Test
	public void unknownAccountShowsTheServersMessage() {
		ForgetSecretActivity activity = askCode(newPhone());
		// The expected text keeps its trailing space, as on the other server messages.
		waitForToast("该用户不存在 ");
		assertTrue(view(activity, R.id.btn_get_code).isEnabled());
	}

	@Test
	public void changePasswordChecksTheOldOneAndStoresTheNewToken() {
		String phone = newPhone();
		UserApi.Account account = server.user.addAccount(phone, "secret88");
		logIn(account);
		ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// A wrong old password, with a new password and repeat that match.
		type(activity, R.id.et_secret_old, "wrong888");
		type(activity, R.id.et_secret_new, "newpass66");
		type(activity, R.id.et_secret_reset, "newpass66");
		click(activity, R.id.btn_commit_reset);
		waitForToast("原密码错误 ");
		assertEquals("secret88", account.password);

		type(activity, R.id.et_secret_old, "secret88");
		// The old password is now right, but the repeat no longer matches.
		type(activity, R.id.et_secret_reset, "newpass77");
		click(activity, R.id.btn_commit_reset);
		waitForToast("两次密码输入不一致");

		type(activity, R.id.et_secret_reset, "newpass66");
		click(activity, R.id.btn_commit_reset);
		waitFor("changed", activity::isFinishing);
		assertEquals("newpass66", account.password);
		// After the change the account has a token, the stored user holds the same token, and the
		// server finds this account by it.
		assertNotNull(account.clienttoken);
		assertEquals(account.clienttoken, storedUser().getClienttoken());
		assertEquals(account, server.user.userByToken(storedUser().getClienttoken()));
		assertNotEquals("", storedUser().getClienttoken());
	}
}
