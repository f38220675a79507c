// Stand-in of the Baidu map SDK's geocoder (the map service's address search). It knows the places of
// the coach stations: it reads the "stations" of the stand-in server's data file lines.json (on the
// class path; each with busname, busshortname, address, cityname, lat, lng) and answers an address equal
// to a station's name, short name or street address (in the given city, when one is given) with that
// station's place, and a city's name ("findname" of its "cities", with lat, lng) with that city's place;
// anything else is not found. Answers come on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class GeoCoder {
	static final String DATA_FILE = "lines.json";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult(find(option.city, option.address));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static LatLng find(String city, String address) {
		if (address == null || address.trim().isEmpty()) {
			return null;
		}
		address = address.trim();
		InputStream in = GeoCoder.class.getClassLoader().getResourceAsStream(DATA_FILE);
		if (in == null) {
			return null;
		}
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			JsonObject data = new JsonParser().parse(reader).getAsJsonObject();
			for (JsonElement e : array(data, "stations")) {
				JsonObject s = e.getAsJsonObject();
				if (city != null && !city.isEmpty() && !city.equals(text(s, "cityname"))) {
					continue;
				}
				if ((address.equals(text(s, "busname")) || address.equals(text(s, "busshortname"))
						|| address.equals(text(s, "address"))) && s.has("lat") && s.has("lng")) {
					return new LatLng(s.get("lat").getAsDouble(), s.get("lng").getAsDouble());
				}
			}
			for (JsonElement e : array(data, "cities")) {
				JsonObject c = e.getAsJsonObject();
				String name = text(c, "findname");
				if (address.equals(name) && (city == null || city.isEmpty() || city.equals(name))
						&& c.has("lat") && c.has("lng")) {
					return new LatLng(c.get("lat").getAsDouble(), c.get("lng").getAsDouble());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static JsonArray array(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
