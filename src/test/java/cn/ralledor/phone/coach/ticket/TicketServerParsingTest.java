/*
 * Runs TicketServer's schedule search, route, prepare-data and check calls against a local HTTP
 * server that answers every request with whatever `body` holds, then asserts on the what/obj pair
 * its handler records. Before each test the server starts and UrlConfig.HOST is pointed at it.
 * After each test the saved host is restored and the server is stopped. A test sets `body` just
 * before each call and waits on the handler's `what` before the next one, so each call reads the
 * reply set for it.
 */
package cn.ralledor.phone.coach.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.ticket.bean.RouteStation;
import cn.ralledor.phone.coach.ticket.bean.SellTimer;
import cn.ralledor.phone.coach.ticket.bean.WebScheduleVo;
import cn.ralledor.phone.coach.ticket.business.TicketServer;

/**
 * TicketServer's reading of the schedule, route-station and prepare-data replies, and their failure
 * paths, against replies that the stand-in server would not give (served here by a one-reply server).
 */
public class TicketServerParsingTest extends AppTestSupport {

	/**
	 * Has a single context at "/", so every request path the server class builds gets the same
	 * reply.
	 */
	private HttpServer reply;
	/**
	 * Read again on every request, so a test can change the next reply by reassigning it between
	 * calls.
	 */
	private String body;
	/**
	 * The HOST value in place before the test, put back by stop().
	 */
	private String host;

	@Before
	public void oneReplyServer() throws Exception {
		// Port 0 lets the system pick a free loopback port, read back from getAddress() when HOST
		// is built; backlog 0 asks for the default.
		reply = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		reply.createContext("/", exchange -> {
			// The length header must be the UTF-8 byte count, not the character count: "乙站" is 2
			// characters but 6 bytes.
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, b.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(b);
			}
		});
		reply.start();
		host = UrlConfig.HOST;
		// HOST is a static shared by all code under test, which is why it is saved first and
		// restored after each test.
		UrlConfig.HOST = "http://" + reply.getAddress().getHostString() + ":" + reply.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		// Restored before stopping, so later tests see the original host again.
		UrlConfig.HOST = host;
		reply.stop(0);
	}

	/** Records what the server class hands to its handler: [what, obj]. */
	private static class Result<T> extends BaseHandler<T> {
		/**
		 * Both fields are volatile because they are written wherever the handler runs and read by
		 * the waiting test thread. Here 3 means success and 4 means failure.
		 */
		volatile Integer what;
		volatile Object obj;

		@Override
		protected void dialogShow(String msg) {
		}

		@Override
		protected void dialogDissmiss(String msg) {
		}

		@Override
		protected void handleSuccessMessage(T t) {
			obj = t;
			what = 3;
		}

		@Override
		protected void handleFailMessage(String msg) {
			obj = msg;
			what = 4;
		}

		@Override
		protected void mHandleMessage(Message msg) {
		}
	}

	/**
	 * The first %s is inserted raw, so it takes either null or a quoted code. The second %s fills
	 * departtime inside quotes. vehicletypeval is null here so the bus-type fallback can be
	 * checked.
	 */
	private static final String SCHEDULE = "{\"id\":\"S1\",\"stationorgid\":1001,\"isaddschedule\":\"0\",\"islineschedule\":\"0\","
			+ "\"schedulecode\":%s,\"seattype\":\"座位\",\"busshortname\":\"甲站\",\"stationname\":\"乙站\",\"iscansell\":\"1\","
			+ "\"departtime\":\"%s\",\"vehicletypeval\":null,\"runtime\":\"60\",\"rundistance\":\"50\",\"discountprice\":12.5,"
			+ "\"fullprice\":13,\"residualnumber\":3}";

	/**
	 * Sets the reply, runs a search for the date "2030-01-02" and city code "450100", and returns
	 * once the handler has recorded either outcome.
	 */
	private Result<List<Object>> search(String reply) {
		body = reply;
		final Result<List<Object>> r = new Result<List<Object>>();
		new TicketServer().searchScheduler("2030-01-02", "450100", "", "", "乙站", r);
		waitFor("the schedules", () -> r.what != null);
		return r;
	}

	@Test
	public void schedulesComeLastAfterOneSellTimerPerStation() {
		// One schedule with a null code, plus sell times for stations 1001 and 1002. The first has
		// a null start time and no address; the second has both.
		Result<List<Object>> r = search("{\"schedules\":[" + String.format(SCHEDULE, "null", "08:30:00") + "],"
				+ "\"sellenabletimes\":{\"1001\":{\"sellstarttime\":null,\"sellendtime\":\"17:30:00\",\"busname\":\"甲客运站\","
				+ "\"busshortname\":\"甲站\",\"stationorgid\":1001},\"1002\":{\"sellstarttime\":\"05:30:00\",\"sellendtime\":\"17:30:00\","
				+ "\"busname\":\"丙客运站\",\"busshortname\":\"丙站\",\"stationorgid\":1002,\"address\":\"丙路1号\"}}}");
		assertEquals(Integer.valueOf(3), r.what);
		List<Object> list = r.obj instanceof List ? (List<Object>) r.obj : null;
		// The result list holds the two SellTimer entries first, then one list of schedules, which
		// makes three elements.
		assertEquals(3, list.size());
		SellTimer first = (SellTimer) list.get(0);
		// For the first sell time, the null start comes back as "00:00:00" and the end as
		// "23:59:59" even though the reply gave "17:30:00". The missing address comes back as "".
		assertEquals("00:00:00", first.getSellstarttime());
		assertEquals("23:59:59", first.getSellendtime());
		assertEquals("", first.getAddress());
		assertEquals("丙路1号", ((SellTimer) list.get(1)).getAddress());
		// The third element is an ArrayList of WebScheduleVo, not a single schedule.
		WebScheduleVo s = ((ArrayList<WebScheduleVo>) list.get(2)).get(0);
		// "08:30:00" is cut to "08:30", a null code becomes "暂无", a null vehicle type becomes
		// "--", and the prices get two decimals (12.5 becomes "12.50", 13 becomes "13.00"). The
		// depart date comes from the request date.
		assertEquals("08:30", s.getDeparttime());
		assertEquals("暂无", s.getCode());
		assertEquals("--", s.getBustype());
		assertEquals("12.50", s.getDiscountprice());
		assertEquals("13.00", s.getPrice());
		assertEquals("2030-01-02", s.getDepartdate());
	}

	@Test
	public void badScheduleRepliesFailTheWholeSearch() {
		// A one-digit hour "8:30" makes the whole search fail, not just that schedule.
		String shortTime = "{\"schedules\":[" + String.format(SCHEDULE, "\"K1\"", "8:30") + "],\"sellenabletimes\":{}}";
		assertEquals(Integer.valueOf(4), search(shortTime).what);
		// A reply with no sellenabletimes key also fails the search.
		String noSellTimes = "{\"schedules\":[" + String.format(SCHEDULE, "\"K1\"", "08:30") + "]}";
		assertEquals(Integer.valueOf(4), search(noSellTimes).what);
		// An array of key/message objects is a refusal. The message is passed to the failure path
		// with a trailing space.
		Result<List<Object>> refused = search("[{\"key\":\"departdate\",\"message\":\"发车日期有误\"}]");
		assertEquals(Integer.valueOf(4), refused.what);
		assertEquals("发车日期有误 ", refused.obj);
	}

	@Test
	public void routeStationsAndTheirFailure() {
		// A fullprice of 0 on the first station does not stop the route from parsing.
		body = "[{\"stationname\":\"甲站\",\"fullprice\":0},{\"stationname\":\"乙站\",\"fullprice\":30.5}]";
		final Result<ArrayList<RouteStation>> r = new Result<ArrayList<RouteStation>>();
		new TicketServer().getRouteInfo("1001", "2030-01-02", "K1", r);
		waitFor("the route", () -> r.what != null);
		assertEquals(Integer.valueOf(3), r.what);
		ArrayList<RouteStation> stations = (ArrayList<RouteStation>) r.obj;
		assertEquals("乙站", stations.get(1).getStationname());

		// The same key/message error shape sends the route call down the failure path.
		body = "[{\"key\":\"schedulecode\",\"message\":\"没有此班次\"}]";
		final Result<ArrayList<RouteStation>> f = new Result<ArrayList<RouteStation>>();
		new TicketServer().getRouteInfo("1001", "2030-01-02", "K9", f);
		waitFor("the failure", () -> f.what != null);
		assertEquals(Integer.valueOf(4), f.what);
	}

	@Test
	public void prepareDataFailureReachesTheFailurePath() {
		body = "[{\"key\":\"scheduleid\",\"message\":\"该班次不存在\"}]";
		final Result<HashMap<String, String>> r = new Result<HashMap<String, String>>();
		// Only the scheduleid argument, "X", is non-empty; the reply's error message must appear
		// in the failure text.
		new TicketServer().getBaoxianInfo("", "", "", "X", r);
		waitFor("the failure", () -> r.what != null);
		assertEquals(Integer.valueOf(4), r.what);
		assertTrue(String.valueOf(r.obj).contains("该班次不存在"));
	}

	@Test
	public void checkScheduleCodesCarryTheirMessage() {
		// With success "1", the orderno is handed on under the "message" key.
		body = "{\"success\":\"1\",\"orderno\":\"N7\"}";
		final Result<HashMap<String, String>> r = new Result<HashMap<String, String>>();
		new TicketServer().checksChedule("u", "", "", "S1", r);
		waitFor("the check", () -> r.what != null);
		assertEquals("N7", ((HashMap<String, String>) r.obj).get("message"));

		// With success "3", the check goes down the failure path.
		body = "{\"success\":\"3\"}";
		final Result<HashMap<String, String>> f = new Result<HashMap<String, String>>();
		new TicketServer().checksChedule("u", "", "", "S1", f);
		waitFor("the check", () -> f.what != null);
		assertEquals(Integer.valueOf(4), f.what);
	}
}
