/*
 * Searches schedules through TicketTestSupport, presses a row's buy button and checks where the
 * app goes: to OrderActivity with the prepared parameters stored in the config and AppLiveData, to
 * a toast with the server's refusal, or to a dialog that leads to UnfinishedOrderActivity. Tests
 * that replace the server's cancelledTodayOf or unfinishedOrderOf function, or take seats, put
 * them back in finally blocks so later tests see the server unchanged. Logging in here only stores
 * a VipUser with an id and sets AppLiveData.isLogin, which those finally blocks reset.
 */
package cn.ralledor.phone.coach.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Function;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.KeyValue;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.order.ui.OrderActivity;
import cn.ralledor.phone.coach.order.ui.UnfinishedOrderActivity;
import cn.ralledor.phone.coach.ticket.ui.SearchSchedulerActivity;
import cn.ralledor.phone.user.bean.VipUser;

/**
 * The buy button of a sellable schedule: parameters 016/018/038, applyorder/checkschedule and its codes,
 * order/findpreparedata, then OrderActivity.
 */
public class BuyCheckTest extends TicketTestSupport {

	/**
	 * Finds the schedule's position in the search list, builds that row and clicks its buy button.
	 */
	private static void buy(SearchSchedulerActivity a, String scheduleId) {
		int p = indexOf(a, scheduleId);
		row(a, p).findViewById(R.id.btnBuy).performClick();
	}

	/**
	 * Each call removes the intent it returns and gives null when none was started, so a wait that
	 * calls it again looks at the next intent.
	 */
	private static Intent nextStarted(SearchSchedulerActivity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void sellableScheduleOpensTheOrderWithItsPreparedData() {
		// Clearing these two values first shows that the buy flow writes them, not an earlier
		// test.
		MyApplication.getConfig().setString(KeyValue.maxpassener, "");
		AppLiveData.refundBeforeStartZi = 0;
		SearchSchedulerActivity a = searched(day(1), "柳州总站", 6).get();
		String id = id("K101", day(1), "1330");
		buy(a, id);
		waitFor("the order screen", () -> {
			Intent i = nextStarted(a);
			return i != null && OrderActivity.class.getName().equals(i.getComponent().getClassName());
		});
		assertEquals(id, AppLiveData.mWebScheduleVo.getId());
		assertEquals("5", MyApplication.getConfig().getString(KeyValue.maxpassener, ""));
		assertEquals("5.00", MyApplication.getConfig().getString("premium", ""));
		assertEquals("一楼售票厅自助取票机", MyApplication.getConfig().getString("myTakeposition", ""));
		assertEquals("1", AppLiveData.isInsure);
		assertEquals("2", AppLiveData.getTicketTypes);
		// The refund parameters arrive after the order screen starts, so this value is waited for
		// rather than asserted at once.
		waitFor("the parameters", () -> AppLiveData.refundBeforeStartZi == 2);
		assertEquals(10, AppLiveData.sellThenRefundZi);
	}

	@Test
	public void scheduleSoldOutMeanwhileToastsTheServersMessage() {
		SearchSchedulerActivity a = searched(day(2), "柳州总站", 6).get();
		String id = id("K102", day(2), "2030");
		// Taking 36 seats makes the server refuse the purchase; the finally block returns them.
		assertTrue(server.ticket.takeSeats(id, 36));
		try {
			buy(a, id);
			waitFor("the refusal", () -> "该班次余票不足".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(null, nextStarted(a));
		} finally {
			server.ticket.returnSeats(id, 36);
		}
	}

	@Test
	public void tooManyCancellationsShowTheFixedText() {
		Function<String, Integer> before = server.ticket.cancelledTodayOf;
		// Every user now counts 5 cancellations today, which makes the server refuse the purchase.
		server.ticket.cancelledTodayOf = user -> 5;
		try {
			SearchSchedulerActivity a = searched(day(1), "柳州总站", 6).get();
			// The search needs no login; logging in before buying is what makes the check run for
			// this user.
			logIn("u-ticket-1");
			buy(a, id("K101", day(1), "0730"));
			waitFor("the refusal", () -> "对不起！由于您取消订单的次数过多，今日将不能继续购票！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.ticket.cancelledTodayOf = before;
			AppLiveData.isLogin = false;
		}
	}

	@Test
	public void unfinishedOrderIsOfferedForPayment() {
		Function<String, String> before = server.ticket.unfinishedOrderOf;
		// Only u-ticket-2 has an unfinished order, N0001; every other user has none.
		server.ticket.unfinishedOrderOf = user -> "u-ticket-2".equals(user) ? "N0001" : null;
		try {
			SearchSchedulerActivity a = searched(day(1), "柳州总站", 6).get();
			logIn("u-ticket-2");
			// Clearing the recorded dialogs leaves only the one opened by this purchase to search.
			ShadowDialog.reset();
			buy(a, id("K101", day(1), "0730"));
			View[] pay = new View[1];
			waitFor("the unfinished-order dialog", () -> {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					// The null check stops the search after the first dialog containing the pay
					// button.
					if (d.isShowing() && pay[0] == null) {
						pay[0] = find(d.getWindow().getDecorView(), "支付订单");
					}
				}
				return pay[0] != null;
			});
			pay[0].performClick();
			Intent i = nextStarted(a);
			assertEquals(UnfinishedOrderActivity.class.getName(), i.getComponent().getClassName());
			// The next screen also receives the host the app talks to, as the "currentHost" extra.
			assertEquals(UrlConfig.HOST, i.getStringExtra("currentHost"));
		} finally {
			server.ticket.unfinishedOrderOf = before;
			AppLiveData.isLogin = false;
		}
	}

	private static void logIn(String userid) {
		VipUser user = new VipUser();
		user.setUserid(userid);
		MyApplication.getConfig().setConfig(user);
		AppLiveData.isLogin = true;
	}

	/**
	 * Depth-first search returning the first TextView whose whole text equals the given text, or
	 * null if there is none.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
