/*
 * Drives the stations tab of HomeGroupActivity: typing in the station input, querying, and then
 * moving through the list and detail fragments that StationActivity puts into fl_station. Fragment
 * changes land after the clicks, so each step waits until top() returns the expected fragment type
 * before reading its views. The detail fragment's call and location buttons are checked through
 * the intents they start. The map activity's answer, for a found place or not, is read from the
 * latest toast.
 */
package cn.ralledor.phone.coach.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.ticket.ui.BMapActivity;
import cn.ralledor.phone.coach.ticket.ui.StationActivity;
import cn.ralledor.phone.coach.ticket.view.StationDetailsFragment;
import cn.ralledor.phone.coach.ticket.view.StationFragment;
import cn.ralledor.phone.ui.HomeGroupActivity;

/**
 * The stations tab: quick and full station search, the station list and detail, dialling and the map.
 */
public class StationSearchTest extends AppTestSupport {

	/**
	 * The stations tab is reached by clicking tab_tv_order; the group then holds StationActivity
	 * as its current local activity.
	 */
	private static StationActivity openStationsTab() {
		HomeGroupActivity group = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		group.findViewById(R.id.tab_tv_order).performClick();
		return (StationActivity) group.getLocalActivityManager().getCurrentActivity();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The list and detail fragments replace each other in fl_station, so this returns whichever is
	 * showing.
	 */
	private static Fragment top(StationActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.fl_station);
	}

	@Test
	public void typingFillsTheQuickListAndTheQueryOpensTheStationList() {
		final StationActivity a = openStationsTab();
		EditText input = (EditText) a.findViewById(R.id.et_input);
		// The input gets focus before typing, as in the hotline test; the unknown-station test
		// types without it and uses only the query button.
		shadowOf(a).setCurrentFocus(input);
		input.setText("南宁");
		final ListView quick = (ListView) a.findViewById(R.id.lv_data);
		// The quick list fills in later, and "南宁" matches two stations.
		waitFor("the quick list", () -> quick.getAdapter().getCount() == 2);
		assertEquals("南宁琅东客运站", String.valueOf(quick.getAdapter().getItem(0)));

		// tv_query opens the station list for the same text.
		a.findViewById(R.id.tv_query).performClick();
		waitFor("the station list", () -> top(a) instanceof StationFragment);
		View list = top(a).getView();
		assertEquals("查询到2个车站", text(list, R.id.tv_num));
		ListView rows = (ListView) list.findViewById(R.id.lv_data);
		// Row 1 is inflated through the adapter directly, so its views can be read and then passed
		// to performItemClick.
		View second = rows.getAdapter().getView(1, null, rows);
		assertEquals("南宁江南客运站", text(second, R.id.tv_station_name));
		assertEquals("电话：0771-4821111", text(second, R.id.tv_station_phone));

		// Clicking a row opens that station's detail fragment.
		rows.performItemClick(second, 1, 1);
		waitFor("the station detail", () -> top(a) instanceof StationDetailsFragment);
		View detail = top(a).getView();
		assertEquals("江南站", text(detail, R.id.tv_name));
		assertEquals("营运时间：09:00-17:00", text(detail, R.id.tv_open_time));
		assertEquals("预售期：5天", text(detail, R.id.tv_duration));
		assertEquals("售票：已开通售票", text(detail, R.id.tv_is_open));
		// The expected text is built with Date.toLocaleString, so it depends on the JVM's default
		// locale and time zone.
		assertEquals("更新时间：" + new Date(1765756800000L).toLocaleString(), text(detail, R.id.tv_updateTime));
	}

	@Test
	public void unknownStationToastsOnTheQueryOnly() {
		final StationActivity a = openStationsTab();
		((EditText) a.findViewById(R.id.et_input)).setText("不存在的站");
		a.findViewById(R.id.tv_query).performClick();
		waitFor("the toast", () -> "没有查到客运站信息".equals(ShadowToast.getTextOfLatestToast()));
		// This passes only when the top fragment is not a StationFragment, that is, when the
		// failed query opened no station list.
		assertEquals(null, top(a) instanceof StationFragment ? top(a) : null);
	}

	@Test
	public void detailDialsTheFirstHotlineAndOpensTheMap() {
		final StationActivity a = openStationsTab();
		EditText input = (EditText) a.findViewById(R.id.et_input);
		shadowOf(a).setCurrentFocus(input);
		input.setText("琅东");
		final ListView quick = (ListView) a.findViewById(R.id.lv_data);
		waitFor("the quick list", () -> quick.getAdapter().getCount() == 1);
		// Picking from the quick list opens the detail directly, skipping the station list.
		quick.performItemClick(null, 0, 0);
		waitFor("the station detail", () -> top(a) instanceof StationDetailsFragment);
		View detail = top(a).getView();
		// Two hotline numbers are joined by "/", and the call button dials only the first.
		assertEquals("电话：0771-5501234/0771-5505678", text(detail, R.id.tv_stationhotline));

		detail.findViewById(R.id.btn_call).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		// ACTION_DIAL opens the dialler with the number filled in rather than placing the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0771-5501234", dial.getDataString());

		// The location button stores the station's long name in AppLiveData.StationLongName before
		// starting BMapActivity.
		detail.findViewById(R.id.btn_location).performClick();
		assertEquals("南宁琅东客运站", AppLiveData.StationLongName);
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(BMapActivity.class.getName(), map.getComponent().getClassName());
		Robolectric.buildActivity(BMapActivity.class, map).setup();
		waitFor("the place", () -> ShadowToast.getTextOfLatestToast() != null);
		// %f prints six decimals, so 22.8167 appears as 22.816700.
		assertEquals(String.format("纬度：%f 经度：%f", 22.8167, 108.4013), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mapSaysWhenAPlaceIsNotFound() {
		// The map activity is built without an intent, so only StationLongName names the place; an
		// unknown name gives the not-found toast.
		AppLiveData.StationLongName = "不存在的站";
		Robolectric.buildActivity(BMapActivity.class).setup();
		waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.shownToastCount() > 0);
	}
}
