/*
 * Drives PayActivity through the bank SDK's card-password channel under Robolectric, then checks
 * the order status the test server holds. Each test books an order; payByCard opens the pay
 * screen, presses pay, picks the card-password row on the SDK home list, fills and submits the
 * form, and backs out of the result screen. Without gateway approval the test waits for the pay
 * screen's failure toast and expects the order to stay UNPAID. With approval registered before
 * paying, the pay screen's next started intent carries Return 0 and the order becomes PAID.
 */
package com.melvitix.glbankpaysdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.ui.PayActivity;
import cn.ralledor.phone.coach.order.ui.PayTestSupport;
import cn.ralledor.standin.OrderApi;

/** The caller job: PayActivity hands its order to the bank SDK (GLsmkPay) and hears the SDK's answer. */
public class PayFromOrderTest extends PayTestSupport {

	@Test
	public void anOrderPaidByCardPasswordComesBackUnpaidToThePayScreen() {
		Orders orders = book(login());
		payByCard(orders);
		// The status check must wait until the latest toast shows the failure text, because the
		// pay screen reacts only after the SDK's answer arrives.
		waitFor("the pay screen's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(OrderApi.UNPAID, server.order.order(orders.getOrderno()).status);
	}

	@Test
	public void aPaymentTheGatewayTakesPaysTheOrder() {
		Orders orders = book(login());
		// The approval key is the order number and the first gateway's id joined by "-". It has to
		// be registered before payByCard submits, or the gateway would not approve the payment.
		server.gateway.approve(orders.getOrderno() + "-" + gateways().get(0).getId());
		PayActivity pay = payByCard(orders);
		// payByCard has already consumed the SDK's intents, so this waits for the pay screen's own
		// next activity and then reads "Return" from it.
		PaySdkTestSupport.waitStarted(pay);
		assertEquals(0, PaySdkTestSupport.nextIntent(pay).getIntExtra("Return", -1));
		assertEquals(OrderApi.PAID, server.order.order(orders.getOrderno()).status);
	}

	/** PayActivity's pay button opens the SDK; the card-password channel pays with the debit card. */
	private PayActivity payByCard(Orders orders) {
		// setup() runs the activity through create, start and resume, so the pay button is laid
		// out and clickable.
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent(PayActivity.class, orders, gateways())).setup().get();
		pay.findViewById(R.id.btn_pay).performClick();
		// The SDK home screen may not be started yet when the click returns, so this waits before
		// next builds it.
		PaySdkTestSupport.waitStarted(pay);
		GLPay_Home_Activity home = (GLPay_Home_Activity) PaySdkTestSupport.next(pay, GLPay_Home_Activity.class);

		PaySdkTestSupport.clickRow(home, "桂林银行卡密支付");
		GLPay_KM_Activity km = (GLPay_KM_Activity) PaySdkTestSupport.next(home, GLPay_KM_Activity.class);
		PaySdkTestSupport.type(km, "gl_km_cardNum_et", PaySdkTestSupport.DEBIT_CARD);
		// setText alone does not run the form's focus-loss handling, so it is invoked directly as
		// if the user left the card-number field.
		km.onFocusChange(km.cardNumEdit, false);
		PaySdkTestSupport.type(km, "gl_km_confirm_drawPwd_tv", PaySdkTestSupport.DEBIT_PASSWORD);
		PaySdkTestSupport.smsCode(km, "gl_km_confirm_smsAuthCode", PaySdkTestSupport.DEBIT_PHONE);
		km.submit(null);
		PaySdkTestSupport.waitStarted(km);
		// Backing out of the result screen ends the SDK flow; both tests then watch only the pay
		// screen and the server.
		PaySdkTestSupport.next(km, GLPay_KM_Result_Activity.class).onBackPressed();
		return pay;
	}
}
