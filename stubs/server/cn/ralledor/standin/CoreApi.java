/*
 * Stand-in server (see StandInServer): the start, the home tab and the shared parameters. Data: stubs/data/core.json.
 * - platconf: the platform settings (the app name at index 1);
 * - phoneparam0: the phone parameters of the requested code (all of them for an empty code) as
 *   [{code,description,updatetime,paramvalue}]: 101 update (its description is HelpApi's version record, the one
 *   release of the client), 102 banners, 103 launch image, 104 share text, 601 daily pop-up. An entry whose "with"
 *   lists a code travels along with that code's reply, after it (the share text 104 comes with the banners 102; the
 *   home tab reads both from that one reply). "@base/" in a description stands for this server's address. A code it
 *   does not hold is answered with the error list the app reads ([{key,message}]).
 */
package cn.ralledor.standin;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public class CoreApi {

	private final StandInServer server;
	private final JsonArray platconf;
	private final Map<String, JsonObject> params = new LinkedHashMap<String, JsonObject>();

	CoreApi(StandInServer server) {
		this.server = server;
		JsonObject data = JsonParser.parseString(StandInServer.readData("core.json")).getAsJsonObject();
		platconf = data.getAsJsonArray("platconf");
		for (JsonElement e : data.getAsJsonArray("phoneparams")) {
			params.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
		}
		register();
	}

	private void register() {
		server.route("platconf", r -> platconf.toString());
		server.route("phoneparam0", this::phoneparam);
		registerDownloads();
	}

	/** LIBS: update apk, images (public/www/images/), weather services; see LibsApi. */
	public LibsApi libs;

	private void registerDownloads() {
		libs = new LibsApi(server);
	}

	// ---- public methods for the other stand-ins and the tests ----

	/** The app name the platform settings give (index 1). */
	public String appName() {
		return platconf.get(1).getAsJsonObject().get("value").getAsString();
	}

	/** Sets one phone parameter (description as the app reads it, "@base/" for this server). */
	public synchronized void putParam(String code, String description, String paramvalue, String updatetime) {
		JsonObject p = new JsonObject();
		p.addProperty("code", code);
		p.addProperty("description", description);
		p.addProperty("updatetime", updatetime);
		p.addProperty("paramvalue", paramvalue);
		params.put(code, p);
	}

	/** Withdraws one phone parameter; asking for it then gets the error list. Returns the withdrawn entry. */
	public synchronized JsonObject removeParam(String code) {
		return params.remove(code);
	}

	/** Puts back an entry that removeParam returned. */
	public synchronized void restoreParam(JsonObject entry) {
		params.put(entry.get("code").getAsString(), entry);
	}

	// ---- phoneparam ----

	private synchronized Object phoneparam(StandInServer.Request r) {
		String code = r.param("code", "");
		JsonArray out = new JsonArray();
		for (JsonObject p : params.values()) {
			if (code.isEmpty() || code.equals(p.get("code").getAsString())) {
				out.add(resolve(p));
			}
		}
		if (out.size() > 0 && !code.isEmpty()) {
			for (JsonObject p : params.values()) {
				if (p.has("with") && p.getAsJsonArray("with").contains(new JsonPrimitive(code))) {
					out.add(resolve(p));
				}
			}
		}
		if (out.size() == 0) {
			JsonArray error = new JsonArray();
			JsonObject e = new JsonObject();
			e.addProperty("key", "code");
			e.addProperty("message", "没有编号为" + code + "的参数");
			error.add(e);
			return error;
		}
		return out;
	}

	private JsonObject resolve(JsonObject p) {
		JsonObject copy = p.deepCopy();
		copy.remove("with");
		String description = p.get("description").getAsString();
		if ("@version".equals(description)) {
			description = versionDescription();
		}
		copy.addProperty("description", description.replace("@base/", server.baseUrl()));
		return copy;
	}

	/** The client release as UpdataInfo JSON; a relative download address is made one on this server. */
	private String versionDescription() {
		JsonObject version = JsonParser.parseString(server.help.versionJson()).getAsJsonObject();
		String url = version.has("url") ? version.get("url").getAsString() : "";
		if (!url.startsWith("http")) {
			version.addProperty("url", server.baseUrl() + url.replaceFirst("^/+", ""));
		}
		return version.toString();
	}
}
