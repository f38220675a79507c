/*
 * Stand-in server (see StandInServer), LIBS area: the files the app downloads and the weather
 * services its weather helpers ask (data file stubs/data/libs.json).
 * - the update apk (LogoActivity / StyleConfigActivity update dialog; the release itself is published by
 *   HelpApi's version info): built once from the held base apk
 *   (binary manifest of cn.ralledor.gxphone) plus a stored payload of the configured size, signed (v1, JAR)
 *   with the held stand-in signing key;
 * - images under public/www/images/ (launch image for DownService, banners): a PNG of one colour per name;
 * - weather: the forecast API WeatherExspand posts to (app=weather.future, weaid) and the per-city data page
 *   WeatherUtil reads (<code>.html), computed from the city's entry and today's date. The app reaches them
 *   through the system properties gxphone.weather.api / gxphone.weather.data (see weatherApiUrl()).
 */
package cn.ralledor.standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.Enumeration;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import jdk.security.jarsigner.JarSigner;

public class LibsApi {
	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	private final StandInServer server;
	private final JsonObject data;
	private byte[] apk;

	LibsApi(StandInServer server) {
		this.server = server;
		this.data = new JsonParser().parse(StandInServer.readData("libs.json")).getAsJsonObject();
		register();
	}

	private void register() {
		JsonObject update = data.getAsJsonObject("update");
		for (JsonElement path : update.getAsJsonArray("paths")) {
			server.route(path.getAsString(), r -> updateApk());
		}
		server.routePrefix(data.getAsJsonObject("images").get("path").getAsString(), this::image);
		JsonObject weather = data.getAsJsonObject("weather");
		server.route(weather.get("api").getAsString(), this::forecast);
		server.routePrefix(weather.get("data").getAsString(), this::cityPage);
	}

	/** The address of the update apk on this server (the first of its paths). */
	public String updateApkUrl() {
		return server.baseUrl() + data.getAsJsonObject("update").getAsJsonArray("paths").get(0).getAsString();
	}

	/** The addresses the weather helpers are pointed at (values for gxphone.weather.api / gxphone.weather.data). */
	public String weatherApiUrl() {
		return server.baseUrl() + data.getAsJsonObject("weather").get("api").getAsString();
	}

	public String weatherDataUrl() {
		return server.baseUrl() + data.getAsJsonObject("weather").get("data").getAsString();
	}

	/** The update apk as served (built on first use). */
	public synchronized byte[] updateApk() throws Exception {
		if (apk == null) {
			apk = buildApk(data.getAsJsonObject("update"));
		}
		return apk;
	}

	private static byte[] buildApk(JsonObject cfg) throws Exception {
		File unsigned = File.createTempFile("update", ".apk");
		File signed = File.createTempFile("update-signed", ".apk");
		try {
			try (InputStream base = resource(cfg.get("base").getAsString());
					ZipOutputStream out = new ZipOutputStream(new FileOutputStream(unsigned))) {
				File baseFile = File.createTempFile("update-base", ".apk");
				Files.write(baseFile.toPath(), StandInServer.readAll(base));
				try (ZipFile zip = new ZipFile(baseFile)) {
					Enumeration<? extends ZipEntry> entries = zip.entries();
					while (entries.hasMoreElements()) {
						ZipEntry e = entries.nextElement();
						out.putNextEntry(new ZipEntry(e.getName()));
						out.write(StandInServer.readAll(zip.getInputStream(e)));
						out.closeEntry();
					}
				} finally {
					baseFile.delete();
				}
				// stored, so the file has the configured size whatever the compression
				byte[] payload = new byte[cfg.get("payloadBytes").getAsInt()];
				new Random(payload.length).nextBytes(payload);
				CRC32 crc = new CRC32();
				crc.update(payload);
				ZipEntry p = new ZipEntry("assets/update.bin");
				p.setMethod(ZipEntry.STORED);
				p.setSize(payload.length);
				p.setCompressedSize(payload.length);
				p.setCrc(crc.getValue());
				out.putNextEntry(p);
				out.write(payload);
				out.closeEntry();
			}
			char[] pass = cfg.get("storepass").getAsString().toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = resource(cfg.get("keystore").getAsString())) {
				ks.load(in, pass);
			}
			KeyStore.PrivateKeyEntry key = (KeyStore.PrivateKeyEntry) ks.getEntry(cfg.get("alias").getAsString(),
					new KeyStore.PasswordProtection(pass));
			JarSigner signer = new JarSigner.Builder(key).digestAlgorithm("SHA-256")
					.signatureAlgorithm("SHA256withRSA").signerName("UPDATE").build();
			try (ZipFile in = new ZipFile(unsigned); OutputStream out = new FileOutputStream(signed)) {
				signer.sign(in, out);
			}
			return Files.readAllBytes(signed.toPath());
		} finally {
			unsigned.delete();
			signed.delete();
		}
	}

	private static InputStream resource(String name) {
		InputStream in = LibsApi.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			throw new IllegalStateException("no data file " + name);
		}
		return in;
	}

	/** A PNG of one colour, taken from the image's name. */
	private Object image(StandInServer.Request r) throws Exception {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		if (name.isEmpty()) {
			return null;
		}
		JsonObject cfg = data.getAsJsonObject("images");
		BufferedImage img = new BufferedImage(cfg.get("width").getAsInt(), cfg.get("height").getAsInt(),
				BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new StandInServer.Reply(200, "image/png", out.toByteArray());
	}

	private JsonObject city(String code) {
		JsonObject cities = data.getAsJsonObject("weather").getAsJsonObject("cities");
		return code == null ? null : cities.getAsJsonObject(code.trim());
	}

	/** Forecast of the next days for weaid (app=weather.future). */
	private Object forecast(StandInServer.Request r) {
		JsonObject answer = new JsonObject();
		JsonObject city = city(r.param("weaid"));
		if (!"weather.future".equals(r.param("app")) || city == null) {
			answer.addProperty("success", "0");
			answer.addProperty("msg", city == null ? "unknown weaid" : "unknown app");
			return answer.toString();
		}
		JsonArray result = new JsonArray();
		int days = data.getAsJsonObject("weather").get("days").getAsInt();
		LocalDate today = LocalDate.now();
		for (int i = 0; i < days; i++) {
			result.add(day(r.param("weaid").trim(), city, today.plusDays(i), i));
		}
		answer.addProperty("success", "1");
		answer.add("result", result);
		return answer.toString();
	}

	private static JsonObject day(String code, JsonObject city, LocalDate date, int i) {
		JsonArray kinds = city.getAsJsonArray("kinds");
		int low = city.get("low").getAsInt() + (i % 3) - 1;
		int high = city.get("high").getAsInt() + (i % 2);
		JsonObject d = new JsonObject();
		d.addProperty("weaid", code);
		d.addProperty("days", date.toString());
		d.addProperty("week", WEEK[date.getDayOfWeek().getValue() - 1]);
		d.addProperty("citynm", city.get("name").getAsString());
		d.addProperty("temp_low", String.valueOf(low));
		d.addProperty("temp_high", String.valueOf(high));
		d.addProperty("weather", kinds.get(i % kinds.size()).getAsString());
		return d;
	}

	/** Today's weather of a city, for weather/data/<code>.html. */
	private Object cityPage(StandInServer.Request r) {
		String file = r.path.substring(r.path.lastIndexOf('/') + 1);
		String code = file.endsWith(".html") ? file.substring(0, file.length() - 5) : file;
		JsonObject city = city(code);
		if (city == null) {
			return null;
		}
		JsonObject today = day(code, city, LocalDate.now(), 0);
		JsonObject info = new JsonObject();
		info.addProperty("city", city.get("name").getAsString());
		info.addProperty("cityid", code);
		info.addProperty("date_y", today.get("days").getAsString());
		info.addProperty("week", today.get("week").getAsString());
		info.addProperty("temp1", today.get("temp_low").getAsString() + "℃~" + today.get("temp_high").getAsString() + "℃");
		info.addProperty("weather1", today.get("weather").getAsString());
		JsonObject answer = new JsonObject();
		answer.add("weatherinfo", info);
		return answer.toString();
	}
}
