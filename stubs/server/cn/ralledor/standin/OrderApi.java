/*
 * Stand-in server (see StandInServer): booking, orders, refunds and reviews.
 * Orders live in memory. Booking checks the schedule (TicketApi), the riders and the rules, takes the seats and
 * keeps the order unpaid until a test calls setPaid (payment is a billing service); cancelling, expiry and
 * refunds give the seats back. Rules (service fee, minutes to pay, first-order discount, refund fee rates) are in
 * stubs/data/orders.json; the refund limits are the system parameters 016 and 018 of lines.json. Time is read
 * from `clock`, which a test may move on.
 */
package cn.ralledor.standin;

import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class OrderApi {

	/** Order states as the app shows them (MyApplication.initOrderState). */
	public static final String UNPAID = "0", PAID = "3", CANCELLED = "4", REFUNDED = "5", EXPIRED = "6";
	/** Ticket states (orders.json ticketstates). */
	public static final String T_UNPAID = "0", T_SOLD = "1", T_REFUNDED = "2", T_REFUNDING = "3", T_CANCELLED = "4";

	public static class Rider {
		public String id;
		public String name;
		public String idnum;
		public String phone;
		public String tickettype;
		public String state;
		public int seatno;
		public double stationprice;
		public double premium;
		public double refundcost;
	}

	public static class Order {
		public long id;
		public String orderno;
		public String userid;
		public String scheduleid;
		public String departname;
		public String reachstation;
		public String departdate;
		public String departtime;
		public String schedulecode;
		public String seattype;
		public String stationorgid;
		public String contactname;
		public String passengerphone;
		public String passengeremail;
		public long createtime;
		public long expireAt;
		public long paidAt;
		public String status;
		public double serviceprice;
		public boolean discountEffective;
		public double discount;
		public boolean reviewed;
		public int[] review;
		public final List<Rider> riders = new ArrayList<Rider>();

		public double totalprice() {
			double t = 0;
			for (Rider r : riders) {
				t += r.stationprice + serviceprice + r.premium;
			}
			return round(t);
		}

		public double premium() {
			double t = 0;
			for (Rider r : riders) {
				t += r.premium;
			}
			return round(t);
		}

		public int insurenum() {
			int n = 0;
			for (Rider r : riders) {
				n += r.premium > 0 ? 1 : 0;
			}
			return n;
		}

		public long departAt() {
			return LocalDateTime.parse(departdate + "T" + departtime).atZone(ZoneId.systemDefault()).toInstant()
					.toEpochMilli();
		}
	}

	/** The time the stand-in goes by; a test may set an offset clock. */
	public volatile Clock clock = Clock.systemDefaultZone();

	private final StandInServer server;
	private final JsonObject rules;
	private final JsonObject lines;
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private long nextId = 1000;
	private int nextTicket = 1;

	OrderApi(StandInServer server) {
		this.server = server;
		this.rules = JsonParser.parseString(StandInServer.readData("orders.json")).getAsJsonObject();
		this.lines = JsonParser.parseString(StandInServer.readData("lines.json")).getAsJsonObject();
		register();
		server.ticket.unfinishedOrderOf = userId -> {
			Order o = unfinishedOf(userId);
			return o == null ? null : o.orderno;
		};
		server.ticket.cancelledTodayOf = userId -> cancelledToday(userId);
	}

	private void register() {
		server.route("order/checkorder/0", this::checkOrder);
		server.route("order/createorder", this::createOrder);
		server.route("order/quickSearchOrder/00", this::quickSearch);
		server.route("order/nonmember/phone/0", this::findByPhone);
		server.route("order/unfinished/0", this::unfinished);
		server.route("applyorder/payunfinishorder/0", this::payUnfinished);
		server.route("applyorder/cancelorderbyorderno", this::cancelByOrderno);
		server.route("applyorder/cancelorder", this::cancelById);
		server.route("refundticket/checkRefundCondition/0", this::checkRefund);
		server.route("refundticket/refundTicket", this::refund);
		server.route("refundticket/refundFailProcess", this::refundFailProcess);
		server.route("queryWaitAssessment/0", this::waitAssessment);
		server.route("saveAssessment/0", this::saveAssessment);
		// 保险选择页 (ItalianInsuranceActivity) and the order form's protocol pages
		for (Map.Entry<String, JsonElement> e : rules.getAsJsonObject("pages").entrySet()) {
			final byte[] page = e.getValue().getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
			server.route("public/www/" + e.getKey(), r -> new StandInServer.Reply(200, "text/html;charset=UTF-8", page));
		}
	}

	// ---- public methods for tests and other areas ----

	/** The order of this number, or null. */
	public synchronized Order order(String orderno) {
		sweep();
		return orderno == null ? null : orders.get(orderno);
	}

	/** All orders, oldest first. */
	public synchronized List<Order> orders() {
		sweep();
		return new ArrayList<Order>(orders.values());
	}

	/** What the pay stand-in reads of an order (PayApi.OrderView), or null. */
	public synchronized PayApi.OrderView view(String orderno) {
		Order o = order(orderno);
		if (o == null) {
			return null;
		}
		PayApi.OrderView v = new PayApi.OrderView();
		v.orderno = o.orderno;
		v.userid = o.userid;
		v.state = UNPAID.equals(o.status) ? "unpaid" : CANCELLED.equals(o.status) ? "cancelled"
				: EXPIRED.equals(o.status) ? "expired" : "paid";
		v.totalprice = o.totalprice();
		v.discountEffective = o.discountEffective;
		v.discount = o.discount;
		v.serviceprice = o.serviceprice;
		v.json = orderJson(o, true);
		return v;
	}

	/** Payment confirmed: only a test's own call (the gateways are billing services that answer unpaid). */
	public synchronized boolean setPaid(String orderno) {
		Order o = order(orderno);
		if (o == null || !UNPAID.equals(o.status)) {
			return false;
		}
		o.status = PAID;
		o.paidAt = now();
		for (Rider r : o.riders) {
			r.state = T_SOLD;
		}
		return true;
	}

	// ---- booking ----

	private long now() {
		return clock.millis();
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String fail(String key, String message) {
		return PayApi.fail(key, message);
	}

	private static String checkReply(String success, String message) {
		JsonArray a = new JsonArray();
		JsonObject o = new JsonObject();
		o.addProperty("message", message);
		o.addProperty("success", success);
		a.add(o);
		return a.toString();
	}

	private static JsonObject message(String success, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("message", message);
		o.addProperty("success", success);
		return o;
	}

	private JsonObject station(String id) {
		for (JsonElement e : lines.getAsJsonArray("stations")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject businfo(String stationorgid) {
		JsonObject s = station(stationorgid);
		return s == null || !s.has("businfo") ? new JsonObject() : s.getAsJsonObject("businfo");
	}

	/** The station's policy of this id; with no id (the booking-for-oneself form sends none) its first policy. */
	private JsonObject insurance(String id, String stationorgid) {
		for (JsonElement e : lines.getAsJsonArray("insurances")) {
			JsonObject i = e.getAsJsonObject();
			if ((id.isEmpty() || i.get("id").getAsString().equals(id)) && i.get("stationorgid").getAsString().equals(stationorgid)) {
				return i;
			}
		}
		return null;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
	}

	/** The reason the booking is refused, or null. Fills the riders of the order on the way. */
	private String validate(StandInServer.Request r, JsonObject schedule, Order o) {
		if (schedule == null) {
			return "该班次不存在";
		}
		if (!"1".equals(schedule.get("iscansell").getAsString())) {
			return "该班次当前不能售票";
		}
		String userid = r.param("order.userid", "");
		if (!userid.isEmpty() && server.user.userById(userid) == null) {
			return "用户不存在，请重新登录";
		}
		JsonArray riders;
		try {
			riders = JsonParser.parseString(r.param("order.passengers", "[]")).getAsJsonArray();
		} catch (RuntimeException e) {
			return "乘车人信息有误";
		}
		if (riders.size() == 0) {
			return "请添加乘车人";
		}
		int max = lines.get("maxpassener").getAsInt();
		if (riders.size() > max) {
			return "每个订单最多购买" + max + "张票";
		}
		if (r.param("order.passengerphone", "").isEmpty()) {
			return "请填写联系人手机号";
		}
		String orgid = schedule.get("stationorgid").getAsString();
		boolean idNeeded = "2".equals(str(businfo(orgid), "takeways"));
		List<String> ids = new ArrayList<String>();
		for (JsonElement e : riders) {
			JsonObject p = e.getAsJsonObject();
			String name = str(p, "name");
			if (name.isEmpty()) {
				return "乘车人姓名不能为空";
			}
			boolean insured = "1".equals(str(p, "premiumstate"));
			String idnum = str(p, "idnum");
			if (idnum.isEmpty() && idNeeded) {
				return "该车站凭身份证取票，请填写乘车人" + name + "的身份证号";
			}
			if (idnum.isEmpty() && insured) {
				return "购买保险须填写乘车人" + name + "的身份证号";
			}
			if (!idnum.isEmpty() && ids.contains(idnum)) {
				return "乘车人身份证号重复：" + name;
			}
			ids.add(idnum);
			Rider rider = new Rider();
			rider.name = name;
			rider.idnum = idnum;
			rider.phone = str(p, "phonenum");
			rider.tickettype = str(p, "tickettype").isEmpty() ? "全票" : str(p, "tickettype");
			rider.stationprice = schedule.get("discountprice").getAsDouble();
			if (insured) {
				JsonObject ins = insurance(str(p, "premiumid"), orgid);
				if (ins == null) {
					return "所选保险不存在";
				}
				int count = Math.max(1, str(p, "premiumcount").isEmpty() ? 1 : Integer.parseInt(str(p, "premiumcount")));
				rider.premium = round(Double.parseDouble(ins.get("premium").getAsString()) * count);
			}
			o.riders.add(rider);
		}
		if (schedule.get("residualnumber").getAsInt() < riders.size()) {
			return "余票不足，该班次仅剩" + schedule.get("residualnumber").getAsInt() + "张";
		}
		return null;
	}

	private synchronized Object checkOrder(StandInServer.Request r) {
		sweep();
		String scheduleId = r.param("order.scheduleid", "");
		String reason = validate(r, server.ticket.scheduleOfPlan(scheduleId, r.param("order.centerscheduleplanid")), new Order());
		Order open = unfinishedOf(r.param("order.userid", ""));
		if (reason == null && open != null) {
			reason = "您有未完成的待支付订单" + open.orderno + "，请先支付或取消";
		}
		return reason == null ? checkReply("true", "订单信息正确") : checkReply("false", reason);
	}

	private synchronized Object createOrder(StandInServer.Request r) {
		sweep();
		String scheduleId = r.param("order.scheduleid", "");
		JsonObject schedule = server.ticket.scheduleOfPlan(scheduleId, r.param("order.centerscheduleplanid"));
		Order o = new Order();
		String reason = validate(r, schedule, o);
		if (reason == null && unfinishedOf(r.param("order.userid", "")) != null) {
			reason = "您有未完成的待支付订单，请先支付或取消";
		}
		if (reason != null) {
			return fail("order", reason);
		}
		if (!server.ticket.takeSeats(scheduleId, o.riders.size())) {
			return fail("order", "余票不足");
		}
		int seats = server.ticket.schedule(scheduleId).get("residualnumber").getAsInt();
		o.id = nextId++;
		o.createtime = now();
		o.orderno = LocalDate.now(clock).toString().replace("-", "") + String.format("%06d", o.id);
		o.userid = r.param("order.userid", "");
		o.scheduleid = scheduleId;
		o.stationorgid = schedule.get("stationorgid").getAsString();
		o.departname = schedule.get("busshortname").getAsString();
		o.reachstation = schedule.get("stationname").getAsString();
		o.departdate = schedule.get("departdate").getAsString();
		o.departtime = schedule.get("departtime").getAsString();
		o.schedulecode = schedule.get("schedulecode").getAsString();
		o.seattype = schedule.get("seattype").getAsString();
		o.contactname = r.param("order.passengername", "");
		o.passengerphone = r.param("order.passengerphone", "");
		o.passengeremail = r.param("order.passengeremail", "");
		o.serviceprice = rules.get("serviceprice").getAsDouble();
		o.expireAt = o.createtime + rules.get("paytimeminutes").getAsLong() * 60000L;
		o.status = UNPAID;
		// 首单优惠: a member's first order that is not cancelled
		o.discountEffective = !o.userid.isEmpty() && !hasOrders(o.userid);
		o.discount = o.discountEffective ? rules.get("firstorderdiscount").getAsDouble() : 0;
		for (int i = 0; i < o.riders.size(); i++) {
			Rider rider = o.riders.get(i);
			rider.id = String.valueOf(nextTicket++);
			rider.state = T_UNPAID;
			rider.seatno = seats + i + 1;
		}
		orders.put(o.orderno, o);

		JsonObject out = new JsonObject();
		out.addProperty("isEffective", String.valueOf(o.discountEffective));
		out.addProperty("amount", String.valueOf((int) o.discount));
		out.addProperty("remaintime", String.valueOf(remainSeconds(o)));
		out.addProperty("totalremaintime", String.valueOf(rules.get("paytimeminutes").getAsLong() * 60));
		JsonObject order = new JsonObject();
		order.addProperty("id", String.valueOf(o.id));
		order.addProperty("createtime", o.createtime);
		order.addProperty("orderno", o.orderno);
		order.addProperty("passengerphone", o.passengerphone);
		order.addProperty("departname", o.departname);
		order.addProperty("reachstation", o.reachstation);
		order.addProperty("ticketcount", o.riders.size());
		order.addProperty("insurenum", o.insurenum());
		order.addProperty("price", o.riders.get(0).stationprice);
		order.addProperty("totalprice", o.totalprice());
		order.addProperty("premium", o.premium());
		out.add("order", order);
		JsonArray list = new JsonArray();
		for (Rider rider : o.riders) {
			JsonObject t = ticketJson(o, rider);
			t.addProperty("tickettypeval", rider.tickettype);
			list.add(t);
		}
		out.add("ticketlist", list);
		return out;
	}

	private boolean hasOrders(String userid) {
		for (Order o : orders.values()) {
			if (userid.equals(o.userid) && !CANCELLED.equals(o.status) && !EXPIRED.equals(o.status)) {
				return true;
			}
		}
		return false;
	}

	private long remainSeconds(Order o) {
		return Math.max(0, (o.expireAt - now()) / 1000);
	}

	/** Unpaid orders past their time to pay expire and give their seats back. */
	private void sweep() {
		for (Order o : orders.values()) {
			if (UNPAID.equals(o.status) && now() >= o.expireAt) {
				close(o, EXPIRED);
			}
		}
	}

	private void close(Order o, String status) {
		o.status = status;
		for (Rider r : o.riders) {
			r.state = T_CANCELLED;
		}
		server.ticket.returnSeats(o.scheduleid, o.riders.size());
	}

	private Order unfinishedOf(String userid) {
		if (userid == null || userid.isEmpty()) {
			return null;
		}
		synchronized (this) {
			sweep();
			for (Order o : orders.values()) {
				if (userid.equals(o.userid) && UNPAID.equals(o.status)) {
					return o;
				}
			}
		}
		return null;
	}

	private synchronized int cancelledToday(String userid) {
		LocalDate today = LocalDate.now(clock);
		int n = 0;
		for (Order o : orders.values()) {
			if (userid.equals(o.userid) && CANCELLED.equals(o.status)
					&& Instant.ofEpochMilli(o.createtime).atZone(clock.getZone()).toLocalDate().equals(today)) {
				n++;
			}
		}
		return n;
	}

	// ---- order replies ----

	private JsonObject ticketJson(Order o, Rider r) {
		JsonObject t = new JsonObject();
		t.addProperty("id", r.id);
		t.addProperty("schedulecode", o.schedulecode);
		t.addProperty("departdate", o.departdate);
		t.addProperty("departtime", o.departtime);
		t.addProperty("seattype", o.seattype);
		t.addProperty("passengername", r.name);
		t.addProperty("passengerphone", r.phone);
		t.addProperty("seatno", r.seatno);
		t.addProperty("isaddschedule", 0);
		t.addProperty("stationprice", r.stationprice);
		t.addProperty("serviceprice", o.serviceprice);
		t.addProperty("price", round(r.stationprice + o.serviceprice));
		if (r.premium > 0) {
			t.addProperty("premium", r.premium);
		} else {
			t.add("premium", JsonNull.INSTANCE);
		}
		t.addProperty("tickettype", r.tickettype);
		t.addProperty("state", r.state);
		t.addProperty("stateval", rules.getAsJsonObject("ticketstates").get(r.state).getAsString());
		t.addProperty("iscanrefund", T_SOLD.equals(r.state) && now() < o.departAt());
		return t;
	}

	/** The order as the list, the lookup and the pay result read it. */
	private JsonObject orderJson(Order o, boolean premiumNumbers) {
		JsonObject j = new JsonObject();
		j.addProperty("id", o.id);
		j.addProperty("orderno", o.orderno);
		j.addProperty("passengerphone", o.passengerphone);
		j.addProperty("createtime", o.createtime);
		j.addProperty("insurenum", o.insurenum());
		j.addProperty("ticketcount", o.riders.size());
		j.addProperty("price", o.riders.get(0).stationprice);
		j.addProperty("totalprice", o.totalprice());
		j.addProperty("serviceprice", round(o.serviceprice * o.riders.size()));
		j.addProperty("premium", o.premium());
		j.addProperty("status", o.status);
		j.addProperty("paystatus", UNPAID.equals(o.status) ? "0" : "1");
		j.addProperty("departname", o.departname);
		j.addProperty("reachstation", o.reachstation);
		// 非会员订单没有抽奖
		j.addProperty("islotter", o.userid.isEmpty() ? "1" : "0");
		JsonArray details = new JsonArray();
		for (Rider r : o.riders) {
			JsonObject t = ticketJson(o, r);
			if (premiumNumbers && t.get("premium").isJsonNull()) {
				t.addProperty("premium", 0.0);
			}
			details.add(t);
		}
		j.add("orderDetails", details);
		return j;
	}

	private static boolean travelled(Order o, long now) {
		return PAID.equals(o.status) && now >= o.departAt();
	}

	private synchronized Object quickSearch(StandInServer.Request r) {
		sweep();
		String userId = r.param("userId", "");
		if (userId.isEmpty() || server.user.userById(userId) == null) {
			return fail("userId", "请先登录");
		}
		// quick "1": 历史订单 (closed or departed); "0": all
		boolean history = "1".equals(r.param("quick", "0"));
		int page = Math.max(1, Integer.parseInt(r.param("page", "1")));
		int size = Math.max(1, Integer.parseInt(r.param("size", "100")));
		List<Order> mine = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (userId.equals(o.userid) && (!history || !UNPAID.equals(o.status) && !PAID.equals(o.status)
					|| history && PAID.equals(o.status) && now() >= o.departAt())) {
				if (filtered(o, r)) {
					mine.add(0, o);
				}
			}
		}
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
			list.add(listJson(mine.get(i)));
		}
		JsonObject out = new JsonObject();
		out.addProperty("pagecount", (mine.size() + size - 1) / size);
		out.add("orderinfos", list);
		return out;
	}

	/** The filters of the all-business order list (OrderListActivity): source, time and type. */
	private boolean filtered(Order o, StandInServer.Request r) {
		String sfrom = r.param("sfrom", "");
		if (!sfrom.isEmpty() && !java.util.Arrays.asList(sfrom.split("#")).contains("bus")) {
			return false;
		}
		long days;
		switch (r.param("stime", "0")) {
		case "1": days = 0; break;
		case "2": days = 2; break;
		case "3": days = 6; break;
		case "4": days = 30; break;
		case "5": days = 91; break;
		default: days = -1;
		}
		LocalDate created = Instant.ofEpochMilli(o.createtime).atZone(clock.getZone()).toLocalDate();
		if (days >= 0 && created.isBefore(LocalDate.now(clock).minusDays(days))) {
			return false;
		}
		switch (r.param("filtertype", "")) {
		case "1": return UNPAID.equals(o.status);
		case "2": return PAID.equals(o.status) && now() < o.departAt();
		case "3": return travelled(o, now()) && !o.reviewed;
		case "4": return o.reviewed;
		default: return true;
		}
	}

	private JsonObject listJson(Order o) {
		JsonObject j = orderJson(o, false);
		// the keys the all-business list (OrderInfoVo) reads
		j.addProperty("userid", o.userid);
		int state = UNPAID.equals(o.status) ? 0 : travelled(o, now()) ? (o.reviewed ? 6 : 1) : 2;
		j.addProperty("clientorderstate", state);
		j.addProperty("clientorderstateval", state == 0 ? "待支付" : state == 1 ? "待点评" : state == 6 ? "已点评"
				: PAID.equals(o.status) ? "待出行" : "已结束");
		j.addProperty("contactname", o.contactname);
		j.addProperty("contactphone", o.passengerphone);
		j.addProperty("expiretime", String.valueOf(o.expireAt));
		j.addProperty("updatetime", String.valueOf(o.paidAt == 0 ? o.createtime : o.paidAt));
		j.addProperty("business", "bus");
		j.addProperty("from", "bus");
		j.addProperty("orderproductname", o.departname + "-" + o.reachstation);
		return j;
	}

	private synchronized Object findByPhone(StandInServer.Request r) {
		sweep();
		Order o = orders.get(r.param("orderno", ""));
		if (o == null || !o.passengerphone.equals(r.param("passengerphone", ""))) {
			return fail("orderno", "订单号或手机号不正确");
		}
		JsonObject j = orderJson(o, true);
		j.addProperty("createtime", String.valueOf(o.createtime));
		return j;
	}

	private synchronized Object unfinished(StandInServer.Request r) {
		Order o = unfinishedOf(r.param("userid", ""));
		if (o == null) {
			return fail("userid", "没有未完成的订单");
		}
		JsonObject j = new JsonObject();
		j.addProperty("id", String.valueOf(o.id));
		j.addProperty("paytimeleft", String.valueOf(remainSeconds(o) * 1000));
		j.addProperty("passengeremail", o.passengeremail);
		j.addProperty("passengerphone", o.passengerphone);
		j.addProperty("orderno", o.orderno);
		j.addProperty("createtime", o.createtime);
		j.addProperty("total", o.totalprice());
		j.addProperty("departname", o.departname);
		j.addProperty("reachstation", o.reachstation);
		j.addProperty("premium", o.premium());
		j.addProperty("insurenum", o.insurenum());
		j.addProperty("total1", round(o.riders.get(0).stationprice * o.riders.size()));
		j.addProperty("total2", o.premium());
		j.addProperty("total3", round(o.serviceprice * o.riders.size()));
		JsonArray details = new JsonArray();
		for (Rider rider : o.riders) {
			details.add(ticketJson(o, rider));
		}
		j.add("orderDetails", details);
		return j;
	}

	private synchronized Object payUnfinished(StandInServer.Request r) {
		sweep();
		Order o = orders.get(r.param("orderno", ""));
		if (o == null || !o.userid.equals(r.param("userid", ""))) {
			return fail("orderno", "订单不存在");
		}
		JsonObject out = new JsonObject();
		out.addProperty("isEffective", String.valueOf(o.discountEffective));
		out.addProperty("amount", String.valueOf((int) o.discount));
		out.addProperty("remaintime", UNPAID.equals(o.status) ? String.valueOf(remainSeconds(o)) : "-1");
		String base = server.baseUrl();
		out.addProperty("netname", base.substring("http://".length(), base.length() - 1));
		out.addProperty("netaddress", "127.0.0.1");
		return out;
	}

	private synchronized Object cancelByOrderno(StandInServer.Request r) {
		sweep();
		Order o = orders.get(r.param("orderno", ""));
		if (o == null || !o.userid.equals(r.param("userid", ""))) {
			return message("false", "订单不存在");
		}
		if (!UNPAID.equals(o.status)) {
			return message("false", "该订单不能取消");
		}
		close(o, CANCELLED);
		return message("true", "订单已取消");
	}

	private synchronized Object cancelById(StandInServer.Request r) {
		sweep();
		for (Order o : orders.values()) {
			if (String.valueOf(o.id).equals(r.param("orderid", ""))) {
				if (!UNPAID.equals(o.status)) {
					return message("false", "该订单不能取消");
				}
				close(o, now() >= o.expireAt ? EXPIRED : CANCELLED);
				return message("true", "订单已取消");
			}
		}
		return message("false", "订单不存在");
	}

	// ---- refunds ----

	private Rider rider(Order o, String ticketid) {
		for (Rider r : o.riders) {
			if (r.id.equals(ticketid)) {
				return r;
			}
		}
		return null;
	}

	private static JsonObject refusal(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("checkresult", "false");
		o.addProperty("checkmess", message);
		return o;
	}

	/** A station without online refunds: the refusal offers a refund application (subcode 1007, refundFailProcess). */
	private static final String NO_ONLINE_REFUND = "该车站不支持网上即时退票，确认后提交退票申请，由车站办理";

	/** The reason a ticket cannot be refunded now, or null. */
	private String refundRefusal(Order o, Rider r) {
		if (o == null || r == null) {
			return "车票不存在";
		}
		if (!PAID.equals(o.status) || !T_SOLD.equals(r.state)) {
			return "该车票当前状态不能退票";
		}
		if (!"1".equals(str(businfo(o.stationorgid), "isrefund"))) {
			return NO_ONLINE_REFUND;
		}
		double stopHours = Double.parseDouble(server.ticket.paramValue("016"));
		if (o.departAt() - now() < stopHours * 3600000L) {
			return "发车前" + server.ticket.paramValue("016") + "小时内不能网上退票，请到车站办理";
		}
		return null;
	}

	/**
	 * 退票手续费: none within the minutes after payment of parameter 018, otherwise the rate of the first
	 * orders.json tier whose hours before departure are reached, on the ticket's station price.
	 */
	private double refundFee(Order o, Rider r) {
		long freeMinutes = Long.parseLong(server.ticket.paramValue("018"));
		if (now() - o.paidAt <= freeMinutes * 60000L) {
			return 0;
		}
		double hours = (o.departAt() - now()) / 3600000.0;
		for (JsonElement e : rules.getAsJsonArray("refundrates")) {
			JsonObject tier = e.getAsJsonObject();
			if (hours >= tier.get("hours").getAsDouble()) {
				return round(r.stationprice * tier.get("rate").getAsDouble());
			}
		}
		return round(r.stationprice);
	}

	private synchronized Object checkRefund(StandInServer.Request r) {
		sweep();
		Order o = orders.get(r.param("orderno", ""));
		Rider t = o == null ? null : rider(o, r.param("ticketid", ""));
		String reason = refundRefusal(o, t);
		if (reason != null && reason != NO_ONLINE_REFUND) {
			return refusal(reason);
		}
		double fee = refundFee(o, t);
		JsonObject out = new JsonObject();
		out.addProperty("checkresult", reason == null ? "true" : "false");
		if (reason != null) {
			// the app keeps the subcode only when the whole reply is there
			out.addProperty("checkmess", reason);
			out.addProperty("subcode", "1007");
		}
		out.addProperty("fromend", o.departname + "-" + o.reachstation);
		out.addProperty("oriprice", t.stationprice);
		out.addProperty("refundcost", fee);
		out.addProperty("refundmoney", round(t.stationprice + t.premium - fee));
		out.addProperty("orderno", o.orderno);
		out.addProperty("ticketid", t.id);
		out.addProperty("premium", String.valueOf(t.premium));
		return out;
	}

	private synchronized Object refund(StandInServer.Request r) {
		sweep();
		Order o = orders.get(r.param("orderno", ""));
		Rider t = o == null ? null : rider(o, r.param("ticketid", ""));
		String reason = refundRefusal(o, t);
		JsonObject out = new JsonObject();
		if (reason != null) {
			out.addProperty("refundresult", "false");
			out.addProperty("refundmess", reason);
			out.addProperty("issame", true);
			out.addProperty("refundcost", 0.0);
			return out;
		}
		double fee = refundFee(o, t);
		double shown;
		try {
			shown = Double.parseDouble(r.param("lastrefundcost", ""));
		} catch (NumberFormatException e) {
			shown = -1;
		}
		out.addProperty("refundcost", fee);
		if (Math.abs(shown - fee) > 0.001) {
			out.addProperty("refundresult", "false");
			out.addProperty("refundmess", "退票手续费已变化");
			out.addProperty("issame", false);
			return out;
		}
		t.state = T_REFUNDED;
		t.refundcost = fee;
		server.ticket.returnSeats(o.scheduleid, 1);
		boolean all = true;
		for (Rider x : o.riders) {
			all &= T_REFUNDED.equals(x.state);
		}
		if (all) {
			o.status = REFUNDED;
		}
		out.addProperty("refundresult", "true");
		out.addProperty("refundmess", "退票成功，退还" + round(t.stationprice + t.premium - fee) + "元");
		out.addProperty("issame", true);
		return out;
	}

	private synchronized Object refundFailProcess(StandInServer.Request r) {
		Order o = orders.get(r.param("orderno", ""));
		Rider t = o == null ? null : rider(o, r.param("ticketid", ""));
		JsonObject out = new JsonObject();
		if (t == null || refundRefusal(o, t) != NO_ONLINE_REFUND) {
			out.addProperty("success", "false");
			return out;
		}
		t.state = T_REFUNDING;
		out.addProperty("success", "true");
		return out;
	}

	// ---- reviews ----

	private static JsonObject status(String status, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("message", message);
		return o;
	}

	private synchronized Object waitAssessment(StandInServer.Request r) {
		sweep();
		String userid = r.param("userid", "");
		if (userid.isEmpty() || server.user.userById(userid) == null) {
			return status("0001", "请先登录");
		}
		JsonArray list = new JsonArray();
		for (Order o : orders.values()) {
			if (userid.equals(o.userid) && travelled(o, now()) && !o.reviewed) {
				JsonObject a = new JsonObject();
				a.addProperty("orderno", o.orderno);
				a.addProperty("createtime", o.departdate + " " + o.departtime.substring(0, 5));
				a.addProperty("departname", o.departname);
				a.addProperty("reachstation", o.reachstation);
				a.addProperty("passengerphone", o.passengerphone);
				list.add(a);
			}
		}
		JsonObject out = status("0000", "调用成功");
		out.add("assessments", list);
		return out;
	}

	private synchronized Object saveAssessment(StandInServer.Request r) {
		sweep();
		Order o = orders.get(r.param("orderno", ""));
		if (o == null || !o.userid.equals(r.param("userid", ""))) {
			return status("0001", "订单不存在");
		}
		if (!travelled(o, now())) {
			return status("0002", "乘车后才能点评");
		}
		if (o.reviewed) {
			return status("0003", "该订单已点评");
		}
		int[] marks = new int[4];
		String[] keys = { "serve", "punctuality", "buysatisfy", "ridesatisfy" };
		for (int i = 0; i < 4; i++) {
			try {
				marks[i] = Integer.parseInt(r.param(keys[i], "0"));
			} catch (NumberFormatException e) {
				return status("0004", "评分有误");
			}
			if (marks[i] < 0 || marks[i] > 5) {
				return status("0004", "评分有误");
			}
		}
		if (marks[0] + marks[1] + marks[2] + marks[3] == 0) {
			return status("0004", "请至少为一项打分");
		}
		o.reviewed = true;
		o.review = marks;
		return status("0000", "调用成功");
	}
}
