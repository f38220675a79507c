/*
 * Opens the Mine tab inside HomeGroupActivity, then clicks rows and reads which activity each
 * click starts. Logged out, eight of the rows lead to login and four open their own screens.
 * Logged in with an account and coupon created on the test server, the rows open the account
 * screens. The wallet starts only after the coupon reply, and logout clears the stored user and
 * leads to login. nextStarted pops one started intent from the application shadow each time it is
 * called.
 */
package cn.ralledor.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.gxphone.ShadowEmbeddedActivity;
import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.ui.SearchOrderActivity;
import cn.ralledor.phone.coach.order.ui.VipFindOrderActivity;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.ui.MyCouponActivity;
import cn.ralledor.phone.user.ui.RiderManagerActivity;
import cn.ralledor.phone.user.ui.UserLoginAcitivty;
import cn.ralledor.phone.user.ui.UserSuggestActivity;
import cn.ralledor.standin.UserApi;

/**
 * "Mine" tab (issues 2, 17): logged out it asks to log in and its rows open the login screen (help, about and
 * suggestions open for anyone); logged in it greets the user by nickname, opens reviews and the wallet, and logs out.
 */
@Config(shadows = { ShadowEmbeddedActivity.class, ShadowEmbeddedActivity.Group.class })
public class HomePageUserActivityTest extends AppTestSupport {

	// Keeps a reference to the shell opened by openMine.
	private HomeGroupActivity group;

	@Before
	public void loggedOut() {
		AppLiveData.isLogin = false;
		// An empty stored user means no user id is on record.
		MyApplication.getConfig().setConfig(new VipUser());
	}

	private HomePageUserActivity openMine() {
		group = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		// The Mine screen becomes current only after its tab is clicked.
		group.findViewById(R.id.tab_tv_self).performClick();
		return (HomePageUserActivity) group.getLocalActivityManager().getCurrentActivity();
	}

	private static String text(android.app.Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String nextStarted() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Returns null once no started intents are left.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void loggedOutRowsOpenTheLoginScreen() {
		HomePageUserActivity mine = openMine();
		assertEquals(mine.getString(R.string.user_login_text), text(mine, R.id.tv_user_name));
		assertEquals(mine.getString(R.string.title_search_busorder), text(mine, R.id.tv_myorder_title));
		assertEquals(View.GONE, mine.findViewById(R.id.lv_login).getVisibility());
		// Drains intents started while opening, so each check below sees only the intent its own
		// click started.
		while (nextStarted() != null) {
		}
		// Each of these eight rows opens the login screen while logged out.
		for (int row : new int[] { R.id.ll_user_headinfor, R.id.ll_passengers, R.id.ll_user_unorder, R.id.ll_user,
				R.id.ll_change_phone, R.id.ll_change_password, R.id.ll_user_wallet, R.id.ll_user_evaluation }) {
			mine.findViewById(row).performClick();
			assertEquals(UserLoginAcitivty.class.getName(), nextStarted());
		}
		// Order search, suggestions, help and about open without login.
		mine.findViewById(R.id.ll_user_order).performClick();
		assertEquals(SearchOrderActivity.class.getName(), nextStarted());
		mine.findViewById(R.id.ll_user_suggestion).performClick();
		assertEquals(UserSuggestActivity.class.getName(), nextStarted());
		mine.findViewById(R.id.ll_user_helper).performClick();
		assertEquals(HelperListActivity.class.getName(), nextStarted());
		mine.findViewById(R.id.ll_user_about).performClick();
		assertEquals(AboutBus365Activity.class.getName(), nextStarted());
	}

	@Test
	public void loggedInGreetsByNicknameAndLogsOut() {
		// Creates an account on the test server and grants it a coupon, whose id must later appear
		// in the wallet data.
		UserApi.Account account = server.user.addAccount(null, null);
		String couponId = String.valueOf(server.pay.grantCoupon(account.id, 3, "摇奖").couponid);
		VipUser user = new VipUser();
		user.setUserid(account.id);
		user.setUsernickname("小明");
		user.setClienttoken("token-1001");
		MyApplication.getConfig().setConfig(user);
		AppLiveData.isLogin = true;
		HomePageUserActivity mine = openMine();
		// The greeting is "您好," followed by the nickname, with no space.
		assertEquals("您好,小明", text(mine, R.id.tv_user_name));
		assertEquals(mine.getString(R.string.title_order_listall), text(mine, R.id.tv_myorder_title));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.lv_login).getVisibility());
		// Drains intents started while opening, so each click below is checked on its own.
		while (nextStarted() != null) {
		}
		mine.findViewById(R.id.ll_passengers).performClick();
		assertEquals(RiderManagerActivity.class.getName(), nextStarted());
		mine.findViewById(R.id.ll_user_order).performClick();
		assertEquals(VipFindOrderActivity.class.getName(), nextStarted());
		mine.findViewById(R.id.ll_user_evaluation).performClick();
		assertEquals(EvaluateListAllActivity.class.getName(), nextStarted());
		// the wallet asks the server for the user's unused coupons, then shows them
		mine.findViewById(R.id.ll_user_wallet).performClick();
		Intent[] wallet = new Intent[1];
		// The wallet starts only after the coupon reply, so the test polls. A one-element array
		// holds the intent because the lambda can only capture effectively final locals.
		waitFor("the coupons", () -> (wallet[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(MyCouponActivity.class.getName(), wallet[0].getComponent().getClassName());
		// The "list" extra is JSON text that must include the granted coupon's id.
		assertTrue(wallet[0].getStringExtra("list").contains("\"couponid\":" + couponId));

		mine.findViewById(R.id.btn_logout).performClick();
		assertFalse(AppLiveData.isLogin);
		// After logout, the stored user has no user id.
		assertNull(MyApplication.getConfig().getConfig(VipUser.class).getUserid());
		assertEquals(UserLoginAcitivty.class.getName(), nextStarted());
	}
}
