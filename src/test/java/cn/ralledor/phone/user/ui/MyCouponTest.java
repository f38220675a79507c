/*
 * Fetches the seeded user's coupons over HTTP and hands the raw reply to `MyCouponActivity` under
 * one of two extras. Under "lists" a tap picks a coupon, sets `AppLiveData.COUPONPRICE` and
 * finishes. Under "list" a tap picks nothing. The test finds the used, expired and usable rows by
 * their coupon state rather than by position.
 */
package cn.ralledor.phone.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.festicity.bean.Coupon;
import cn.ralledor.phone.coach.order.ui.PayTestSupport;
import cn.ralledor.phone.coach.help.ui.WebBrowseActivity;
import cn.ralledor.standin.UserApi;

/** The coupon list with amounts, dates and states; a used or expired coupon can't be picked. */
public class MyCouponTest extends PayTestSupport {

	/** querycoupon0 as PayActivity posts it (deviceid, userid, type 3). */
	private static String coupons(String userid) throws Exception {
		// `setDoOutput(true)` turns the connection into a POST.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "querycoupon0").openConnection();
		c.setDoOutput(true);
		// Form-encoded body. The user id is sent without URL-encoding.
		c.getOutputStream().write(("deviceid=test&type=3&userid=" + userid).getBytes(StandardCharsets.UTF_8));
		// The reply is returned unparsed, exactly as the activity receives it in its extra.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void onlyAnUnusedUnexpiredCouponCanBePicked() throws Exception {
		UserApi.Account seeded = server.user.userByName("13800138000");
		// Starts the static price at 0, so an unchanged 0 later shows that no coupon was picked.
		AppLiveData.COUPONPRICE = 0;
		Intent intent = new Intent().putExtra("lists", coupons(seeded.id));
		MyCouponActivity screen = Robolectric.buildActivity(MyCouponActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list_mycoupon);
		// A state that is checked first wins: a used coupon counts as used even if expired. If
		// several coupons match a state, the last index is kept. An index still at -1 would make
		// the calls below fail.
		int used = -1, expired = -1, good = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Coupon c = (Coupon) list.getAdapter().getItem(i);
			if (c.getStatus() == 1) {
				used = i;
			} else if (c.getIsouttime() == 1) {
				expired = i;
			} else if (c.getCouponamount() == 3) {
				good = i;
			}
		}
		View row = list.getAdapter().getView(expired, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.fl_mycoupon).getVisibility());
		// The end date on the expired row must end in yyyy-MM-dd form.
		assertTrue(((android.widget.TextView) row.findViewById(R.id.tv_coupon_timeend)).getText().toString().matches(".*\\d{4}-\\d\\d-\\d\\d"));

		// Taps go through the list with a null view, using the position as the id.
		list.performItemClick(null, used, used);
		list.performItemClick(null, expired, expired);
		assertFalse(screen.isFinishing());
		assertEquals(0f, AppLiveData.COUPONPRICE, 0.001);
		list.performItemClick(null, good, good);
		assertTrue(screen.isFinishing());
		// Picking the coupon with amount 3 sets the price to 3 and finishes the screen.
		assertEquals(3f, AppLiveData.COUPONPRICE, 0.001);
		// `COUPONPRICE` is static, so it is reset for later tests.
		AppLiveData.COUPONPRICE = 0;

		// the wallet's list ("list") shows the same coupons but picks none
		MyCouponActivity wallet = Robolectric.buildActivity(MyCouponActivity.class,
				new Intent().putExtra("list", coupons(seeded.id))).setup().get();
		ListView all = (ListView) wallet.findViewById(R.id.list_mycoupon);
		// The same reply gives the same order, so `good` still points at the usable coupon here.
		all.performItemClick(null, good, good);
		assertFalse(wallet.isFinishing());

		wallet.findViewById(R.id.btn_right).performClick();
		Intent note = shadowOf(wallet).getNextStartedActivity();
		assertEquals(WebBrowseActivity.class.getName(), note.getComponent().getClassName());
		assertTrue(note.getStringExtra("url").endsWith("public/www/CouponNote.html"));
	}
}
