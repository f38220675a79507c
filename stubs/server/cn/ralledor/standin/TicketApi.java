/*
 * Stand-in server (see StandInServer): cities, stations, schedules and route stations (data file stubs/data/lines.json).
 * Schedules are generated from the lines and their timetable for any date of the sale window (today and the
 * following saledays-1 days); seats of a schedule fall as orders take them (takeSeats / returnSeats).
 * Failure bodies follow the app's form [{"key":..,"message":..}].
 */
package cn.ralledor.standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class TicketApi {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter ISO_DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	private final StandInServer server;
	private final JsonObject data;
	/** Seats taken per schedule id. */
	private final Map<String, Integer> taken = new HashMap<String, Integer>();

	/**
	 * Set by the order stand-in: the number of an unfinished (unpaid) order of a user, or null. checkschedule
	 * then answers code 1 with that order number.
	 */
	public volatile Function<String, String> unfinishedOrderOf;
	/**
	 * Set by the order stand-in: orders a user cancelled today. checkschedule answers 7 when they reach the
	 * limit of parameter 012.
	 */
	public volatile Function<String, Integer> cancelledTodayOf;

	TicketApi(StandInServer server) {
		this.server = server;
		this.data = JsonParser.parseString(StandInServer.readData("lines.json")).getAsJsonObject();
		register();
	}

	private void register() {
		server.route("schedule/topdepartcitys/0", r -> topDepartCities(r));
		server.route("schedule/departcities/0", r -> departCities(r));
		server.route("schedule/reachstations/0", r -> reachStations(r));
		server.route("schedule/reachrecommend/0", r -> reachRecommend(r));
		server.route("schedule/searchscheduler/0", r -> searchScheduler(r));
		server.route("schedule/routestations", r -> routeStations(r));
		server.route("parameters/0", r -> parameters(r));
		server.route("applyorder/checkschedule", r -> checkSchedule(r));
		server.route("order/findpreparedata", r -> findPrepareData(r));
		server.route("businfo/searchBusInfos2/0", r -> searchBusInfos(r));
	}

	// ---- public methods for the other stand-ins ----

	/**
	 * The schedule of this id as the search reports it (id, stationorgid, schedulecode, busshortname, stationname,
	 * departdate, departtime, fullprice, discountprice, residualnumber, iscansell, ...), or null if there is none.
	 */
	public JsonObject schedule(String scheduleId) {
		return schedule(scheduleId, null);
	}

	/** As schedule(id), priced to the given stop of the line (its last stop when null or not on the line). */
	public JsonObject schedule(String scheduleId, String reachStation) {
		Object[] parts = parseId(scheduleId);
		if (parts == null) {
			return null;
		}
		JsonObject line = (JsonObject) parts[0];
		JsonObject stop = reachStation == null ? null : stop(line, reachStation);
		return scheduleJson(line, stop != null ? stop : (JsonObject) parts[3], (LocalDate) parts[1], (LocalTime) parts[2]);
	}

	/** The schedule of a booking: its plan id (from the search) names the stop the rider goes to. */
	public JsonObject scheduleOfPlan(String scheduleId, String planId) {
		String prefix = scheduleId + "~";
		return schedule(scheduleId, planId != null && planId.startsWith(prefix) ? planId.substring(prefix.length()) : null);
	}

	/** Takes n seats of the schedule; false (nothing taken) if the schedule is unknown or has fewer seats left. */
	public synchronized boolean takeSeats(String scheduleId, int n) {
		Object[] parts = parseId(scheduleId);
		if (parts == null || n <= 0 || residual(scheduleId, (JsonObject) parts[0]) < n) {
			return false;
		}
		taken.put(scheduleId, takenOf(scheduleId) + n);
		return true;
	}

	/** Gives n seats of the schedule back (an order cancelled or refunded). */
	public synchronized void returnSeats(String scheduleId, int n) {
		taken.put(scheduleId, Math.max(0, takenOf(scheduleId) - n));
	}

	/** Value (paramvalue) of a system parameter, or null. */
	public String paramValue(String code) {
		for (JsonElement e : data.getAsJsonArray("parameters")) {
			if (code.equals(e.getAsJsonObject().get("code").getAsString())) {
				return e.getAsJsonObject().get("paramvalue").getAsString();
			}
		}
		return null;
	}

	/** Days of the sale window, today included. */
	public int saleDays() {
		return data.get("saledays").getAsInt();
	}

	// ---- cities and stations ----

	private Object topDepartCities(StandInServer.Request r) {
		JsonArray out = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("cities")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("hot").getAsBoolean() && out.size() < rowCount(r, "rowCount")) {
				out.add(cityJson(c, false));
			}
		}
		return out;
	}

	private Object departCities(StandInServer.Request r) {
		String word = r.param("word", "").trim().toLowerCase(Locale.ROOT);
		List<JsonObject> exact = new ArrayList<JsonObject>();
		List<JsonObject> others = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("cities")) {
			JsonObject c = e.getAsJsonObject();
			String name = c.get("findname").getAsString();
			if (name.equals(word)) {
				exact.add(c);
			} else if (!word.isEmpty() && (name.contains(word) || c.get("quanpin").getAsString().startsWith(word)
					|| c.get("jianpin").getAsString().startsWith(word))) {
				others.add(c);
			}
		}
		exact.addAll(others);
		JsonArray out = new JsonArray();
		for (JsonObject c : exact) {
			if (out.size() < rowCount(r, "rowCount")) {
				out.add(cityJson(c, true));
			}
		}
		return out;
	}

	private JsonObject cityJson(JsonObject c, boolean full) {
		JsonObject o = new JsonObject();
		o.addProperty("id", c.get("id").getAsString());
		o.addProperty("findname", c.get("findname").getAsString());
		o.addProperty("netname", c.get("netname").getAsString());
		o.addProperty("netaddress", c.get("netaddress").getAsString());
		if (full) {
			o.addProperty("find_quanpin", c.get("quanpin").getAsString());
			o.addProperty("find_jianpin", c.get("jianpin").getAsString());
			o.addProperty("province", c.get("province").getAsString());
		}
		return o;
	}

	/** Stations reached by the lines leaving the city's stations, matched by name, quanpin or jianpin. */
	private Object reachStations(StandInServer.Request r) {
		String word = r.param("word", "").trim().toLowerCase(Locale.ROOT);
		String cityId = r.param("cityid", "");
		Set<String> names = new LinkedHashSet<String>();
		for (JsonElement e : data.getAsJsonArray("lines")) {
			JsonObject line = e.getAsJsonObject();
			if (!cityId.equals(departStation(line).get("cityid").getAsString())) {
				continue;
			}
			for (JsonElement stop : line.getAsJsonArray("stops")) {
				names.add(stop.getAsJsonObject().get("station").getAsString());
			}
		}
		JsonArray out = new JsonArray();
		for (String name : names) {
			JsonObject s = station(name);
			if (s == null || out.size() >= rowCount(r, "size")) {
				continue;
			}
			if (word.isEmpty() || name.contains(word) || s.get("busname").getAsString().contains(word)
					|| s.get("cityname").getAsString().contains(word) || s.get("qp").getAsString().startsWith(word)
					|| s.get("jp").getAsString().startsWith(word)) {
				JsonObject o = new JsonObject();
				o.addProperty("name", name);
				o.addProperty("cityname", s.get("cityname").getAsString());
				o.addProperty("qp", s.get("qp").getAsString());
				o.addProperty("jp", s.get("jp").getAsString());
				o.addProperty("sf", s.get("sf").getAsString());
				out.add(o);
			}
		}
		return out;
	}

	/** The destination hot list: the stops of the lines from cityid, as reachStations lists them, under "data". */
	private Object reachRecommend(StandInServer.Request r) {
		JsonObject out = new JsonObject();
		out.add("data", (JsonArray) reachStations(r));
		return out;
	}

	/** Station search by name (long or short), address or city: {"data":[...]}, at most rowCount rows. */
	private Object searchBusInfos(StandInServer.Request r) {
		String word = r.param("word", "").trim();
		JsonArray rows = new JsonArray();
		if (!word.isEmpty()) {
			for (JsonElement e : data.getAsJsonArray("stations")) {
				JsonObject s = e.getAsJsonObject();
				if (rows.size() < rowCount(r, "rowCount") && (s.get("busname").getAsString().contains(word)
						|| s.get("busshortname").getAsString().contains(word) || s.get("cityname").getAsString().contains(word))) {
					JsonObject o = new JsonObject();
					for (String key : new String[] { "id", "cityid", "busname", "busshortname", "address", "stationhotline",
							"takeposition", "updateTime", "busroute", "runbegintime", "runendtime", "iscansell", "introduction",
							"selldaynum", "picturepath" }) {
						o.addProperty(key, s.get(key).getAsString());
					}
					rows.add(o);
				}
			}
		}
		JsonObject out = new JsonObject();
		out.add("data", rows);
		return out;
	}

	// ---- schedules ----

	private Object searchScheduler(StandInServer.Request r) {
		LocalDate day;
		try {
			day = LocalDate.parse(r.param("departdate", ""), ISO_DAY);
		} catch (RuntimeException e) {
			return failure("departdate", "发车日期有误");
		}
		String cityId = r.param("departcityid", "");
		String reach = r.param("reachstationname", "").trim();
		JsonArray schedules = new JsonArray();
		JsonObject sellTimes = new JsonObject();
		boolean inWindow = !day.isBefore(LocalDate.now()) && day.isBefore(LocalDate.now().plusDays(saleDays()));
		for (JsonElement e : data.getAsJsonArray("lines")) {
			JsonObject line = e.getAsJsonObject();
			JsonObject from = departStation(line);
			JsonObject stop = stop(line, reach);
			if (!cityId.equals(from.get("cityid").getAsString()) || stop == null) {
				continue;
			}
			String orgId = from.get("id").getAsString();
			if (!sellTimes.has(orgId)) {
				JsonObject t = new JsonObject();
				t.addProperty("sellstarttime", from.get("sellstarttime").getAsString());
				t.addProperty("sellendtime", from.get("sellendtime").getAsString());
				t.addProperty("busname", from.get("busname").getAsString());
				t.addProperty("busshortname", from.get("busshortname").getAsString());
				t.addProperty("stationorgid", Long.parseLong(orgId));
				t.addProperty("address", from.get("address").getAsString());
				sellTimes.add(orgId, t);
			}
			if (!inWindow) {
				continue;
			}
			for (JsonElement time : line.getAsJsonArray("times")) {
				schedules.add(scheduleJson(line, stop, day, LocalTime.parse(time.getAsString())));
			}
		}
		JsonObject out = new JsonObject();
		out.add("schedules", schedules);
		out.add("sellenabletimes", sellTimes);
		return out;
	}

	private JsonObject scheduleJson(JsonObject line, JsonObject stop, LocalDate day, LocalTime time) {
		JsonObject from = departStation(line);
		String id = line.get("code").getAsString() + "-" + DAY.format(day) + "-" + String.format("%02d%02d", time.getHour(), time.getMinute());
		JsonObject s = new JsonObject();
		s.addProperty("id", id);
		s.addProperty("stationorgid", Long.parseLong(from.get("id").getAsString()));
		s.addProperty("isaddschedule", "0");
		s.addProperty("islineschedule", "0");
		s.addProperty("schedulecode", line.get("code").getAsString());
		s.addProperty("seattype", line.get("seattype").getAsString());
		s.addProperty("busshortname", from.get("busshortname").getAsString());
		s.addProperty("stationname", stop.get("station").getAsString());
		s.addProperty("iscansell", sellState(id, line, from, day, time));
		s.addProperty("departdate", ISO_DAY.format(day));
		s.addProperty("departtime", String.format("%02d:%02d:00", time.getHour(), time.getMinute()));
		s.addProperty("vehicletypeval", line.get("vehicletype").getAsString());
		s.addProperty("runtime", stop.get("minutes").getAsString());
		s.addProperty("rundistance", stop.get("km").getAsString());
		s.addProperty("discountprice", stop.get("price").getAsDouble());
		s.addProperty("fullprice", stop.get("price").getAsDouble());
		s.addProperty("residualnumber", residual(id, line));
		s.addProperty("centerscheduleplanid", id + "~" + stop.get("station").getAsString());
		s.addProperty("isaddrefundmsg", "0");
		s.addProperty("scheduletype", line.get("scheduletype").getAsString());
		return s;
	}

	/**
	 * 1 sellable; 0 paused; 2 not yet on sale (beyond the window); 3 past the stop-sale time; 4 outside the
	 * station's daily sale hours; 5 no seats left.
	 */
	private String sellState(String id, JsonObject line, JsonObject from, LocalDate day, LocalTime time) {
		LocalDateTime now = LocalDateTime.now();
		if (!LocalDateTime.of(day, time).isAfter(now.plusMinutes(data.get("stopsaleminutes").getAsInt()))) {
			return "3";
		}
		if (!day.isBefore(now.toLocalDate().plusDays(saleDays()))) {
			return "2";
		}
		if (line.get("paused").getAsBoolean()) {
			return "0";
		}
		LocalTime clock = now.toLocalTime();
		if (clock.isBefore(LocalTime.parse(from.get("sellstarttime").getAsString()))
				|| clock.isAfter(LocalTime.parse(from.get("sellendtime").getAsString()))) {
			return "4";
		}
		return residual(id, line) > 0 ? "1" : "5";
	}

	private Object routeStations(StandInServer.Request r) {
		JsonArray out = new JsonArray();
		String orgId = r.param("stationorgid", "");
		String code = r.param("schedulecode", "");
		for (JsonElement e : data.getAsJsonArray("lines")) {
			JsonObject line = e.getAsJsonObject();
			if (line.get("code").getAsString().equals(code) && line.get("stationorgid").getAsString().equals(orgId)) {
				JsonObject first = new JsonObject();
				first.addProperty("stationname", departStation(line).get("busshortname").getAsString());
				first.addProperty("fullprice", 0.0);
				out.add(first);
				for (JsonElement stop : line.getAsJsonArray("stops")) {
					JsonObject o = new JsonObject();
					o.addProperty("stationname", stop.getAsJsonObject().get("station").getAsString());
					o.addProperty("fullprice", stop.getAsJsonObject().get("price").getAsDouble());
					out.add(o);
				}
			}
		}
		return out;
	}

	// ---- parameters and the buy check ----

	private Object parameters(StandInServer.Request r) {
		JsonArray out = new JsonArray();
		for (String code : r.param("code", "").split("\\|")) {
			for (JsonElement e : data.getAsJsonArray("parameters")) {
				if (code.equals(e.getAsJsonObject().get("code").getAsString())) {
					out.add(e);
				}
			}
		}
		return out;
	}

	private Object checkSchedule(StandInServer.Request r) {
		String userId = r.param("userid", "");
		String scheduleId = r.param("scheduleid", "");
		JsonObject out = new JsonObject();
		String orderNo = userId.isEmpty() || unfinishedOrderOf == null ? null : unfinishedOrderOf.apply(userId);
		Integer cancelled = userId.isEmpty() || cancelledTodayOf == null ? null : cancelledTodayOf.apply(userId);
		JsonObject s = schedule(scheduleId);
		if (orderNo != null) {
			out.addProperty("success", "1");
			out.addProperty("orderno", orderNo);
			return out;
		}
		if (cancelled != null && cancelled >= Integer.parseInt(paramValue("012"))) {
			return code(out, "7", "今日取消订单次数过多");
		}
		if (s == null) {
			return code(out, "2", "该班次不存在");
		}
		switch (s.get("iscansell").getAsString()) {
		case "3":
			return code(out, "3", "该班次已停止售票");
		case "2":
			return code(out, "4", "该班次尚未开售");
		case "0":
			return code(out, "5", "该班次暂停售票");
		case "4":
			return code(out, "6", "当前不在售票时间内");
		case "5":
			return code(out, "9", "该班次余票不足");
		default:
			out.addProperty("success", "0");
			return out;
		}
	}

	private Object findPrepareData(StandInServer.Request r) {
		Object[] parts = parseId(r.param("scheduleid", ""));
		if (parts == null) {
			return failure("scheduleid", "该班次不存在");
		}
		JsonObject line = (JsonObject) parts[0];
		JsonObject from = departStation(line);
		JsonArray polies = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("insurances")) {
			if (from.get("id").getAsString().equals(e.getAsJsonObject().get("stationorgid").getAsString())) {
				polies.add(e);
			}
		}
		JsonObject out = new JsonObject();
		out.addProperty("maxpassener", data.get("maxpassener").getAsString());
		out.addProperty("mustbuyinsur", "0");
		out.add("polylist", polies.size() == 0 ? com.google.gson.JsonNull.INSTANCE : polies);
		JsonObject businfo = from.has("businfo") ? from.getAsJsonObject("businfo").deepCopy() : null;
		if (businfo == null) {
			businfo = new JsonObject();
			for (String key : new String[] { "isrefund", "ischanging", "isinsure" }) {
				businfo.addProperty(key, "0");
			}
			businfo.addProperty("takewaysval", "车站取票");
			businfo.addProperty("takeposition", from.get("takeposition").getAsString());
			businfo.addProperty("gettickettime", "30");
		}
		out.add("businfo", businfo);
		// JsonNull must be written out, not dropped: the app requires the polylist key.
		return new com.google.gson.GsonBuilder().serializeNulls().create().toJson(out);
	}

	// ---- helpers ----

	private static JsonObject code(JsonObject out, String code, String message) {
		out.addProperty("success", code);
		out.addProperty("message", message);
		return out;
	}

	private static String failure(String key, String message) {
		return PayApi.fail(key, message);
	}

	/** [line, day, time, stop] of a schedule id "CODE-yyyyMMdd-HHmm" whose time is in the line's timetable. */
	private Object[] parseId(String scheduleId) {
		String[] p = scheduleId == null ? new String[0] : scheduleId.split("-");
		if (p.length != 3 || p[2].length() != 4) {
			return null;
		}
		try {
			LocalDate day = LocalDate.parse(p[1], DAY);
			LocalTime time = LocalTime.of(Integer.parseInt(p[2].substring(0, 2)), Integer.parseInt(p[2].substring(2)));
			for (JsonElement e : data.getAsJsonArray("lines")) {
				JsonObject line = e.getAsJsonObject();
				if (line.get("code").getAsString().equals(p[0])) {
					for (JsonElement t : line.getAsJsonArray("times")) {
						if (LocalTime.parse(t.getAsString()).equals(time)) {
							JsonArray stops = line.getAsJsonArray("stops");
							return new Object[] { line, day, time, stops.get(stops.size() - 1).getAsJsonObject() };
						}
					}
				}
			}
		} catch (RuntimeException e) {
			return null;
		}
		return null;
	}

	private synchronized int takenOf(String scheduleId) {
		Integer n = taken.get(scheduleId);
		return n == null ? 0 : n;
	}

	private int residual(String scheduleId, JsonObject line) {
		return Math.max(0, line.get("seats").getAsInt() - takenOf(scheduleId));
	}

	private JsonObject departStation(JsonObject line) {
		String id = line.get("stationorgid").getAsString();
		for (JsonElement e : data.getAsJsonArray("stations")) {
			if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		throw new IllegalStateException("line " + line.get("code") + " leaves from no station");
	}

	private static JsonObject stop(JsonObject line, String name) {
		for (JsonElement e : line.getAsJsonArray("stops")) {
			if (e.getAsJsonObject().get("station").getAsString().equals(name)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A station by its long or short name. */
	private JsonObject station(String name) {
		for (JsonElement e : data.getAsJsonArray("stations")) {
			JsonObject s = e.getAsJsonObject();
			if (s.get("busname").getAsString().equals(name) || s.get("busshortname").getAsString().equals(name)) {
				return s;
			}
		}
		return null;
	}

	private static int rowCount(StandInServer.Request r, String name) {
		try {
			return Integer.parseInt(r.param(name, "100"));
		} catch (NumberFormatException e) {
			return 100;
		}
	}
}
