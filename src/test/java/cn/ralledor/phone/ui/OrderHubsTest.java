/*
 * Starts each order hub activity on its own and checks its title and what each row click starts.
 * The coach rows open coach screens and the other service rows start nothing. It also checks that
 * the order tiles require a login, and that the bus order pager fills its two pages with the
 * orders the server holds. opened() takes the started intent away after each click, so every
 * assertion sees only the effect of its own click.
 */
package cn.ralledor.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.widget.ListView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.help.ui.NoticeListActivity;
import cn.ralledor.phone.coach.order.OrderTestSupport;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.ui.SearchOrderActivity;
import cn.ralledor.phone.coach.order.ui.UnfinishedOrderActivity;
import cn.ralledor.phone.coach.order.ui.VipFindOrderActivity;
import cn.ralledor.phone.coach.order.ui.VipNoReviewActivity;
import cn.ralledor.phone.coach.ticket.ui.StationActivity;
import cn.ralledor.phone.user.ui.UserLoginAcitivty;
import cn.ralledor.phone.user.view.LoginFragment;
import cn.ralledor.standin.OrderApi;

/** The order hubs that no menu starts, each started on its own. */
public class OrderHubsTest extends OrderTestSupport {

	/**
	 * Clicks the row and takes the next started intent, or returns null when the click started
	 * nothing. Because the intent is removed, a later call never sees an earlier start.
	 */
	private static String opened(Activity a, int row) {
		click(a, row);
		android.content.Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static String title(Activity a) {
		return text(a, R.id.tv_title);
	}

	/** The coach rows open the coach screens, the other rows nothing; the search page opens its three screens. */
	@Test
	public void theHubsRowsOpenTheirScreens() {
		Activity all = Robolectric.buildActivity(OrderListAllActivity.class).setup().get();
		assertEquals(all.getString(R.string.title_order_listall), title(all));
		// Only the coach row opens a screen; the special-car and special-line rows start nothing.
		assertEquals(VipFindOrderActivity.class.getName(), opened(all, R.id.ll_order_coach));
		assertNull(opened(all, R.id.ll_order_specialcar));
		assertNull(opened(all, R.id.ll_order_specialline));

		Activity unpaid = Robolectric.buildActivity(UnfinishOrderListActivity.class).setup().get();
		assertEquals("待支付订单", title(unpaid));
		assertEquals(UnfinishedOrderActivity.class.getName(), opened(unpaid, R.id.ll_nopay_coach));
		assertNull(opened(unpaid, R.id.ll_nopay_citycar));
		assertNull(opened(unpaid, R.id.ll_nopay_specialline));

		Activity reviews = Robolectric.buildActivity(EvaluateListAllActivity.class).setup().get();
		assertEquals("我的点评", title(reviews));
		assertEquals(VipNoReviewActivity.class.getName(), opened(reviews, R.id.ll_evaluate_coach));
		assertNull(opened(reviews, R.id.ll_evaluate_specialcar));

		Activity search = Robolectric.buildActivity(HomePageSearchActivity.class).setup().get();
		assertEquals(StationActivity.class.getName(), opened(search, R.id.ll_search_station));
		assertEquals(SearchOrderActivity.class.getName(), opened(search, R.id.ll_search_order));
		assertEquals(NoticeListActivity.class.getName(), opened(search, R.id.ll_search_notice));

		// This hub is checked for its title only.
		assertEquals("专线", title(Robolectric.buildActivity(SpecialCarAcitvity.class).setup().get()));
	}

	/** Logged out each tile asks for the login; logged in the coach tile opens my orders. */
	@Test
	public void theOrderTilesAskForTheLogin() {
		// Built before logIn, so every tile sends the user to the login screen.
		Activity out = Robolectric.buildActivity(HomePageOrderActivity.class).setup().get();
		for (int tile : new int[] { R.id.ll_order_coach, R.id.ll_order_specialcar, R.id.ll_order_specialline }) {
			assertEquals(UserLoginAcitivty.class.getName(), opened(out, tile));
		}
		logIn();
		// A fresh activity is built after logIn, so this one sees the logged-in state.
		Activity in = Robolectric.buildActivity(HomePageOrderActivity.class).setup().get();
		assertEquals(VipFindOrderActivity.class.getName(), opened(in, R.id.ll_order_coach));
		assertNull(opened(in, R.id.ll_order_specialcar));
	}

	/** The first page lists the user's orders, the second those awaiting a review; logged out the login shows. */
	@Test
	public void theBusOrderPagesListOrdersAndReviews() {
		HomePageBusOrderActivity out = Robolectric.buildActivity(HomePageBusOrderActivity.class).setup().get();
		// When logged out, the page holds a LoginFragment instead of the order lists.
		assertTrue(out.getSupportFragmentManager().findFragmentById(R.id.fl_mybus365) instanceof LoginFragment);

		logIn();
		// A paid order counts as travelled and so is waiting for a review.
		Orders travelled = book(scheduleId("K201", 1, "0800"), "13500135030", IDS[0]);
		assertTrue(server.order.setPaid(travelled.getOrderno()));
		// This booking is left unpaid; moving time on two days makes the server mark it EXPIRED.
		Orders lapsed = book(scheduleId("K201", 4, "0800"), "13500135030", IDS[1]);
		later(Duration.ofDays(2));
		assertEquals(OrderApi.EXPIRED, server.order.order(lapsed.getOrderno()).status);
		AppLiveData.hasresult = false; // as the login leaves it

		HomePageBusOrderActivity a = Robolectric.buildActivity(HomePageBusOrderActivity.class).setup().get();
		android.support.v4.view.ViewPager pager = view(a, R.id.homepageorder_viewpager);
		ListView first = pageList(a, 0);
		ListView second = pageList(a, 1);
		// between each list's header and footer rows
		waitFor("both pages filled", () -> first.getAdapter().getCount() == 4 && second.getAdapter().getCount() == 3);
		// The orders sit at rows 1 and 2 and row 0 is the header. Two orders plus header and
		// footer give the first page's count of 4, and one order gives the second page's count of
		// 3. The lapsed order is listed before the travelled one.
		assertEquals(lapsed.getOrderno(), ((Orders) first.getAdapter().getItem(1)).getOrderno());
		assertEquals(travelled.getOrderno(), ((Orders) first.getAdapter().getItem(2)).getOrderno());
		assertEquals(travelled.getOrderno(), ((Orders) second.getAdapter().getItem(1)).getOrderno());
		// The waiting-for-review tab moves the pager to page 1.
		click(a, R.id.homepageorder_waitreview_linear);
		assertEquals(1, pager.getCurrentItem());
	}

	/**
	 * Finds the page fragment by the "android:switcher:<pager id>:<position>" tag. getView() needs
	 * that page to have been created already; otherwise the call fails with a
	 * NullPointerException.
	 */
	private static ListView pageList(HomePageBusOrderActivity a, int page) {
		android.support.v4.app.Fragment f = a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.homepageorder_viewpager + ":" + page);
		return (ListView) f.getView().findViewById(R.id.orderfragemtn_listview);
	}
}
