/*
 * Drives the user account screens under Robolectric against the server's user store. The covered
 * flows are: changing the bound phone with an SMS code, with and without the campaign result
 * screen; editing account details and their checks; sending a suggestion; and the account hub with
 * log out. Each test creates its own account with a fresh number and logs it in through the
 * support class. It then checks the server-side account fields, the stored user and the activity
 * that was started.
 */
package cn.ralledor.phone.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.festicity.ui.BindOfCellPhoneNumberActivity;
import cn.ralledor.phone.user.bean.JihuoResult;
import cn.ralledor.phone.user.ui.AccountInforActivity;
import cn.ralledor.phone.user.ui.ModifyPhoneActivity;
import cn.ralledor.phone.user.ui.MyBus365Activity;
import cn.ralledor.phone.user.ui.RiderManagerActivity;
import cn.ralledor.phone.user.ui.UserSuggestActivity;
import cn.ralledor.standin.UserApi;

/** Changing the phone, the account details, a suggestion, and the account hub with log out. */
public class UserAccountTest extends UserTestSupport {

	/**
	 * Requests a code for newPhone and waits until the server has recorded one for that number.
	 * The returned activity is still on the code step.
	 */
	private ModifyPhoneActivity askCode(String newPhone) {
		ModifyPhoneActivity activity = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
		type(activity, R.id.et_phone_num, newPhone);
		click(activity, R.id.btn_get_code);
		waitFor("the code", () -> server.user.lastCode(newPhone) != null);
		return activity;
	}

	@Test
	public void changePhoneBindsTheNewNumber() {
		String phone = newPhone();
		UserApi.Account account = server.user.addAccount(phone, "secret88");
		logIn(account);
		String newPhone = newPhone();
		ModifyPhoneActivity activity = askCode(newPhone);
		// The screen shows the currently bound number.
		assertTrue(text(activity, R.id.tv_bindphonenum).contains(phone));
		waitFor("the countdown", () -> text(activity, R.id.btn_get_code).contains("秒后重新获取"));
		String code = server.user.lastCode(newPhone);
		// A code that is certainly wrong: 111111 if the real code happens to be 000000, otherwise
		// 000000.
		type(activity, R.id.et_check_code, "000000".equals(code) ? "111111" : "000000");
		click(activity, R.id.tv_resetphone_commit);
		// The expected text keeps its trailing space.
		waitForToast("校验码过期或错误 ");
		// A refused code leaves the server account on the old number.
		assertEquals(phone, account.phonenum);

		type(activity, R.id.et_check_code, code);
		click(activity, R.id.tv_resetphone_commit);
		waitFor("bound", activity::isFinishing);
		assertEquals(newPhone, account.phonenum);
		assertEquals(newPhone, storedUser().getPhonenum());
		// Outside a campaign, binding only finishes the screen and starts nothing else.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void bindingDuringACampaignShowsItsResult() {
		UserApi.Account account = server.user.addAccount(newPhone(), "secret88");
		logIn(account);
		String newPhone = newPhone();
		// A shared server flag, closed again in the finally block so other tests see no campaign.
		server.user.campaignOpen = true;
		try {
			ModifyPhoneActivity activity = askCode(newPhone);
			type(activity, R.id.et_check_code, server.user.lastCode(newPhone));
			click(activity, R.id.tv_resetphone_commit);
			waitFor("bound", activity::isFinishing);
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(BindOfCellPhoneNumberActivity.class.getName(), next.getComponent().getClassName());
			JihuoResult result = (JihuoResult) next.getSerializableExtra("result");
			// With the campaign open, the result reports the campaign as open, a lottery and a
			// coupon received.
			assertTrue(result.isIsopen() && result.isLottery() && result.isGotcoupon());
		} finally {
			server.user.campaignOpen = false;
		}
	}

	@Test
	public void theBoundNumberIsNoNewNumber() {
		String phone = newPhone();
		logIn(server.user.addAccount(phone, "secret88"));
		ModifyPhoneActivity activity = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
		type(activity, R.id.et_phone_num, phone);
		click(activity, R.id.btn_get_code);
		waitForToast("当前号码就是绑定号码");
		// No code is recorded for the number already bound.
		assertNull(server.user.lastCode(phone));
	}

	@Test
	public void accountDetailsAreSavedAndShownAgain() {
		UserApi.Account account = server.user.addAccount(newPhone(), "secret88");
		logIn(account);
		AccountInforActivity activity = Robolectric.buildActivity(AccountInforActivity.class).setup().get();
		// A new account shows an empty nickname and the default gender text.
		assertEquals("", text(activity, R.id.et_nikename));
		assertEquals("保密", text(activity, R.id.et_gender));
		type(activity, R.id.et_nikename, "小明");
		type(activity, R.id.et_name, "李明");
		// The two numbers differ only in the last digit. For the first 17 digits the ID check
		// digit works out to 3 (weighted sum 174, 174 mod 11 = 9, which maps to 3), so the number
		// ending in 4 is refused and the one ending in 3 passes.
		type(activity, R.id.et_card, "110101199003071234");
		click(activity, R.id.btn_commit_reset);
		waitForToast("请输入18位合法证件号");
		type(activity, R.id.et_card, "110101199003071233");
		// Clicking the gender field opens a choice dialog instead of editing text.
		click(activity, R.id.et_gender);
		Dialog choice = ShadowDialog.getLatestDialog();
		assertTrue(choice.isShowing());
		choice.findViewById(R.id.gender_man).performClick();
		click(activity, R.id.btn_commit_reset);
		waitFor("saved", activity::isFinishing);
		assertEquals("李明", account.realname);
		assertEquals("110101199003071233", account.idnum);
		// Choosing the male option is stored on the server as "1".
		assertEquals("1", account.sex);
		assertEquals("小明", account.usernickname);

		// A fresh screen reads the saved values back from the server account.
		AccountInforActivity again = Robolectric.buildActivity(AccountInforActivity.class).setup().get();
		assertEquals("李明", text(again, R.id.et_name));
		assertEquals("男", text(again, R.id.et_gender));
		assertEquals("110101199003071233", text(again, R.id.et_card));
	}

	@Test
	public void accountDetailChecks() {
		logIn(server.user.addAccount(newPhone(), "secret88"));
		AccountInforActivity activity = Robolectric.buildActivity(AccountInforActivity.class).setup().get();
		// One character, below the nickname's minimum of two.
		type(activity, R.id.et_nikename, "小");
		click(activity, R.id.btn_commit_reset);
		waitForToast("昵称的长度2~5个字符！");
		type(activity, R.id.et_nikename, "小明");
		// A name containing a digit is refused before the English-name rule is checked.
		type(activity, R.id.et_name, "李2");
		click(activity, R.id.btn_commit_reset);
		waitForToast("姓名不可以包含数字,请重新填写");
		// Three letters, below the four-letter minimum for an English name.
		type(activity, R.id.et_name, "Tom");
		click(activity, R.id.btn_commit_reset);
		waitForToast("英文姓名4~30个英文");
		type(activity, R.id.et_name, "李明");
		type(activity, R.id.et_card, "");
		click(activity, R.id.btn_commit_reset);
		waitForToast("请输入身份证号码");
		// The screen stays open after every refused check.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void suggestionIsStoredAndTheSuccessDialogShows() {
		UserSuggestActivity activity = Robolectric.buildActivity(UserSuggestActivity.class).setup().get();
		// Submitting with nothing filled in is refused first.
		click(activity, R.id.btn_commint);
		waitForToast("请先填写宝贵的意见和建议~");
		type(activity, R.id.et_suggestcontent, "希望增加夜班车");
		// "1234" is not a valid mobile number. Emptying the field below lets the form through, so
		// the contact field is optional.
		type(activity, R.id.et_suggestcontact, "1234");
		click(activity, R.id.btn_commint);
		waitForToast("请输入正确的手机号");
		type(activity, R.id.et_suggestcontact, "");
		click(activity, R.id.btn_commint);
		// The success dialog is recognised by its OK button, since other dialogs may be the latest
		// one.
		waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
		boolean stored = false;
		// Any stored suggestion with this content counts, whatever else the server holds.
		for (Map<String, String> advice : server.help.suggestions()) {
			stored |= "希望增加夜班车".equals(advice.get("content"));
		}
		assertTrue(stored);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// The OK button closes the screen as well.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void hubOpensItsScreensAndLogsOut() {
		logIn(server.user.addAccount(newPhone(), "secret88"));
		MyBus365Activity hub = Robolectric.buildActivity(MyBus365Activity.class).setup().get();
		// Each click's intent is taken straight away, so the next assertion sees only the next
		// start.
		click(hub, R.id.ll_passengers);
		assertEquals(RiderManagerActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		click(hub, R.id.ll_user);
		assertEquals(AccountInforActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		// The right-hand button logs out. It clears the login flag and the stored user id and
		// finishes the hub.
		click(hub, R.id.btn_right);
		assertFalse(AppLiveData.isLogin);
		assertNull(storedUser().getUserid());
		assertTrue(hub.isFinishing());

		// Built after log out, the hub shows the login fragment.
		MyBus365Activity loggedOut = Robolectric.buildActivity(MyBus365Activity.class).setup().get();
		waitFor("the login fragment", () -> loggedOut.findViewById(R.id.btn_login) != null);
	}
}
