/*
 * Exercises the order form and the screens around it against the server's order and ticket parts,
 * checking totals on the form and what the server holds after submission. form prepares a
 * schedule, builds OrderActivity, adds riders to the shared AppLiveData.riders list, and cycles
 * pause and resume so the form rereads that list. submit ticks the agreement, taps create, and
 * waits for either a started screen or a toast, returning null when only a toast came. Unpaid
 * orders are moved past their expiry with later(one hour), which gives their seats back.
 */
package cn.ralledor.phone.coach.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.widget.CheckBox;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.ui.AddRiderActivity;
import cn.ralledor.phone.coach.order.ui.CanlendarActivity;
import cn.ralledor.phone.coach.order.ui.ItalianInsuranceActivity;
import cn.ralledor.phone.coach.order.ui.OrderActivity;
import cn.ralledor.phone.coach.order.ui.OrderForMeActivity;
import cn.ralledor.phone.coach.order.ui.PayActivity;
import cn.ralledor.phone.coach.order.view.ContactReviseActivity;
import cn.ralledor.standin.OrderApi;

/** The order form (riders, insurance, total) and creating the order on the stand-in. */
public class BookingTest extends OrderTestSupport {

	/**
	 * Holds the controller form(...) built last, so tests can pause, resume or destroy that form.
	 */
	private ActivityController<OrderActivity> form;

	/** The form for a schedule, with riders as the rider screens leave them in AppLiveData.riders. */
	private OrderActivity form(String scheduleId, String... riderIds) {
		prepare(scheduleId);
		form = Robolectric.buildActivity(OrderActivity.class).setup();
		// Names are taken by index, so at most six riders can be added; their phones differ only
		// in the last digit, e.g. "13900139000" for the first.
		String[] names = { "李四", "王五", "钱七", "孙八", "周九", "吴十" };
		for (int i = 0; i < riderIds.length; i++) {
			AppLiveData.riders.add(rider(names[i], riderIds[i], "1390013900" + i));
		}
		// Riders added after setup reach the form only through this pause and resume.
		form.pause().resume();
		return form.get();
	}

	private Intent submit(OrderActivity a) {
		((CheckBox) view(a, R.id.cbtn_agreement)).setChecked(true);
		click(a, R.id.btn_create_order);
		final Intent[] next = new Intent[1];
		// Either outcome ends the wait; next[0] stays null when a toast came first.
		waitFor("the order's end", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null
				|| org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
		return next[0];
	}

	@Test
	public void bookingCreatesTheOrderHoldingItsSeatsAndOpensPay() {
		logIn();
		String id = scheduleId("K101", 2, "1330");
		int before = seatsLeft(id);
		OrderActivity a = form(id);
		click(a, R.id.tv_add_rider);
		// Tapping add rider only starts AddRiderActivity; its outcome is reproduced by adding to
		// AppLiveData.riders directly.
		assertEquals(AddRiderActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		AppLiveData.riders.add(rider("李四", IDS[1], "13900139000"));
		AppLiveData.riders.add(rider("王五", IDS[2], "13700137000"));
		form.pause().resume();
		// station 1001 sells insurance: the first policy (2.00) is chosen for every rider; (80 + 2) x 2
		assertEquals("164", text(a, R.id.tv_order_total));
		assertEquals(2, ((android.widget.LinearLayout) view(a, R.id.ll_riders)).getChildCount());

		Intent pay = submit(a);
		assertNotNull("no screen opened: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), pay);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		Orders orders = (Orders) pay.getSerializableExtra("Orders");
		OrderApi.Order made = server.order.order(orders.getOrderno());
		assertNotNull(made);
		assertEquals(OrderApi.UNPAID, made.status);
		// The order holds one seat per rider.
		assertEquals(before - 2, seatsLeft(id));
		assertEquals(2, made.insurenum());
		// The form showed 164 and the server's figure is 2.00 higher, so the form's total leaves
		// the service fee out.
		assertEquals("166.00", orders.getTotalprice()); // fares, service fee 1.00 and premium 2.00 per ticket
		assertTrue(orders.isEffective != null && orders.getAmount() != null);
		assertTrue(pay.getSerializableExtra("WayOfPaylist") != null);
		// An hour on, the unpaid order has expired and the seat count is back to where it started.
		later(java.time.Duration.ofHours(1)); // unpaid, it expires and gives its seats back
		assertEquals(OrderApi.EXPIRED, server.order.order(orders.getOrderno()).status);
		assertEquals(before, seatsLeft(id));
	}

	/** Each refusal shows its message and creates nothing. */
	@Test
	public void refusalsShowTheMessageAndCreateNothing() {
		logIn();
		String id = scheduleId("K201", 3, "1200");
		// Counted first, so the end of the test can check that no refusal created an order.
		int orders = server.order.orders().size();

		// more riders than a order may hold: the form does not count them, the server refuses
		submit(form(id, IDS));
		// Every entry of IDS is passed as a rider; the server's refusal comes back as this toast.
		waitForToast("每个订单最多购买5张票");
		// Each case destroys its form before the next one is built.
		form.destroy();

		// no seats left
		int left = seatsLeft(id);
		// All but one seat are taken, so two riders cannot be seated; the seats are handed back
		// right after the check.
		assertTrue(server.ticket.takeSeats(id, left - 1));
		// Reset so that submit's wait does not end on the previous case's toast.
		org.robolectric.shadows.ShadowToast.reset();
		submit(form(id, IDS[0], IDS[1]));
		waitForToast("余票不足");
		server.ticket.returnSeats(id, left - 1);
		form.destroy();

		// a rider without an ID where the station hands tickets out by ID card
		org.robolectric.shadows.ShadowToast.reset();
		// The second rider has an empty ID number.
		submit(form(id, IDS[0], ""));
		waitForToast("乘车人身份证号码不能为空!");

		assertEquals(orders, server.order.orders().size());
		assertEquals(left, seatsLeft(id));
	}

	/** The booking agreement must be ticked. */
	@Test
	public void theAgreementIsRequired() {
		logIn();
		OrderActivity a = form(scheduleId("K201", 3, "0800"), IDS[0]);
		int orders = server.order.orders().size();
		// The create button is tapped without the agreement ticked; submit is not used because it
		// ticks it.
		click(a, R.id.btn_create_order);
		waitForToast("请同意《汽车票委托预订协议》");
		assertEquals(orders, server.order.orders().size());
	}

	/** Logged out, the login fragment opens over the form first; after the login the form goes on with the user. */
	@Test
	public void loggedOutTheLoginOpensFirstAndTheFormGoesOn() {
		// A phone number from 159 plus eight digits of the clock, e.g. nanoTime ending in 12345678
		// gives "15912345678", so repeated runs register different accounts.
		String phone = String.format("159%08d", (int) (System.nanoTime() % 100000000));
		cn.ralledor.standin.UserApi.Account account = server.user.addAccount(phone, "secret88");
		account.realname = "赵六";
		OrderActivity a = form(scheduleId("K201", 3, "1600"));
		// Logged out, the form shows a login fragment in place; the wait ends once its button
		// exists.
		waitFor("the login fragment", () -> a.findViewById(R.id.btn_login) != null);
		((android.widget.TextView) view(a, R.id.et_name)).setText(phone);
		((android.widget.TextView) view(a, R.id.et_password)).setText("secret88");
		click(a, R.id.btn_login);
		waitFor("logged in", () -> AppLiveData.isLogin);
		// After login the fragment is removed from fl_mybus365 and the contact fields are filled
		// from the account's realname and phone.
		waitFor("the login fragment gone", () -> a.getSupportFragmentManager().findFragmentById(R.id.fl_mybus365) == null);
		assertEquals("赵六", text(a, R.id.ed_contact_name));
		assertEquals(phone, text(a, R.id.ed_contact_phone));
	}

	/** Declining insurance leaves the premium out of the total and off the riders. */
	@Test
	public void declinedInsuranceLeavesThePremiumOut() {
		logIn();
		OrderActivity a = form(scheduleId("K101", 2, "0900"), IDS[0]);
		// One rider: fare 80 plus the default premium 2 gives 82.
		assertEquals("82", text(a, R.id.tv_order_total));
		click(a, R.id.ll_passenger_rance);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(ItalianInsuranceActivity.class.getName(), chooser.getComponent().getClassName());
		// safeid "-1" in the result declines insurance: the total falls to the fare alone and the
		// rider's premiumstate becomes "0".
		shadowOf(a).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().putExtra("safeid", "-1"));
		form.pause().resume();
		assertEquals("80", text(a, R.id.tv_order_total));
		assertEquals("不购买保险", text(a, R.id.insurance_info));
		assertEquals("0", AppLiveData.riders.get(0).getPremiumstate());
	}

	/** Where the station sells no insurance (policies of another station still saved), a deleted rider leaves the total. */
	@Test
	public void aDeletedRiderLeavesTheTotalWithoutInsurance() {
		logIn();
		// Another station's schedule is prepared first, leaving its policies saved, so the form
		// for K102 must not use them.
		prepare(scheduleId("K101", 2, "0900"));
		OrderActivity a = form(scheduleId("K102", 2, "2030"), IDS[0], IDS[1]);
		assertEquals("该客运站暂不支持购保", text(a, R.id.tv_no_insurance));
		// Two riders at 75 each with no premium: 150.
		assertEquals("150", text(a, R.id.tv_order_total));
		android.view.View second = ((android.widget.LinearLayout) view(a, R.id.ll_riders)).getChildAt(1);
		// Deleting takes two taps, btn_del_wait and then btn_del; the rider leaves
		// AppLiveData.riders and the total drops to 75.
		assertTrue(second.findViewById(R.id.btn_del_wait).performClick());
		assertTrue(second.findViewById(R.id.btn_del).performClick());
		assertEquals(1, AppLiveData.riders.size());
		assertEquals("75", text(a, R.id.tv_order_total));
	}

	/** The contact revised on its own screen is the one the order is made with. */
	@Test
	public void theRevisedContactIsKept() {
		logIn();
		String id = scheduleId("K201", 4, "1600");
		OrderActivity a = form(id, IDS[0]);
		click(a, R.id.ll_contact);
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(ContactReviseActivity.class.getName(), edit.getComponent().getClassName());
		// The revise screen is started with four entries under "melist".
		assertEquals(4, edit.getStringArrayListExtra("melist").size());
		// what the revise screen's save leaves behind (ContactReviseActivity.setListenerAction, btn_ok)
		cn.ralledor.phone.coach.order.bean.OrderContactPerson person = new cn.ralledor.phone.coach.order.bean.OrderContactPerson();
		person.setPassengername("陈十一");
		person.setPassengerphone("13600136000");
		person.setPassengeremail("");
		person.setIssavepassenger("true");
		// Setting AppLiveData.person and then cycling pause and resume stands for coming back from
		// the revise screen.
		AppLiveData.person = person;
		form.pause().resume();
		assertEquals("陈十一", text(a, R.id.ed_contact_name));
		Intent pay = submit(a);
		assertNotNull(pay);
		OrderApi.Order made = server.order.order(((Orders) pay.getSerializableExtra("Orders")).getOrderno());
		assertEquals("陈十一", made.contactname);
		assertEquals("13600136000", made.passengerphone);
		later(java.time.Duration.ofHours(1));
		server.order.orders();
	}

	/** The insurance page (ItalianInsuranceActivity) offers the station's policies; the chosen one prices the order. */
	@Test
	public void aPolicyChosenOnTheInsurancePageIsBought() throws Exception {
		logIn();
		String id = scheduleId("K101", 2, "1840");
		OrderActivity a = form(id, IDS[0], IDS[1]);
		click(a, R.id.ll_passenger_rance);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// With the default policy chosen, the chooser is started with safeid "1".
		assertEquals("1", chooser.getStringExtra("safeid"));
		ItalianInsuranceActivity page = Robolectric.buildActivity(ItalianInsuranceActivity.class, chooser).setup().get();
		// The WebView is the second child of ll_parent.
		android.webkit.WebView web = (android.webkit.WebView) ((android.widget.LinearLayout) view(page, R.id.ll_parent)).getChildAt(1);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page address carries the current safeid and mustchoosesafe=0.
		assertTrue(url, url.contains("public/www/chooseSafe.html?") && url.contains("&safeid=1&mustchoosesafe=0"));
		assertTrue(new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next()
				.contains("setPolicyAndClose"));
		ItalianInsuranceActivity bridge = (ItalianInsuranceActivity) shadowOf(web).getJavascriptInterface("jscallwindow");
		// getPolist returns the station's policies as JSON text, one of them with premium 5.00.
		assertTrue(bridge.getPolist().contains("\"premium\":\"5.00\""));
		// Picking policy "2" sets the page's result and finishes it; that result is then handed to
		// the form by hand.
		bridge.setPolicyAndClose("2");
		assertTrue(page.isFinishing());
		shadowOf(a).receiveResult(chooser, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		form.pause().resume();
		assertEquals("170", text(a, R.id.tv_order_total)); // (80 + 5) x 2
		Intent pay = submit(a);
		OrderApi.Order made = server.order.order(((Orders) pay.getSerializableExtra("Orders")).getOrderno());
		// A 5.00 premium for each of two riders gives 10.0.
		assertEquals(10.0, made.premium(), 0.001);
		later(java.time.Duration.ofHours(1));
		server.order.orders();
	}

	/** Booking for oneself (OrderForMeActivity, started with the schedule it reads) creates a one-rider order. */
	@Test
	public void bookingForOneselfCreatesTheOrder() {
		logIn();
		String id = scheduleId("K201", 3, "1200");
		int before = seatsLeft(id);
		// prepare's return value is the schedule detail the screen reads under "detailemessage".
		Intent start = new Intent().putExtra("detailemessage", prepare(id));
		OrderForMeActivity a = Robolectric.buildActivity(OrderForMeActivity.class, start).setup().get();
		((android.widget.TextView) view(a, R.id.name_orderforme)).setText("钱七");
		((android.widget.TextView) view(a, R.id.phone_orederforme)).setText("13800138111");
		click(a, R.id.buy_self_orderforme);
		// The first tap, with no ID number, is refused with this toast.
		waitForToast("乘车人的身份证号码不能为空!");
		((android.widget.TextView) view(a, R.id.lisence_orderforme)).setText(IDS[3]);
		click(a, R.id.buy_self_orderforme);
		final Intent[] next = new Intent[1];
		// Reset so the earlier toast cannot end the next wait at once.
		org.robolectric.shadows.ShadowToast.reset();
		waitFor("the pay screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null
				|| org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
		assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), next[0]);
		assertEquals(PayActivity.class.getName(), next[0].getComponent().getClassName());
		OrderApi.Order made = server.order.order(((Orders) next[0].getSerializableExtra("Orders")).getOrderno());
		assertEquals(1, made.riders.size());
		assertEquals("钱七", made.riders.get(0).name);
		assertEquals(IDS[3], made.riders.get(0).idnum);
		// A one-rider order takes a single seat.
		assertEquals(before - 1, seatsLeft(id));
		later(java.time.Duration.ofHours(1));
		server.order.orders();
	}

	/** The list calendar, started with the extras it reads, returns the picked day (code 23) and closes. */
	@Test
	public void theListCalendarReturnsThePickedDay() {
		Intent start = new Intent().putExtra("cantitle", "请选择日期").putExtra("canfoot", "取消选择")
				.putExtra("mycanlendar", "HomePageHomeActivity");
		CanlendarActivity a = Robolectric.buildActivity(CanlendarActivity.class, start).setup().get();
		assertEquals("请选择日期", text(a, R.id.tv_head));
		// The footer shows the presale days, and the list has one row for each of those days.
		assertEquals("(预售" + AppLiveData.sellDay + "天)", text(a, R.id.tv_list_foot));
		android.widget.ListView days = view(a, R.id.lv_calender_dialog);
		assertEquals(AppLiveData.sellDay, days.getAdapter().getCount());
		// Row 2 is the day two days after today, in ISO form.
		String day = java.time.LocalDate.now().plusDays(2).toString();
		android.view.View row = days.getAdapter().getView(2, null, days);
		assertEquals(day, ((android.widget.TextView) row.findViewById(R.id.tv_calender_item)).getText().toString());
		// Tapping the row sets result code 23 with the day under "dataday", stores the day in
		// AppLiveData.yangLiDate and finishes the screen.
		assertTrue(row.findViewById(R.id.ll_woakaka).performClick());
		assertEquals(23, shadowOf(a).getResultCode());
		assertEquals(day, shadowOf(a).getResultIntent().getStringExtra("dataday"));
		assertEquals(day, AppLiveData.yangLiDate);
		assertTrue(a.isFinishing());
	}
}
