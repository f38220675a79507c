/*
 * Stand-in server (see StandInServer): accounts, log in, codes and riders.
 * Accounts live in memory (seeded from stubs/data/users.json) and change with the requests: register,
 * activate, log in with the RSA-encrypted password (the key pair is made at start, its public half
 * handed out at user/getRSAData/), code log-in, Weibo log-in, forgotten and changed password, phone
 * change, details, and each user's riders (suggestions, advice0, are HelpApi's). Codes "sent" by SMS are kept per phone
 * (lastCode) where a test can read them.
 */
package cn.ralledor.standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.ralledor.standin.StandInServer.Request;

public class UserApi {

	/** One account; unset fields stay null and go out as "", as the app expects of an absent value. */
	public static class Account {
		public final String id;
		public String username;
		public String password;
		public String email;
		public String phonenum;
		public String sex;
		public String usernickname;
		public String cardtype = "1";
		public String realname;
		public String idnum;
		public String clienttoken;
		public String activecheck;
		public boolean active;
		public boolean resetVerified;
		public boolean boundOnce;
		public final List<Rider> riders = new ArrayList<Rider>();

		Account(String id) {
			this.id = id;
		}
	}

	/** One saved rider (passenger) of an account. */
	public static class Rider {
		public final String id;
		public String name;
		public String idnum;
		public String cardtype;
		public String phonenum;
		public String email = "";

		Rider(String id) {
			this.id = id;
		}
	}

	private final StandInServer server;
	private final KeyPair keyPair;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, String> codes = new LinkedHashMap<String, String>();
	private final Map<String, String> dynamicCodes = new LinkedHashMap<String, String>();
	private long nextId = 1000;
	/** Whether a phone-binding campaign is on (the activation and binding replies' isopen). */
	public volatile boolean campaignOpen;

	UserApi(StandInServer server) {
		this.server = server;
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024, random);
			keyPair = generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		seed();
		register();
	}

	private void seed() {
		JsonObject data = JsonParser.parseString(StandInServer.readData("users.json")).getAsJsonObject();
		campaignOpen = data.getAsJsonObject("campaign").get("isopen").getAsBoolean();
		for (JsonElement e : data.getAsJsonArray("accounts")) {
			JsonObject o = e.getAsJsonObject();
			Account a = addAccount(o.get("username").getAsString(), o.get("password").getAsString());
			a.active = o.get("active").getAsBoolean();
			a.email = text(o, "email");
			a.realname = text(o, "realname");
			a.idnum = text(o, "idnum");
			a.sex = text(o, "sex");
			a.usernickname = text(o, "usernickname");
			if (o.has("riders")) {
				for (JsonElement r : o.getAsJsonArray("riders")) {
					JsonObject ro = r.getAsJsonObject();
					addRider(a, text(ro, "name"), text(ro, "idnum"), "1", text(ro, "phonenum"));
				}
			}
		}
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	private void register() {
		server.route("user/getRSAData/", r -> rsaData());
		server.route("user/login", this::login);
		server.route("user/dynamiclogin", this::dynamicLogin);
		server.route("user/senddynamicpassword", this::sendDynamicPassword);
		server.route("user/sinaAndroidLogin/", r -> thirdLogin(r, "sina_"));
		server.route("user/qqAndroidLogin/", r -> thirdLogin(r, "qq_"));
		server.route("user/register", this::registerAccount);
		server.route("user/sendverifycodetophone", this::sendVerifyCode);
		server.route("user/activephoneuser", this::activate);
		server.route("user/sendcheckcodebyusername/0", this::sendResetCode);
		server.route("user/checkusername_phone/0", this::checkResetCode);
		server.route("user/modifypassword", this::resetPassword);
		server.route("user/updatepassword", this::changePassword);
		server.route("user/checkphoneverifycode", this::changePhone);
		server.route("user/updateuser", this::updateUser);
		server.route("passenger/getPiList/0", this::riderList);
		server.route("passenger/addPi_android/0", this::addRiderRequest);
		server.route("passenger/updatePi", this::updateRider);
		server.route("passenger/deletePi/0", this::deleteRider);
	}

	// ---- public methods for tests and other areas ----

	/** Creates an active account whose username and phone are the given phone. */
	public synchronized Account addAccount(String phone, String password) {
		Account a = new Account(String.valueOf(nextId++));
		a.username = phone;
		a.phonenum = phone;
		a.password = password;
		a.email = "";
		a.active = true;
		accounts.put(a.id, a);
		return a;
	}

	public synchronized Account userById(String id) {
		return id == null ? null : accounts.get(id);
	}

	public synchronized Account userByToken(String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (token.equals(a.clienttoken)) {
				return a;
			}
		}
		return null;
	}

	/** The account whose username, phone or email is the given name. */
	public synchronized Account userByName(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (name.equals(a.username) || name.equals(a.phonenum) || name.equalsIgnoreCase(a.email)) {
				return a;
			}
		}
		return null;
	}

	/** The last SMS code sent to the phone (verification, reset or dynamic log-in), or null. */
	public synchronized String lastCode(String phone) {
		String code = dynamicCodes.get(phone);
		return code != null ? code : codes.get(phone);
	}

	/** Decrypts the hex text of an RSA-encrypted value made with the public key handed out. */
	public String decrypt(String hex) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
	}

	// ---- replies ----

	private static String error(String key, String message) {
		return PayApi.fail(key, message);
	}

	private static String ok(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("message", message);
		o.addProperty("success", true);
		return o.toString();
	}

	private JsonObject userJson(Account a) {
		JsonObject o = new JsonObject();
		o.addProperty("id", a.id);
		o.addProperty("username", orEmpty(a.username));
		o.addProperty("email", orEmpty(a.email));
		o.addProperty("phonenum", orEmpty(a.phonenum));
		o.addProperty("sex", orEmpty(a.sex));
		o.addProperty("usernickname", orEmpty(a.usernickname));
		o.addProperty("cardtype", orEmpty(a.cardtype));
		o.addProperty("realname", orEmpty(a.realname));
		o.addProperty("idnum", orEmpty(a.idnum));
		o.addProperty("clienttoken", orEmpty(a.clienttoken));
		return o;
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	private String newToken() {
		return new BigInteger(128, random).toString(16);
	}

	private String newCode() {
		return String.format("%06d", random.nextInt(1000000));
	}

	private static boolean isMobile(String phone) {
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	private Object rsaData() {
		RSAPublicKey key = (RSAPublicKey) keyPair.getPublic();
		JsonObject o = new JsonObject();
		o.addProperty("module", key.getModulus().toString(16));
		o.addProperty("empoent", key.getPublicExponent().toString(16));
		return o.toString();
	}

	private String decryptOrNull(String hex) {
		try {
			return hex == null ? null : decrypt(hex);
		} catch (Exception e) {
			return null;
		}
	}

	private synchronized Object loggedIn(Account a) {
		if (!a.active) {
			JsonObject o = new JsonObject();
			o.add("error", JsonParser.parseString(error("user.username", "用户没有激活")));
			JsonObject u = new JsonObject();
			u.addProperty("id", a.id);
			u.addProperty("username", a.username);
			o.add("user", u);
			return o.toString();
		}
		a.clienttoken = newToken();
		return userJson(a).toString();
	}

	private synchronized Object login(Request r) {
		Account a = userByName(r.param("user.username"));
		String password = decryptOrNull(r.param("user.password"));
		if (password == null) {
			return error("user.password", "密码解密失败");
		}
		if (a == null || !password.equals(a.password)) {
			return error("user.password", "用户名或密码错误");
		}
		return loggedIn(a);
	}

	private synchronized Object sendDynamicPassword(Request r) {
		String phone = r.param("username");
		Account a = userByName(phone);
		if (!isMobile(phone) || a == null) {
			return error("username", "该手机号尚未注册");
		}
		dynamicCodes.put(phone, newCode());
		return ok("动态密码已发送");
	}

	private synchronized Object dynamicLogin(Request r) {
		String phone = r.param("user.username");
		String code = decryptOrNull(r.param("user.dynamiccode"));
		Account a = userByName(phone);
		if (a == null) {
			return error("user.username", "该手机号尚未注册");
		}
		if (code == null || !code.equals(dynamicCodes.get(phone))) {
			return error("user.dynamiccode", "动态密码错误或已过期");
		}
		dynamicCodes.remove(phone);
		return loggedIn(a);
	}

	private synchronized Object thirdLogin(Request r, String prefix) {
		String openid = r.param("openid");
		if (openid == null || openid.isEmpty() || "null".equals(openid)) {
			return error("openid", "授权失败");
		}
		Account a = userByName(prefix + openid);
		if (a == null) {
			a = addAccount(null, null);
			a.username = prefix + openid;
			a.usernickname = r.param("nickname");
			a.sex = r.param("sex");
		}
		return loggedIn(a);
	}

	private synchronized Object registerAccount(Request r) {
		String username = r.param("user.username");
		String password = decryptOrNull(r.param("user.password"));
		String confirm = decryptOrNull(r.param("user.confirmpassword"));
		if (!isMobile(username)) {
			return error("user.username", "手机号码格式不正确");
		}
		if (password == null || password.length() < 6 || password.length() > 20) {
			return error("user.password", "密码长度应为6~20个字符");
		}
		if (!password.equals(confirm)) {
			return error("user.confirmpassword", "两次密码输入不一致");
		}
		if (userByName(username) != null) {
			return error("user.username", "该手机号已被注册");
		}
		Account a = addAccount(username, password);
		a.active = false;
		a.phonenum = r.param("user.phonenum", username);
		a.email = orEmpty(r.param("user.email"));
		a.realname = r.param("user.realname");
		a.activecheck = r.param("user.activecheck");
		JsonObject o = new JsonObject();
		o.addProperty("username", a.username);
		o.addProperty("email", a.email);
		o.addProperty("phonenum", a.phonenum);
		o.addProperty("id", a.id);
		return o.toString();
	}

	private synchronized Object sendVerifyCode(Request r) {
		String phone = r.param("phonenum");
		if (!isMobile(phone)) {
			return error("phonenum", "手机号码格式不正确");
		}
		codes.put(phone, newCode());
		return ok("校验码已发送，请注意查收");
	}

	private synchronized boolean takeCode(String phone, String code) {
		if (phone == null || code == null || !code.equals(codes.get(phone))) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	private JsonObject campaignReply(String message, boolean gotCoupon) {
		JsonObject o = new JsonObject();
		o.addProperty("message", message);
		o.addProperty("success", true);
		o.addProperty("isopen", campaignOpen);
		o.addProperty("lottery", campaignOpen);
		o.addProperty("gotcoupon", gotCoupon);
		return o;
	}

	private synchronized Object activate(Request r) {
		Account a = userById(r.param("userid"));
		String phone = r.param("username");
		if (a == null || phone == null || !phone.equals(a.phonenum)) {
			return error("userid", "用户不存在");
		}
		if (!takeCode(phone, r.param("verifycode"))) {
			return error("verifycode", "校验码过期或错误");
		}
		a.active = true;
		return campaignReply("激活成功", false).toString();
	}

	private synchronized Object sendResetCode(Request r) {
		Account a = userByName(r.param("username"));
		if (a == null) {
			return error("username", "该用户不存在");
		}
		if (a.active && isMobile(a.phonenum)) {
			codes.put(a.phonenum, newCode());
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", a.id);
		o.addProperty("active", a.active);
		o.addProperty("phoneNum", a.phonenum);
		return o.toString();
	}

	private synchronized Object checkResetCode(Request r) {
		Account a = userByName(r.param("username"));
		if (a == null) {
			return error("username", "该用户不存在");
		}
		if (!takeCode(a.phonenum, r.param("checkcode"))) {
			return error("checkcode", "校验码过期或错误");
		}
		a.resetVerified = true;
		return ok("校验成功");
	}

	private synchronized Object resetPassword(Request r) {
		Account a = userByName(r.param("user.username"));
		String password = r.param("user.newpassword");
		if (a == null || !a.resetVerified) {
			return error("user.username", "请先验证手机校验码");
		}
		if (password == null || password.length() < 6 || password.length() > 20) {
			return error("user.newpassword", "密码长度应为6~20个字符");
		}
		if (!password.equals(r.param("user.confirmpassword"))) {
			return error("user.confirmpassword", "两次密码输入不一致");
		}
		a.password = password;
		a.resetVerified = false;
		return ok("密码重置成功");
	}

	private synchronized Object changePassword(Request r) {
		Account a = userById(r.param("user.id"));
		String password = r.param("user.newpassword");
		if (a == null) {
			return error("user.id", "用户不存在");
		}
		if (a.password == null || !a.password.equals(r.param("user.password"))) {
			return error("user.password", "原密码错误");
		}
		if (password == null || password.length() < 6 || password.length() > 20) {
			return error("user.newpassword", "密码长度应为6~20个字符");
		}
		if (!password.equals(r.param("user.confirmpassword"))) {
			return error("user.confirmpassword", "两次密码输入不一致");
		}
		a.password = password;
		a.clienttoken = newToken();
		JsonObject o = new JsonObject();
		o.addProperty("message", "密码修改成功");
		o.addProperty("clienttoken", a.clienttoken);
		o.addProperty("success", true);
		return o.toString();
	}

	private synchronized Object changePhone(Request r) {
		Account a = userById(r.param("userid"));
		String phone = r.param("phonenum");
		if (a == null) {
			return error("userid", "用户不存在");
		}
		Account other = userByName(phone);
		if (other != null && other != a) {
			return error("phonenum", "该手机号已被其他账号绑定");
		}
		if (!takeCode(phone, r.param("verifycode"))) {
			return error("verifycode", "校验码过期或错误");
		}
		a.phonenum = phone;
		boolean first = !a.boundOnce;
		a.boundOnce = true;
		return campaignReply("手机绑定成功", campaignOpen && first).toString();
	}

	private synchronized Object updateUser(Request r) {
		Account a = userById(r.param("user.id"));
		if (a == null) {
			return error("user.id", "用户不存在");
		}
		a.realname = r.param("user.realname");
		a.idnum = r.param("user.idnum");
		a.sex = r.param("user.sex");
		a.usernickname = r.param("user.usernickname");
		return ok("保存成功");
	}

	// ---- riders ----

	private Rider addRider(Account a, String name, String idnum, String cardtype, String phone) {
		Rider rider = new Rider(String.valueOf(nextId++));
		rider.name = name;
		rider.idnum = idnum;
		rider.cardtype = cardtype == null || cardtype.isEmpty() ? "1" : cardtype;
		rider.phonenum = phone;
		a.riders.add(0, rider);
		return rider;
	}

	private static JsonObject riderJson(Rider rider) {
		JsonObject o = new JsonObject();
		o.addProperty("idnum", rider.idnum);
		o.addProperty("id", rider.id);
		o.addProperty("name", rider.name);
		o.addProperty("cardtype", rider.cardtype);
		o.addProperty("email", rider.email);
		o.addProperty("phonenum", rider.phonenum);
		return o;
	}

	private static Rider findRider(Account a, String id) {
		for (Rider rider : a.riders) {
			if (rider.id.equals(id)) {
				return rider;
			}
		}
		return null;
	}

	/** Name and ID number are required; an ID number is held once per account. */
	private static String riderProblem(Account a, Rider self, String name, String idnum) {
		if (name == null || name.trim().isEmpty()) {
			return "乘车人姓名不能为空";
		}
		if (idnum != null && !idnum.isEmpty()) {
			for (Rider rider : a.riders) {
				if (rider != self && idnum.equalsIgnoreCase(rider.idnum)) {
					return "乘车人身份证号已存在";
				}
			}
		}
		return null;
	}

	private synchronized Object riderList(Request r) {
		Account a = userById(r.param("userId"));
		if (a == null) {
			return error("userId", "用户不存在");
		}
		int page = Math.max(1, Integer.parseInt(r.param("page", "1")));
		int size = Math.max(1, Integer.parseInt(r.param("size", "10")));
		JsonArray pis = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(a.riders.size(), page * size); i++) {
			pis.add(riderJson(a.riders.get(i)));
		}
		JsonObject o = new JsonObject();
		o.addProperty("pagecount", (a.riders.size() + size - 1) / size);
		o.add("pis", pis);
		return o.toString();
	}

	private synchronized Object addRiderRequest(Request r) {
		Account a = userById(r.param("passengerInfo.userid"));
		if (a == null) {
			return error("passengerInfo.userid", "用户不存在");
		}
		String name = r.param("passengerInfo.name");
		String idnum = r.param("passengerInfo.idnum");
		String problem = riderProblem(a, null, name, idnum);
		if (problem != null) {
			return error("passengerInfo", problem);
		}
		Rider rider = addRider(a, name, idnum, r.param("passengerInfo.cardtype"), r.param("passengerInfo.phonenum"));
		JsonObject o = riderJson(rider);
		o.addProperty("userid", a.id);
		return o.toString();
	}

	private synchronized Object updateRider(Request r) {
		Account a = userById(r.param("passengerInfo.userid"));
		Rider rider = a == null ? null : findRider(a, r.param("passengerInfo.id"));
		if (rider == null) {
			return error("passengerInfo.id", "乘车人不存在");
		}
		String name = r.param("passengerInfo.name");
		String idnum = r.param("passengerInfo.idnum");
		String problem = riderProblem(a, rider, name, idnum);
		if (problem != null) {
			return error("passengerInfo", problem);
		}
		rider.name = name;
		rider.idnum = idnum;
		rider.cardtype = r.param("passengerInfo.cardtype", "1");
		rider.phonenum = r.param("passengerInfo.phonenum");
		return ok("修改成功");
	}

	private synchronized Object deleteRider(Request r) {
		Account a = userById(r.param("userId"));
		String ids = r.param("piIds");
		if (a == null || ids == null || ids.isEmpty()) {
			return error("piIds", "乘车人不存在");
		}
		List<Rider> gone = new ArrayList<Rider>();
		for (String id : ids.split(",")) {
			Rider rider = findRider(a, id.trim());
			if (rider == null) {
				return error("piIds", "乘车人不存在");
			}
			gone.add(rider);
		}
		a.riders.removeAll(gone);
		return ok("删除成功");
	}
}
