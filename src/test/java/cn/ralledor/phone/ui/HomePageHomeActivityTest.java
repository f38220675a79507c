/*
 * Opens the home tab by building HomeGroupActivity and taking its current embedded activity. It
 * checks the date and lunar-date lines, the start city taken from the device place given to
 * LocationClient, the banners and share text from the test server's params, the single default
 * banner when param 102 is missing, and the daily pop-up, which is gated by lastDialogShowDate.
 */
package cn.ralledor.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.gxphone.ShadowEmbeddedActivity;
import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.util.CalendarUtil;
import cn.ralledor.phone.app.util.Util;
import cn.ralledor.phone.app.view.HomeWebDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.ticket.bean.CityMessage;
import cn.ralledor.phone.coach.ticket.bean.StationMessage;

/**
 * Home tab: date and lunar date, start city from the location stand-in, banners and share text
 * (phoneparam0 102/104, the default banner on failure), the daily pop-up (601).
 */
@Config(shadows = { ShadowEmbeddedActivity.class, ShadowEmbeddedActivity.Group.class })
public class HomePageHomeActivityTest extends AppTestSupport {

	@Before
	public void freshState() {
		// These statics outlive a test, so the city, station and dates are cleared for each one.
		AppLiveData.cityMessage = new CityMessage();
		AppLiveData.stationMessage = new StationMessage();
		AppLiveData.yangLiDate = null;
		AppLiveData.nongLiDate = null;
		AppLiveData.isLogin = false;
		// An empty last-shown date makes the daily pop-up due.
		MyApplication.getConfig().setString("lastDialogShowDate", "");
		// Cleared before and after each test, so no device place carries over between tests.
		LocationClient.setDevicePlace(null, null);
	}

	@After
	public void noPlace() {
		LocationClient.setDevicePlace(null, null);
	}

	private HomePageHomeActivity openHome() {
		HomeGroupActivity group = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		// The home screen is the embedded activity shown when the shell first opens.
		return (HomePageHomeActivity) group.getLocalActivityManager().getCurrentActivity();
	}

	private static String text(android.app.Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The pages of the banner carousel. */
	private static ViewGroup bannerPages(HomePageHomeActivity home) {
		// The carousel's pages are the children of the scroll view's first child.
		return (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_pagescroll)).getChildAt(0);
	}

	@Test
	public void showsTodayWithLunarDateAndStartCityFromLocation() {
		LocationClient.setDevicePlace("广西", "南宁");
		HomePageHomeActivity home = openHome();
		Calendar today = Calendar.getInstance();
		// The expected text uses the same CalendarUtil formatter, so the test does not depend on
		// the pattern itself.
		assertEquals(CalendarUtil.getDateformat().format(today.getTime()), text(home, R.id.txtStartDate));
		// The expected format is "农历 " + lunar day + " (" + weekday + ")".
		assertEquals("农历 " + new CalendarUtil(today).getDay() + " (" + Util.getDayOfWeek(today.get(Calendar.DAY_OF_WEEK))
				+ ")", text(home, R.id.tv_lunar_calendar));
		// The location answer arrives asynchronously, so the test waits for the city field to
		// change.
		waitFor("the located start city", () -> "南宁".equals(text(home, R.id.tv_city_start)));
		assertEquals("南宁", AppLiveData.cityMessage.getStartname());
	}

	@Test
	public void cityWithoutTicketsIsNotTakenAsStart() {
		LocationClient.setDevicePlace("北京", "北京");
		HomePageHomeActivity home = openHome();
		// Waiting for banners, advancing one second and draining pending work lets the location
		// reply land before the empty city is checked.
		waitFor("the banners", () -> bannerPages(home).getChildCount() > 0);
		advance(1000);
		waitFor("the location reply", () -> true);
		assertEquals("", text(home, R.id.tv_city_start));
	}

	@Test
	public void bannersAndShareTextComeFromTheServer() {
		HomePageHomeActivity home = openHome();
		// The server's banner param holds two entries.
		waitFor("the banners", () -> bannerPages(home).getChildCount() == 2);
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_pagescroll).getVisibility());
		assertEquals(2, AppLiveData.dpList.size());
		// Image and share URLs are the server base URL followed by a relative path.
		assertEquals(server.baseUrl() + "public/www/images/banner1.png", AppLiveData.dpList.get(0).getImage());
		assertEquals("春运购票指南", AppLiveData.dpList.get(0).getTitle());
		waitFor("the share text", () -> "汽车票客户端".equals(AppLiveData.shareBean.getTitle()));
		assertEquals(server.baseUrl() + "public/www/qrcode.html", AppLiveData.shareBean.getShareurl());
	}

	@Test
	public void failedBannerReplyShowsTheDefaultBanner() {
		// removeParam returns the removed entry, so the finally block can restore it for later
		// tests.
		JsonObject banners = server.core.removeParam("102");
		try {
			HomePageHomeActivity home = openHome();
			// On failure, the carousel still shows, with a single default page.
			waitFor("the default banner", () -> bannerPages(home).getChildCount() == 1);
			assertEquals(View.VISIBLE, home.findViewById(R.id.home_pagescroll).getVisibility());
		} finally {
			server.core.restoreParam(banners);
		}
	}

	@Test
	public void dailyPopUpShowsOncePerDay() {
		openHome();
		waitFor("the daily pop-up", () -> ShadowDialog.getLatestDialog() instanceof HomeWebDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The pop-up stores today's date in the same form as CalendarUtil.afterNDay(0).
		assertEquals(CalendarUtil.afterNDay(0), MyApplication.getConfig().getString("lastDialogShowDate", ""));
		ShadowDialog.getLatestDialog().dismiss();
		// Resets the shadow so the null check below reflects only the second opening.
		ShadowDialog.reset();

		HomePageHomeActivity again = openHome();
		waitFor("the banners", () -> bannerPages(again).getChildCount() > 0);
		advance(1000);
		waitFor("replies", () -> true);
		// A second opening on the same day shows no dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
