/*
 * Drives the order detail, refund dialogs and review screens of the app under Robolectric against
 * the in-process server reached as server.order, moving its clock with later to cross fee and time
 * limits. Each test logs in, books a schedule, marks the order paid on the server, then checks
 * both what the screens show and the riders' states on the server. detail opens
 * OrderDetailActivity for an order and waits for its refresh, row builds one ticket row from that
 * screen's list, and dialogWith polls the shown dialogs for a tip text.
 */
package cn.ralledor.phone.coach.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.ui.OrderDetailActivity;
import cn.ralledor.phone.coach.order.ui.OrderReviewActivity;
import cn.ralledor.phone.coach.order.ui.VipNoReviewActivity;
import cn.ralledor.standin.OrderApi;

/** A ticket's refund from the order detail, and the reviews of travelled orders. */
public class RefundReviewTest extends OrderTestSupport {

	/**
	 * The order goes in as the "orders" extra; the wait on a non-empty order number means the
	 * screen's refresh has landed, so callers can read rows right after this returns.
	 */
	private static OrderDetailActivity detail(Orders o) {
		Intent i = new Intent().putExtra("orders", o);
		OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
		waitFor("the detail refreshed", () -> text(d, R.id.od_ordernonew).length() > 0);
		return d;
	}

	/**
	 * Passing a null convertView makes the adapter build a new row from its current data on each
	 * call; a row taken earlier does not change, which is why the checks that wait for a new
	 * status call row again inside the wait.
	 */
	private static View row(OrderDetailActivity d, int i) {
		ListView list = view(d, R.id.ls_orderdetails);
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * A one-element array holds the match because the lambda can only capture effectively final
	 * locals. Only showing dialogs with a tv_tip view are looked at, and the first one whose tip
	 * contains the text is returned.
	 */
	private static Dialog dialogWith(String text) {
		final Dialog[] found = new Dialog[1];
		waitFor("a dialog with " + text, () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				TextView tip = d.isShowing() ? (TextView) d.findViewById(R.id.tv_tip) : null;
				if (tip != null && tip.getText().toString().contains(text)) {
					found[0] = d;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Refund fee: none in the minutes after paying, then a share of the fare by the hours left; refused near departure. */
	@Test
	public void aTicketIsRefundedWithItsFeeAndRefusedNearDeparture() {
		logIn();
		String id = scheduleId("K101", 4, "1330");
		Orders o = book(id, "13500135010", IDS[0], IDS[1]);
		assertTrue(server.order.setPaid(o.getOrderno()));
		// The seat count before any refund lets the check after the refund prove that exactly one
		// seat went back.
		int seats = seatsLeft(id);

		// just paid: no fee; confirmed after the free minutes, the fee no longer matches: the dialog closes, nothing refunded
		OrderDetailActivity d = detail(o);
		assertEquals("已支付", text(d, R.id.od_timeordernostate));
		assertTrue(row(d, 0).findViewById(R.id.tv_od_tuipiao).performClick());
		Dialog confirm = dialogWith("退票手续费:¥0.00");
		// The clock moves after the dialog has quoted its zero fee, so the confirmation carries a
		// fee the server now computes differently.
		later(Duration.ofMinutes(11));
		confirm.findViewById(R.id.btn_right).performClick();
		waitForToast("退票手续费不一致，请重新操作");
		assertFalse(confirm.isShowing());
		// The first rider still being T_SOLD shows the mismatched confirmation refunded nothing.
		assertEquals(OrderApi.T_SOLD, server.order.order(o.getOrderno()).riders.get(0).state);

		// later, more than 48 hours before departure: 5% of the 80.00 fare, 76.00 paid back
		ShadowDialog.reset();
		d = detail(o);
		assertTrue(row(d, 0).findViewById(R.id.tv_od_tuipiao).performClick());
		// The fee is 5% of 80.00, that is 80.00 × 0.05 = 4.00, and the same tip must also show the
		// 76.00 returned.
		confirm = dialogWith("退票手续费:¥4.00");
		assertTrue(((TextView) confirm.findViewById(R.id.tv_tip)).getText().toString().contains("¥76.00"));
		confirm.findViewById(R.id.btn_right).performClick();
		// The rider id is read before the refund so the check after it can show the refund keeps
		// the same ticket id.
		String ticket = server.order.order(o.getOrderno()).riders.get(0).id;
		waitFor("the ticket refunded", () -> OrderApi.T_REFUNDED.equals(server.order.order(o.getOrderno()).riders.get(0).state));
		assertEquals(seats + 1, seatsLeft(id));
		assertEquals(4.0, server.order.order(o.getOrderno()).riders.get(0).refundcost, 0.001);
		assertEquals(ticket, server.order.order(o.getOrderno()).riders.get(0).id);
		// d is reassigned below, so the lambda needs this effectively final copy.
		OrderDetailActivity shown = d;
		waitFor("the row shows it", () -> "已退票".equals(((TextView) row(shown, 0).findViewById(R.id.tv_ticketstatus)).getText().toString()));

		// the screen opened three hours before departure, the refund asked for one hour before: refused
		OrderApi.Order made = server.order.order(o.getOrderno());
		// Moves the clock to exactly three hours before departure: if departure is 50 hours from
		// the server's clock, the clock moves 47 hours.
		later(Duration.ofMillis(made.departAt() - server.order.clock.millis()).minusHours(3));
		ShadowDialog.reset();
		d = detail(o);
		View second = row(d, 1);
		// Built three hours ahead, the second row still offers the refund button.
		assertEquals(View.VISIBLE, second.findViewById(R.id.tv_od_tuipiao).getVisibility());
		// Two more hours leave one hour before departure, while the row on screen was built
		// before, so the click reaches the time check instead of a hidden button.
		later(Duration.ofHours(2));
		second.findViewById(R.id.tv_od_tuipiao).performClick();
		dialogWith("2小时内不能网上退票");
		assertEquals(OrderApi.T_SOLD, server.order.order(o.getOrderno()).riders.get(1).state);
	}

	/** Where the station refunds no tickets online, the refusal offers an application: confirmed, the ticket is 退票中. */
	@Test
	public void aRefusedRefundIsAppliedFor() {
		logIn();
		Orders o = book(scheduleId("K401", 3, "0700"), "13500135012", IDS[4]);
		assertTrue(server.order.setPaid(o.getOrderno()));
		OrderDetailActivity d = detail(o);
		assertTrue(row(d, 0).findViewById(R.id.tv_od_tuipiao).performClick());
		// This station refuses online refunds, so the dialog offers to submit a refund
		// application.
		Dialog refused = dialogWith("确认后提交退票申请");
		refused.findViewById(R.id.btn_right).performClick();
		waitFor("the application made", () -> OrderApi.T_REFUNDING.equals(server.order.order(o.getOrderno()).riders.get(0).state));
		waitFor("the row shows it", () -> "退票中".equals(((TextView) row(d, 0).findViewById(R.id.tv_ticketstatus)).getText().toString()));
		// Only the ticket changes state; the order itself stays PAID while its ticket is being
		// refunded.
		assertEquals(OrderApi.PAID, server.order.order(o.getOrderno()).status);
	}

	/** A travelled order waits for its review; reviewed once, it leaves the list and cannot be reviewed again. */
	@Test
	public void aTravelledOrderIsReviewedOnce() {
		logIn();
		Orders o = book(scheduleId("K201", 1, "0800"), "13500135011", IDS[2]);
		assertTrue(server.order.setPaid(o.getOrderno()));
		// Before the clock moves, the departure is still ahead, so the list screen shows its empty
		// view.
		ActivityController<VipNoReviewActivity> c = Robolectric.buildActivity(VipNoReviewActivity.class).setup();
		VipNoReviewActivity list = c.get();
		waitFor("no order to review yet", () -> view(list, R.id.rv_noresult).getVisibility() == View.VISIBLE);
		// The first screen is destroyed so the next one is a new instance that loads the list
		// again.
		c.destroy();

		// Two days pass, which puts the day-1 departure behind the server's clock.
		later(Duration.ofDays(2));
		c = Robolectric.buildActivity(VipNoReviewActivity.class).setup();
		VipNoReviewActivity a = c.get();
		ListView rows = view(a, R.id.list_toreview);
		// The adapter can be null until the list has loaded, hence the null check before the
		// count.
		waitFor("the travelled order listed", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);

		// its detail, refreshed from the server
		assertTrue(row.findViewById(R.id.tv_to_detial).performClick());
		// getNextStartedActivity removes the intent it returns, so the review click below reads
		// its own intent rather than this one.
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
		waitFor("the detail refreshed", () -> text(d, R.id.od_ordernonew).equals(o.getOrderno()));
		// the review list's order has no tickets: they come with the refresh
		assertEquals(1, ((ListView) view(d, R.id.ls_orderdetails)).getAdapter().getCount());

		// The same row view that opened the detail is reused for the review button.
		assertTrue(row.findViewById(R.id.tv_to_review).performClick());
		Intent review = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderReviewActivity.class.getName(), review.getComponent().getClassName());
		OrderReviewActivity r = Robolectric.buildActivity(OrderReviewActivity.class, review).setup().get();
		// Committing with no rating must be refused with a toast before any rating is set.
		click(r, R.id.btn_commit_review);
		waitForToast("请至少为一项打分");
		((RatingBar) view(r, R.id.rating_station)).setRating(4);
		((RatingBar) view(r, R.id.rating_bus)).setRating(5);
		click(r, R.id.btn_commit_review);
		// The review screen finishes once the server has saved the review, which is what the wait
		// relies on.
		waitFor("the review saved", r::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		assertTrue(server.order.order(o.getOrderno()).reviewed);
		// The station rating of 4 lands in the first slot of the stored review.
		assertEquals(4, server.order.order(o.getOrderno()).review[0]);

		// Hands RESULT_OK back to the list screen as the review screen's answer, which makes the
		// list drop the reviewed order.
		shadowOf(a).receiveResult(review, Activity.RESULT_OK, null);
		waitFor("the list emptied", () -> view(a, R.id.rv_noresult).getVisibility() == View.VISIBLE);

		// once only
		OrderReviewActivity again = Robolectric.buildActivity(OrderReviewActivity.class, review).setup().get();
		((RatingBar) view(again, R.id.rating_time)).setRating(3);
		// A second review screen built from the same intent gets the server's refusal for an order
		// already reviewed.
		click(again, R.id.btn_commit_review);
		waitForToast("该订单已点评");
		assertNotNull(server.order.order(o.getOrderno()).review);
		// The second slot still holds 0 after the refused attempt.
		assertEquals(0, server.order.order(o.getOrderno()).review[1]);
	}
}
