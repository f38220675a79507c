package cn.ralledor.phone.coach.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.ui.OrderDetailActivity;
import cn.ralledor.phone.coach.order.ui.PayActivity;
import cn.ralledor.phone.coach.order.ui.SearchOrderActivity;
import cn.ralledor.phone.coach.order.ui.UnfinishedOrderActivity;
import cn.ralledor.phone.coach.order.ui.VipFindOrderActivity;
import cn.ralledor.standin.OrderApi;

/** My orders, the lookup by phone, the unfinished order and its countdown. */
public class MyOrdersTest extends OrderTestSupport {

	/**
	 * Polls until the activity has started another screen and returns that intent. The one-element
	 * array carries the value out of the lambda, because a lambda can only capture effectively
	 * final locals.
	 */
	private static Intent next(Activity a) {
		final Intent[] next = new Intent[1];
		waitFor("a screen opened", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Acts on whichever dialog was shown last. The assertion on `performClick` holds only if a
	 * click listener is attached to the button.
	 */
	private static void clickDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		assertTrue(d.findViewById(id).performClick());
	}

	@Test
	public void myOrdersListsTheUsersOrdersAndOpensOne() {
		// Both orders use the same contact phone for the logged-in account, and only the first is
		// paid, so the list shows one row of each status.
		logIn();
		Orders paid = book(scheduleId("K101", 2, "1330"), "13500135000", IDS[0]);
		assertTrue(server.order.setPaid(paid.getOrderno()));
		Orders open = book(scheduleId("K201", 2, "0800"), "13500135000", IDS[1]);

		VipFindOrderActivity a = Robolectric.buildActivity(VipFindOrderActivity.class).setup().get();
		ListView list = view(a, R.id.orderfragemtn_listview);
		// At least three rows are needed: a header at position 0 plus the two orders.
		waitFor("the orders listed", () -> list.getAdapter().getCount() >= 3);
		// newest first, after the list's header row
		Orders first = (Orders) list.getAdapter().getItem(1);
		assertEquals(open.getOrderno(), first.getOrderno());
		// Row 1 is the newer unpaid order (待支付) and row 2 the paid one (已支付).
		assertEquals("待支付", ((android.widget.TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.orderfragment_status_tv)).getText().toString());
		assertEquals("已支付", ((android.widget.TextView) list.getAdapter().getView(2, null, list)
				.findViewById(R.id.orderfragment_status_tv)).getText().toString());

		// pull to refresh: an order made since shows up
		server.order.setPaid(open.getOrderno());
		// A third order is booked after the screen has loaded, so it can only appear through a
		// reload.
		Orders third = book(scheduleId("K201", 2, "1200"), "13500135000", IDS[3]);
		server.order.setPaid(third.getOrderno());
		// The count is taken before the gesture so the wait below can require exactly one extra
		// row.
		int rows = list.getAdapter().getCount();
		// A synthetic drag of 600 pixels down the list (y from 100 to 700 over 20 ms), which the
		// list takes as a pull to refresh.
		list.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 100, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 10, 700, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 10, 700, 0));
		waitFor("the refreshed list", () -> list.getAdapter().getCount() == rows + 1);
		assertEquals(third.getOrderno(), ((Orders) list.getAdapter().getItem(1)).getOrderno());

		// After the refresh the rows are header 0, `third` 1, `open` 2 and `paid` 3, so position 3
		// is the paid order.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		Intent detail = next(a);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the order under the lowercase extra key "orders".
		assertEquals(paid.getOrderno(), ((Orders) detail.getSerializableExtra("orders")).getOrderno());
	}

	@Test
	public void findAnOrderByPhoneAndNumber() {
		// No `logIn` here, so `book` sends an empty user id and the order belongs to a guest.
		Orders o = book(scheduleId("K201", 3, "0800"), "13500135001", IDS[2]);
		SearchOrderActivity a = Robolectric.buildActivity(SearchOrderActivity.class).setup().get();
		EditText no = view(a, R.id.et_ordernum_search);
		EditText phone = view(a, R.id.et_phonenum_search);

		// the code's own checks: nothing is asked of the server
		click(a, R.id.tv_search_order);
		waitForToast("请输入订单号");
		// Seven digits fall outside the 8 to 16 digit rule, so the screen rejects the number
		// itself.
		no.setText("1234567");
		click(a, R.id.tv_search_order);
		waitForToast("请输入8-16位纯数字订单号");
		no.setText(o.getOrderno());
		click(a, R.id.tv_search_order);
		waitForToast("请输入订单联系人手机号");

		// a wrong pair: the server's message
		phone.setText("13500135009");
		click(a, R.id.tv_search_order);
		waitForToast("订单号或手机号不正确");
		// A rejected pair must not open any screen.
		assertNull(shadowOf(a).getNextStartedActivity());

		phone.setText("13500135001");
		click(a, R.id.tv_search_order);
		Intent detail = next(a);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen is built from the intent the search screen produced, just as the app
		// would start it.
		OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
		waitFor("the detail refreshed", () -> text(d, R.id.od_ordernonew).length() > 0);
		assertEquals(o.getOrderno(), text(d, R.id.od_ordernonew));
		assertEquals("待支付", text(d, R.id.od_timeordernostate));
		// One rider was booked, so the detail list has one row.
		assertEquals(1, ((ListView) view(d, R.id.ls_orderdetails)).getAdapter().getCount());
		later(Duration.ofHours(1));
	}

	@Test
	public void theUnfinishedOrderIsPaidOrCancelled() {
		logIn();
		String id = scheduleId("K201", 5, "1200");
		// Seat count before booking, used to check that two seats are taken and then given back.
		int seats = seatsLeft(id);
		Orders o = book(id, "13500135002", IDS[3], IDS[4]);
		assertEquals(seats - 2, seatsLeft(id));

		// pay it: the pay screen opens with the order and its time left
		UnfinishedOrderActivity a = Robolectric.buildActivity(UnfinishedOrderActivity.class).setup().get();
		waitFor("the unfinished order", () -> text(a, R.id.ordernonew).contains(o.getOrderno()));
		assertEquals(View.VISIBLE, view(a, R.id.btn_twobutton).getVisibility());
		click(a, R.id.continuepaymoney);
		Intent pay = next(a);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The pay screen's extra key is "Orders", capitalised, unlike the detail screen's
		// "orders".
		Orders toPay = (Orders) pay.getSerializableExtra("Orders");
		assertEquals(o.getOrderno(), toPay.getOrderno());
		// The expiry time is carried as a string of digits and must parse to a positive number.
		assertTrue(Long.parseLong(toPay.getExpiretime()) > 0);

		// cancel it: confirmed, the order is cancelled and its seats go back
		UnfinishedOrderActivity b = Robolectric.buildActivity(UnfinishedOrderActivity.class).setup().get();
		waitFor("the unfinished order", () -> text(b, R.id.ordernonew).contains(o.getOrderno()));
		click(b, R.id.noorderpaymoney);
		// Pressing `btn_right` in the confirmation dialog confirms the cancellation.
		clickDialog(R.id.btn_right);
		waitFor("the order cancelled", () -> OrderApi.CANCELLED.equals(server.order.order(o.getOrderno()).status));
		assertEquals(seats, seatsLeft(id));

		// nothing left to finish
		ShadowToast.reset();
		UnfinishedOrderActivity c = Robolectric.buildActivity(UnfinishedOrderActivity.class).setup().get();
		waitFor("the empty view", () -> view(c, R.id.rv_noresult).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theCountdownsEndCancelsTheOrder() {
		logIn();
		String id = scheduleId("K201", 5, "1600");
		int seats = seatsLeft(id);
		Orders o = book(id, "13500135003", IDS[5]);
		UnfinishedOrderActivity a = Robolectric.buildActivity(UnfinishedOrderActivity.class).setup().get();
		waitFor("the unfinished order", () -> text(a, R.id.ordernonew).contains(o.getOrderno()));
		// 31 minutes in milliseconds, 31 × 60 × 1000 = 1,860,000.
		advance(31 * 60 * 1000L);
		// Any status other than UNPAID counts as closed. The seat check below shows the seats came
		// back.
		waitFor("the order closed", () -> !OrderApi.UNPAID.equals(server.order.order(o.getOrderno()).status));
		assertEquals(seats, seatsLeft(id));
		// When the countdown ends, the screen finishes itself.
		assertTrue(a.isFinishing());
	}
}
