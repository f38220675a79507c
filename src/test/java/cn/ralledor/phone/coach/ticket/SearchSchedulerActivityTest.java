/*
 * Exercises the schedule list activity, which is built from an intent carrying schedules, mostly
 * through searched(day, station, 6), which returns the activity's controller. Tests click its
 * tabs, panels and dialogs and read rows back through adapter() and row(). server.ticket is used
 * to take and return seats so a schedule's sale state or seat count changes between searches. The
 * sort and filter tests run on the same six-schedule day, so counts such as 5 sellable rows or 3
 * morning rows follow from that data. AppLiveData.selltimerList carries per-station sale hours
 * read by the activity, and the last test fills it by hand. WallpaperShadow is installed for every
 * test through @Config.
 */
package cn.ralledor.phone.coach.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.ui.CanlendarActivity2;
import cn.ralledor.phone.coach.ticket.bean.WebScheduleVo;
import cn.ralledor.phone.coach.ticket.ui.SearchSchedulerActivity;

/**
 * The schedule list: empty view, sort, filter, days, calendar, route stations.
 */
@Config(shadows = WallpaperShadow.class)
public class SearchSchedulerActivityTest extends TicketTestSupport {


	@Test
	public void noSchedulesShowsTheEmptyView() {
		// An empty schedule list in the intent shows failmessage straight away, with no rows.
		SearchSchedulerActivity a = Robolectric.buildActivity(SearchSchedulerActivity.class,
				schedulesIntent(day(1), "桂林总站", new ArrayList<WebScheduleVo>())).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.failmessage).getVisibility());
		// Tapping failmessage searches again. The wait ends once the sell timers are empty and the
		// total label has text, so the counts below are read after that search.
		a.findViewById(R.id.failmessage).performClick();
		waitFor("the search", () -> AppLiveData.selltimerList.isEmpty() && !text(a, R.id.tvzongjilu).isEmpty());
		assertEquals(0, adapter(a).getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.failmessage).getVisibility());
	}

	@Test
	public void sortTabsOrderByTimeAndPrice() {
		SearchSchedulerActivity a = searched(day(1), "柳州总站", 6).get();
		// The first price tap sorts high to low and labels the tab that way; 80 is the dearest of
		// the six and 75 the cheapest.
		a.findViewById(R.id.tab_scheduler_price).performClick();
		assertEquals("价格从高到低", text(a, R.id.tab_scheduler_price));
		assertEquals(80.0, adapter(a).getItem(0).getPaixunprice(), 0);
		assertEquals(75.0, adapter(a).getItem(5).getPaixunprice(), 0);
		// A second tap on the same tab reverses the order.
		a.findViewById(R.id.tab_scheduler_price).performClick();
		assertEquals("价格从低到高", text(a, R.id.tab_scheduler_price));
		assertEquals(75.0, adapter(a).getItem(0).getPaixunprice(), 0);

		// Switching to the time tab resets the price label to plain 价格 and lists latest first
		// (20:30); a second tap gives earliest first, 06:10 through 20:30.
		a.findViewById(R.id.tab_scheduler_time).performClick();
		assertEquals("时间从晚到早", text(a, R.id.tab_scheduler_time));
		assertEquals("价格", text(a, R.id.tab_scheduler_price));
		assertEquals("20:30", adapter(a).getItem(0).getDeparttime());
		a.findViewById(R.id.tab_scheduler_time).performClick();
		assertEquals("06:10", adapter(a).getItem(0).getDeparttime());
		assertEquals("20:30", adapter(a).getItem(5).getDeparttime());

		// the sort panel: price high to low
		a.findViewById(R.id.btn_sort).performClick();
		// The sort panel becomes visible; choosing an option applies that sort and hides the panel
		// again.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_over).getVisibility());
		a.findViewById(R.id.rb_price_high).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.ll_over).getVisibility());
		assertEquals(80.0, adapter(a).getItem(0).getPaixunprice(), 0);
	}

	@Test
	public void onlySellableAndTimeSlotAndStationFilters() {
		// id() builds a schedule id from code, date and departure time, here the 09:00 K101 on day
		// 1.
		String full = id("K101", day(1), "0900");
		// Taking 45 seats leaves this schedule unsellable; the finally block gives them back so
		// later tests find it sellable.
		assertTrue(server.ticket.takeSeats(full, 45));
		try {
			SearchSchedulerActivity a = searched(day(1), "柳州总站", 6).get();
			int sold = indexOf(a, full);
			// An unsellable row shows 详情 instead of the buy label and carries iscansell "5".
			assertEquals("详情", text(row(a, sold), R.id.btnBuy));
			assertEquals("5", adapter(a).getItem(sold).getIscansell());

			// btn_sale toggles the sellable-only filter: the first tap drops the sold-out row (6
			// to 5), and the second restores all six.
			a.findViewById(R.id.btn_sale).performClick();
			assertEquals(5, adapter(a).getCount());
			a.findViewById(R.id.btn_sale).performClick();
			assertEquals(6, adapter(a).getCount());

			// the panel opens with every station ticked; confirming it unchanged keeps all rows
			a.findViewById(R.id.btn_filter).performClick();
			LinearLayout stations = (LinearLayout) a.findViewById(R.id.ll_start);
			// The six schedules leave from two stations, and each station is ticked when the panel
			// opens.
			assertEquals(2, stations.getChildCount());
			assertTrue(((CheckBox) stations.getChildAt(0)).isChecked());
			assertTrue(((CheckBox) stations.getChildAt(1)).isChecked());
			a.findViewById(R.id.btn_queding_filter).performClick();
			assertEquals(6, adapter(a).getCount());

			// departures before noon only
			a.findViewById(R.id.btn_filter).performClick();
			((CheckBox) a.findViewById(R.id.cb_time_0_6)).setChecked(true);
			((CheckBox) a.findViewById(R.id.cb_time_6_12)).setChecked(true);
			// Ticking the 0–6 and 6–12 slots keeps 3 of the six departures.
			a.findViewById(R.id.btn_queding_filter).performClick();
			assertEquals(3, adapter(a).getCount());
			for (int i = 0; i < 3; i++) {
				// HH:mm strings are zero-padded, so comparing them as text orders them by time;
				// for example, "09:00" sorts before "12:00".
				assertTrue(adapter(a).getItem(i).getDeparttime().compareTo("12:00") < 0);
			}

			// all slots again, then only the stations left ticked in the station dialog
			a.findViewById(R.id.btn_filter).performClick();
			((CheckBox) a.findViewById(R.id.cb_time_0_6)).setChecked(false);
			((CheckBox) a.findViewById(R.id.cb_time_6_12)).setChecked(false);
			// Unticking both slots brings all six rows back before the station dialog is tried.
			a.findViewById(R.id.btn_queding_filter).performClick();
			assertEquals(6, adapter(a).getCount());
			a.findViewById(R.id.tab_scheduler_station).performClick();
			// The station dialog is taken as the latest dialog shown; the assert on
			// selltimerList's first entry pins 琅东站 as the first station before rows are unticked
			// by position.
			Dialog dialog = ShadowDialog.getLatestDialog();
			ListView choice = (ListView) dialog.findViewById(R.id.list_chocie_station);
			assertEquals("琅东站", AppLiveData.selltimerList.get(0).getBusshortname());
			choice.setItemChecked(0, false);
			choice.setItemChecked(1, false);
			dialog.findViewById(R.id.dialog_ok).performClick();
			// With no station ticked, confirming only shows a toast and the dialog stays open.
			assertEquals("最少选择一个出发站", ShadowToast.getTextOfLatestToast());
			choice.setItemChecked(1, true);
			// Keeping only row 1 ticked closes the dialog and leaves 2 rows, both from 江南站.
			dialog.findViewById(R.id.dialog_ok).performClick();
			assertFalse(dialog.isShowing());
			assertEquals(2, adapter(a).getCount());
			for (int i = 0; i < 2; i++) {
				assertEquals("江南站", adapter(a).getItem(i).getDepartstation());
			}
		} finally {
			server.ticket.returnSeats(full, 45);
		}
	}

	@Test
	public void daysStayInTheSaleWindow() {
		// Day 0 is the first sale day, so it is labelled 今天 and the previous-day button is
		// disabled.
		SearchSchedulerActivity a = searched(day(0), "柳州总站", 6).get();
		assertEquals("今天", text(a, R.id.tv_luner_dataday));
		assertFalse(a.findViewById(R.id.beforeday).isEnabled());
		// performClick calls the listener even on a disabled view, so the activity's own check
		// shows the minimum-date toast and keeps the date.
		a.findViewById(R.id.beforeday).performClick();
		assertEquals("查询日期不可小于最小可售日期:" + day(0), ShadowToast.getTextOfLatestToast());
		assertEquals(day(0), text(a, R.id.tv_dataday));

		// Moving on a day relabels it 明天 and searches again. The wait checks both the count and
		// row 0's departure date, so the old day's rows are not mistaken for the new ones.
		a.findViewById(R.id.afterday).performClick();
		assertEquals(day(1), text(a, R.id.tv_dataday));
		assertEquals("明天", text(a, R.id.tv_luner_dataday));
		waitFor("tomorrow's schedules", () -> adapter(a).getCount() == 6
				&& day(1).equals(adapter(a).getItem(0).getDepartdate()));
		assertTrue(a.findViewById(R.id.beforeday).isEnabled());

		// day(6) is the last sale day, so the next-day button is disabled and a click gives the
		// maximum-date toast.
		SearchSchedulerActivity last = searched(day(6), "柳州总站", 6).get();
		assertFalse(last.findViewById(R.id.afterday).isEnabled());
		last.findViewById(R.id.afterday).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("查询日期不可大于最大可售日期:"));
		assertEquals(day(6), text(last, R.id.tv_dataday));
	}

	@Test
	public void calendarDateSearchesAgain() {
		ActivityController<SearchSchedulerActivity> c = searched(day(1), "柳州总站", 6);
		SearchSchedulerActivity a = c.get();
		// The date row starts the calendar, whose intent is read off the activity's
		// started-activity queue.
		a.findViewById(R.id.ll_dataday).performClick();
		Intent toCalendar = shadowOf(a).getNextStartedActivity();
		assertEquals(CanlendarActivity2.class.getName(), toCalendar.getComponent().getClassName());

		CanlendarActivity2 calendar = Robolectric.buildActivity(CanlendarActivity2.class, toCalendar).setup().get();
		// Picking a day in a calendar opened from the list starts SearchSchedulerActivity again,
		// with the day in "dataday".
		clickDay(calendar, day(3));
		Intent back = shadowOf(calendar).getNextStartedActivity();
		assertNotNull(back);
		assertEquals(SearchSchedulerActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(day(3), back.getStringExtra("dataday"));

		// newIntent delivers that intent to the running list rather than building a new one; the
		// list then shows and searches the new day.
		c.newIntent(back);
		assertEquals(day(3), text(a, R.id.tv_dataday));
		waitFor("the new day's schedules", () -> adapter(a).getCount() == 6
				&& day(3).equals(adapter(a).getItem(0).getDepartdate()));
	}

	@Test
	public void pullToRefreshShowsTheSeatsThatOrdersTook() {
		SearchSchedulerActivity a = searched(day(1), "柳州总站", 6).get();
		// The first row's seat count is kept before two seats are taken on the server.
		WebScheduleVo first = adapter(a).getItem(0);
		int before = first.residualnumber;
		assertTrue(server.ticket.takeSeats(first.getId(), 2));
		a.onRefresh(); // what the list calls when it is pulled down
		// The row is looked up by id on each check rather than by position, and its count must
		// drop by exactly 2.
		waitFor("the refreshed seats", () -> adapter(a).getItem(indexOf(a, first.getId())).residualnumber == before - 2);
		// The two seats are returned so the server is left as it was.
		server.ticket.returnSeats(first.getId(), 2);
	}

	@Test
	public void rowShowsItsRouteStations() {
		SearchSchedulerActivity a = searched(day(1), "柳州总站", 6).get();
		// The 13:30 K101 on day 1 is chosen by id, and indexOf finds its position.
		int p = indexOf(a, id("K101", day(1), "1330"));
		View r = row(a, p);
		// Tapping a row expands it with a single detail panel.
		r.performClick();
		LinearLayout detail = (LinearLayout) r.findViewById(R.id.ll_schedule_detail);
		assertEquals(1, detail.getChildCount());
		View panel = detail.getChildAt(0);
		assertEquals("班次：K101", text(panel, R.id.tv_banci));
		// The route text is filled in later, so the test waits for the arrow separator before
		// comparing.
		waitFor("the route", () -> text(panel, R.id.tv_station).contains("→"));
		assertEquals("途经（仅供参考）：琅东站→来宾站→柳州总站", text(panel, R.id.tv_station));
		// The route is also stored on the schedule as passedstationshow.
		assertEquals("琅东站→来宾站→柳州总站", adapter(a).getItem(p).getPassedstationshow());
		// a second tap on the expanded row collapses it
		r.performClick();
		assertEquals(0, detail.getChildCount());
	}

	@Test
	public void saleHoursShownAreThoseOfTheSchedulesOwnStation() {
		// The sell timers are set by hand: station org 1001 sells 06:00:00–18:00:00 and org 1002
		// sells 07:30:00–20:00:00.
		AppLiveData.selltimerList.clear();
		AppLiveData.selltimerList.add(sellTimer(1001, "琅东站", "06:00:00", "18:00:00"));
		AppLiveData.selltimerList.add(sellTimer(1002, "江南站", "07:30:00", "20:00:00"));
		ArrayList<WebScheduleVo> list = new ArrayList<WebScheduleVo>();
		WebScheduleVo s = new WebScheduleVo();
		s.setId("X1");
		s.setStationorgid(1001);
		// With iscansell "4", the row shows 详情, as asserted below.
		s.setIscansell("4");
		s.setDeparttime("09:00");
		s.setPrice("80.00");
		s.setDiscountprice("80.00");
		s.setCode("K101");
		s.setPassedstationshow("琅东站→柳州总站");
		list.add(s);
		// a station without a sell timer of its own
		WebScheduleVo t = new WebScheduleVo();
		t.setId("X2");
		t.setStationorgid(1003);
		t.setIscansell("4");
		t.setDeparttime("10:00");
		t.setPrice("80.00");
		t.setDiscountprice("80.00");
		t.setCode("K102");
		t.setPassedstationshow("北湖站→柳州总站");
		list.add(t);
		// The activity is built straight from the intent, so these two schedules and the hand-made
		// timers are used as they are.
		SearchSchedulerActivity a = Robolectric.buildActivity(SearchSchedulerActivity.class,
				schedulesIntent(day(1), "柳州总站", list)).setup().get();
		View r = row(a, 0);
		assertEquals("详情", text(r, R.id.btnBuy));
		// Tapping 详情 opens the detail panel, whose state line gives the sale hours.
		r.findViewById(R.id.btnBuy).performClick();
		View panel = ((LinearLayout) r.findViewById(R.id.ll_schedule_detail)).getChildAt(0);
		// Schedule X1 belongs to org 1001, so that timer's range is shown.
		assertEquals("状态：该班次可售时间范围:\n06:00:00--18:00:00", text(panel, R.id.tv_bus_state));
		// X2's org 1003 has no timer, and its panel shows 5:30--17:30, in H:mm form unlike the
		// timers' HH:mm:ss.
		View other = row(a, indexOf(a, "X2"));
		other.findViewById(R.id.btnBuy).performClick();
		panel = ((LinearLayout) other.findViewById(R.id.ll_schedule_detail)).getChildAt(0);
		assertEquals("状态：该班次可售时间范围:\n5:30--17:30", text(panel, R.id.tv_bus_state));
	}

	/**
	 * Builds a SellTimer that links a station org id and short name to its sale start and end
	 * times.
	 */
	private static cn.ralledor.phone.coach.ticket.bean.SellTimer sellTimer(long id, String name, String start, String end) {
		cn.ralledor.phone.coach.ticket.bean.SellTimer t = new cn.ralledor.phone.coach.ticket.bean.SellTimer();
		t.setStationorgid(id);
		t.setBusshortname(name);
		t.setSellstarttime(start);
		t.setSellendtime(end);
		return t;
	}
}
