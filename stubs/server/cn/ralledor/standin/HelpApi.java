/*
 * Stand-in server (see StandInServer): help pages, notices and suggestions, and the client version
 * file (public/phoneClient/version.xml). Data: stubs/data/help.json (pages as plain HTML, notices,
 * version); suggestions are kept in memory.
 */
package cn.ralledor.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class HelpApi {

	private final StandInServer server;
	private final Gson gson = new Gson();
	private final Map<String, String> pages = new LinkedHashMap<String, String>();
	/** All notices, newest first (by updatetime). */
	private final List<JsonObject> notices = new ArrayList<JsonObject>();
	private final Map<String, String> version = new LinkedHashMap<String, String>();
	private final List<Map<String, String>> suggestions = new ArrayList<Map<String, String>>();
	private int defaultPagesize;
	private int homeNotices;
	private boolean versionFileServed = true;

	HelpApi(StandInServer server) {
		this.server = server;
		load();
		register();
	}

	private void load() {
		JsonObject data = JsonParser.parseString(StandInServer.readData("help.json")).getAsJsonObject();
		defaultPagesize = data.get("pagesize").getAsInt();
		homeNotices = data.get("homenotices").getAsInt();
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("pages").entrySet()) {
			pages.put(e.getKey(), e.getValue().getAsString());
		}
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("version").entrySet()) {
			version.put(e.getKey(), e.getValue().getAsString());
		}
		for (JsonElement e : data.getAsJsonArray("notices")) {
			notices.add(e.getAsJsonObject());
		}
		sortNotices();
	}

	private void register() {
		for (final String name : pages.keySet()) {
			server.route("public/www/" + name, request -> html(pages.get(name)));
		}
		server.routePrefix("public/www/notice/", request -> noticePage(request.path));
		server.route("app/noticepage/0", request -> noticePage(request));
		server.route("app/notice0", request -> noticeList(allNotices()));
		server.route("app/homenotice0", request -> noticeList(homeNoticeList()));
		server.route("advice0", request -> advice(request));
		server.route("public/phoneClient/version.xml", request -> versionXml());
	}

	// ---- notices ----

	/** One page: {"totalpage":n,"notice":[{title,overview,updatetime,url,hasRead}]}; pagenum from 1. */
	private synchronized String noticePage(StandInServer.Request request) {
		int pagesize = parse(request.param("pagesize"), defaultPagesize);
		int pagenum = parse(request.param("pagenum"), 1);
		if (pagesize < 1) {
			pagesize = defaultPagesize;
		}
		int total = (notices.size() + pagesize - 1) / pagesize;
		int from = Math.max(0, (pagenum - 1) * pagesize);
		List<JsonObject> page = from >= notices.size() ? Collections.<JsonObject>emptyList()
				: notices.subList(from, Math.min(notices.size(), from + pagesize));
		JsonObject reply = new JsonObject();
		reply.addProperty("totalpage", total);
		reply.add("notice", beans(page));
		return reply.toString();
	}

	private String noticeList(List<JsonObject> list) {
		return beans(list).toString();
	}

	private synchronized List<JsonObject> allNotices() {
		return new ArrayList<JsonObject>(notices);
	}

	private synchronized List<JsonObject> homeNoticeList() {
		return new ArrayList<JsonObject>(notices.subList(0, Math.min(homeNotices, notices.size())));
	}

	/** The notice as the app's NoticeBean reads it; its url is the page this server serves. */
	private JsonArray beans(List<JsonObject> list) {
		JsonArray array = new JsonArray();
		for (JsonObject n : list) {
			JsonObject bean = new JsonObject();
			bean.addProperty("title", n.get("title").getAsString());
			bean.addProperty("overview", n.get("overview").getAsString());
			bean.addProperty("updatetime", n.get("updatetime").getAsString());
			bean.addProperty("url", noticeUrl(n));
			bean.addProperty("hasRead", 0);
			array.add(bean);
		}
		return array;
	}

	private String noticeUrl(JsonObject n) {
		return server.baseUrl() + "public/www/notice/" + n.get("id").getAsString() + ".html";
	}

	private synchronized Object noticePage(String path) {
		String id = path.substring("public/www/notice/".length()).replace(".html", "");
		for (JsonObject n : notices) {
			if (n.get("id").getAsString().equals(id)) {
				String title = n.get("title").getAsString();
				return html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title
						+ "</title></head>\n<body><div id=\"header\"><h1>" + title + "</h1></div>\n<p>"
						+ n.get("updatetime").getAsString() + "</p>\n" + n.get("content").getAsString()
						+ "</body></html>\n");
			}
		}
		return null;
	}

	/** The notices as the app would list them, newest first (title, overview, updatetime, url). */
	public synchronized List<Map<String, String>> notices() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (JsonObject n : notices) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("title", n.get("title").getAsString());
			m.put("overview", n.get("overview").getAsString());
			m.put("updatetime", n.get("updatetime").getAsString());
			m.put("url", noticeUrl(n));
			list.add(m);
		}
		return list;
	}

	/** Publishes a notice (newest first by its date); returns the number of notices. */
	public synchronized int addNotice(String title, String overview, String updatetime, String content) {
		int id = 1;
		for (JsonObject n : notices) {
			id = Math.max(id, n.get("id").getAsInt() + 1);
		}
		JsonObject n = new JsonObject();
		n.addProperty("id", id);
		n.addProperty("title", title);
		n.addProperty("overview", overview);
		n.addProperty("updatetime", updatetime);
		n.addProperty("content", content);
		notices.add(n);
		sortNotices();
		return notices.size();
	}

	/** Withdraws every notice (and returns how many there were). */
	public synchronized int clearNotices() {
		int count = notices.size();
		notices.clear();
		return count;
	}

	/** Puts back the notices of the data file. */
	public synchronized void resetNotices() {
		notices.clear();
		JsonObject data = JsonParser.parseString(StandInServer.readData("help.json")).getAsJsonObject();
		for (JsonElement e : data.getAsJsonArray("notices")) {
			notices.add(e.getAsJsonObject());
		}
		sortNotices();
	}

	private void sortNotices() {
		Collections.sort(notices, (a, b) -> b.get("updatetime").getAsString().compareTo(a.get("updatetime").getAsString()));
	}

	// ---- pages ----

	/** The HTML of a page under public/www/ (e.g. "help.html"), or null. */
	public String page(String name) {
		return pages.get(name);
	}

	private static StandInServer.Reply html(String text) {
		return new StandInServer.Reply(200, "text/html;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	// ---- suggestions (POST advice0: content, phone) ----

	private synchronized String advice(StandInServer.Request request) {
		String content = request.param("content", "").trim();
		if (content.isEmpty()) {
			return "[{\"key\":\"content\",\"message\":\"请填写意见内容\"}]";
		}
		Map<String, String> s = new LinkedHashMap<String, String>();
		s.put("content", content);
		s.put("phone", request.param("phone", ""));
		suggestions.add(s);
		JsonObject reply = new JsonObject();
		reply.addProperty("success", true);
		reply.addProperty("message", "提交成功，感谢您的宝贵意见");
		return reply.toString();
	}

	/** The suggestions received so far (content, phone), oldest first. */
	public synchronized List<Map<String, String>> suggestions() {
		return new ArrayList<Map<String, String>>(suggestions);
	}

	// ---- client version (also the description of phoneparam code 101) ----

	/** The current client version record: version, url, description, name, importanttip, isclear, weibo. */
	public synchronized Map<String, String> versionInfo() {
		return new LinkedHashMap<String, String>(version);
	}

	/** The version record as JSON (the shape UpdataInfo reads). */
	public synchronized String versionJson() {
		return gson.toJson(version);
	}

	/** Publishes a client version; importanttip is the lowest versionCode that may skip it. */
	public synchronized void setVersion(String versionName, String importanttip) {
		version.put("version", versionName);
		version.put("importanttip", importanttip);
	}

	/** Takes the version file off the server (a check then fails) or puts it back. */
	public synchronized void setVersionFileServed(boolean served) {
		versionFileServed = served;
	}

	private synchronized StandInServer.Reply versionXml() {
		if (!versionFileServed) {
			return new StandInServer.Reply(404, "text/plain", "no version file".getBytes(StandardCharsets.UTF_8));
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n");
		for (String tag : new String[] { "version", "url", "description", "name", "importanttip", "weibo" }) {
			xml.append("\t<").append(tag).append('>').append(escape(version.get(tag))).append("</").append(tag)
					.append(">\n");
		}
		xml.append("</info>\n");
		return new StandInServer.Reply(200, "text/xml;charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static int parse(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}
}
