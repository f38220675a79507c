/*
 * Stand-in of the app's backend server, which cannot be had. A small working replacement on the JDK's
 * com.sun.net.httpserver: it answers the paths the app calls, reads the same parameters and returns the
 * JSON the app's parsing code reads, computed from its data files (stubs/data) and from what earlier
 * requests changed (kept in memory). Each area's paths live in their own class (CoreApi, TicketApi, ...).
 */
package cn.ralledor.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {

	/** The system property through which the app (MyApplication) points GlobalUrlConfig's hosts here. */
	public static final String HOST_PROPERTY = "gxphone.host";

	/** Answers one request: a String is sent as JSON text, a byte[] as it is, a Reply as it says. */
	public interface Endpoint {
		Object handle(Request request) throws Exception;
	}

	/** A reply with its own content type and status. */
	public static class Reply {
		public final int status;
		public final String contentType;
		public final byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	/** One request: method, path (without the leading slash), and the query and form parameters. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, String> headers = new LinkedHashMap<String, String>();
		public byte[] body;

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}

		public String param(String name) {
			return params.get(name);
		}

		public String param(String name, String fallback) {
			String value = params.get(name);
			return value == null || value.length() == 0 ? fallback : value;
		}
	}

	private static StandInServer instance;

	private final HttpServer http;
	private final Map<String, Endpoint> routes = new LinkedHashMap<String, Endpoint>();
	private final Map<String, Endpoint> prefixRoutes = new LinkedHashMap<String, Endpoint>();

	public final CoreApi core;
	public final TicketApi ticket;
	public final UserApi user;
	public final OrderApi order;
	public final HelpApi help;
	public final PayApi pay;
	public final GatewayApi gateway;

	/** Starts the one server of this process on a free port of 127.0.0.1 (or returns it) and sets HOST_PROPERTY. */
	public static synchronized StandInServer start() {
		if (instance == null) {
			try {
				instance = new StandInServer(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty(HOST_PROPERTY, instance.baseUrl());
		}
		return instance;
	}

	private StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		core = new CoreApi(this);
		ticket = new TicketApi(this);
		user = new UserApi(this);
		order = new OrderApi(this);
		help = new HelpApi(this);
		pay = new PayApi(this);
		gateway = new GatewayApi(this);
		http.createContext("/", exchange -> serve(exchange));
		http.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** Answers the path exactly (without the leading slash), e.g. "phoneparam0". */
	public void route(String path, Endpoint endpoint) {
		routes.put(path, endpoint);
	}

	/** Answers every path that starts with the prefix, e.g. "public/www/". */
	public void routePrefix(String prefix, Endpoint endpoint) {
		prefixRoutes.put(prefix, endpoint);
	}

	/** Reads a data file of stubs/data (on the class path) as UTF-8 text. */
	public static String readData(String name) {
		try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream(name)) {
			if (in == null) {
				throw new IllegalStateException("no data file " + name);
			}
			return new String(readAll(in), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		Request request = new Request(exchange.getRequestMethod(), path);
		for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
			request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
		}
		parseForm(exchange.getRequestURI().getRawQuery(), request.params);
		request.body = readAll(exchange.getRequestBody());
		String type = request.headers.get("content-type");
		if (type == null || type.contains("x-www-form-urlencoded")) {
			parseForm(new String(request.body, StandardCharsets.UTF_8), request.params);
		}
		Endpoint endpoint = routes.get(path);
		if (endpoint == null) {
			for (Map.Entry<String, Endpoint> e : prefixRoutes.entrySet()) {
				if (path.startsWith(e.getKey())) {
					endpoint = e.getValue();
				}
			}
		}
		Reply reply;
		if (endpoint == null) {
			reply = new Reply(404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
		} else {
			try {
				Object answer = endpoint.handle(request);
				if (answer instanceof Reply) {
					reply = (Reply) answer;
				} else if (answer instanceof byte[]) {
					reply = new Reply(200, "application/octet-stream", (byte[]) answer);
				} else if (answer == null) {
					reply = new Reply(404, "text/plain", new byte[0]);
				} else {
					reply = new Reply(200, "application/json;charset=UTF-8",
							answer.toString().getBytes(StandardCharsets.UTF_8));
				}
			} catch (Exception e) {
				e.printStackTrace();
				reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		}
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private static void parseForm(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(key, value);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
