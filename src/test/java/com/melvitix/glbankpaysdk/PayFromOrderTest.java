package com.melvitix.glbankpaysdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.OrderTestSupport;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.ui.OrderActivity;
import cn.ralledor.phone.coach.order.ui.PayActivity;
import cn.ralledor.standin.OrderApi;

/** The caller job: PayActivity hands its order to the bank SDK (GLsmkPay) and hears the SDK's answer. */
public class PayFromOrderTest extends OrderTestSupport {

	@Test
	public void anOrderPaidByCardPasswordComesBackUnpaidToThePayScreen() {
		logIn();
		prepare(scheduleId("K101", 2, "1330"));
		AppLiveData.riders.add(rider("李四", IDS[1], "13900139000"));
		final OrderActivity form = Robolectric.buildActivity(OrderActivity.class).setup().get();
		((CheckBox) view(form, R.id.cbtn_agreement)).setChecked(true);
		click(form, R.id.btn_create_order);
		PaySdkTestSupport.waitStarted(form);
		Intent payIntent = shadowOf(form).getNextStartedActivity();
		String orderno = ((Orders) payIntent.getSerializableExtra("Orders")).getOrderno();
		final PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
		waitFor("price", () -> text(pay, R.id.acture_price).length() > 0);
		click(pay, R.id.btn_pay);
		PaySdkTestSupport.waitStarted(pay);
		GLPay_Home_Activity home = (GLPay_Home_Activity) PaySdkTestSupport.next(pay, GLPay_Home_Activity.class);

		PaySdkTestSupport.clickRow(home, "桂林银行卡密支付");
		final GLPay_KM_Activity km = (GLPay_KM_Activity) PaySdkTestSupport.next(home, GLPay_KM_Activity.class);
		PaySdkTestSupport.type(km, "gl_km_cardNum_et", PaySdkTestSupport.DEBIT_CARD);
		km.onFocusChange(km.cardNumEdit, false);
		PaySdkTestSupport.type(km, "gl_km_confirm_drawPwd_tv", PaySdkTestSupport.DEBIT_PASSWORD);
		PaySdkTestSupport.smsCode(km, "gl_km_confirm_smsAuthCode", PaySdkTestSupport.DEBIT_PHONE);
		km.submit(null);
		PaySdkTestSupport.waitStarted(km);
		PaySdkTestSupport.next(km, GLPay_KM_Result_Activity.class).onBackPressed();

		waitFor("the pay screen's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(OrderApi.UNPAID, server.order.order(orderno).status);
	}
}
