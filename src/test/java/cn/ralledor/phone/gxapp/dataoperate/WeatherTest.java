package cn.ralledor.phone.gxapp.dataoperate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import android.os.Handler;
import android.os.Looper;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.phone.app.util.WeatherUtil;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.ticket.dataoperate.ChinaAreaSqliteHandler;

/**
 * Weather: the city code comes from the bundled citycodedb.db, the forecast from the weather
 * services (here the stand-in server, by the gxphone.weather.api / .data settings) into AppLiveData.dateWeathTmp
 * (WeatherExspand) or the log (WeatherUtil).
 */
public class WeatherTest extends AppTestSupport {

	@Before
	public void pointAtServer() {
		System.setProperty("gxphone.weather.api", server.core.libs.weatherApiUrl());
		System.setProperty("gxphone.weather.data", server.core.libs.weatherDataUrl());
	}

	@After
	public void reset() {
		System.clearProperty("gxphone.weather.api");
		System.clearProperty("gxphone.weather.data");
	}

	@Test
	public void forecastOfTheLocatedCityLandsInLiveData() {
		List<Integer> messages = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				messages.add(msg.what);
			}
		};
		WeatherExspand.dateWeathTmp(RuntimeEnvironment.getApplication(), "桂林市", handler);
		waitFor("the forecast", () -> messages.contains(9));
		String today = AppLiveData.dateWeathTmp.get(LocalDate.now().toString());
		assertTrue(today, today.matches("\\d+~\\d+℃\n\\S+ "));
		assertTrue(AppLiveData.dateWeathTmp.containsKey(LocalDate.now().plusDays(4).toString()));
	}

	@Test
	public void weatherUtilReadsTheCityPage() {
		WeatherUtil.getIntance(RuntimeEnvironment.getApplication(), "柳州");
		// the page only reaches the log
		waitFor("the city page", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("\"cityid\":\"101300301\"")));
	}

	@Test
	public void cityCodeLookupTrimsTheLastCharacterOfCityAndCountyNames() {
		ChinaAreaSqliteHandler db = new ChinaAreaSqliteHandler(RuntimeEnvironment.getApplication(), false);
		assertEquals(101300501, db.getCodeOfCity("桂林市"));
		assertEquals(101301208, db.getCodeOfCity("南丹县"));
		assertEquals(101300101, db.getCodeOfCity("南宁"));
		// two characters are kept whole ("北" alone would find 北海)
		assertEquals(0, new ChinaAreaSqliteHandler(RuntimeEnvironment.getApplication(), false).getCodeOfCity("北市"));
		// also on a handler whose last lookup found a city
		assertEquals(0, db.getCodeOfCity("北市"));
		db.dbClose();
	}
}
