/*
 * Starts PayResultActivity with Return 1 for a booked, unpaid order and checks its two buttons.
 * Continue-pay starts PayActivity with the same order number, a positive expiretime and the
 * WayOfPaylist extra; cancel, confirmed through the latest dialog's right button, cancels the
 * order on the server and returns home. If the order is paid after the page found it unpaid, the
 * cancel is refused and the page stays open.
 */
package cn.ralledor.phone.coach.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.ui.HomeGroupActivity;
import cn.ralledor.phone.user.bean.VipUser;

/**
 * The result page of an order the server has no payment for: the polls find no ticket result, the page
 * offers to pay again (back to PayActivity with the server's remaining time) or to cancel the order.
 */
public class PayResultTest extends PayTestSupport {

	/**
	 * The continue button exists only once the unpaid layout is shown, so the wait ensures both
	 * buttons can be clicked.
	 */
	private static PayResultActivity unpaidPage(Orders orders) {
		PayResultActivity page = Robolectric.buildActivity(PayResultActivity.class,
				new Intent().putExtra("Orders", orders).putExtra("Return", 1)).setup().get();
		waitFor("the unpaid page", () -> page.findViewById(R.id.btn_continue_pay) != null);
		return page;
	}

	@Test
	public void anUnpaidOrderCanBePaidAgainOrCancelled() {
		VipUser user = login();
		Orders orders = book(user);
		PayResultActivity page = unpaidPage(orders);
		assertTrue(((TextView) page.findViewById(R.id.tv_payfail_tip2)).getText().length() > 0);
		page.findViewById(R.id.btn_continue_pay).performClick();
		waitFor("the pay screen", () -> shadowOf(page).peekNextStartedActivity() != null);
		Intent pay = shadowOf(page).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		Orders again = (Orders) pay.getSerializableExtra("Orders");
		assertEquals(orders.getOrderno(), again.getOrderno());
		// The expiry comes back from the server as a positive count of remaining time.
		assertTrue(Long.parseLong(again.getExpiretime()) > 0);
		assertNotNull((ArrayList<?>) pay.getSerializableExtra("WayOfPaylist"));

		// A second page is built because the first one has already started PayActivity.
		PayResultActivity cancel = unpaidPage(orders);
		cancel.findViewById(R.id.btn_cance_order).performClick();
		// Cancelling asks for confirmation first; the right button of the newest dialog confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		waitFor("the way home", () -> shadowOf(cancel).peekNextStartedActivity() != null);
		assertEquals(HomeGroupActivity.class.getName(), shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());
		assertEquals("cancelled", PaidOrders.state(server, orders.getOrderno()));
	}

	/** Paid after the page found it unpaid: the server refuses the cancel, and the page stays with its message. */
	@Test
	public void aRefusedCancelKeepsThePage() {
		Orders orders = book(login());
		PayResultActivity page = unpaidPage(orders);
		// Paying now, after the page has shown the unpaid layout, is what makes the server refuse
		// the cancel.
		PaidOrders.setPaid(server, orders.getOrderno());
		page.findViewById(R.id.btn_cance_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		waitFor("the refusal", () -> "该订单不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(page).getNextStartedActivity());
		assertFalse(page.isFinishing());
		assertEquals("paid", PaidOrders.state(server, orders.getOrderno()));
	}
}
