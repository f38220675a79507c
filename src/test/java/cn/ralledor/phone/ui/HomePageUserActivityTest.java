package cn.ralledor.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import cn.ralledor.phone.user.ui.RiderManagerActivity;
import cn.ralledor.phone.user.ui.UserLoginAcitivty;

/**
 * "Mine" tab (issue 2): logged out it asks to log in and its rows open the login screen; logged in it greets
 * the user by nickname and logs out.
 */
@Config(shadows = { ShadowEmbeddedActivity.class, ShadowEmbeddedActivity.Group.class })
public class HomePageUserActivityTest extends AppTestSupport {

	private HomeGroupActivity group;

	@Before
	public void loggedOut() {
		AppLiveData.isLogin = false;
		MyApplication.getConfig().setConfig(new VipUser());
	}

	private HomePageUserActivity openMine() {
		group = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		group.findViewById(R.id.tab_tv_self).performClick();
		return (HomePageUserActivity) group.getLocalActivityManager().getCurrentActivity();
	}

	private static String text(android.app.Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String nextStarted() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void loggedOutRowsOpenTheLoginScreen() {
		HomePageUserActivity mine = openMine();
		assertEquals(mine.getString(R.string.user_login_text), text(mine, R.id.tv_user_name));
		assertEquals(mine.getString(R.string.title_search_busorder), text(mine, R.id.tv_myorder_title));
		assertEquals(View.GONE, mine.findViewById(R.id.lv_login).getVisibility());
		while (nextStarted() != null) {
		}
		for (int row : new int[] { R.id.ll_user_headinfor, R.id.ll_passengers, R.id.ll_user_unorder, R.id.ll_user,
				R.id.ll_change_phone, R.id.ll_change_password }) {
			mine.findViewById(row).performClick();
			assertEquals(UserLoginAcitivty.class.getName(), nextStarted());
		}
		mine.findViewById(R.id.ll_user_order).performClick();
		assertEquals(SearchOrderActivity.class.getName(), nextStarted());
	}

	@Test
	public void loggedInGreetsByNicknameAndLogsOut() {
		VipUser user = new VipUser();
		user.setUserid("1001");
		user.setUsernickname("小明");
		user.setClienttoken("token-1001");
		MyApplication.getConfig().setConfig(user);
		AppLiveData.isLogin = true;
		HomePageUserActivity mine = openMine();
		assertEquals("您好,小明", text(mine, R.id.tv_user_name));
		assertEquals(mine.getString(R.string.title_order_listall), text(mine, R.id.tv_myorder_title));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.lv_login).getVisibility());
		while (nextStarted() != null) {
		}
		mine.findViewById(R.id.ll_passengers).performClick();
		assertEquals(RiderManagerActivity.class.getName(), nextStarted());
		mine.findViewById(R.id.ll_user_order).performClick();
		assertEquals(VipFindOrderActivity.class.getName(), nextStarted());

		mine.findViewById(R.id.btn_logout).performClick();
		assertFalse(AppLiveData.isLogin);
		assertNull(MyApplication.getConfig().getConfig(VipUser.class).getUserid());
		assertEquals(UserLoginAcitivty.class.getName(), nextStarted());
	}
}
