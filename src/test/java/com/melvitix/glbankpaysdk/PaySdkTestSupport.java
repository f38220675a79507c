/*
 * Test base for driving the bank pay SDK's activities under Robolectric. pay() creates a bare host
 * activity that listens for "action_result" broadcasts. It then builds and signs an order's plain
 * text, hands it to GLsmkPay pointed at the test server, and returns the first SDK screen. Static
 * helpers step from screen to screen through the intent each activity last started, find SDK views
 * by resource name, fill fields, read the captcha and SMS codes, and read the latest toast or
 * dialog. host, results and merchantSeq are per-test state set by startHost and pay.
 */
package com.melvitix.glbankpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.base.GLsmkPay;
import com.melvitix.customview.SMSAuthCode;
import com.melvitix.customview.imagetoken.ImageToken;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ralledor.gxphone.AppTestSupport;

/** Starts the bank SDK the way PayActivity does (GLsmkPay) against the gateway stand-in, and reads its screens. */
public abstract class PaySdkTestSupport extends AppTestSupport {
	static final String MERCHANT_ID = "898450100000001";
	/**
	 * DEBIT_PHONE is also the number smsCode asks the gateway about when a form is tied to this
	 * debit card.
	 */
	static final String DEBIT_CARD = "6214830100000001";
	static final String DEBIT_PHONE = "13800138001";
	static final String DEBIT_PASSWORD = "123456";

	Activity host;
	/**
	 * One parsed JSON object per "pay_result" broadcast, in the order they arrive; tests poll its
	 * size to know an answer came back.
	 */
	final List<JSONObject> results = new ArrayList<JSONObject>();
	/**
	 * Made unique for each pay() call from System.nanoTime, and reused as productInfo so both
	 * fields carry the same value.
	 */
	String merchantSeq;

	/** The app side: an activity that starts the SDK and listens for its answer, as PayActivity does. */
	Activity startHost() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		host.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				results.add(JSONObject.parseObject(intent.getStringExtra("pay_result")));
			}
		}, new IntentFilter("action_result"));
		return host;
	}

	/** A signed order (amount in yuan) with the given extra plain fields; returns the started channel list. */
	GLPay_Home_Activity pay(String payMode, String extra) {
		startHost();
		merchantSeq = "GX" + System.nanoTime();
		// Fields are key=value pairs joined by "~|~". payMode is added only when it is non-null,
		// and extra is appended verbatim, so extra must start with its own "~|~". For example,
		// payMode "30" with extra "~|~BillNum=" ends "...~|~payMode=30~|~BillNum=".
		String plain = "merchantId=" + MERCHANT_ID + "~|~merchantName=汽车票~|~merchantSeq=" + merchantSeq + "~|~transAmt=35.50"
				+ "~|~transDateTime=20261216120000~|~productInfo=" + merchantSeq
				+ (payMode == null ? "" : "~|~payMode=" + payMode) + (extra == null ? "" : extra);
		Map<String, String> map = new HashMap<String, String>();
		map.put("Plain", plain);
		// The test gateway signs this exact string, so plain must not change after this line or
		// the signature would not match it.
		map.put("Signature", server.gateway.signPlain(plain));
		map.put("MerchantId", MERCHANT_ID);
		map.put("MerchantName", "汽车票");
		GLsmkPay sdk = new GLsmkPay();
		sdk.setURL(server.baseUrl());
		sdk.Pay(host, map);
		// There is no wait here: next asserts that Pay had already started the home screen from
		// host by the time it returned.
		return (GLPay_Home_Activity) next(host, GLPay_Home_Activity.class);
	}

	/** Builds the activity that the given one started last (checking its class). */
	static Activity next(Activity from, Class<? extends Activity> expected) {
		// getNextStartedActivity consumes the intent, so each started screen can be taken only
		// once; waitStarted only peeks and leaves it in place.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		// The class check makes a wrong screen fail here, with its name, rather than at a later
		// cast.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static Intent nextIntent(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	static List<String> rows(GLPay_Home_Activity home) {
		ListView list = (ListView) view(home, "ls_pay_way");
		List<String> names = new ArrayList<String>();
		// Each adapter item is cast to MenuList, so the names come out in list order, and
		// clickRow's position follows the same order.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((com.melvitix.data.MenuList) list.getAdapter().getItem(i)).getMenuName());
		}
		return names;
	}

	static void clickRow(GLPay_Home_Activity home, String name) {
		ListView list = (ListView) view(home, "ls_pay_way");
		int position = rows(home).indexOf(name);
		// The click goes to a row view built by the adapter, so the row's own click handling runs;
		// name must appear in rows(home), because indexOf returns -1 otherwise.
		list.getAdapter().getView(position, null, list).performClick();
	}

	static View view(Activity activity, String id) {
		// SDK views are found by resource name through ResourceHelper rather than through R
		// constants.
		return activity.findViewById(ResourceHelper.getResId(activity, "id", id));
	}

	static void type(Activity activity, String id, String text) {
		((TextView) view(activity, id)).setText(text);
	}

	static String text(Activity activity, String id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	static String captcha(Activity activity, String id) {
		// The widget's own token is read, so a test can type the captcha the screen expects.
		return ((ImageToken) view(activity, id)).getTokenCode();
	}

	/** Presses "get code" on the SMS widget and types the code the gateway sent to the phone. */
	static void smsCode(Activity activity, String id, String phone) {
		final SMSAuthCode sms = (SMSAuthCode) view(activity, id);
		// The code present before the press is recorded, so the wait below ends only when a new
		// code arrives; it is null if none was sent yet.
		final String before = server.gateway.lastSmsCode(phone);
		sms.findViewById(ResourceHelper.getResId(activity, "id", "btn_mes")).performClick();
		// The wait also requires the widget to report isAvailable before the new code is typed
		// into it.
		waitFor("SMS code", () -> sms.isAvailable() && server.gateway.lastSmsCode(phone) != null
				&& !server.gateway.lastSmsCode(phone).equals(before));
		sms.setSMSText(server.gateway.lastSmsCode(phone));
	}

	static void waitStarted(final Activity from) {
		waitFor("next screen of " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// This returns null when no dialog has been shown yet. String.valueOf turns the message
		// into a String so tests can compare it with equals.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}
}
