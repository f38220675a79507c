/*
 * Exercises PayActivity from its display to its result: each test logs in a new account, books an
 * order through PayTestSupport, starts PayActivity with payIntent and follows the screens it
 * starts. The bank SDK's answer reaches the screen as an "action_result" broadcast whose
 * pay_result JSON is identical in both tests that send it; only the server's paid state decides
 * whether PayResultActivity gets Return 0 or 2. report calls PayServer.notifyReturn directly and
 * keeps the message its handler receives, so dealPhoneResult's answers can be checked without a
 * screen.
 */
package cn.ralledor.phone.coach.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.bean.WayOfPay;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.festicity.bean.Coupon;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.business.PayServer;
import cn.ralledor.phone.coach.order.dataoperate.PayHandler;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.ui.MyCouponActivity;

import com.melvitix.glbankpaysdk.GLPay_Home_Activity;

/**
 * The pay screen (order, countdown, service-fee tip, coupons), paying through the bundled bank SDK and
 * its answer, the lapse at the countdown's end and dealPhoneResult's result codes.
 */
public class PayFlowTest extends PayTestSupport {

	/**
	 * Waits until some activity has been started, then takes that intent and asserts its class;
	 * peek does not consume the intent, the following get does.
	 */
	private static Intent nextStarted(android.app.Activity a, Class<?> expected) {
		waitFor(expected.getSimpleName(), () -> {
			Intent peek = shadowOf(a).peekNextStartedActivity();
			return peek != null;
		});
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void payScreenShowsTheOrderAndFeeAndPaysWithThePickedCouponTakenOff() throws Exception {
		VipUser user = login();
		// The coupon worth 3 is granted before booking so the pay screen can offer it.
		server.pay.grantCoupon(user.getUserid(), 3, "摇奖");
		Orders orders = book(user);
		ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class,
				payIntent(PayActivity.class, orders, gateways())).setup();
		PayActivity pay = controller.get();
		assertEquals(orders.getOrderno(), ((TextView) pay.findViewById(R.id.tv_order_ID)).getText().toString());
		// One second lets the countdown tick and write its mm:ss text.
		advance(1000);
		assertTrue(((TextView) pay.findViewById(R.id.tv_timeCount)).getText().toString().matches("\\d\\d:\\d\\d"));
		TextView tip = (TextView) pay.findViewById(R.id.tv_shouxufeit_tip);
		waitFor("the service-fee tip", () -> tip.getText().toString().contains("服务费"));

		// The coupon button is enabled only once the coupons have loaded, so clicking earlier
		// would start nothing.
		waitFor("the coupons", () -> pay.findViewById(R.id.img_btn_selectcoupon).isEnabled());
		pay.findViewById(R.id.img_btn_selectcoupon).performClick();
		Intent pick = nextStarted(pay, MyCouponActivity.class);
		MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, pick).setup().get();
		ListView list = (ListView) coupons.findViewById(R.id.list_mycoupon);
		// Picks a row whose coupon is worth 3, unused and not expired; the loop keeps the last
		// such row.
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Coupon c = (Coupon) list.getAdapter().getItem(i);
			if (c.getCouponamount() == 3 && c.getStatus() == 0 && c.getIsouttime() == 0) {
				row = i;
			}
		}
		list.performItemClick(null, row, row);
		assertTrue(coupons.isFinishing());
		// The pick is stored in the static AppLiveData.COUPONPRICE, which PayActivity reads and
		// login resets to 0.
		assertEquals(3f, AppLiveData.COUPONPRICE, 0.001);

		// Pausing and resuming runs the screen's resume step, after which the payable amount must
		// include the picked coupon.
		controller.pause().resume();
		// The expected amount is the total, less the order's amount when isEffective is "true",
		// less the coupon: a total of 85.00 with an effective amount of 5.00 gives 85.00 − 5.00 −
		// 3 = 77.00.
		double total = Double.parseDouble(orders.getTotalprice());
		if ("true".equals(orders.getIsEffective())) {
			total -= Double.parseDouble(orders.getAmount());
		}
		String shown = new DecimalFormat("0.00").format(total - 3);
		assertEquals(shown, ((TextView) pay.findViewById(R.id.acture_price)).getText().toString());

		pay.findViewById(R.id.btn_pay).performClick();
		Intent sdk = nextStarted(pay, GLPay_Home_Activity.class);
		// The SDK receives its order and amount as a JSON string in the "parameter" extra;
		// transAmt must equal the shown amount.
		JSONObject parameter = new JSONObject(sdk.getStringExtra("parameter"));
		assertEquals(orders.getOrderno(), parameter.getString("transId"));
		assertEquals(shown, parameter.getString("transAmt"));
	}

	@Test
	public void anUnpaidAnswerOfTheBankSdkEndsOnTheResultPage() {
		VipUser user = login();
		Orders orders = book(user);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent(PayActivity.class, orders, gateways())).setup().get();
		pay.findViewById(R.id.btn_pay).performClick();
		nextStarted(pay, GLPay_Home_Activity.class);

		// The answer claims success, but the order was never paid on the server, so the result
		// page gets Return 2 and the pay screen finishes.
		pay.sendBroadcast(new Intent("action_result").putExtra("pay_result", "{\"Code\":\"200\",\"ResMsg\":\"done\"}"));
		Intent result = nextStarted(pay, PayResultActivity.class);
		assertEquals(2, result.getIntExtra("Return", -1));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void aPaidOrderGetsItsTicketsIssuedAndTheSuccessPage() {
		VipUser user = login();
		Orders orders = book(user);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent(PayActivity.class, orders, gateways())).setup().get();
		pay.findViewById(R.id.btn_pay).performClick();
		nextStarted(pay, GLPay_Home_Activity.class);
		PaidOrders.setPaid(server, orders.getOrderno());
		pay.sendBroadcast(new Intent("action_result").putExtra("pay_result", "{\"Code\":\"200\",\"ResMsg\":\"done\"}"));
		Intent result = nextStarted(pay, PayResultActivity.class);
		assertEquals(0, result.getIntExtra("Return", -1));

		PayResultActivity page = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
		waitFor("the success page", () -> page.findViewById(R.id.tv_success_order_num) != null);
		assertTrue(((TextView) page.findViewById(R.id.tv_success_order_num)).getText().toString().contains(orders.getOrderno()));
		assertTrue(PaidOrders.ticketsIssued(server, orders.getOrderno()));
	}

	@Test
	public void theOrderLapsesAtTheCountdownsEnd() {
		VipUser user = login();
		Orders orders = book(user);
		// An expiry of "3" makes the countdown end between the two advances: the screen is still
		// open after 2000 ms and finished after 4000 ms.
		orders.setExpiretime("3");
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent(PayActivity.class, orders, gateways())).setup().get();
		advance(2000);
		assertTrue(!pay.isFinishing());
		advance(2000);
		assertTrue(pay.isFinishing());
		// The lapse sets the static orderDaojishi flag, which login resets to false.
		assertTrue(AppLiveData.orderDaojishi);
		// The lapse also cancels the order on the server, which happens after the screen finishes,
		// hence the wait.
		waitFor("the cancellation", () -> "cancelled".equals(PaidOrders.state(server, orders.getOrderno())));
	}

	@Test
	public void dealPhoneResultAnswersEachStatus() {
		VipUser user = login();
		ArrayList<WayOfPay> ways = gateways();
		String gateway = String.valueOf(ways.get(0).getId());
		Orders unpaid = book(user);
		// An unpaid order, an unknown gateway id "999" and an unknown order number all give
		// notifyReturnFail; only the paid order gives success.
		assertEquals(PayHandler.notifyReturnFail, report(gateway, unpaid.getOrderno()).what);
		assertEquals(PayHandler.notifyReturnFail, report("999", unpaid.getOrderno()).what);
		assertEquals(PayHandler.notifyReturnFail, report(gateway, "nosuchorder").what);
		PaidOrders.setPaid(server, unpaid.getOrderno());
		Message paid = report(gateway, unpaid.getOrderno());
		assertEquals(PayHandler.notifyReturnSuccess, paid.what);
		assertEquals(unpaid.getOrderno(), ((Orders) paid.obj).getOrderno());
		// book reserves one rider, so the confirmed order carries exactly one ticket.
		assertEquals(1, ((Orders) paid.obj).getTicket().size());
	}

	/** What PayServer.notifyReturn hands its PayHandler for the gateway's answer. */
	private static Message report(String gateway, String orderno) {
		// The handler's callback fills the result later, so it goes into a holder the waiting
		// thread can read.
		final AtomicReference<Message> result = new AtomicReference<Message>();
		new PayServer().notifyReturn(gateway, orderno, "signed", new PayHandler() {
			@Override
			public void handleMessage(Message msg) {
				// Only messages whose what is above 2 are kept.
				if (msg.what > 2) {
					// The message is copied because Android's Looper recycles a Message once
					// handleMessage returns, which would clear what and obj.
					Message copy = Message.obtain();
					copy.copyFrom(msg);
					result.set(copy);
				}
			}

			@Override
			protected void dialogShow(String msg) {
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			@Override
			public void getPayParamsSuccess(String p) {
			}

			@Override
			public void getPayParamsFail(String m) {
			}

			@Override
			protected void notifyReturnSuccess(Object obj) {
			}

			@Override
			protected void notifyReturnFail() {
			}

			@Override
			protected void notifyReturnWebFail() {
			}

			@Override
			protected void notifyReturnNetError() {
			}

			@Override
			public void paySuccess(String m) {
			}

			@Override
			public void payFail(String m) {
			}

			@Override
			public void backJDtoken() {
			}
		});
		// Blocks until the handler has kept a message, so the caller always gets the final answer.
		waitFor("the result of dealPhoneResult", () -> result.get() != null);
		return result.get();
	}
}
