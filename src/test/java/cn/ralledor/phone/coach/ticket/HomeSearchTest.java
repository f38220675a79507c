/*
 * Checks the home tab's ticket search end to end, starting HomeGroupActivity and taking its
 * current local activity as the home page. Pickers, the calendar and the schedule list are not run
 * automatically. started() pulls the matching intent off the application's started-activity queue,
 * the test builds that activity from it, and pick() feeds the picker's result back into the group.
 * Selections travel through static AppLiveData fields, which openHome() clears first, and the
 * searched line is checked in the BusLine table. Unqualified helpers such as day(), text(),
 * waitFor() and startFromNanning() come from the TicketTestSupport hierarchy.
 */
package cn.ralledor.phone.coach.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.ui.CanlendarActivity2;
import cn.ralledor.phone.coach.ticket.bean.BusLine;
import cn.ralledor.phone.coach.ticket.bean.CityMessage;
import cn.ralledor.phone.coach.ticket.bean.StationMessage;
import cn.ralledor.phone.coach.ticket.bean.WebScheduleVo;
import cn.ralledor.phone.coach.ticket.ui.CityIndexActivity;
import cn.ralledor.phone.coach.ticket.ui.SearchSchedulerActivity;
import cn.ralledor.phone.gxapp.dataoperate.SqliteHanler;
import cn.ralledor.phone.ui.HomeGroupActivity;
import cn.ralledor.phone.ui.HomeMapLocationActivity;
import cn.ralledor.phone.ui.HomePageHomeActivity;

/**
 * The home tab's ticket search: departure city, arrival station, swap, date, search;
 * its map button (issues 4, 17).
 */
public class HomeSearchTest extends TicketTestSupport {

	/**
	 * Kept so pick() can hand results to the group and tests can pause and resume it.
	 */
	private ActivityController<HomeGroupActivity> group;

	private HomePageHomeActivity openHome() {
		AppLiveData.cityMessage = new CityMessage();
		AppLiveData.stationMessage = new StationMessage();
		// Both date fields are cleared so the home page starts without a chosen date.
		AppLiveData.yangLiDate = null;
		AppLiveData.nongLiDate = null;
		group = Robolectric.buildActivity(HomeGroupActivity.class).setup();
		// The home page runs inside the group's LocalActivityManager, so it is reached as the
		// group's current activity rather than built on its own.
		return (HomePageHomeActivity) group.get().getLocalActivityManager().getCurrentActivity();
	}

	/** The next started activity of this class (others, e.g. web pages of the home tab, are skipped). */
	private static Intent started(Class<?> cls) {
		// A one-slot array is used because the lambda can only write through an effectively final
		// local.
		Intent[] found = new Intent[1];
		waitFor(cls.getSimpleName(), () -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Intents for other classes are dropped from the queue while searching; if none
			// matches, the condition returns false and waitFor checks again.
			while (i != null && !cls.getName().equals(i.getComponent().getClassName())) {
				i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			found[0] = i;
			return i != null;
		});
		return found[0];
	}

	/** Runs the picker the home tab started and hands its result back as the tab group does. */
	private void pick(Intent toPicker, java.util.function.Consumer<CityIndexActivity> choose) {
		// setup() runs the full lifecycle, so the picker loads its lists before choose acts on it.
		CityIndexActivity picker = Robolectric.buildActivity(CityIndexActivity.class, toPicker).setup().get();
		// choose runs before the result is read, so the code and intent passed on to the group are
		// the ones the pick set.
		choose.accept(picker);
		((org.robolectric.shadows.ShadowActivity) org.robolectric.shadow.api.Shadow.extract(group.get()))
				.receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void citiesComeFromThePickersAndSwap() {
		HomePageHomeActivity home = openHome();
		home.findViewById(R.id.tv_city_start).performClick();
		Intent toStart = started(CityIndexActivity.class);
		// The departure picker is opened with cityidex 1.
		assertEquals(1, toStart.getIntExtra("cityidex", 0));
		pick(toStart, picker -> {
			waitFor("hot cities", () -> ((ListView) picker.findViewById(R.id.city_hot_list)).getAdapter() != null);
			// With no start chosen, the hot list offers three cities; the asserts after the pick
			// expect row 0.
			assertEquals(3, ((ListView) picker.findViewById(R.id.city_hot_list)).getAdapter().getCount());
			((ListView) picker.findViewById(R.id.city_hot_list)).performItemClick(null, 0, 0);
			// Picking a city sets result code 20 and finishes the picker.
			assertEquals(20, shadowOf(picker).getResultCode());
			assertTrue(picker.isFinishing());
		});
		assertEquals("南宁", text(home, R.id.tv_city_start));
		assertEquals("450100", AppLiveData.cityMessage.getCitycode());

		home.findViewById(R.id.tv_city_end).performClick();
		Intent toReach = started(CityIndexActivity.class);
		// The arrival side uses cityidex 2 and, once a station is picked, result code 21.
		assertEquals(2, toReach.getIntExtra("cityidex", 0));
		pick(toReach, picker -> {
			((EditText) picker.findViewById(R.id.et_station)).setText("bei");
			ListView found = (ListView) picker.findViewById(R.id.list_search_cityinfo);
			waitFor("stations", () -> found.getAdapter() != null);
			assertEquals(1, found.getAdapter().getCount());
			found.performItemClick(null, 0, 0);
			assertEquals(21, shadowOf(picker).getResultCode());
		});
		// The home page shows the station name, while AppLiveData keeps the station's city as
		// well.
		assertEquals("北海总站", text(home, R.id.tv_city_end));
		assertEquals("北海总站", AppLiveData.stationMessage.getName());
		assertEquals("北海", AppLiveData.stationMessage.getCityname());

		// The swap exchanges the two labels, so the station becomes the start text and the city
		// the end text.
		home.findViewById(R.id.rl_cityswitch).performClick();
		assertEquals("北海总站", text(home, R.id.tv_city_start));
		assertEquals("南宁", text(home, R.id.tv_city_end));
	}

	@Test
	public void dateComesFromTheCalendarWithinTheSaleDays() {
		HomePageHomeActivity home = openHome();
		home.findViewById(R.id.ll_search_data).performClick();
		// Clicking the date row starts the calendar; it is found by class, skipping the web pages
		// the home tab also starts.
		Intent toCalendar = started(CanlendarActivity2.class);
		CanlendarActivity2 calendar = Robolectric.buildActivity(CanlendarActivity2.class, toCalendar).setup().get();
		// days outside the sale window (before today, past the sale days) are refused
		clickDay(calendar, day(-1));
		clickDay(calendar, day(7));
		assertTrue(!calendar.isFinishing());
		clickDay(calendar, day(2));
		assertTrue(calendar.isFinishing());
		// The group is paused and resumed before the label is checked, as on returning from the
		// calendar.
		group.pause().resume();
		assertEquals(day(2), text(home, R.id.txtStartDate));
	}

	@Test
	public void searchOpensTheComputedSchedulesAndSavesTheLine() {
		// The BusLine table is handled directly so the saved row can be counted afterwards.
		SqliteHanler<BusLine> lines = new SqliteHanler<BusLine>(BusLine.class);
		lines.deleteData("");
		HomePageHomeActivity home = openHome();
		// startFromNanning sets the start selection; the labels are then set directly instead of
		// going through the pickers.
		startFromNanning();
		((TextView) home.findViewById(R.id.tv_city_start)).setText("南宁");
		((TextView) home.findViewById(R.id.tv_city_end)).setText("柳州总站");
		((TextView) home.findViewById(R.id.txtStartDate)).setText(day(1));
		// The search sends the computed schedules as the "schedule" parcelable list extra and the
		// date as "startDate".
		home.findViewById(R.id.btn_bus_search).performClick();

		Intent toList = started(SearchSchedulerActivity.class);
		ArrayList<WebScheduleVo> schedules = toList.getParcelableArrayListExtra("schedule");
		assertEquals(6, schedules.size());
		assertEquals(day(1), toList.getStringExtra("startDate"));
		// The search also fills AppLiveData.selltimerList, here with two entries.
		assertEquals(2, AppLiveData.selltimerList.size());
		// Rows are read newest id first; exactly one line, the one just searched, is expected.
		List<BusLine> saved = lines.selectData(false, null, null, null, "id DESC", null);
		lines.releaseSQLiteDatabase();
		assertEquals(1, saved.size());
		assertEquals("南宁", saved.get(0).getStartname());
		assertEquals("柳州总站", saved.get(0).getStation());

		// The list activity is built from the same intent the home page sent, so it shows those
		// six schedules.
		SearchSchedulerActivity list = Robolectric.buildActivity(SearchSchedulerActivity.class, toList).setup().get();
		assertEquals(6, adapter(list).getCount());
		assertTrue(text(list, R.id.tvzongjilu).contains("6"));
		assertEquals(View.GONE, list.findViewById(R.id.failmessage).getVisibility());
		View first = row(list, 0);
		// The sellable first row offers the buy label and shows its remaining seats as available.
		assertEquals("购票", text(first, R.id.btnBuy));
		assertEquals("余票 有", text(first, R.id.tvresidualseatnum));
	}

	@Test
	public void mapButtonShowsTheStartCity() {
		HomePageHomeActivity home = openHome();
		startFromNanning();
		// the station viewed last is not what the home map shows
		AppLiveData.StationLongName = "柳州汽车总站";
		home.findViewById(R.id.title_right).performClick();
		Intent toMap = started(HomeMapLocationActivity.class);
		// The map activity reports the located place in a toast, which the test waits for.
		Robolectric.buildActivity(HomeMapLocationActivity.class, toMap).setup();
		waitFor("the place", () -> ShadowToast.getTextOfLatestToast() != null);
		// The expected text uses String.format with %f, which prints six decimals, so 22.817
		// becomes 22.817000.
		assertEquals(String.format("纬度：%f 经度：%f", 22.817, 108.3665), ShadowToast.getTextOfLatestToast());
	}
}
