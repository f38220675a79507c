/*
 * Base of the user tests. Before each test it resets the static login state, and it provides the
 * steps the tests share. `logIn` writes a `VipUser` into the app config and sets
 * `AppLiveData.isLogin`, which the screens then read. `view` asserts a view exists, and `type`,
 * `click` and `waitForToast` build on it. Because `AppLiveData` and the config are static, every
 * test depends on `loggedOut` running first.
 */
package cn.ralledor.phone.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.bean.OrderContactPerson;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.standin.UserApi;

/** Shared steps of the account and rider tests: fresh accounts on the stand-in server, typing, clicking, toasts. */
public abstract class UserTestSupport extends AppTestSupport {

	/**
	 * The counter starts from the clock so that the number series varies between runs.
	 */
	private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 90000));

	/** A mobile number no account uses yet. */
	protected static String newPhone() {
		// Multiplying by 7 modulo 10^8 spreads the numbers across 8 digits, and %08d pads them to
		// 11 digits in all. For example, a counter of 100 gives 700, which becomes "15200000700".
		return String.format("152%08d", NEXT.incrementAndGet() * 7 % 100000000);
	}

	@Before
	public void loggedOut() {
		AppLiveData.isLogin = false;
		AppLiveData.isNormal = true;
		AppLiveData.person = new OrderContactPerson();
		MyApplication.getConfig().setConfig(new VipUser());
		ShadowToast.reset();
	}

	/** Stores the account as the app's own login does and counts as logged in. */
	protected static VipUser logIn(UserApi.Account a) {
		VipUser user = new VipUser();
		user.setUserid(a.id);
		user.setUsername(a.username);
		user.setEmail(a.email);
		user.setPhonenum(a.phonenum);
		// Null sex, nickname, real name and ID number are stored as empty strings. Id, username,
		// email and phone are copied as they are.
		user.setSex(a.sex == null ? "" : a.sex);
		user.setUsernickname(a.usernickname == null ? "" : a.usernickname);
		user.setRealname(a.realname == null ? "" : a.realname);
		user.setIdnum(a.idnum == null ? "" : a.idnum);
		MyApplication.getConfig().setConfig(user);
		AppLiveData.isLogin = true;
		return user;
	}

	protected static VipUser storedUser() {
		return MyApplication.getConfig().getConfig(VipUser.class);
	}

	protected static <T extends View> T view(Activity activity, int id) {
		// The cast to `T` is unchecked, so a view of another type fails at the caller's
		// assignment.
		T v = activity.findViewById(id);
		assertTrue("no view " + id, v != null);
		return v;
	}

	/** Taps the field (it gets the focus) and types the text into it. */
	protected static void type(Activity activity, int id, String text) {
		TextView field = view(activity, id);
		field.requestFocus();
		// The focus is also set on the shadow, so code asking the activity for its focused view
		// gets this field.
		shadowOf(activity).setCurrentFocus(field);
		field.setText(text);
	}

	protected static void click(Activity activity, int id) {
		View v = view(activity, id);
		// `performClick` returns false when the view has no click listener. The message names the
		// resource id so that failure is readable.
		assertTrue("not clickable: " + activity.getResources().getResourceEntryName(id), v.performClick());
		// The condition is already true, so this only passes once through `waitFor` after the
		// click.
		waitFor("the click's work", () -> true);
	}

	protected static void waitForToast(String text) {
		// Only the latest toast is compared, so a toast that is replaced before the check is
		// missed.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) view(activity, id)).getText().toString();
	}
}
