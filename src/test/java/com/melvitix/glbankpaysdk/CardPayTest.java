/*
 * Tests the payment SDK from its entry screen to the answer it sends back. `pay(...)` opens
 * `GLPay_Home_Activity` for a signed order. Its first argument filters channels by pay mode, and
 * the second appends fields led by "~|~". Tapping a channel row starts the next screen, which the
 * test builds from the recorded intent. The gateway on `server` declines unless `approve` is
 * called for the order. Each answer reaching the caller lands in `results`, with code "200" for
 * success and "999999" otherwise.
 */
package com.melvitix.glbankpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.base.GLsmkPay;
import com.melvitix.glbankpaysdk.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The SDK's entry, the channel list, card-password pay and its results. */
public class CardPayTest extends PaySdkTestSupport {

	@Test
	public void entryParsesTheSignedOrderAndListsTheMerchantsChannels() {
		// The parsed order ends up in the static `GlobalConfig.merchantInfo` and
		// `GLPay_Home_Activity.payParams`, which later screens read.
		GLPay_Home_Activity home = pay("30|05|02", "~|~merURL=https://pay.example.cn/notify?orderno=GX1&type=2");
		assertEquals(merchantSeq, GlobalConfig.merchantInfo.merchantSeq);
		assertEquals("35.50", GlobalConfig.merchantInfo.transAmt);
		// sent as MerchantUrl with the payment: the query's '=' stay in the value
		assertEquals("https://pay.example.cn/notify?orderno=GX1&type=2", GlobalConfig.merchantInfo.merURL);
		assertEquals(merchantSeq, JSONObject.parseObject(GLPay_Home_Activity.payParams).getString("merchantSeq"));
		// the empty "0100" group goes, the hidden mobile-banking row goes, channels outside payMode go
		assertEquals(Arrays.asList("快捷支付", "桂林银行卡密支付", "微信支付"), rows(home));
	}

	/** On a short screen the list scrolls and reuses its rows. */
	@Test
	@Config(qualifiers = "h200dp")
	public void withoutPayModeEveryShownChannelIsListedAndOffersComeFromTheGateway() {
		// With no pay mode, every channel that is shown is listed, in the order asserted.
		GLPay_Home_Activity home = pay(null, null);
		assertEquals(Arrays.asList("快捷支付", "桂林银行卡密支付", "银联在线支付", "微信支付", "支付宝支付"), rows(home));
		// Channel offers arrive later than the list, so the map stays null until the gateway
		// replies.
		waitFor("channel offers", () -> home.payMenuAdapter.getCouponInfoMap() != null);
		assertEquals("快捷支付首单立减1元", home.payMenuAdapter.getCouponInfoMap().get("30"));
		// a reused row shows only its own channel's offer and note
		ListView list = (ListView) view(home, "ls_pay_way");
		// Scrolling four steps down and four back up makes the list reuse rows in both directions,
		// and every visible row is checked after each step.
		for (int dy : new int[] { 60, 60, 60, 60, -60, -60, -60, -60 }) {
			list.scrollListBy(dy);
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				String name = ((TextView) rowView(row, "payway_item_name")).getText().toString();
				assertEquals(name, "快捷支付".equals(name) ? View.VISIBLE : View.GONE, rowView(row, "tv_pay_couponInfo").getVisibility());
				assertEquals(name, "快捷支付".equals(name) ? View.VISIBLE : View.GONE, rowView(row, "tv_pay_centent").getVisibility());
				assertEquals(name, "银联在线支付".equals(name) ? View.VISIBLE : View.GONE, rowView(row, "tv_small_pay").getVisibility());
			}
		}
	}

	@Test
	public void anOrderTextWithoutSeparatorsOpensNothing() {
		startHost();
		Map<String, String> map = new HashMap<String, String>();
		// The plain text holds no "~|~" separators, so the SDK rejects it with a toast and starts
		// nothing.
		map.put("Plain", "merchantId=" + MERCHANT_ID);
		map.put("Signature", "x");
		GLsmkPay sdk = new GLsmkPay();
		sdk.setURL(server.baseUrl());
		sdk.Pay(host, map);
		assertNull(shadowOf(host).getNextStartedActivity());
		assertEquals("订单信息有误", toast());
	}

	@Test
	public void walletChannelsAnswerNotInstalled() {
		GLPay_Home_Activity home = pay(null, null);
		// No wallet app is installed in the test environment, so each channel answers with a toast
		// instead of opening anything.
		clickRow(home, "微信支付");
		assertEquals("未安装微信客户端", toast());
		clickRow(home, "银联在线支付");
		assertEquals("未安装银联支付控件", toast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/** Channel list → card-password pay: card typed, SMS, password; the gateway declines and the caller hears it. */
	@Test
	public void cardPasswordPayIsDeclinedAndReportedToTheCaller() {
		GLPay_KM_Activity km = openCardPay();
		enterKnownCard(km, DEBIT_CARD);
		type(km, "gl_km_confirm_drawPwd_tv", DEBIT_PASSWORD);
		smsCode(km, "gl_km_confirm_smsAuthCode", DEBIT_PHONE);
		// `submit` is the click handler, so it is called with a null view.
		km.submit(null);
		waitStarted(km);
		Activity result = next(km, GLPay_KM_Result_Activity.class);
		assertEquals("支付失败", text(result, "tv_result"));
		assertEquals("交易被拒绝，订单未支付", text(result, "tv_errMsg"));
		// Leaving the result screen is what sends the answer to the caller.
		result.onBackPressed();
		waitFor("answer to the caller", () -> results.size() == 1);
		assertEquals("999999", results.get(0).getString("Code"));
		// A declined payment must also leave the order unpaid on the gateway.
		assertTrue(!server.gateway.isPaid(merchantSeq));
	}

	@Test
	public void anApprovedCardPaymentSucceedsWithTheGatewaysSignedResult() {
		GLPay_KM_Activity km = openCardPay();
		// Approval has to be set before submitting, because the gateway answers at submit time.
		server.gateway.approve(merchantSeq);
		enterKnownCard(km, DEBIT_CARD);
		type(km, "gl_km_confirm_drawPwd_tv", DEBIT_PASSWORD);
		smsCode(km, "gl_km_confirm_smsAuthCode", DEBIT_PHONE);
		km.submit(null);
		waitStarted(km);
		Activity result = next(km, GLPay_KM_Result_Activity.class);
		assertEquals("支付成功", text(result, "tv_result"));
		assertEquals("35.50元", text(result, "gl_km_rs_trantAmt"));
		assertEquals(merchantSeq, text(result, "gl_km_rs_orderSeqNo"));
		result.onBackPressed();
		waitFor("answer to the caller", () -> results.size() == 1);
		assertEquals("200", results.get(0).getString("Code"));
		assertTrue(results.get(0).getString("Plain").contains(merchantSeq));
		assertTrue(server.gateway.isPaid(merchantSeq));
	}

	@Test
	public void aCardFromTheMerchantsListIsPaidWithTheReservedPhoneAndAFreshCode() {
		// A merchant card list makes the screen offer a spinner instead of the card-number field.
		// Index 1 is the second card in the list, which is `DEBIT_CARD`.
		GLPay_Home_Activity home = pay("05", "~|~payAcctList=6214830100000002#" + DEBIT_CARD + "~|~TelPhone=" + DEBIT_PHONE
				+ "~|~CardTypeList=1");
		clickRow(home, "桂林银行卡密支付");
		final GLPay_KM_Activity km = (GLPay_KM_Activity) next(home, GLPay_KM_Activity.class);
		assertEquals(View.VISIBLE, view(km, "gl_km_cardAccount_sp").getVisibility());
		assertEquals(View.GONE, view(km, "gl_km_cardNum_et").getVisibility());
		km.accountSpinner.setSelection(1);
		waitFor("card chosen", () -> DEBIT_CARD.equals(km.cardNo));
		type(km, "gl_km_confirm_drawPwd_tv", DEBIT_PASSWORD);
		smsCode(km, "gl_km_confirm_smsAuthCode", DEBIT_PHONE);
		// a code left past its minute is refused; a new one is asked for
		advance(61000);
		km.submit(null);
		assertEquals("短信验证码已失效请重新获取", toast());
		assertNull(shadowOf(km).getNextStartedActivity());
		smsCode(km, "gl_km_confirm_smsAuthCode", DEBIT_PHONE);
		km.submit(null);
		waitStarted(km);
		// The order was not approved, so even with a fresh code the result passed on is the
		// decline.
		assertEquals("交易被拒绝，订单未支付", JSONObject.parseObject(nextIntent(km).getStringExtra("parameter")).getString("ResMsg"));
	}

	@Test
	public void cardNumberMustHave16To21Digits() {
		GLPay_KM_Activity km = openCardPay();
		// A 15-digit and a 22-digit number, each just outside the 16–21 range, get the same toast.
		type(km, "gl_km_cardNum_et", "621483010000000");
		km.submit(null);
		assertEquals("支付卡号长度在16-21位之间", toast());
		type(km, "gl_km_cardNum_et", "6214830100000001234567");
		km.submit(null);
		assertEquals("支付卡号长度在16-21位之间", toast());
		assertNull(shadowOf(km).getNextStartedActivity());
	}

	@Test
	public void anUnknownCardGetsNoSmsCode() {
		GLPay_KM_Activity km = openCardPay();
		enterCard(km, "6214830199999999");
		waitFor("refusal", () -> "卡号不存在".equals(dialogMessage()));
		// After the refusal, the phone row stays hidden. `enterKnownCard` waits for that same row
		// to become visible.
		assertEquals(View.GONE, view(km, "gl_km_phoneNum_ll").getVisibility());
	}

	/** KM_One and KM_Two (nothing in the app starts them): card checked, then password and SMS, then the result. */
	@Test
	public void theTwoStepCardPayScreensWorkWhenStarted() {
		pay("30|05", "~|~TelPhone=" + DEBIT_PHONE);
		Intent intent = new Intent(host, GLPay_KM_One_Activity.class);
		intent.putExtra("parameter", GLPay_Home_Activity.payParams);
		final GLPay_KM_One_Activity one = Robolectric.buildActivity(GLPay_KM_One_Activity.class, intent).setup().get();
		type(one, "gl_km_cardNum_et", DEBIT_CARD);
		// Losing focus on the card field is what starts the card lookup.
		one.onFocusChange(one.cardNumEdit, false);
		waitFor("card type", () -> "借记卡".equals(text(one, "tv_km_cardType")));
		type(one, "gl_km_verify_et", captcha(one, "gl_km_imageToken"));
		one.next(null);
		waitStarted(one);
		GLPay_KM_Two_Activity two = (GLPay_KM_Two_Activity) next(one, GLPay_KM_Two_Activity.class);
		// The confirmation screen shows the card with its first 6 and last 4 digits and six stars
		// between them.
		assertEquals("621483******0001", text(two, "gl_km_confirm_acctNO_tv"));
		type(two, "gl_km_confirm_drawPwd_tv", DEBIT_PASSWORD);
		smsCode(two, "gl_km_confirm_smsAuthCode", DEBIT_PHONE);
		two.submit(null);
		waitStarted(two);
		assertEquals("支付失败", text(next(two, GLPay_KM_Result_Activity.class), "tv_result"));

		// opened again, the field shows the saved card masked; leaving it looks up the saved full number, which stays saved
		GLPay_KM_One_Activity again = Robolectric.buildActivity(GLPay_KM_One_Activity.class, intent).setup().get();
		assertEquals("621483******0001", text(again, "gl_km_cardNum_et"));
		again.onFocusChange(again.cardNumEdit, false);
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("card lookup", () -> !loading.isShowing());
		// The latest dialog is still the loading one, so no refusal dialog followed the lookup of
		// the saved number.
		assertSame("no refusal after the lookup", loading, ShadowDialog.getLatestDialog());
		// The full card number stays in the "open" preferences after the lookup.
		assertEquals(DEBIT_CARD, again.getSharedPreferences("open", Activity.MODE_PRIVATE).getString("cardnumber", null));
	}

	@Test
	public void aWeChatAnswerReachesTheChannelList() {
		pay(null, null);
		Intent cancel = new Intent().putExtra(IWXAPI.EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX)
				.putExtra(IWXAPI.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
		Robolectric.buildActivity(WXPayEntryActivity.class, cancel).setup();
		waitFor("cancel heard", () -> "取消支付".equals(toast()));
		// A success answer from WeChat makes the SDK query the gateway. The order was never paid,
		// so the dialog reports it and confirming it sends "999999".
		Intent ok = new Intent().putExtra(IWXAPI.EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX)
				.putExtra(IWXAPI.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		Robolectric.buildActivity(WXPayEntryActivity.class, ok).setup();
		waitFor("gateway query", () -> "交易不存在".equals(dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("answer to the caller", () -> results.size() == 1);
		assertEquals("999999", results.get(0).getString("Code"));
		// a result query that fails on the way still answers the caller
		GlobalConfig.serverUrl = server.baseUrl() + "closed/";
		Robolectric.buildActivity(WXPayEntryActivity.class, ok).setup();
		waitFor("answer after the failed query", () -> results.size() == 2);
		assertEquals("999999", results.get(1).getString("Code"));
	}

	@Test
	public void mobileBankingIsNotOpenYet() {
		// The mobile-banking screen answers any pay attempt with a toast.
		Activity phonePay = Robolectric.buildActivity(GLPay_PhonePay_Activity.class).setup().get();
		((GLPay_PhonePay_Activity) phonePay).PhonePay(null);
		assertEquals("暂未开通", toast());
	}

	private static View rowView(View row, String id) {
		// SDK view ids are looked up by name at runtime through `ResourceHelper`.
		return row.findViewById(ResourceHelper.getResId(row.getContext(), "id", id));
	}

	private GLPay_KM_Activity openCardPay() {
		// Offers only pay modes 30 and 05, taps the card-password row, and returns the card-pay
		// screen it started.
		GLPay_Home_Activity home = pay("30|05", null);
		clickRow(home, "桂林银行卡密支付");
		return (GLPay_KM_Activity) next(home, GLPay_KM_Activity.class);
	}

	/** Types the card and leaves the field: the SDK looks the card up and sends the SMS code. */
	private static void enterCard(GLPay_KM_Activity km, String card) {
		type(km, "gl_km_cardNum_et", card);
		km.onFocusChange(km.cardNumEdit, false);
	}

	private static void enterKnownCard(GLPay_KM_Activity km, String card) {
		enterCard(km, card);
		// The phone row becomes visible only after a successful lookup, so this wait marks the
		// card as known.
		waitFor("card lookup", () -> km.phoneNumLayout.getVisibility() == View.VISIBLE);
	}
}
