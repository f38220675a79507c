/*
 * Drives the rider screens through Robolectric against `server.user` accounts, then checks both
 * sides. On the screen it checks titles, adapter rows and toasts. On the server it reads the
 * account's `riders` list directly. Each test first logs in a fresh account with
 * `loggedInAccount`, and most then open the list with `openList`. `fillEditor` is reused for
 * adding, editing and failed saves, because the editor view stays after a refused save. The picker
 * and contact tests instead read the static `AppLiveData` fields the screens write into, so they
 * clear or reset those fields themselves.
 */
package cn.ralledor.phone.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.bean.OrderContactPerson;
import cn.ralledor.phone.coach.order.ui.AddRiderActivity;
import cn.ralledor.phone.coach.order.ui.AppendRiderActivity;
import cn.ralledor.phone.coach.order.ui.UpdateRiderActivity;
import cn.ralledor.phone.coach.order.view.ContactFragment;
import cn.ralledor.phone.coach.order.view.ContactReviseActivity;
import cn.ralledor.phone.user.ui.RiderManagerActivity;
import cn.ralledor.phone.user.ui.UserSuggestActivity;
import cn.ralledor.standin.UserApi;

/** The logged-in user's riders: list, add, edit, delete, pick for an order; the order's contact. */
public class UserRiderTest extends UserTestSupport {

	/**
	 * Creates an account under a fresh phone number, logs it in, and returns the server-side
	 * account so tests can read its `riders` list without going through the UI.
	 */
	private UserApi.Account loggedInAccount() {
		UserApi.Account account = server.user.addAccount(newPhone(), "secret88");
		logIn(account);
		return account;
	}

	/**
	 * `setup()` runs the activity through create, start and resume. The wait ends once the adapter
	 * reports exactly `rows` entries. With `rows` 0 an empty adapter already meets it, whether or
	 * not the list reply has arrived.
	 */
	private RiderManagerActivity openList(int rows) {
		RiderManagerActivity activity = Robolectric.buildActivity(RiderManagerActivity.class).setup().get();
		ListView lv = view(activity, R.id.lv);
		waitFor(rows + " rows", () -> lv.getAdapter().getCount() == rows);
		return activity;
	}

	private static View row(Activity activity, int position) {
		return row(activity, R.id.lv, position);
	}

	/**
	 * Measures and lays the list out at a fixed 720×1280 before asking its adapter for a row. Each
	 * call builds a new row view, because no recycled view is passed, rather than fetching the one
	 * on screen.
	 */
	private static View row(Activity activity, int list, int position) {
		ListView lv = view(activity, list);
		lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 720, 1280);
		return lv.getAdapter().getView(position, null, lv);
	}

	/**
	 * Waits until the editor's title view exists, so typing never hits a list screen that has no
	 * such fields. After a refused save the editor stays, so repeated calls find the same fields
	 * again.
	 */
	private void fillEditor(Activity activity, String name, String card, String phone) {
		waitFor("the editor", () -> activity.findViewById(R.id.fg_edit_title) != null);
		type(activity, R.id.et_name, name);
		type(activity, R.id.et_card_num, card);
		type(activity, R.id.et_phone, phone);
		click(activity, R.id.btn_ok);
	}

	@Test
	public void noRidersShowsTheEmptyView() {
		loggedInAccount();
		RiderManagerActivity activity = openList(0);
		// With no riders, the empty-result view must become visible rather than just the list
		// staying blank.
		waitFor("the empty view", () -> view(activity, R.id.rv_noresult).getVisibility() == View.VISIBLE);
	}

	@Test
	public void addEditAndDeleteARider() {
		UserApi.Account account = loggedInAccount();
		RiderManagerActivity activity = openList(0);

		// The right-hand button turns this same activity into the add editor, which the title
		// shows. After saving, the title returns to the list's title.
		click(activity, R.id.btn_right);
		assertEquals("添加常用乘车人", activity.getTitle().toString());
		fillEditor(activity, "周七", "440304198512124569", "13912345678");
		waitForToast("保存成功");
		// The server-side list is checked, so the save must have reached the server and not only
		// the local adapter.
		assertEquals(1, account.riders.size());
		UserApi.Rider rider = account.riders.get(0);
		assertEquals("周七", rider.name);
		assertEquals("常用乘车人", activity.getTitle().toString());
		ListView lv = view(activity, R.id.lv);
		assertEquals(1, lv.getAdapter().getCount());

		// edit: tap the row
		lv.performItemClick(row(activity, 0), 0, 0);
		waitFor("the editor", () -> "修改乘车人".equals(text(activity, R.id.fg_edit_title)));
		assertEquals("周七", text(activity, R.id.et_name));
		fillEditor(activity, "周八", "440304198512124569", "13912345679");
		// Waits on the `Rider` object taken before the edit, so the server is expected to change
		// that entry in place rather than add a second one.
		waitFor("updated", () -> "周八".equals(rider.name));
		assertEquals("13912345679", rider.phonenum);
		// The adapter item already shows the new name without the list being reopened.
		assertEquals("周八", ((OftenUse) lv.getAdapter().getItem(0)).getName());

		// delete: the row's button, confirmed
		row(activity, 0).findViewById(R.id.btn_del).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_right).performClick();
		waitForToast("删除成功");
		assertTrue(account.riders.isEmpty());
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void badIdOrPhoneSendsNothing() {
		UserApi.Account account = loggedInAccount();
		RiderManagerActivity activity = openList(0);
		click(activity, R.id.btn_right);
		// This ID number differs from the accepted one only in its last digit. Each of the three
		// calls makes exactly one field invalid, so each expected toast names one check.
		fillEditor(activity, "周七", "440304198512124568", "13912345678");
		waitForToast("请输入正确的身份证号!");
		fillEditor(activity, "周七", "440304198512124569", "1391234");
		waitForToast("手机格式不正确");
		fillEditor(activity, "周7", "440304198512124569", "13912345678");
		waitForToast("姓名不可以包含数字,请重新填写");
		// None of the three refused saves reached the server.
		assertTrue(account.riders.isEmpty());
	}

	@Test
	public void deletingAnUnknownRiderKeepsTheRows() {
		UserApi.Account account = loggedInAccount();
		RiderManagerActivity activity = openList(0);
		click(activity, R.id.btn_right);
		fillEditor(activity, "周七", "440304198512124569", "13912345678");
		waitForToast("保存成功");
		ListView lv = view(activity, R.id.lv);
		// the rider goes on the server's side (e.g. from another device)
		account.riders.clear();
		row(activity, 0).findViewById(R.id.btn_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		// The expected text ends with a space, and `waitForToast` compares with `equals`, so the
		// space must match.
		waitForToast("乘车人不存在 ");
		// After the refused delete, the row stays in the adapter even though the server no longer
		// has it.
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void loggedOutTheRiderIsKeptLocally() {
		AppLiveData.isLogin = false;
		RiderManagerActivity activity = Robolectric.buildActivity(RiderManagerActivity.class).setup().get();
		// The condition is already true, so this only passes once through `waitFor` before the add
		// starts.
		waitFor("the list reply", () -> true);
		click(activity, R.id.btn_right);
		fillEditor(activity, "孙九", "450102200001010015", "13712345678");
		ListView lv = view(activity, R.id.lv);
		waitFor("the local row", () -> lv.getAdapter().getCount() == 1);
		OftenUse rider = (OftenUse) lv.getAdapter().getItem(0);
		assertEquals("孙九", rider.getName());
		// A rider saved while logged out is expected to carry vipid "0".
		assertEquals("0", rider.getVipid());
	}

	@Test
	public void pickRidersForAnOrder() {
		UserApi.Account account = loggedInAccount();
		// `AppLiveData` is static and shared between tests, and the `@Before` reset in the support
		// class does not touch these two lists, so leftovers would change the counts below.
		AppLiveData.riders.clear();
		AppLiveData.oftenUses.clear();
		AddRiderActivity picker = Robolectric.buildActivity(AddRiderActivity.class).setup().get();
		click(picker, R.id.ll_add_passenger);
		// Robolectric records the started intent instead of launching it, so the test builds the
		// next activity from that intent itself.
		Intent append = shadowOf(picker).getNextStartedActivity();
		assertEquals(AppendRiderActivity.class.getName(), append.getComponent().getClassName());

		AppendRiderActivity appendActivity = Robolectric.buildActivity(AppendRiderActivity.class, append).setup().get();
		type(appendActivity, R.id.et_name, "吴十");
		type(appendActivity, R.id.et_card_num, "450102200001010015");
		type(appendActivity, R.id.et_phone, "13612345678");
		click(appendActivity, R.id.btn_ok);
		waitFor("added", appendActivity::isFinishing);
		assertEquals("吴十", account.riders.get(0).name);

		// A new picker has to load the saved rider again, so the single row shows that the add
		// reached the account.
		AddRiderActivity again = Robolectric.buildActivity(AddRiderActivity.class).setup().get();
		ListView lv = view(again, R.id.lv_passengers);
		waitFor("the rider", () -> lv.getAdapter().getCount() == 1);
		click(again, R.id.btn_ok);
		// Confirming with nothing checked gives a toast and does not finish the picker.
		waitForToast("至少选择一个乘车人!");
		// The pick is expected to reach the activity through the checkbox of a freshly built row.
		CheckBox select = row(again, R.id.lv_passengers, 0).findViewById(R.id.cb_select);
		select.setChecked(true);
		click(again, R.id.btn_ok);
		assertEquals(1, AppLiveData.riders.size());
		assertEquals("吴十", AppLiveData.riders.get(0).getName());
		assertTrue(again.isFinishing());

		// edit a picked rider on the way
		Intent edit = new Intent().putExtra("from", "AddRiderAdppter").putExtra("rider", 0);
		UpdateRiderActivity update = Robolectric.buildActivity(UpdateRiderActivity.class, edit).setup().get();
		assertEquals("吴十", text(update, R.id.et_name));
		type(update, R.id.et_phone, "13612345670");
		click(update, R.id.btn_ok);
		waitFor("updated", update::isFinishing);
		// One edit must update both the server's record and the picked rider in
		// `AppLiveData.riders`.
		assertEquals("13612345670", account.riders.get(0).phonenum);
		assertEquals("13612345670", AppLiveData.riders.get(0).getMobile());
	}

	@Test
	public void orderContactIsCheckedAndHandedBack() {
		// Only the first entry, the name, is checked against a field here. The empty entries leave
		// the other fields to be typed by the test.
		ArrayList<String> melist = new ArrayList<String>();
		melist.add("张三");
		melist.add("");
		melist.add("13800138000");
		melist.add("");
		Intent intent = new Intent().putStringArrayListExtra("melist", melist);
		ContactReviseActivity activity = Robolectric.buildActivity(ContactReviseActivity.class, intent).setup().get();
		assertEquals("张三", text(activity, R.id.et_name));
		// A 10-digit phone is refused before the email is checked at all.
		type(activity, R.id.et_phone, "1380013800");
		click(activity, R.id.btn_ok);
		waitForToast("订单联系人手机格式不正确!");
		type(activity, R.id.et_phone, "13800138001");
		type(activity, R.id.et_email, "bad@");
		click(activity, R.id.btn_ok);
		waitForToast("订单联系人邮箱格式不正确!");
		assertFalse(activity.isFinishing());
		type(activity, R.id.et_email, "zs@example.com");
		type(activity, R.id.et_name, "张三丰");
		click(activity, R.id.btn_ok);
		// On success the screen writes the contact into the static `AppLiveData.person` and
		// finishes without starting another activity.
		assertTrue(activity.isFinishing());
		assertEquals("张三丰", AppLiveData.person.getPassengername());
		assertEquals("13800138001", AppLiveData.person.getPassengerphone());
		assertEquals("zs@example.com", AppLiveData.person.getPassengeremail());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void contactFragmentHandsTheContactToItsHost() {
		// nothing in the app adds it: a plain host that keeps what it is handed
		UserSuggestActivity host = Robolectric.buildActivity(UserSuggestActivity.class).setup().get();
		// The fragment is added on the back stack so that it can close itself by popping. The
		// final wait checks exactly that.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactFragment()).addToBackStack(null).commit();
		waitFor("the form", () -> host.findViewById(R.id.et_email) != null);
		type(host, R.id.et_name, "张三");
		type(host, R.id.et_card_num, "110101199003071233");
		type(host, R.id.et_phone, "13800138001");
		// An empty email is refused even though the name, ID number and phone are valid.
		type(host, R.id.et_email, "");
		click(host, R.id.btn_ok);
		waitForToast("请输入邮箱");
		type(host, R.id.et_email, "zs@example.com");
		click(host, R.id.btn_ok);
		// `getMsg` returns whatever the fragment handed to its host. The same contact must also be
		// saved in the app config.
		OrderContactPerson person = (OrderContactPerson) host.getMsg();
		assertEquals("张三", person.getPassengername());
		assertEquals("zs@example.com", MyApplication.getConfig().getConfig(OrderContactPerson.class).getPassengeremail());
		waitFor("the form closed", () -> host.getSupportFragmentManager().getBackStackEntryCount() == 0);
	}
}
