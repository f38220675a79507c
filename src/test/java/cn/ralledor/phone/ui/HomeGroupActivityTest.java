/*
 * Drives HomeGroupActivity with the embedded-activity shadows. A tab click must leave the decor
 * view of the local activity manager's current activity as the only child of R.id.container, with
 * only that tab's label selected. The GROUT_ACTION broadcast returns to the home screen, and a new
 * intent carrying GROUP_TAGVALUE 4 opens the Mine screen. The receiver must be gone after destroy.
 * Back exits only when pressed twice within two seconds.
 */
package cn.ralledor.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.gxphone.ShadowEmbeddedActivity;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.help.ui.HelperCoachListActivity;
import cn.ralledor.phone.coach.ticket.ui.StationActivity;

/**
 * Home shell: four tabs in one container, the homegroup_action broadcast, double Back to exit.
 */
@Config(shadows = { ShadowEmbeddedActivity.class, ShadowEmbeddedActivity.Group.class })
public class HomeGroupActivityTest extends AppTestSupport {

	// Kept so tests can deliver a new intent and run the rest of the lifecycle.
	private ActivityController<HomeGroupActivity> controller;
	private HomeGroupActivity group;

	@Before
	public void open() {
		// A static shared with other tests, reset before the shell is built.
		AppLiveData.isLogin = false;
		controller = Robolectric.buildActivity(HomeGroupActivity.class).setup();
		group = controller.get();
	}

	private Activity current() {
		// Each tab's screen is an embedded activity, so the visible screen is the local activity
		// manager's current one.
		return group.getLocalActivityManager().getCurrentActivity();
	}

	private void assertShows(Class<?> screen, int tab) {
		assertEquals(screen, current().getClass());
		ViewGroup container = (ViewGroup) group.findViewById(R.id.container);
		// Exactly one child shows that the previous tab's view was removed, not stacked.
		assertEquals(1, container.getChildCount());
		// Compared by identity: the container must hold that activity's own decor view.
		assertTrue(container.getChildAt(0) == current().getWindow().getDecorView());
		for (int id : new int[] { R.id.tab_tv_home, R.id.tab_tv_order, R.id.tab_tv_search, R.id.tab_tv_self }) {
			// Only the label of the shown tab may be selected; every other label must not be.
			assertEquals(id == tab, group.findViewById(id).isSelected());
		}
	}

	@Test
	public void tabsSwitchTheScreenInTheContainer() {
		assertShows(HomePageHomeActivity.class, R.id.tab_tv_home);
		group.findViewById(R.id.tab_tv_order).performClick();
		assertShows(StationActivity.class, R.id.tab_tv_order);
		// The values 1 here and -3 at the end are what the shell leaves in this shared static
		// after those clicks.
		assertEquals(1, AppLiveData.tabChangeStatus);
		group.findViewById(R.id.tab_tv_search).performClick();
		assertShows(HelperCoachListActivity.class, R.id.tab_tv_search);
		group.findViewById(R.id.tab_tv_self).performClick();
		assertShows(HomePageUserActivity.class, R.id.tab_tv_self);
		group.findViewById(R.id.tab_tv_home).performClick();
		assertShows(HomePageHomeActivity.class, R.id.tab_tv_home);
		assertEquals(-3, AppLiveData.tabChangeStatus);
	}

	@Test
	public void broadcastReturnsToHomeAndTagOpensATab() {
		group.findViewById(R.id.tab_tv_self).performClick();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(HomeGroupActivity.GROUT_ACTION));
		// The broadcast is delivered asynchronously, so the test waits for the screen to change
		// before asserting.
		waitFor("the broadcast", () -> current() instanceof HomePageHomeActivity);
		assertShows(HomePageHomeActivity.class, R.id.tab_tv_home);

		Intent intent = new Intent(group, HomeGroupActivity.class);
		intent.putExtra(HomeGroupActivity.GROUP_TAGVALUE, 4);
		// newIntent delivers the intent to the running shell, not to a new instance.
		controller.newIntent(intent);
		assertShows(HomePageUserActivity.class, R.id.tab_tv_self);

		// closed, the shell no longer listens
		controller.pause().stop().destroy();
		// After destroy, no receiver matches the action, so the shell unregistered it.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(HomeGroupActivity.GROUT_ACTION)));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back is consumed and shows a toast, but does not finish the activity.
		assertTrue(group.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次 退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(group.isFinishing());
		// Moves the clock past the two-second window, so the next Back counts as a first press
		// again.
		advance(2100);
		group.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse("a second Back after 2 s only warns again", group.isFinishing());
		// 500 ms falls inside the window opened by the press before it, so this press finishes the
		// activity.
		advance(500);
		group.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(group.isFinishing());
		advance(2100);
	}
}
