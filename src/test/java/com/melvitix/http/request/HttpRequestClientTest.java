/*
 * Checks the pay SDK's HttpRequestClient against routes registered on the test server, and checks
 * CookieStringRequest2's response parsing directly. Answers records what each callback receives,
 * and the tests poll it with waitFor. The body request is checked for its field, the form request
 * for its posted fields and a decoded image, and the cookie parse for a bare session cookie.
 */
package com.melvitix.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.android.volley.NetworkResponse;
import com.melvitix.http.multipart.MultipartParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ralledor.gxphone.AppTestSupport;

/** The pay SDK's HTTP client: what its form and body requests send, and a session cookie without attributes. */
public class HttpRequestClientTest extends AppTestSupport {

	/** Collects what a request hands its callback. */
	private static class Answers implements ResultCallback {
		/**
		 * The list is synchronized, so the callback and the polling test thread can share it.
		 */
		final List<Object> got = Collections.synchronizedList(new ArrayList<Object>());

		@Override
		public void onSuccess(Object result) {
			got.add(result);
		}

		@Override
		public void onError(Object error) {
			// Errors are stored as text with a prefix, so they fail the type and value checks and
			// show up in assertion messages.
			got.add("error: " + error);
		}
	}

	@Test
	public void formAndBodyRequestsSendTheirFields() throws Exception {
		HttpRequestClient client = new HttpRequestClient(RuntimeEnvironment.getApplication());
		// a body of plain fields only
		server.route("sdk/echo", r -> "\"" + r.param("UserId") + "\"");
		Answers body = new Answers();
		client.requestWithBody(server.baseUrl() + "sdk/echo", new MultipartParams("UserId", "zhangsan01"), body);
		waitFor("the body's answer", () -> !body.got.isEmpty());
		assertEquals("\"zhangsan01\"", body.got.get(0));

		// a form that asks for an image: the picture comes only for the posted fields
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The PNG comes back only for a POST whose id is "7", and the route returns null
		// otherwise. A Bitmap result therefore shows that requestForm posted the map's field and
		// decoded the image.
		server.route("sdk/picture", r -> "POST".equals(r.method) && "7".equals(r.param("id")) ? png.toByteArray() : null);
		Map<String, String> form = new HashMap<String, String>();
		form.put("id", "7");
		Answers picture = new Answers();
		client.requestForm(server.baseUrl() + "sdk/picture", form, picture);
		waitFor("the picture", () -> !picture.got.isEmpty());
		// The received value is the assertion message, so an "error: ..." entry is visible when it
		// fails.
		assertTrue(String.valueOf(picture.got.get(0)), picture.got.get(0) instanceof Bitmap);
	}

	@Test
	public void aSessionCookieWithoutAttributesIsRead() {
		HttpRequestClient client = new HttpRequestClient(RuntimeEnvironment.getApplication());
		Map<String, String> headers = new HashMap<String, String>();
		// The cookie has only a name and a value, with no "; Path" or other attributes.
		headers.put("Set-Cookie", "JSESSIONID=A1B2");
		CookieStringRequest2 request = new CookieStringRequest2(client, 1, server.baseUrl(), null, null, null);
		// parseNetworkResponse is called directly on a built 200 response, with no network;
		// success shows the bare Set-Cookie header does not break parsing.
		assertTrue(request.parseNetworkResponse(new NetworkResponse(200, "{}".getBytes(StandardCharsets.UTF_8), headers, false)).isSuccess());
	}
}
