/*
 * Base for the schedule-list tests. Before each test it sets the AppLiveData start city, station,
 * login flag and sell-day window. Its helpers build the intent SearchSchedulerActivity reads, open
 * that screen empty and make it search, reach its adapter and rows, and drive the calendar screen
 * to a given date. Every helper is static and works on the activity it is passed.
 */
package cn.ralledor.phone.coach.ticket;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.ticket.adapter.ScheduleListAdapter;
import cn.ralledor.phone.coach.ticket.bean.CityMessage;
import cn.ralledor.phone.coach.ticket.bean.StationMessage;
import cn.ralledor.phone.coach.ticket.bean.WebScheduleVo;
import cn.ralledor.phone.coach.ticket.ui.SearchSchedulerActivity;

/** Opens the schedule list the way the home tab does, for a start city of the stand-in's data. */
public abstract class TicketTestSupport extends AppTestSupport {

	@Before
	public void startFromNanning() {
		// AppLiveData fields are statics shared across tests, so each one is reset here.
		AppLiveData.cityMessage = new CityMessage();
		AppLiveData.cityMessage.setStartname("南宁");
		AppLiveData.cityMessage.setCitycode("450100");
		AppLiveData.stationMessage = new StationMessage();
		AppLiveData.stationMessage.setName("柳州总站");
		AppLiveData.isLogin = false;
		// The number of days ahead that tickets can be sold, as the screens read it.
		AppLiveData.sellDay = 7;
	}

	/** yyyy-MM-dd of today plus n days. */
	protected static String day(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, n);
		// A new formatter on each call; yyyy-MM-dd pads month and day to two digits.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	protected static Intent schedulesIntent(String date, String reach, ArrayList<WebScheduleVo> schedules) {
		Intent intent = new Intent();
		intent.putExtra("startDate", date);
		intent.putExtra("startStation", "南宁");
		intent.putExtra("reachStation", reach);
		intent.putExtra("reachCity", "");
		// An ArrayList of WebScheduleVo goes in as a Serializable extra.
		intent.putExtra("schedule", schedules);
		return intent;
	}

	/** The schedule list opened with no rows, then searched again by tapping the empty view. */
	protected static ActivityController<SearchSchedulerActivity> searched(String date, String reach, final int rows) {
		// setup() runs create, start and resume. An empty schedule list leaves the failure message
		// showing, and tapping it starts a new search.
		ActivityController<SearchSchedulerActivity> c = Robolectric.buildActivity(SearchSchedulerActivity.class,
				schedulesIntent(date, reach, new ArrayList<WebScheduleVo>())).setup();
		final SearchSchedulerActivity a = c.get();
		a.findViewById(R.id.failmessage).performClick();
		// Waits for exactly `rows` items. If the adapter settles on any other count, the wait does
		// not end.
		waitFor(rows + " schedules", () -> adapter(a).getCount() == rows);
		return c;
	}

	protected static ScheduleListAdapter adapter(SearchSchedulerActivity a) {
		// A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter, so
		// it is unwrapped before the cast.
		ListAdapter la = ((ListView) a.findViewById(R.id.scheduleList)).getAdapter();
		if (la instanceof HeaderViewListAdapter) {
			la = ((HeaderViewListAdapter) la).getWrappedAdapter();
		}
		return (ScheduleListAdapter) la;
	}

	/** Row view of position p, bound as the list binds it (its clicks reach the activity). */
	protected static View row(SearchSchedulerActivity a, int p) {
		// Passing null as convertView makes the adapter inflate and bind a fresh row, with the
		// real list as its parent.
		return adapter(a).getView(p, null, (ListView) a.findViewById(R.id.scheduleList));
	}

	protected static int indexOf(SearchSchedulerActivity a, String scheduleId) {
		for (int i = 0; i < adapter(a).getCount(); i++) {
			// The adapter is looked up again on each pass, so it always reads the list's current
			// adapter.
			if (scheduleId.equals(adapter(a).getItem(i).getId())) {
				return i;
			}
		}
		// The two values always differ, so reaching this line fails the test with "row of <id>".
		// The return after it is never reached.
		assertEquals("row of " + scheduleId, -2, -1);
		return -1;
	}

	protected static String id(String code, String date, String hhmm) {
		// Joins the code, the date with its dashes removed, and hhmm with "-" between them.
		return code + "-" + date.replace("-", "") + "-" + hhmm;
	}

	protected static String text(View root, int id) {
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(android.app.Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the cell of a yyyy-MM-dd date, moving to its month first. */
	protected static void clickDay(cn.ralledor.phone.coach.order.ui.CanlendarActivity2 calendar, String date) {
		android.widget.GridView days = (android.widget.GridView) calendar.findViewById(R.id.calendar_gridview);
		// The header reads as year "年" month "月". Dropping "月" and splitting on "年" leaves [year,
		// month].
		String[] shown = text(calendar, R.id.nian).replace("月", "").split("年");
		// Months to move equals the year difference times 12 plus the month difference. Shown
		// month 11 and target month 2 of the next year gives 12 + 2 - 11 = 3 taps on "after". A
		// negative result taps "before" instead.
		int months = (Integer.parseInt(date.substring(0, 4)) - Integer.parseInt(shown[0])) * 12
				+ Integer.parseInt(date.substring(5, 7)) - Integer.parseInt(shown[1]);
		for (int m = 0; m < Math.abs(months); m++) {
			calendar.findViewById(months > 0 ? R.id.after : R.id.before).performClick();
		}
		// Parsing the day drops any leading zero, so "05" becomes "5" to match the cell text.
		String want = String.valueOf(Integer.parseInt(date.substring(8)));
		for (int i = 0; i < days.getAdapter().getCount(); i++) {
			View cell = days.getAdapter().getView(i, null, days);
			// Only visible cells count, and the first visible cell with that day number is
			// clicked.
			if (cell.getVisibility() == View.VISIBLE && want.equals(text(cell, R.id.cell))) {
				days.performItemClick(cell, i, i);
				return;
			}
		}
		// Reached when no visible cell shows the day, which fails the test.
		throw new AssertionError("no cell for " + date);
	}

}
