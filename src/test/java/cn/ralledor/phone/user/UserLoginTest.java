/*
 * Drives the login screen under Robolectric against the server's user store. The covered paths
 * are: a password login that stores the user and fills the order contact; a wrong password; an
 * inactive account sent on to activation; and the client-side input checks. It also covers SMS
 * code login, a code request that fails on the network, and Weibo login creating a new account.
 * openLogin waits for the login fragment's button before any typing, because the fields belong to
 * that fragment.
 */
package cn.ralledor.phone.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.user.ui.RegisterActivity;
import cn.ralledor.phone.user.ui.UserLoginAcitivty;
import cn.ralledor.standin.UserApi;

/** Log in from the login screen: password (RSA), SMS code, Weibo; wrong password, inactive account, input checks. */
public class UserLoginTest extends UserTestSupport {

	/**
	 * The fragment's views may not exist right after setup, so this waits until the login button
	 * can be found.
	 */
	private UserLoginAcitivty openLogin() {
		UserLoginAcitivty activity = Robolectric.buildActivity(UserLoginAcitivty.class).setup().get();
		waitFor("the login fragment", () -> activity.findViewById(R.id.btn_login) != null);
		return activity;
	}

	/**
	 * Typing both fields and then clicking is the whole login; the callers wait for the outcome.
	 */
	private void login(UserLoginAcitivty activity, String name, String password) {
		type(activity, R.id.et_name, name);
		type(activity, R.id.et_password, password);
		click(activity, R.id.btn_login);
	}

	@Test
	public void passwordLoginSendsTheRsaPasswordAndStoresTheUser() {
		String phone = newPhone();
		UserApi.Account account = server.user.addAccount(phone, "secret88");
		// Set on the server account before logging in, so the test can see them carried into the
		// stored user and the order contact.
		account.realname = "赵六";
		account.idnum = "110101199003071233";
		UserLoginAcitivty activity = openLogin();
		login(activity, phone, "secret88");
		waitFor("logged in", () -> AppLiveData.isLogin);
		assertEquals(account.id, storedUser().getUserid());
		assertEquals(phone, storedUser().getUsername());
		assertEquals("赵六", storedUser().getRealname());
		// the order contact is filled from the account
		assertEquals("赵六", AppLiveData.person.getPassengername());
		assertEquals("110101199003071233", AppLiveData.person.getPassengerIdnum());
		waitForToast("登录成功");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		String phone = newPhone();
		server.user.addAccount(phone, "secret88");
		UserLoginAcitivty activity = openLogin();
		login(activity, phone, "secret99");
		waitForToast("用户名或密码错误");
		assertFalse(AppLiveData.isLogin);
		// A failed login empties the password field.
		assertEquals("", text(activity, R.id.et_password));
	}

	@Test
	public void inactiveAccountGoesOnToActivation() {
		String phone = newPhone();
		UserApi.Account account = server.user.addAccount(phone, "secret88");
		// The password is right but the account is not activated.
		account.active = false;
		UserLoginAcitivty activity = openLogin();
		login(activity, phone, "secret88");
		waitForToast("用户没有激活");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		// The activation screen receives the account id and phone as extras.
		assertEquals(account.id, next.getStringExtra("userId"));
		assertEquals(phone, next.getStringExtra("phone"));
		assertFalse(AppLiveData.isLogin);
	}

	@Test
	public void inputChecksStopTheLogin() {
		UserLoginAcitivty activity = openLogin();
		login(activity, "", "secret88");
		waitForToast("请输入用户名");
		// "12345" is not a valid user name.
		login(activity, "12345", "secret88");
		waitForToast("用户名不合法");
		login(activity, newPhone(), "");
		waitForToast("请输入密码");
		// Three characters, below the minimum of six.
		login(activity, newPhone(), "abc");
		waitForToast("密码长度应该为6-20个字符");
		// Six Chinese characters pass the 6 to 20 length check, so this input reaches the check on
		// Chinese characters.
		login(activity, newPhone(), "密码密码密码");
		waitForToast("密码不能包含中文字符");
		// Nine characters including a space, so only the space rule can refuse it.
		login(activity, newPhone(), "abc 12345");
		waitForToast("密码不可以包含空格,请重新填写");
		assertFalse(AppLiveData.isLogin);
	}

	@Test
	public void codeLoginUsesTheCodeSentToThePhone() {
		String phone = newPhone();
		UserApi.Account account = server.user.addAccount(phone, "secret88");
		UserLoginAcitivty activity = openLogin();
		// Switches the screen to code login, which clears AppLiveData.isNormal.
		click(activity, R.id.tv_domain_phonepassword);
		assertFalse(AppLiveData.isNormal);
		type(activity, R.id.et_name, phone);
		// In code mode this view acts as the get-code button.
		click(activity, R.id.tv_domain_Password);
		waitFor("the code", () -> server.user.lastCode(phone) != null);
		waitFor("the countdown", () -> text(activity, R.id.tv_domain_Password).contains("秒后重新获取"));
		// It stays disabled while the countdown runs.
		assertFalse(view(activity, R.id.tv_domain_Password).isEnabled());
		// A code that is certainly wrong, chosen the same way as in the other tests.
		type(activity, R.id.et_password, "000000".equals(server.user.lastCode(phone)) ? "111111" : "000000");
		click(activity, R.id.btn_login);
		waitForToast("动态密码错误或已过期");
		assertFalse(AppLiveData.isLogin);
		type(activity, R.id.et_password, server.user.lastCode(phone));
		click(activity, R.id.btn_login);
		waitFor("logged in", () -> AppLiveData.isLogin);
		assertEquals(account.id, storedUser().getUserid());
	}

	@Test
	public void codeNeedsAMobileNumber() {
		UserLoginAcitivty activity = openLogin();
		click(activity, R.id.tv_domain_phonepassword);
		type(activity, R.id.et_name, "1234");
		click(activity, R.id.tv_domain_Password);
		waitForToast("请输入11位有效手机号码");
		assertTrue(view(activity, R.id.tv_domain_Password).isEnabled());
	}

	@Test
	public void failedCodeRequestLetsTheUserAskAgain() throws Exception {
		// The host is a static value shared by every request; it is put back in the finally block.
		String host = UrlConfig.MAIN_HOST;
		// a port of this machine that nothing listens on any more: the request fails
		InetSocketAddress closed;
		// Port 0 gets a free port on the loopback address. The socket closes at the end of the
		// try, so nothing listens on that address any more.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = (InetSocketAddress) socket.getLocalSocketAddress();
		}
		UrlConfig.MAIN_HOST = "http://" + closed.getHostString() + ":" + closed.getPort() + "/";
		try {
			UserLoginAcitivty activity = openLogin();
			click(activity, R.id.tv_domain_phonepassword);
			type(activity, R.id.et_name, newPhone());
			click(activity, R.id.tv_domain_Password);
			waitForToast("网络异常");
			// After the failure the button is enabled again and shows its starting label.
			waitFor("the button back", () -> view(activity, R.id.tv_domain_Password).isEnabled());
			assertEquals("获取验证码", text(activity, R.id.tv_domain_Password));
		} finally {
			UrlConfig.MAIN_HOST = host;
		}
	}

	@Test
	public void weiboLoginMakesAThirdPartyAccount() {
		// Sets the account id that WeiboAuth signs in with; it is cleared again in the finally
		// block.
		WeiboAuth.signInAccount("5501234567");
		try {
			UserLoginAcitivty activity = openLogin();
			click(activity, R.id.btn_weibo_login);
			waitFor("logged in", () -> AppLiveData.isLogin);
			// The server names the new account "sina_" followed by the Weibo id.
			UserApi.Account account = server.user.userByName("sina_5501234567");
			assertNotNull(account);
			assertEquals(account.id, storedUser().getUserid());
			// The new account is stored with sex "1".
			assertEquals("1", account.sex);
		} finally {
			WeiboAuth.signInAccount(null);
		}
	}
}
