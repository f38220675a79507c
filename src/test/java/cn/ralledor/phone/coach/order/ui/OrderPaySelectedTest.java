/*
 * Opens OrderPaySelectedActivity with a newly booked order and the gateway list, taps rows by
 * channel id, and checks what each tap gives. Channels 1, 6 and 11 answer with a toast; channels
 * 4, 5, 9 and 10 each make the server record one more pay-parameter request for the order, and
 * none of them starts a screen or pays. The second test replays the payment plugin's answer with
 * request code 10 and shows that the result page's "Return" extra follows the server's paid state,
 * not the plugin's claim: 2 while unpaid, 0 after setPaid.
 */
package cn.ralledor.phone.coach.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.bean.WayOfPay;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.user.bean.VipUser;

/**
 * The gateway list routes each channel to its stand-in, which pays nothing; a channel's paid answer is
 * confirmed by the server (dealPhoneResult) before the result page.
 */
public class OrderPaySelectedTest extends PayTestSupport {

	/**
	 * Maps a channel id to its list position by a linear search; throwing here fails the test with
	 * the missing id instead of clicking a position of -1.
	 */
	private static int row(ArrayList<WayOfPay> ways, int trade) {
		for (int i = 0; i < ways.size(); i++) {
			if (ways.get(i).getPaytradename() == trade) {
				return i;
			}
		}
		throw new AssertionError("no gateway " + trade);
	}

	@Test
	public void eachChannelReachesItsStandInAndTheOrderStaysUnpaid() {
		VipUser user = login();
		Orders orders = book(user);
		ArrayList<WayOfPay> ways = gateways();
		OrderPaySelectedActivity screen = Robolectric.buildActivity(OrderPaySelectedActivity.class,
				payIntent(OrderPaySelectedActivity.class, orders, ways)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview_paytype);
		assertEquals(ways.size(), list.getAdapter().getCount());

		// Each pair is a channel id, parsed to an int below, and the exact toast that channel must
		// show.
		String[][] toasts = { { "1", "对不起，支付宝系统异常" }, { "6", "该手机没有安装微信客户端" }, { "11", "未安装建行客户端" } };
		for (String[] t : toasts) {
			int r = row(ways, Integer.parseInt(t[0]));
			// The position is also passed as the item id; no row view is needed for the click.
			list.performItemClick(null, r, r);
			waitFor("the answer of channel " + t[0], () -> t[1].equals(ShadowToast.getTextOfLatestToast()));
		}
		for (int trade : new int[] { 4, 5, 9, 10 }) {
			int r = row(ways, trade);
			// Requests accumulate for the same order across channels, so each wait compares with
			// the count taken just before its own click.
			int before = PaidOrders.payParamsMade(server, orders.getOrderno());
			list.performItemClick(null, r, r);
			waitFor("the pay parameters of channel " + trade, () -> PaidOrders.payParamsMade(server, orders.getOrderno()) > before);
		}
		// Advancing one second lets pending work run before checking that no screen was started
		// and the order is still unpaid.
		advance(1000);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("unpaid", PaidOrders.state(server, orders.getOrderno()));
	}

	@Test
	public void aChannelsPaidAnswerIsConfirmedByTheServer() {
		VipUser user = login();
		Orders orders = book(user);
		ArrayList<WayOfPay> ways = gateways();
		OrderPaySelectedActivity screen = Robolectric.buildActivity(OrderPaySelectedActivity.class,
				payIntent(OrderPaySelectedActivity.class, orders, ways)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview_paytype);
		int r = row(ways, 5);
		list.performItemClick(null, r, r);
		// The first request for this order makes the count greater than 0.
		waitFor("the pay parameters", () -> PaidOrders.payParamsMade(server, orders.getOrderno()) > 0);

		// the plugin closes without extras: a failure, no result page
		shadowOf(screen).callOnActivityResult(10, Activity.RESULT_CANCELED, new Intent());
		waitFor("the failure", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(screen).getNextStartedActivity());

		// the UnionPay plugin says "success" though nothing was paid: the server keeps the order unpaid
		shadowOf(screen).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		// peek leaves the intent in place so the next line can take it and read its extra.
		waitFor("the result page", () -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("Return", -1));

		// A second screen is needed because the first one has already started its result page;
		// made counts the requests of both screens so far.
		OrderPaySelectedActivity again = Robolectric.buildActivity(OrderPaySelectedActivity.class,
				payIntent(OrderPaySelectedActivity.class, orders, ways)).setup().get();
		int made = PaidOrders.payParamsMade(server, orders.getOrderno());
		((ListView) again.findViewById(R.id.listview_paytype)).performItemClick(null, r, r);
		waitFor("the pay parameters", () -> PaidOrders.payParamsMade(server, orders.getOrderno()) > made);
		// Marking the order paid before the plugin answers is what turns the same "success" answer
		// into Return 0.
		PaidOrders.setPaid(server, orders.getOrderno());
		shadowOf(again).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		waitFor("the result page", () -> shadowOf(again).peekNextStartedActivity() != null);
		Intent result = shadowOf(again).getNextStartedActivity();
		assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(0, result.getIntExtra("Return", -1));
		assertEquals(orders.getOrderno(), ((Orders) result.getSerializableExtra("Orders")).getOrderno());
	}
}
