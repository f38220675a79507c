/*
 * Stand-in server (see StandInServer): the bundled bank SDK's payment gateway (com.melvitix ApiClient posts its form
 * to merURL + action, i.e. the root of this server), a billing service. Data: stubs/data/gateway.json (the bank's
 * cards with reserved phone, withdrawal password or CVV/expiry and owner; seeded quick-pay users; instalment rates;
 * channel offers); the merchant and its signing key are PayApi's (stubs/data/pay.json, read only). Users, their
 * cards and passwords, SMS codes, session tokens and payments are kept in memory and changed by the requests.
 * Passwords arrive as the secure-keyboard stand-in sends them (Base64 of the input). Every payment is declined
 * (unpaid) unless a test called approve(merchantSeq) first; a payment that goes through also marks the app's
 * order (transId of the plain text) paid in OrderApi.
 */
package cn.ralledor.standin;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class GatewayApi {

	static final String OK = "000000";

	private static class Card {
		String acctNo, type, phone, password, valDate, cvv, certName, certType, certNo, openBrch;
	}

	private static class User {
		String userId, loginPwd, trsPwd, phone, certName, certType, certNo, tokenNo;
		final List<String> cards = new ArrayList<String>();
	}

	private final StandInServer server;
	private final JsonObject data;
	private final JsonObject merchant;
	private final Map<String, Card> cards = new LinkedHashMap<String, Card>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	private final Set<String> sessions = new HashSet<String>();
	private final Set<String> approved = new HashSet<String>();
	private final Set<String> paid = new HashSet<String>();
	private final Map<String, String> transactions = new LinkedHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private int seq = 1;

	GatewayApi(StandInServer server) {
		this.server = server;
		this.data = JsonParser.parseString(StandInServer.readData("gateway.json")).getAsJsonObject();
		this.merchant = JsonParser.parseString(StandInServer.readData("pay.json")).getAsJsonObject().getAsJsonObject("merchant");
		for (JsonElement e : data.getAsJsonArray("cards")) {
			JsonObject o = e.getAsJsonObject();
			Card c = new Card();
			c.acctNo = str(o, "acctNo");
			c.type = str(o, "type");
			c.phone = str(o, "phone");
			c.password = str(o, "password");
			c.valDate = str(o, "valDate");
			c.cvv = str(o, "cvv");
			c.certName = str(o, "certName");
			c.certType = str(o, "certType");
			c.certNo = str(o, "certNo");
			c.openBrch = str(o, "openBrch");
			cards.put(c.acctNo, c);
		}
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = new User();
			u.userId = str(o, "userId");
			u.loginPwd = str(o, "loginPwd");
			u.trsPwd = str(o, "trsPwd");
			u.phone = str(o, "phone");
			u.certName = str(o, "certName");
			u.certType = str(o, "certType");
			u.certNo = str(o, "certNo");
			for (JsonElement n : o.getAsJsonArray("cards")) {
				u.cards.add(n.getAsString());
			}
			users.put(u.userId, u);
		}
		register();
	}

	// ---- for tests and the other stand-ins ----

	/** The last SMS code sent to the phone (what the user reads on the phone), or null. */
	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Lets the next payment of this merchant order go through (a test's own call; otherwise every payment is declined). */
	public synchronized void approve(String merchantSeq) {
		approved.add(merchantSeq);
	}

	/** True when the gateway took a payment for this merchant order. */
	public synchronized boolean isPaid(String merchantSeq) {
		return paid.contains(merchantSeq);
	}

	/** The merchant's signature of an order's plain text, as PayApi signs the orders it hands out. */
	public synchronized String signPlain(String plain) {
		try {
			return sign(plain);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Gives a registered user a login token (as the merchant would hand out for a known user), or null. */
	public synchronized String issueToken(String userId) {
		User u = users.get(userId);
		if (u == null) {
			return null;
		}
		u.tokenNo = token();
		return u.tokenNo;
	}

	private void register() {
		route("queryMerchantInfo", this::queryMerchantInfo);
		route("queryInstallment", r -> ok().put("Installment", data.get("installment").getAsString()));
		route("queryPayRate", r -> ok().put("PayRate", data.get("installment").getAsString()));
		route("queryInstallmentRate", r -> ok().put("PayRate", data.get("installment").getAsString()));
		route("sendSmsCode", this::sendSmsCode);
		route("sendRegisterSms", this::sendRegisterSms);
		route("sendResetSmsCode", this::sendResetSmsCode);
		route("queryAcctInfo", this::queryAcctInfo);
		route("queryCardInfo", this::queryCardInfo);
		route("login", this::login);
		route("queryUserInfo", this::queryUserInfo);
		route("queryCardList", this::queryCardList);
		route("registerStepOne", this::registerStepOne);
		route("register", this::registerUser);
		route("checkResetUser", this::checkResetUser);
		route("resetPassword", this::resetPassword);
		route("resetTradePassword", this::resetTradePassword);
		route("addCard", this::addCard);
		route("quickPay", r -> pay(r, true));
		route("payOrder", r -> pay(r, false));
		route("queryPayResult", this::queryPayResult);
	}

	private interface Action {
		Reply handle(StandInServer.Request r) throws Exception;
	}

	private void route(String path, Action action) {
		server.route(path, r -> {
			synchronized (GatewayApi.this) {
				return action.handle(r).json.toString();
			}
		});
	}

	/** A reply under construction: ResCode, ResMsg and fields. */
	private static class Reply {
		final JsonObject json = new JsonObject();

		Reply put(String key, String value) {
			if (value != null) {
				json.addProperty(key, value);
			}
			return this;
		}
	}

	private static Reply ok() {
		return new Reply().put("ResCode", OK).put("ResMsg", "交易成功");
	}

	private static Reply fail(String code, String msg) {
		return new Reply().put("ResCode", code).put("ResMsg", msg);
	}

	// ---- merchant ----

	private Reply queryMerchantInfo(StandInServer.Request r) {
		if (!merchant.get("merchantId").getAsString().equals(r.param("MerchantId"))) {
			return fail("MER001", "商户不存在");
		}
		String session = token();
		sessions.add(session);
		Reply reply = ok().put("MerchantId", r.param("MerchantId")).put("MerchantName", merchant.get("merchantName").getAsString())
				.put("_tokenName", session);
		reply.json.add("CouponInfo", data.getAsJsonObject("coupons"));
		return reply;
	}

	// ---- SMS ----

	private String sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		return code;
	}

	/** The code last sent to the phone; it is used up when it matches. */
	private boolean checkCode(String phone, String code) {
		if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	private Reply sendSmsCode(StandInServer.Request r) {
		Card c = cards.get(r.param("AcctNo", ""));
		if (c == null) {
			return fail("CRD001", "卡号不存在");
		}
		if (!c.phone.equals(r.param("TelPhone")) || !c.type.equals(r.param("AcctType"))) {
			return fail("CRD002", "卡号、卡类型与银行预留手机号不符");
		}
		sendCode(c.phone);
		String session = token();
		sessions.add(session);
		return ok().put("_tokenName", session);
	}

	private Reply sendRegisterSms(StandInServer.Request r) {
		String phone = r.param("TelPhone", "");
		if (!phone.matches("1\\d{10}")) {
			return fail("SMS001", "手机号码格式不正确");
		}
		sendCode(phone);
		return ok();
	}

	private Reply sendResetSmsCode(StandInServer.Request r) {
		String phone = r.param("TelPhone", "");
		for (User u : users.values()) {
			if (phone.equals(u.phone)) {
				sendCode(phone);
				return ok();
			}
		}
		return fail("SMS002", "手机号未注册");
	}

	// ---- cards ----

	private Reply queryAcctInfo(StandInServer.Request r) {
		Card c = cards.get(r.param("AcctNo", ""));
		if (c == null) {
			return fail("CRD001", "卡号不存在");
		}
		String session = token();
		sessions.add(session);
		if ("1".equals(r.param("sendSms"))) {
			sendCode(c.phone);
		}
		return ok().put("AcctNo", c.acctNo).put("AcctType", c.type).put("TelPhone", c.phone).put("OpenBrch", c.openBrch)
				.put("_tokenName", session);
	}

	private Reply queryCardInfo(StandInServer.Request r) {
		Card c = cards.get(r.param("AcctNo", ""));
		if (c == null) {
			return fail("CRD001", "卡号不存在");
		}
		if (!c.type.equals(r.param("AcctType"))) {
			return fail("CRD003", "卡类型不符");
		}
		if ("D".equals(c.type) && !(c.valDate.equals(r.param("ValDate")) && c.cvv.equals(r.param("CVV"))
				&& c.phone.equals(r.param("TelPhone")))) {
			return fail("CRD004", "信用卡信息有误");
		}
		String session = token();
		sessions.add(session);
		return ok().put("_tokenName", session);
	}

	private String cardList(User u) {
		StringBuilder sb = new StringBuilder();
		for (String acctNo : u.cards) {
			Card c = cards.get(acctNo);
			if (sb.length() > 0) {
				sb.append('#');
			}
			sb.append("PayAcctNo=").append(c.acctNo).append("|PayAcctType=").append(c.type).append("|OpenBrch=").append(c.openBrch);
			if ("D".equals(c.type)) {
				sb.append("|ValDate=").append(c.valDate).append("|CVV=").append(c.cvv);
			}
		}
		return sb.toString();
	}

	private Reply userReply(User u) {
		if (u.tokenNo == null) {
			u.tokenNo = token();
		}
		return ok().put("UserId", u.userId).put("CertName", u.certName).put("CertType", u.certType).put("CertNo", u.certNo)
				.put("TelPhone", u.phone).put("TokenNo", u.tokenNo).put("TrsPwdFlag", u.trsPwd == null ? "0" : "1")
				.put("PayAcctNoList", cardList(u));
	}

	private Reply addCard(StandInServer.Request r) {
		User u = users.get(r.param("UserId", ""));
		if (u == null) {
			return fail("USR001", "用户不存在，请先登录");
		}
		Card c = cards.get(r.param("AccNo", ""));
		if (c == null || !c.type.equals(r.param("AccType"))) {
			return fail("CRD001", "卡号或卡类型有误");
		}
		if (!c.phone.equals(r.param("TelPhone"))) {
			return fail("CRD002", "银行预留手机号不符");
		}
		if (!c.certNo.equals(u.certNo) || !c.certType.equals(u.certType)) {
			return fail("CRD005", "只能加挂本人名下的银行卡");
		}
		if ("D".equals(c.type) ? !(c.cvv.equals(r.param("CVV")) && c.valDate.equals(r.param("ValDate")))
				: !c.password.equals(plain(r.param("Password")))) {
			return fail("CRD006", "D".equals(c.type) ? "信用卡CVC2码或有效期有误" : "银行卡取款密码错误");
		}
		if (!checkCode(c.phone, r.param("SMSCode"))) {
			return fail("SMS003", "短信验证码错误");
		}
		if (r.param("TrsSetPassword") != null) {
			u.trsPwd = plain(r.param("TrsSetPassword"));
		}
		if (!u.cards.contains(c.acctNo)) {
			u.cards.add(c.acctNo);
		}
		return ok().put("PayAcctNoList", cardList(u));
	}

	private Reply queryCardList(StandInServer.Request r) {
		User u = users.get(r.param("UserId", ""));
		return u == null ? fail("USR001", "用户不存在") : ok().put("PayAcctNoList", cardList(u));
	}

	// ---- users ----

	private Reply login(StandInServer.Request r) {
		User u = users.get(r.param("UserId", ""));
		if (u == null || !u.loginPwd.equals(plain(r.param("Password")))) {
			return fail("USR002", "用户名或密码错误");
		}
		return userReply(u);
	}

	private Reply queryUserInfo(StandInServer.Request r) {
		User u = users.get(r.param("UserId", ""));
		if (u == null || u.tokenNo == null || !u.tokenNo.equals(r.param("TokenNo"))) {
			return fail("USR003", "登录已失效，请重新登录");
		}
		return userReply(u);
	}

	private Reply registerStepOne(StandInServer.Request r) {
		String userId = r.param("UserId", "");
		if (!userId.matches("[A-Za-z0-9]{8,30}")) {
			return fail("USR004", "用户名须为8-30位英文或数字");
		}
		if (users.containsKey(userId)) {
			return fail("USR005", "用户名已存在");
		}
		return ok();
	}

	private Reply registerUser(StandInServer.Request r) {
		Reply first = registerStepOne(r);
		if (!OK.equals(first.json.get("ResCode").getAsString())) {
			return first;
		}
		String loginPwd = plain(r.param("LoginPwd"));
		String trsPwd = plain(r.param("TrsPwd"));
		if (loginPwd == null || trsPwd == null) {
			return fail("USR006", "登录密码和支付密码不能为空");
		}
		if (!checkCode(r.param("TelPhone"), r.param("SMSCode"))) {
			return fail("SMS003", "短信验证码错误");
		}
		User u = new User();
		u.userId = r.param("UserId");
		u.loginPwd = loginPwd;
		u.trsPwd = trsPwd;
		u.phone = r.param("TelPhone");
		u.certName = r.param("CertName");
		u.certType = r.param("CertType");
		u.certNo = r.param("CertNo");
		users.put(u.userId, u);
		return ok();
	}

	private Reply checkResetUser(StandInServer.Request r) {
		User u = users.get(r.param("UserId", ""));
		return u == null ? fail("USR001", "用户不存在") : ok().put("TelPhone", u.phone);
	}

	/** Two operations under one name: the card check before a trade-password reset (ResettingFlag), or a login-password reset. */
	private Reply resetPassword(StandInServer.Request r) {
		if (r.param("ResettingFlag") != null) {
			Card c = cards.get(r.param("AcctNo", ""));
			if (c == null || !c.type.equals(r.param("AcctType")) || !c.phone.equals(r.param("TelPhone"))
					|| !c.certNo.equals(r.param("CertNo")) || !c.certType.equals(r.param("CertType"))) {
				return fail("CRD007", "证件、卡号或预留手机号有误");
			}
			return ok();
		}
		User u = users.get(r.param("UserId", ""));
		if (u == null || !u.phone.equals(r.param("TelPhone"))) {
			return fail("USR001", "用户不存在");
		}
		String pwd = plain(r.param("LoginPwd"));
		if (pwd == null || !pwd.equals(plain(r.param("CLoginPwd")))) {
			return fail("USR007", "两次输入的密码不一致");
		}
		if (!checkCode(u.phone, r.param("SMSCode"))) {
			return fail("SMS003", "短信验证码错误");
		}
		u.loginPwd = pwd;
		return ok();
	}

	private Reply resetTradePassword(StandInServer.Request r) {
		Card c = cards.get(r.param("AcctNo", ""));
		if (c == null || !c.phone.equals(r.param("TelPhone")) || !c.certNo.equals(r.param("CertNo"))) {
			return fail("CRD007", "证件、卡号或预留手机号有误");
		}
		User u = users.get(r.param("UserId", ""));
		if (u == null || !u.cards.contains(c.acctNo)) {
			return fail("USR001", "用户不存在或未加挂此卡");
		}
		String pwd = plain(r.param("TrsPwd"));
		if (pwd == null || !pwd.equals(plain(r.param("ConfirmTrsPwd")))) {
			return fail("USR007", "两次输入的密码不一致");
		}
		if (!checkCode(c.phone, r.param("SmsCode"))) {
			return fail("SMS003", "短信验证码错误");
		}
		u.trsPwd = pwd;
		return ok().put("ResMsg", "交易密码重置成功");
	}

	// ---- payment ----

	private Reply pay(StandInServer.Request r, boolean quick) throws Exception {
		String plainText = r.param("Plain", "");
		if (!sign(plainText).equals(r.param("Signature"))) {
			return payFail(r, "SIG001", "订单签名验证失败");
		}
		Map<String, String> order = new LinkedHashMap<String, String>();
		for (String item : plainText.split("~\\|~")) {
			int eq = item.indexOf('=');
			if (eq > 0) {
				order.put(item.substring(0, eq), item.substring(eq + 1));
			}
		}
		String merchantSeq = order.get("merchantSeq");
		if (merchantSeq == null || !merchantSeq.equals(r.param("MerchantSeqNo")) || !order.get("transAmt").equals(r.param("TransAmount"))) {
			return payFail(r, "ORD001", "订单信息与签名不符");
		}
		if (paid.contains(merchantSeq)) {
			return payFail(r, "ORD002", "订单已支付");
		}
		Card c = cards.get(r.param("PayAcctNo", ""));
		if (c == null || !c.type.equals(r.param("PayAcctType"))) {
			return payFail(r, "CRD001", "支付卡号或卡类型有误");
		}
		if (!sessions.contains(r.param("_tokenName", ""))) {
			return payFail(r, "SES001", "会话已失效，请重新操作");
		}
		if (quick) {
			User u = users.get(r.param("UserId", ""));
			if (u == null || !u.cards.contains(c.acctNo)) {
				return payFail(r, "USR001", "用户未加挂此卡");
			}
			if (u.trsPwd == null || !u.trsPwd.equals(plain(r.param("Password")))) {
				return payFail(r, "PWD001", "支付密码错误");
			}
		} else if ("D".equals(c.type) ? !(c.cvv.equals(r.param("CVV")) && c.valDate.equals(r.param("ValDate")))
				: !c.password.equals(plain(r.param("Password")))) {
			return payFail(r, "PWD002", "D".equals(c.type) ? "信用卡CVC2码或有效期有误" : "银行卡取款密码错误");
		}
		if (!checkCode(c.phone, r.param("SMSCode"))) {
			return payFail(r, "SMS003", "短信验证码错误");
		}
		String transSeqNo = String.format("T%012d", seq++);
		if (!approved.remove(merchantSeq)) {
			transactions.put(transSeqNo, "01");
			return payFail(r, "PAY051", "交易被拒绝，订单未支付").put("TransSeqNo", transSeqNo);
		}
		paid.add(merchantSeq);
		transactions.put(transSeqNo, "00");
		if (order.get("transId") != null) {
			// the app's order (PayApi puts its number in transId) is paid with it
			server.order.setPaid(order.get("transId"));
		}
		String result = "merchantSeq=" + merchantSeq + "~|~transAmt=" + order.get("transAmt") + "~|~TransSeqNo=" + transSeqNo + "~|~TransStatus=00";
		return ok().put("ResMsg", "支付成功").put("TransAmount", order.get("transAmt")).put("TransSeqNo", transSeqNo)
				.put("Plain", result).put("Signature", sign(result));
	}

	private Reply payFail(StandInServer.Request r, String code, String msg) {
		return fail(code, msg).put("TransAmount", r.param("TransAmount"));
	}

	private Reply queryPayResult(StandInServer.Request r) {
		String status = transactions.get(r.param("TransSeqNo", ""));
		return status == null ? fail("ORD003", "交易不存在") : ok().put("TransStatus", status);
	}

	// ---- helpers ----

	private String sign(String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(merchant.get("signkey").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		StringBuilder sb = new StringBuilder();
		for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/** The password as the secure-keyboard stand-in sends it (Base64 of the input), or null. */
	private static String plain(String encoded) {
		if (encoded == null || encoded.isEmpty()) {
			return null;
		}
		try {
			return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private String token() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : null;
	}
}
