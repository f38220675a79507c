/*
 * Stand-in server (see StandInServer): the app's pay paths, gateways list, coupons, lottery and share (payment itself is a billing service: unpaid unless a test sets it).
 * Data: stubs/data/pay.json (gateways, merchant, service-fee text, seeded coupons, lottery prizes and stock,
 * share activity). Coupons, draws, winners and shares are kept in memory. Orders live in OrderApi: an order is
 * paid only when a test calls OrderApi's public method; the gateways here hand out signed parameters and report
 * what the order store says.
 */
package cn.ralledor.standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class PayApi {

	/** What PayApi needs to know of one order (read from OrderApi). */
	public static class OrderView {
		public String orderno;
		public String userid;
		/** "unpaid", "paid", "cancelled" or "expired". */
		public String state;
		public double totalprice;
		/** First-order discount, taken off only when effective. */
		public boolean discountEffective;
		public double discount;
		/** Service fee of one ticket. */
		public double serviceprice;
		/** The order as dealPhoneResult sends it: {id, orderno, ..., orderDetails:[...]}. */
		public JsonObject json;
	}

	/** One coupon of a user. status: 0 unused, 1 used. */
	public static class Coupon {
		public long couponid;
		public String userid;
		public int couponamount;
		public String awardmodel;
		public Date createtime;
		public Date validtime;
		public int status;
	}

	private static class Share {
		String code;
		String userid;
		String orderno;
		boolean granted;
	}

	private final StandInServer server;
	private final Gson gson = new Gson();
	private final JsonObject data;
	private final List<Coupon> coupons = new ArrayList<Coupon>();
	private final Map<String, Integer> draws = new LinkedHashMap<String, Integer>();
	private final Map<Integer, Integer> stock = new LinkedHashMap<Integer, Integer>();
	private final LinkedList<JsonObject> winners = new LinkedList<JsonObject>();
	private final List<Share> shares = new ArrayList<Share>();
	/** Coupon chosen for an order when its pay parameters were made (used up once the order is paid). */
	private final Map<String, Long> orderCoupons = new LinkedHashMap<String, Long>();
	private final Map<String, String> jdTokens = new LinkedHashMap<String, String>();
	private final Map<String, Integer> payParams = new LinkedHashMap<String, Integer>();
	private long nextCouponId = 5000;
	private int nextShare = 1;

	PayApi(StandInServer server) {
		this.server = server;
		data = JsonParser.parseString(StandInServer.readData("pay.json")).getAsJsonObject();
		for (JsonElement p : data.getAsJsonObject("lottery").getAsJsonArray("prizes")) {
			JsonObject o = p.getAsJsonObject();
			stock.put(o.get("strategy").getAsInt(), o.get("stock").getAsInt());
		}
		for (JsonElement w : data.getAsJsonObject("lottery").getAsJsonArray("winners")) {
			winners.add(w.getAsJsonObject());
		}
		register();
	}

	private void register() {
		server.route("ticket/createPhoneGetways/0", r -> data.getAsJsonArray("gateways").toString());
		server.route("ticket/createPhoneParam/0", this::payParams);
		server.route("ticket/dealPhoneResult/0", this::dealResult);
		server.route("ticket/checkTicketResult/0", this::checkTicket);
		server.route("ticket/progressing", this::jdToken);
		server.route("servicefee0", this::serviceFee);
		server.route("querycoupon0", this::queryCoupon);
		server.route("lottery0", this::lottery);
		server.route("lotteryDynamic/0", r -> winners());
		server.route("findShare/0", this::findShare);
		server.route("shareSuccess/0", this::shareSuccess);
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("pages").entrySet()) {
			final byte[] page = e.getValue().getAsString().getBytes(StandardCharsets.UTF_8);
			server.route("public/www/" + e.getKey(), r -> new StandInServer.Reply(200, "text/html;charset=UTF-8", page));
		}
	}

	// ---- orders (OrderApi) ----

	/**
	 * The order as OrderApi sees it. An unpaid order whose bank-SDK payment the gateway stand-in took (a test
	 * approved it there) is confirmed paid, as the gateway's notice would do.
	 */
	private OrderView order(String orderno) {
		OrderView o = server.order.view(orderno);
		if (o != null && "unpaid".equals(o.state)) {
			String bank = data.getAsJsonArray("gateways").get(0).getAsJsonObject().get("id").getAsString();
			if (server.gateway.isPaid(orderno + "-" + bank) && server.order.setPaid(orderno)) {
				o = server.order.view(orderno);
			}
		}
		return o;
	}

	/** How many times pay parameters were made for the order (each gateway hand-over). */
	public synchronized int payParamsMade(String orderno) {
		Integer n = payParams.get(orderno);
		return n == null ? 0 : n;
	}

	// ---- replies ----

	static String fail(String key, String message) {
		JsonArray a = new JsonArray();
		JsonObject o = new JsonObject();
		o.addProperty("key", key);
		o.addProperty("message", message);
		a.add(o);
		return a.toString();
	}

	private static String status(String status, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("message", message);
		return o.toString();
	}

	// ---- gateways and pay parameters ----

	private JsonObject gateway(String id) {
		for (JsonElement g : data.getAsJsonArray("gateways")) {
			if (g.getAsJsonObject().get("id").getAsString().equals(id)) {
				return g.getAsJsonObject();
			}
		}
		return null;
	}

	/** The amount the order costs now: total less the effective first-order discount less the coupon. */
	private synchronized Object payParams(StandInServer.Request r) throws Exception {
		String orderno = r.param("orderno", "");
		OrderView o = order(orderno);
		if (o == null) {
			return fail("orderno", "订单不存在");
		}
		if (!"unpaid".equals(o.state)) {
			return fail("orderno", "订单不是待支付状态");
		}
		String gatewayid = r.param("gatewayid", "");
		JsonObject g = gateway(gatewayid);
		if (g == null) {
			return fail("gatewayid", "支付方式不存在");
		}
		double amount = o.totalprice - (o.discountEffective ? o.discount : 0);
		orderCoupons.remove(orderno);
		String couponid = r.param("couponid");
		if (couponid != null && couponid.length() > 0) {
			Coupon c = coupon(couponid);
			if (c == null || !c.userid.equals(o.userid)) {
				return fail("couponid", "优惠券不存在");
			}
			if (c.status != 0 || isOut(c)) {
				return fail("couponid", "优惠券已使用或已过期");
			}
			amount -= c.couponamount;
			orderCoupons.put(orderno, c.couponid);
		}
		if (amount < 0) {
			amount = 0;
		}
		payParams.put(orderno, payParamsMade(orderno) + 1);
		String amountText = String.format("%.2f", amount);
		JsonObject m = data.getAsJsonObject("merchant");
		String seq = orderno + "-" + gatewayid;
		int trade = g.get("paytradename").getAsInt();
		if (g == data.getAsJsonArray("gateways").get(0)) {
			// the bundled bank SDK: a signed k=v~|~k=v plain text
			String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			String plain = "merchantId=" + m.get("merchantId").getAsString() + "~|~merchantName=" + m.get("merchantName").getAsString()
					+ "~|~merchantSeq=" + seq + "~|~transAmt=" + amountText + "~|~payIntegral=0~|~integralFlag=0~|~JpType=0000"
					+ "~|~payMode=" + m.get("payMode").getAsString() + "~|~transId=" + orderno + "~|~payType=1~|~currency=" + m.get("currency").getAsString()
					+ "~|~productInfo=" + orderno + "~|~MsgExt=" + orderno + "~|~transDateTime=" + time + "~|~transOutTime=" + time
					+ "~|~merURL=" + server.baseUrl() + "~|~UserId=" + o.userid;
			JsonObject p = new JsonObject();
			p.addProperty("Plain", plain);
			p.addProperty("Signature", sign(plain));
			p.addProperty("merchantId", m.get("merchantId").getAsString());
			p.addProperty("merchantName", m.get("merchantName").getAsString());
			p.addProperty("merURL", server.baseUrl());
			return p.toString();
		}
		switch (trade) {
		case 1: {
			String info = "partner=\"" + m.get("merchantId").getAsString() + "\"&out_trade_no=\"" + seq + "\"&subject=\"" + orderno
					+ "\"&total_fee=\"" + amountText + "\"";
			info += "&sign=\"" + sign(info) + "\"";
			return new StandInServer.Reply(200, "text/plain;charset=UTF-8",
					java.net.URLEncoder.encode(info, "UTF-8").getBytes(StandardCharsets.UTF_8));
		}
		case 6: {
			JsonObject p = new JsonObject();
			p.addProperty("appId", "wx-stand-in");
			p.addProperty("partnerId", m.get("merchantId").getAsString());
			p.addProperty("prepayId", seq);
			p.addProperty("nonceStr", Long.toHexString(new Random().nextLong()));
			p.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
			p.addProperty("packageValue", "Sign=WXPay");
			p.addProperty("sign", sign(seq + amountText));
			return p.toString();
		}
		case 9: {
			JsonObject p = new JsonObject();
			p.addProperty("merchantNum", m.get("merchantId").getAsString());
			p.addProperty("tradeNum", seq);
			p.addProperty("tradeAmount", Math.round(amount * 100));
			p.addProperty("sign", sign(seq + amountText));
			return p.toString();
		}
		case 11: {
			JsonObject p = new JsonObject();
			p.addProperty("param", "MERCHANTID=" + m.get("merchantId").getAsString() + "&ORDERID=" + seq + "&PAYMENT=" + amountText
					+ "&SIGN=" + sign(seq + amountText));
			p.addProperty("remark", orderno);
			p.addProperty("extra", "");
			return p.toString();
		}
		default:
			// UnionPay (4, 5) takes a transaction number; bestpay (10) a signed order text
			return new StandInServer.Reply(200, "text/plain;charset=UTF-8",
					(trade == 10 ? "ORDERSEQ=" + seq + "&ORDERAMOUNT=" + amountText + "&MAC=" + sign(seq + amountText)
							: seq.replace("-", "") + Math.round(amount * 100)).getBytes(StandardCharsets.UTF_8));
		}
	}

	private String sign(String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(data.getAsJsonObject("merchant").get("signkey").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		StringBuilder sb = new StringBuilder();
		for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/** Status "3" paid; "2" not paid yet; "4" cancelled; "5" expired; "6" unknown gateway. */
	private synchronized Object dealResult(StandInServer.Request r) {
		OrderView o = order(r.param("orderno", ""));
		if (o == null) {
			return fail("orderno", "订单不存在");
		}
		String status;
		if (gateway(r.param("gatewayid", "")) == null) {
			status = "6";
		} else if ("paid".equals(o.state)) {
			status = "3";
			useCoupon(o.orderno);
		} else if ("cancelled".equals(o.state)) {
			status = "4";
		} else if ("expired".equals(o.state)) {
			status = "5";
		} else {
			status = "2";
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("status", status);
		reply.add("order", o.json);
		return reply.toString();
	}

	/** JSONP: a paid order's tickets are issued (sold, status 3); an open unpaid order has no result yet (empty). */
	private synchronized Object checkTicket(StandInServer.Request r) {
		String orderno = r.param("orderno", "");
		OrderView o = order(orderno);
		if (o == null) {
			return fail("orderno", "订单不存在");
		}
		if ("unpaid".equals(o.state)) {
			return new StandInServer.Reply(200, "text/plain", new byte[0]);
		}
		int st = 4;
		if ("paid".equals(o.state)) {
			useCoupon(orderno);
			st = 3;
		} else if ("expired".equals(o.state)) {
			st = 5;
		}
		return r.param("callback", "") + "({\"data\":{\"status\":" + st + "}})";
	}

	private synchronized Object jdToken(StandInServer.Request r) {
		jdTokens.put(r.param("orderno", ""), r.param("jdtoken", ""));
		JsonObject o = new JsonObject();
		o.addProperty("success", "true");
		return o.toString();
	}

	private Object serviceFee(StandInServer.Request r) {
		OrderView o = order(r.param("orderno", ""));
		if (o == null) {
			return fail("orderno", "订单不存在");
		}
		JsonObject f = data.getAsJsonObject("servicefee");
		JsonObject reply = new JsonObject();
		reply.addProperty("message", String.format(f.get("message").getAsString(), String.format("%.2f", o.serviceprice)));
		reply.addProperty("color", f.get("color").getAsString());
		return reply.toString();
	}

	// ---- coupons ----

	private static SimpleDateFormat day() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	private static boolean isOut(Coupon c) {
		return c.validtime.getTime() < System.currentTimeMillis();
	}

	private Coupon coupon(String id) {
		for (Coupon c : coupons) {
			if (String.valueOf(c.couponid).equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** Gives a user a new coupon of the amount, valid for the data's couponvaliddays. */
	public synchronized Coupon grantCoupon(String userid, int amount, String awardmodel) {
		return addCoupon(userid, amount, awardmodel, 0, data.get("couponvaliddays").getAsInt(), 0);
	}

	private Coupon addCoupon(String userid, int amount, String awardmodel, int createdDaysAgo, int validDays, int status) {
		Coupon c = new Coupon();
		c.couponid = nextCouponId++;
		c.userid = userid;
		c.couponamount = amount;
		c.awardmodel = awardmodel;
		long dayMs = 24L * 3600 * 1000;
		c.createtime = new Date(System.currentTimeMillis() - createdDaysAgo * dayMs);
		c.validtime = new Date(c.createtime.getTime() + validDays * dayMs);
		c.status = status;
		coupons.add(c);
		return c;
	}

	/** The coupons of a user, the seeded ones of pay.json first given on the first look-up. */
	public synchronized List<Coupon> couponsOf(String userid) {
		seedCoupons(userid);
		List<Coupon> list = new ArrayList<Coupon>();
		for (Coupon c : coupons) {
			if (c.userid.equals(userid)) {
				list.add(c);
			}
		}
		return list;
	}

	private final List<String> seeded = new ArrayList<String>();

	private void seedCoupons(String userid) {
		if (seeded.contains(userid)) {
			return;
		}
		seeded.add(userid);
		UserApi.Account a = server.user.userById(userid);
		if (a == null || !data.getAsJsonObject("coupons").has(a.username)) {
			return;
		}
		for (JsonElement e : data.getAsJsonObject("coupons").getAsJsonArray(a.username)) {
			JsonObject o = e.getAsJsonObject();
			addCoupon(userid, o.get("couponamount").getAsInt(), o.get("awardmodel").getAsString(), o.get("createdaysago").getAsInt(),
					o.get("validdays").getAsInt(), o.get("status").getAsInt());
		}
	}

	private void useCoupon(String orderno) {
		Long id = orderCoupons.remove(orderno);
		if (id != null) {
			Coupon c = coupon(String.valueOf(id));
			if (c != null) {
				c.status = 1;
			}
		}
	}

	private synchronized Object queryCoupon(StandInServer.Request r) {
		String userid = r.param("userid", "");
		if (server.user.userById(userid) == null) {
			return fail("userid", "用户不存在");
		}
		JsonArray a = new JsonArray();
		SimpleDateFormat f = day();
		for (Coupon c : couponsOf(userid)) {
			JsonObject o = new JsonObject();
			o.addProperty("couponid", c.couponid);
			o.addProperty("couponamount", c.couponamount);
			o.addProperty("awardmodel", c.awardmodel);
			o.addProperty("createtime", f.format(c.createtime));
			o.addProperty("validtime", f.format(c.validtime));
			o.addProperty("isouttime", isOut(c) ? 1 : 0);
			o.addProperty("status", c.status);
			a.add(o);
		}
		return a.toString();
	}

	// ---- lottery ----

	/** The prize drawn for an order (strategy 1-3, or the miss code), null if none was drawn. */
	public synchronized Integer drawOf(String orderno) {
		return draws.get(orderno);
	}

	/**
	 * One draw per paid order of the user. Each prize still in stock competes by its weight against the miss
	 * weight; a prize becomes a coupon of its amount and a line in the winners list.
	 */
	private synchronized Object lottery(StandInServer.Request r) {
		String userid = r.param("userid", "");
		UserApi.Account a = server.user.userById(userid);
		if (a == null) {
			return fail("userid", "请先登录");
		}
		String orderno = r.param("orderno", "");
		OrderView o = order(orderno);
		if (o == null || !userid.equals(o.userid)) {
			return fail("orderno", "订单不存在");
		}
		if (!"paid".equals(o.state)) {
			return fail("orderno", "订单支付成功后才能抽奖");
		}
		if (draws.containsKey(orderno)) {
			return fail("orderno", "该订单已经抽过奖了");
		}
		JsonObject l = data.getAsJsonObject("lottery");
		int miss = l.get("miss").getAsInt();
		int total = l.get("missweight").getAsInt();
		List<JsonObject> open = new ArrayList<JsonObject>();
		for (JsonElement p : l.getAsJsonArray("prizes")) {
			JsonObject po = p.getAsJsonObject();
			if (stock.get(po.get("strategy").getAsInt()) > 0) {
				open.add(po);
				total += po.get("weight").getAsInt();
			}
		}
		int pick = new Random().nextInt(total);
		int strategy = miss;
		for (JsonObject po : open) {
			pick -= po.get("weight").getAsInt();
			if (pick < 0) {
				strategy = po.get("strategy").getAsInt();
				stock.put(strategy, stock.get(strategy) - 1);
				grantCoupon(userid, po.get("amount").getAsInt(), "摇奖");
				JsonObject w = new JsonObject();
				String name = a.username == null ? userid : a.username;
				w.addProperty("username", name.length() >= 11 ? name.substring(0, 3) + "****" + name.substring(name.length() - 4) : name);
				w.addProperty("strategyname", po.get("name").getAsString());
				winners.addFirst(w);
				break;
			}
		}
		draws.put(orderno, strategy);
		JsonObject reply = new JsonObject();
		reply.addProperty("strategylottery", String.valueOf(strategy));
		return reply.toString();
	}

	private synchronized String winners() {
		JsonArray a = new JsonArray();
		for (JsonObject w : winners) {
			if (a.size() == 10) {
				break;
			}
			a.add(w);
		}
		return a.toString();
	}

	// ---- share ----

	/** A share link for a paid order of the user; the code after the last '/' names it. */
	private synchronized Object findShare(StandInServer.Request r) {
		String userid = r.param("userid", "");
		if (server.user.userById(userid) == null) {
			return status("0001", "请先登录");
		}
		String orderno = r.param("orderno", "");
		OrderView o = order(orderno);
		if (o == null || !userid.equals(o.userid)) {
			return status("0002", "订单不存在");
		}
		if (!"paid".equals(o.state)) {
			return status("0003", "订单支付成功后才能分享");
		}
		Share s = null;
		for (Share each : shares) {
			if (each.orderno.equals(orderno)) {
				s = each;
			}
		}
		if (s == null) {
			s = new Share();
			s.code = String.format("S%05d", nextShare++);
			s.userid = userid;
			s.orderno = orderno;
			shares.add(s);
		}
		JsonObject sh = data.getAsJsonObject("share");
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "0000");
		reply.addProperty("activename", sh.get("activename").getAsString());
		reply.addProperty("shareurl", server.baseUrl() + "public/www/share/" + s.code);
		JsonObject d = new JsonObject();
		d.addProperty("title", sh.get("title").getAsString());
		d.addProperty("content", sh.get("content").getAsString());
		reply.add("activedescription", d);
		return reply.toString();
	}

	/** shareurl: the share code, possibly followed by the channel the app appends; grants the coupon once. */
	private synchronized Object shareSuccess(StandInServer.Request r) {
		String text = r.param("shareurl", "");
		Share s = null;
		for (Share each : shares) {
			if (text.startsWith(each.code)) {
				s = each;
			}
		}
		if (s == null) {
			return status("0002", "分享链接无效");
		}
		if (s.granted) {
			return status("0001", "该订单的分享红包已经领取过了");
		}
		s.granted = true;
		int amount = data.getAsJsonObject("share").get("couponamount").getAsInt();
		grantCoupon(s.userid, amount, "分享");
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "0000");
		reply.addProperty("couponamount", amount);
		return reply.toString();
	}
}
