/*
 * Walks the SDK's quick-pay screens, with the test gateway behind them, and checks what each
 * screen shows and what reaches the caller. openLogin starts a payment with payMode "30|05" and
 * picks the quick-pay row to reach the login screen. login fills in account, password and the
 * screen's own captcha, then waits for the card list. quickPayAs sends UserId and a freshly issued
 * token, so the flow goes straight to the card list. The tests then follow payment, registration,
 * password resets, card adding, points and instalments, waiting for each started screen before
 * building it.
 */
package com.melvitix.glbankpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.enity.AcctNo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

/** Quick-pay login and payment, adding a card, the agreement, registering, resetting passwords. */
public class QuickPayTest extends PaySdkTestSupport {

	@Test
	public void loginShowsTheUsersCardsAndQuickPayIsDeclined() {
		GLPay_KJ_Two_Activity two = login("zhangsan01", "abc12345");
		assertEquals(DEBIT_CARD, two.acctNoList.get(0));
		assertEquals("借记卡", text(two, "gl_kj_cardType_tv"));
		// The order's transAmt of 35.50 is shown as "35.5元".
		assertEquals("35.5元", text(two, "gl_kj_cardMoney_tv"));
		two.next(null);
		waitStarted(two);
		GLPay_KJ_Three_Activity three = (GLPay_KJ_Three_Activity) next(two, GLPay_KJ_Three_Activity.class);
		// The card number is masked, keeping its first six and last four digits.
		assertEquals("621483******0001", text(three, "gl_kj_cardAccount_tv"));
		type(three, "gl_kj_cardPwd_tv", "246810");
		smsCode(three, "gl_kj_smsAuthCode", DEBIT_PHONE);
		three.submit(null);
		waitStarted(three);
		Activity result = next(three, GLPay_KJ_Result_Activity.class);
		assertEquals("支付失败", text(result, "tv_result"));
		assertEquals("交易被拒绝，订单未支付", text(result, "tv_errMsg"));
		// reused for another answer, the page shows and reports that one
		JSONObject other = JSONObject.parseObject(result.getIntent().getStringExtra("parameter"));
		other.put("ResMsg", "余额不足");
		((GLPay_KJ_Result_Activity) result).onNewIntent(new Intent(result.getIntent()).putExtra("parameter", other.toJSONString()));
		assertEquals("余额不足", text(result, "tv_errMsg"));
		// Pressing back on the result page sends the broadcast that startHost's receiver collects;
		// the refusal arrives as Code "999999".
		result.onBackPressed();
		waitFor("answer to the caller", () -> results.size() == 1);
		assertEquals("999999", results.get(0).getString("Code"));
	}

	@Test
	public void loginChecksUserNameCaptchaAndTheRegisteredPassword() {
		GLPay_KJ_One_Activity one = openLogin();
		// "zhang01" has 7 characters, below the 8 to 30 rule, so the name check fails even though
		// the captcha is right.
		type(one, "gl_kj_cardAccount_et", "zhang01");
		type(one, "gl_kj_cardPwd_et", "abc12345");
		type(one, "gl_kj_verify_et", captcha(one, "gl_kj_imageToken"));
		one.next(null);
		assertEquals("请输8-30位用户名,只能是英文或数字", toast());
		type(one, "gl_kj_cardAccount_et", "zhangsan01");
		// With a valid name, a wrong captcha is refused by a toast straight away, before the
		// password is sent.
		type(one, "gl_kj_verify_et", "0000");
		one.next(null);
		assertEquals("验证码错误", toast());
		// This attempt passes the local checks, so the refusal comes from the gateway as a dialog
		// and no screen is started.
		type(one, "gl_kj_cardPwd_et", "wrong999");
		type(one, "gl_kj_verify_et", captcha(one, "gl_kj_imageToken"));
		one.next(null);
		waitFor("refusal", () -> "用户名或密码错误".equals(dialogMessage()));
		assertNull(shadowOf(one).getNextStartedActivity());
	}

	/** KJ_Two's add icon opens the add-card screen; the gateway checks the card and it comes back to KJ_Two. */
	@Test
	public void addingACardNeedsTheAgreementAndShowsInTheCardList() {
		GLPay_KJ_Two_Activity two = login("zhangsan01", "abc12345");
		view(two, "gl_kj_addCard_iv").performClick();
		// The intent is kept, because receiveResult below needs the exact intent the add screen
		// was started with.
		Intent addIntent = nextIntent(two);
		GLPay_AddCard_One_Activity add = Robolectric.buildActivity(GLPay_AddCard_One_Activity.class, addIntent).setup().get();
		type(add, "gl_add_cardNum_et", "6214830100000002");
		type(add, "gl_add_phoneNum_et", DEBIT_PHONE);
		type(add, "gl_add_pwd_et", "654321");
		smsCode(add, "gl_add_confirm_smsAuthCode", DEBIT_PHONE);
		add.next(null);
		// Every field is filled, but the unchecked agreement box alone blocks the step.
		assertEquals("请同意《银行卡快捷支付服务协议》", toast());

		add.toAgree(null);
		Activity agree = next(add, GLPay_Show_Agree_Activity.class);
		assertEquals("file:///android_asset/add_agree.html", shadowOf((WebView) view(agree, "gl_agree_wb")).getLastLoadedUrl());

		((CheckBox) view(add, "gl_add_agree_cb")).setChecked(true);
		add.next(null);
		// The add screen finishes itself once the gateway accepts the card.
		waitFor("card added", () -> add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// Robolectric does not pass the result back by itself, so it is delivered to KJ_Two here
		// with the add screen's result intent.
		shadowOf(two).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		assertEquals(2, two.acctNoList.size());
		assertEquals("6214830100000002", two.acctNoList.get(1));

		// a new intent with its own card list replaces the shown one
		two.onNewIntent(new Intent(two.getIntent()).putExtra("PayAcctNoList", new ArrayList<AcctNo>(two.acctList)));
		assertEquals(2, two.acctList.size());
		assertEquals(Arrays.asList(DEBIT_CARD, "6214830100000002"), two.acctNoList);
	}

	@Test
	public void aRegisteredUserCanLogIn() {
		GLPay_KJ_One_Activity one = openLogin();
		view(one, "gl_kj_register_tv").performClick();
		GLPay_KJ_Register_One_Activity r1 = (GLPay_KJ_Register_One_Activity) next(one, GLPay_KJ_Register_One_Activity.class);
		type(r1, "gl_kj_rg_userName_et", "newuser2026");
		type(r1, "gl_kj_rg_logPsw_et", "pass1234");
		type(r1, "gl_kj_rg_logPsw_et2", "pass1234");
		r1.next(null);
		waitStarted(r1);
		final GLPay_KJ_Register_Two_Activity r2 = (GLPay_KJ_Register_Two_Activity) next(r1, GLPay_KJ_Register_Two_Activity.class);
		type(r2, "gl_kj_rg_xName_et", "赵六");
		((Spinner) view(r2, "gl_kj_rg_cardType_sp")).setSelection(1);
		// The spinner's listener updates cardType later, so the test waits for "01" before typing
		// the ID number.
		waitFor("ID type", () -> "01".equals(r2.cardType));
		// This number differs from the accepted one only in its last digit, and next refuses it
		// locally with a toast.
		type(r2, "gl_kj_rg_cardNum_tv", "110101199003074471");
		type(r2, "gl_kj_rg_payPsw_et", "135790");
		type(r2, "gl_kj_rg_payPsw_et2", "135790");
		r2.next(null);
		assertEquals("请输入有效身份证号", toast());
		type(r2, "gl_kj_rg_cardNum_tv", "110101199003074477");
		r2.next(null);
		// There is no wait after the valid ID: next expects the third step to be started already.
		GLPay_KJ_Register_Three_Activity r3 = (GLPay_KJ_Register_Three_Activity) next(r2, GLPay_KJ_Register_Three_Activity.class);
		type(r3, "gl_kj_rg_phoneNum_tv", "13900000001");
		smsCode(r3, "gl_km_confirm_smsAuthCode", "13900000001");
		type(r3, "gl_kj_rg_verify_et", captcha(r3, "gl_kj_rg_imageToken"));
		r3.next(null);
		waitStarted(r3);
		next(r3, GLPay_KJ_Register_Result_Activity.class);
		// The new account has no cards, so login skips its wait for a selected card.
		assertEquals(0, login("newuser2026", "pass1234").acctList.size());
	}

	@Test
	public void aResetLoginPasswordIsTheOneThatWorks() {
		GLPay_KJ_One_Activity one = openLogin();
		view(one, "gl_kj_resetPwd_tv").performClick();
		GLPay_ResetPwd_One_Activity r1 = (GLPay_ResetPwd_One_Activity) next(one, GLPay_ResetPwd_One_Activity.class);
		type(r1, "gl_resetPwd_userName_et", "lisi0002");
		type(r1, "gl_resetPwd_verify_et", captcha(r1, "gl_resetPwd_imageToken"));
		r1.next(null);
		waitStarted(r1);
		GLPay_ResetPwd_Two_Activity r2 = (GLPay_ResetPwd_Two_Activity) next(r1, GLPay_ResetPwd_Two_Activity.class);
		type(r2, "gl_pwd_logPwd_et", "newpass99");
		// The second password differs by one character; next refuses this locally even after the
		// SMS code was fetched.
		type(r2, "gl_add_logPwd_et2", "newpass98");
		smsCode(r2, "gl_pwd_confirm_smsAuthCode", "13800138002");
		r2.next(null);
		assertEquals("两次输入密码不一致", toast());
		type(r2, "gl_add_logPwd_et2", "newpass99");
		r2.next(null);
		waitStarted(r2);
		assertEquals("密码重置成功!", text(next(r2, GLPay_ResetPwd_Result_Activity.class), "gl_result_tv"));
		// lisi0002 now logs in with the new password and sees one card.
		assertEquals(1, login("lisi0002", "newpass99").acctList.size());
	}

	/** KJ_Three's "forgot" link: card and ID checked, then the new trade password with an SMS code; it pays, the old one not. */
	@Test
	public void theTradePasswordIsResetAfterTheCardCheck() {
		GLPay_KJ_Two_Activity two = quickPayAs("wangwu003", "");
		two.next(null);
		waitStarted(two);
		GLPay_KJ_Three_Activity three = (GLPay_KJ_Three_Activity) next(two, GLPay_KJ_Three_Activity.class);
		three.forget_submit(null);
		final GLPay_KJ_Forget_PWActivity forget = (GLPay_KJ_Forget_PWActivity) next(three, GLPay_KJ_Forget_PWActivity.class);
		((Spinner) view(forget, "sp_identityType")).setSelection(1);
		waitFor("ID type", () -> "01".equals(forget.certType));
		type(forget, "sp_identitynumber", "110102198001011239");
		type(forget, "edit_bank_card", "6214830100000004");
		// The phone does not match the account, so the gateway refuses it with a dialog. Only the
		// next attempt, with 13800138003, moves on.
		type(forget, "edit_phone_number", "13800138099");
		forget.submit(null);
		waitFor("refusal", () -> "证件、卡号或预留手机号有误".equals(dialogMessage()));
		type(forget, "edit_phone_number", "13800138003");
		forget.submit(null);
		waitStarted(forget);
		GLPay_KJ_modify_pwActivity modify = (GLPay_KJ_modify_pwActivity) next(forget, GLPay_KJ_modify_pwActivity.class);
		type(modify, "gl_kj_cardPwd_tv", "777777");
		type(modify, "gl_kj_cardPwd_tv_confirm", "777777");
		smsCode(modify, "gl_kj_smsAuthCode", "13800138003");
		modify.submit(null);
		waitStarted(modify);
		Activity result = next(modify, GLPay_KJ_modifyPw_ResultActivity.class);
		assertEquals("000000", text(result, "tv_transaction_status"));
		assertEquals("交易密码重置成功", text(result, "tv_represent_message"));

		// The same KJ_Three screen is reused. The old-style password gets "支付密码错误", while the new
		// one passes the password check and reaches the same refusal as a plain quick payment.
		assertEquals("支付密码错误", quickPayAnswer(three, "333333"));
		assertEquals("交易被拒绝，订单未支付", quickPayAnswer(three, "777777"));
	}

	/** The gateway's answer to a quick payment with this trade password (ResMsg of the result page). */
	private static String quickPayAnswer(GLPay_KJ_Three_Activity three, String tradePassword) {
		type(three, "gl_kj_cardPwd_tv", tradePassword);
		smsCode(three, "gl_kj_smsAuthCode", "13800138003");
		three.submit(null);
		waitStarted(three);
		// The answer is read from the started intent's "parameter" extra without building the
		// result page.
		return JSONObject.parseObject(nextIntent(three).getStringExtra("parameter")).getString("ResMsg");
	}

	/** A known user with a token skips the login (straight to KJ_Two with the cards); points come off the amount. */
	@Test
	public void pointsTakeTheirValueOffTheAmount() {
		// With payIntegral 4000 the shown amount drops from 35.5 to 25.5, which is 10 yuan off,
		// and KJ_Three's JFInfo carries the same total with two decimals.
		GLPay_KJ_Two_Activity two = quickPayAs("zhangsan01", "~|~payIntegral=4000~|~JpType=0001");
		assertEquals(DEBIT_CARD, two.acctNoList.get(0));
		assertEquals("25.5元", text(two, "gl_kj_cardMoney_tv"));
		assertEquals("4000", text(two, "gl_kj_cardIntegral_tv"));
		two.next(null);
		waitStarted(two);
		JSONObject jf = JSONObject.parseObject(nextIntent(two).getStringExtra("JFInfo"));
		assertEquals(Boolean.TRUE, jf.getBoolean("isUseJF"));
		assertEquals("25.50", jf.getString("trueAmt"));
	}

	@Test
	public void aCreditCardOffersTheGatewaysInstalmentPlans() {
		final GLPay_KJ_Two_Activity two = quickPayAs("lisi0002", "");
		assertEquals("信用卡", text(two, "gl_kj_cardType_tv"));
		// The instalment plans load from the gateway after the screen opens, so the test waits
		// until the adapter holds four.
		waitFor("instalment plans", () -> two.installmentAdapter.getCount() == 4);
		// The third plan (position 2) shows a total of 36.99, and DpstNum "6" then goes to
		// KJ_Three.
		two.onItemClick(null, null, 2, 2);
		assertEquals("实际支付为36.99元", text(two, "gl_kj_installment_tv"));
		two.next(null);
		waitStarted(two);
		assertEquals("6", nextIntent(two).getStringExtra("DpstNum"));
		// an empty instalment count is no instalment: the debit card stays
		assertEquals(DEBIT_CARD, quickPayAs("zhangsan01", "~|~BillNum=").acctNoList.get(0));
	}

	private GLPay_KJ_Two_Activity quickPayAs(String user, String extra) {
		// payMode "30" with UserId and a token for that user makes the quick-pay row open KJ_Two
		// directly. A new token is issued on each call.
		GLPay_Home_Activity home = pay("30", "~|~UserId=" + user + "~|~TokenNo=" + server.gateway.issueToken(user) + extra);
		clickRow(home, "快捷支付");
		waitStarted(home);
		final GLPay_KJ_Two_Activity two = (GLPay_KJ_Two_Activity) next(home, GLPay_KJ_Two_Activity.class);
		// selectedAcct is set after KJ_Two opens, so callers get a screen whose card is already
		// chosen.
		waitFor("card chosen", () -> two.selectedAcct != null);
		return two;
	}

	private GLPay_KJ_One_Activity openLogin() {
		GLPay_Home_Activity home = pay("30|05", null);
		clickRow(home, "快捷支付");
		// No wait is needed here: without UserId and a token, the row starts the login screen
		// before clickRow returns.
		return (GLPay_KJ_One_Activity) next(home, GLPay_KJ_One_Activity.class);
	}

	private GLPay_KJ_Two_Activity login(String user, String password) {
		GLPay_KJ_One_Activity one = openLogin();
		type(one, "gl_kj_cardAccount_et", user);
		type(one, "gl_kj_cardPwd_et", password);
		type(one, "gl_kj_verify_et", captcha(one, "gl_kj_imageToken"));
		one.next(null);
		waitStarted(one);
		final GLPay_KJ_Two_Activity two = (GLPay_KJ_Two_Activity) next(one, GLPay_KJ_Two_Activity.class);
		// A user without cards never gets selectedAcct, so waiting for it would only time out.
		if (!two.acctList.isEmpty()) {
			waitFor("card chosen", () -> two.selectedAcct != null);
		}
		return two;
	}
}
