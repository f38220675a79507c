/*
 * Drives the city picker under Robolectric in two modes. With cityidex 1 it picks the departure
 * city into AppLiveData.cityMessage, and with cityidex 2 it picks the arrival station into
 * AppLiveData.stationMessage. Each test opens the activity through open(), acts on its views and
 * then reads back two things: the static AppLiveData selections and the result code the picker
 * set. Recent lines are written with SearchSchedulerActivity.saveBusLine, the same call the
 * schedule search makes, so the picker's history rows come from that shared BusLine table. The
 * selections are static and the table outlives any one activity, so reset() runs before every
 * test.
 */
package cn.ralledor.phone.coach.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.ticket.bean.BusLine;
import cn.ralledor.phone.coach.ticket.bean.CityMessage;
import cn.ralledor.phone.coach.ticket.bean.StationMessage;
import cn.ralledor.phone.coach.ticket.ui.CityIndexActivity;
import cn.ralledor.phone.coach.ticket.ui.SearchSchedulerActivity;
import cn.ralledor.phone.gxapp.dataoperate.SqliteHanler;

/**
 * The departure city and arrival station pickers as the home tab opens them (cityidex 1 / 2,
 * startfrom "homepagehome"), and the recent lines that the schedule search saves.
 */
public class CityIndexActivityTest extends AppTestSupport {

	@Before
	public void reset() {
		// AppLiveData holds the selections in static fields, so values from an earlier test would
		// otherwise leak in; the arrival tests read the start city's code from here.
		AppLiveData.cityMessage = new CityMessage();
		AppLiveData.stationMessage = new StationMessage();
		// The handle is released once deleteData returns; the BusLine table is what the history
		// rows below are counted from.
		SqliteHanler<BusLine> h = new SqliteHanler<BusLine>(BusLine.class);
		h.deleteData("");
		h.releaseSQLiteDatabase();
	}

	/**
	 * Runs the full create, start, resume and visible lifecycle so the views are laid out and
	 * clickable; "startfrom" is fixed to the home-tab value for every test in this class.
	 */
	private static CityIndexActivity open(int cityidex) {
		Intent i = new Intent();
		i.putExtra("cityidex", cityidex);
		i.putExtra("startfrom", "homepagehome");
		return Robolectric.buildActivity(CityIndexActivity.class, i).create().start().resume().visible().get();
	}

	private static ListView list(CityIndexActivity a, int id) {
		return (ListView) a.findViewById(id);
	}

	@Test
	public void typedStartCityIsSearched() {
		final CityIndexActivity a = open(1);
		EditText et = (EditText) a.findViewById(R.id.et_station);
		et.setText("n");
		// A single letter is enough to show the title row, which is checked before the search list
		// is awaited.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_myonetitle).getVisibility());
		et.setText("nan");
		// The search result list gets its adapter later, so the test waits for it instead of
		// reading it at once.
		waitFor("start cities", () -> list(a, R.id.list_search_cityinfo).getAdapter() != null);
		ListView found = list(a, R.id.list_search_cityinfo);
		// "nan" matches two start cities; row 0 is asserted through its "startname" key.
		assertEquals(2, found.getAdapter().getCount());
		assertEquals("南宁", ((Map<?, ?>) found.getAdapter().getItem(0)).get("startname"));
		// Clicking the row copies its code and qp into AppLiveData.cityMessage and sets result
		// code 20, the departure-city result.
		found.performItemClick(null, 0, 0);
		assertEquals("450100", AppLiveData.cityMessage.getCitycode());
		assertEquals("nanning", AppLiveData.cityMessage.getQp());
		assertEquals(20, shadowOf(a).getResultCode());
	}

	@Test
	public void unknownCityShowsNoData() {
		final CityIndexActivity a = open(1);
		((EditText) a.findViewById(R.id.et_station)).setText("xyz");
		// An unmatched query shows tv_no_city_data and hides the search panel.
		waitFor("no data", () -> a.findViewById(R.id.tv_no_city_data).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.search_cityinfo).getVisibility());
	}

	@Test
	public void arrivalHotListOffersTheStartCitysStations() {
		// The arrival picker's hot list is built from the start city, so its code is set before
		// the activity opens.
		AppLiveData.cityMessage.setCitycode("450100");
		final CityIndexActivity a = open(2);
		waitFor("hot stations", () -> list(a, R.id.city_hot_list).getAdapter() != null);
		ListView hot = list(a, R.id.city_hot_list);
		StationMessage first = (StationMessage) hot.getAdapter().getItem(0);
		assertTrue(hot.getAdapter().getCount() > 1);
		hot.performItemClick(null, 0, 0);
		assertEquals(first.getName(), AppLiveData.stationMessage.getName());
		// 21 marks an arrival-station pick, as opposed to 20 for a departure city.
		assertEquals(21, shadowOf(a).getResultCode());
	}

	@Test
	public void recentLinesRestoreBothEndsAndClear() {
		// Four saves with one repeat: the two 南宁→北海总站 saves count as one line, and the repeat
		// makes that line the newest.
		saveLine("南宁", "450100", "北海总站", "北海");
		saveLine("南宁", "450100", "柳州总站", "柳州");
		saveLine("柳州", "450200", "柳州总站", "柳州");
		saveLine("南宁", "450100", "北海总站", "北海");

		CityIndexActivity a = open(1);
		LinearLayout record = (LinearLayout) a.findViewById(R.id.ll_history_record);
		// The start side shows 3 distinct lines, newest first: 南宁—北海总站 (save 4), then 柳州—柳州总站
		// (save 3), then 南宁—柳州总站.
		assertEquals(3, record.getChildCount());
		TextView newest = (TextView) record.getChildAt(0).findViewById(R.id.searchcityitems);
		assertEquals("南宁—北海总站", newest.getText().toString());
		assertEquals("柳州—柳州总站", ((TextView) record.getChildAt(1).findViewById(R.id.searchcityitems)).getText().toString());
		// Tapping a history row fills both ends at once and sets result code 22.
		newest.performClick();
		assertEquals("450100", AppLiveData.cityMessage.getCitycode());
		assertEquals("北海总站", AppLiveData.stationMessage.getName());
		assertEquals(22, shadowOf(a).getResultCode());

		// the arrival side lists each station once
		CityIndexActivity b = open(2);
		// The three lines name only 北海总站 and 柳州总站, so the arrival side shows two rows.
		assertEquals(2, ((LinearLayout) b.findViewById(R.id.ll_history_record)).getChildCount());
		// Clearing from the arrival picker empties the shared history, so a fresh departure picker
		// shows no rows and hides its delete button.
		b.findViewById(R.id.ll_history_delete).performClick();
		assertEquals(View.GONE, b.findViewById(R.id.ll_history_record).getVisibility());
		CityIndexActivity c = open(1);
		assertEquals(0, ((LinearLayout) c.findViewById(R.id.ll_history_record)).getChildCount());
		assertEquals(View.GONE, c.findViewById(R.id.ll_history_delete).getVisibility());
	}

	/**
	 * Sets both ends in AppLiveData as a search would, then lets saveBusLine store them. It
	 * overwrites the static selections, so pickers are opened only after all saves.
	 */
	private static void saveLine(String city, String code, String station, String stationCity) {
		AppLiveData.cityMessage = new CityMessage();
		AppLiveData.cityMessage.setStartname(city);
		AppLiveData.cityMessage.setCitycode(code);
		AppLiveData.stationMessage = new StationMessage();
		AppLiveData.stationMessage.setName(station);
		AppLiveData.stationMessage.setCityname(stationCity);
		SearchSchedulerActivity.saveBusLine();
	}
}
