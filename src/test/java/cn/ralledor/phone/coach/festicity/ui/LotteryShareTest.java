/*
 * Builds on PayTestSupport's login and book helpers and on the server's pay records to drive the
 * lottery and share screens. lottery adds an accelerometer to the screen's SensorManager before
 * setup and returns the manager through a one-element array. shake then feeds that manager two
 * readings 100 ms apart. The wheel runs for many seconds, so waitLong allows 40 s. The tests
 * change global state (AppLiveData.shareactivity, the Weibo client, UrlConfig.MAIN_HOST) and
 * restore it in the @After method or in a finally block.
 */
package cn.ralledor.phone.coach.festicity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.festicity.config.SpringConfig;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.ui.OrderDetailActivity;
import cn.ralledor.phone.coach.order.ui.PaidOrders;
import cn.ralledor.phone.coach.order.ui.PayResultActivity;
import cn.ralledor.phone.coach.order.ui.PayTestSupport;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.ui.MyBus365Activity;
import cn.ralledor.phone.user.ui.RiderManagerActivity;
import cn.ralledor.standin.PayApi;

/**
 * Issues 13, 17: the shake lottery (the server's draw, reached from the order detail, and its refusal),
 * sharing a bought ticket (the coupon granted once) and the share-success screen.
 */
public class LotteryShareTest extends PayTestSupport {

	/**
	 * Restores the share switch and the Weibo client so later tests start with the share activity
	 * off.
	 */
	@After
	public void noShareActivity() {
		AppLiveData.shareactivity = false;
		WeiboShareSDK.removeClient();
	}

	/**
	 * c.get() returns the activity before any lifecycle step, so the sensor exists before create
	 * and resume run. The array carries the manager back alongside the returned controller.
	 */
	private static ActivityController<ShakeLotteryActivity> lottery(Intent intent, SensorManager[] sensors) {
		ActivityController<ShakeLotteryActivity> c = Robolectric.buildActivity(ShakeLotteryActivity.class, intent);
		sensors[0] = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors[0]).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return c.setup();
	}

	private static void shake(SensorManager sensors) {
		// The first reading is a device at rest with gravity on z. The second jumps by 25 on x and
		// y and by 24.8 on z. Timestamps are in nanoseconds, so each 100000000 step is 100 ms.
		float[][] readings = { { 0, 0, 9.8f }, { 25, 25, -15f } };
		long time = 1000000000L;
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (float[] r : readings) {
			SensorEvent e = SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(r).setTimestamp(time).build();
			time += 100000000L;
			shadowOf(sensors).sendSensorEventToListeners(e);
		}
	}

	/** The wheel spins on its own thread for up to some 14 s of real time. */
	private static void waitLong(String what, java.util.function.BooleanSupplier done) {
		// Unlike waitFor, the condition is checked before idling and a timeout throws
		// AssertionError directly. 40 s leaves margin over the spin's time.
		long end = System.currentTimeMillis() + 40000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	@Test
	public void aShakeShowsThePrizeTheServerDrew() {
		VipUser user = login();
		Orders orders = book(user);
		// The order is marked paid on the server so the detail screen offers 去抽奖 and a draw is
		// allowed; the next test leaves it unpaid and is refused.
		PaidOrders.setPaid(server, orders.getOrderno());
		// the order detail's 去抽奖 leads to the lottery
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("orders", orders)).setup().get();
		View toLottery = detail.findViewById(R.id.tv_choujiang);
		waitFor("去抽奖", () -> toLottery.getVisibility() == View.VISIBLE);
		toLottery.performClick();
		Intent started = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShakeLotteryActivity.class.getName(), started.getComponent().getClassName());
		SensorManager[] sensors = new SensorManager[1];
		ActivityController<ShakeLotteryActivity> controller = lottery(started, sensors);
		ShakeLotteryActivity screen = controller.get();
		ListView winners = (ListView) screen.findViewById(R.id.history_list);
		// Once the recent winners are listed, the screen has its server answers, and the server
		// already holds a drawn prize for the order.
		waitFor("the recent winners", () -> winners.getAdapter() != null && winners.getAdapter().getCount() > 0);
		Integer drawn = server.pay.drawOf(orders.getOrderno());
		assertTrue(drawn != null);
		// paused, the screen leaves the sensor; the shake below comes after it resumed
		controller.pause();
		assertTrue(shadowOf(sensors[0]).getListeners().isEmpty());
		controller.resume();

		TextView result = (TextView) screen.findViewById(R.id.tv_result);
		String before = result.getText().toString();
		shake(sensors[0]);
		waitLong("the wheel to stop", () -> !before.equals(result.getText().toString()));
		// The array is indexed by the server's prize number: 1 to 3 are coupons, 4 is no prize,
		// and 0 is never drawn. For example, drawn 2 expects the result to start with 二等奖2元优惠券.
		String[] expected = { null, "一等奖3元优惠券", "二等奖2元优惠券", "三等奖1元优惠券", "很遗憾，谢谢您参与！" };
		assertTrue(result.getText().toString(), result.getText().toString().startsWith(expected[drawn]));
		// Only prizes 1 to 3 grant a coupon, recorded on the server with awardmodel 摇奖.
		if (drawn != 4) {
			boolean granted = false;
			for (PayApi.Coupon c : server.pay.couponsOf(user.getUserid())) {
				granted |= "摇奖".equals(c.awardmodel);
			}
			assertTrue(granted);
		}
	}

	@Test
	public void aRefusedDrawShowsTheReasonAndShakesDoNothing() throws Exception {
		VipUser user = login();
		Orders orders = book(user);
		SensorManager[] sensors = new SensorManager[1];
		ShakeLotteryActivity screen = lottery(new Intent().putExtra("orders", orders), sensors).get();
		// The comparison is exact, including the trailing space.
		waitFor("the refusal", () -> "订单支付成功后才能抽奖 ".equals(ShadowToast.getTextOfLatestToast()));
		TextView result = (TextView) screen.findViewById(R.id.tv_result);
		String before = result.getText().toString();
		shake(sensors[0]);
		// Half a second of real time plus a looper idle gives a shake handler time to act. The
		// unchanged text and the missing draw then show that nothing happened.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(before, result.getText().toString());
		assertEquals(null, server.pay.drawOf(orders.getOrderno()));

		// an answer that is no prize number is the server's word as well: shown, and no shake is heard
		String host = UrlConfig.MAIN_HOST;
		server.route("closed/" + UrlConfig.getLottery, r -> "{\"strategylottery\":\"活动已结束\"}");
		UrlConfig.MAIN_HOST = server.baseUrl() + "closed/";
		try {
			SensorManager[] closed = new SensorManager[1];
			lottery(new Intent().putExtra("orders", orders), closed);
			waitFor("the message", () -> "活动已结束".equals(ShadowToast.getTextOfLatestToast()));
			// An empty listener list means that, after this answer, the screen never listened for
			// shakes.
			assertTrue(shadowOf(closed[0]).getListeners().isEmpty());
		} finally {
			UrlConfig.MAIN_HOST = host;
		}
	}

	@Test
	public void sharingABoughtTicketGrantsItsCouponOnce() {
		VipUser user = login();
		Orders orders = book(user);
		PaidOrders.setPaid(server, orders.getOrderno());
		// the share activity is switched on by the server's parameter 033, which the home screen asks for
		MyApplication.getParams(SpringConfig.SHAREACTIIVITY_ID);
		waitFor("the share activity", () -> AppLiveData.shareactivity);
		PayResultActivity page = Robolectric.buildActivity(PayResultActivity.class,
				new Intent().putExtra("Orders", orders).putExtra("Return", 0)).setup().get();
		waitFor("the success page", () -> page.findViewById(R.id.tv_success_sharefr) != null);
		page.findViewById(R.id.tv_success_sharefr).performClick();
		// not the progress dialog shown while the share link is fetched
		waitFor("the share dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.ll_shared_sina) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ll_shared_sina).performClick();
		Intent share = shadowOf(page).getNextStartedActivity();
		assertEquals(ShareToWeiboActivity.class.getName(), share.getComponent().getClassName());

		// The Weibo client is set for this test only; removeClient in the @After method clears it.
		WeiboShareSDK.setClient(0);
		Intent success = shareOnce(share);
		assertEquals(SuccessSharedActivity.class.getName(), success.getComponent().getClassName());
		// The coupon extra carries the amount as the string "2", which matches the coupon of
		// amount 2 with awardmodel 分享 checked below.
		assertEquals("2", success.getStringExtra("coupon"));
		boolean granted = false;
		for (PayApi.Coupon c : server.pay.couponsOf(user.getUserid())) {
			granted |= "分享".equals(c.awardmodel) && c.couponamount == 2;
		}
		assertTrue(granted);

		SuccessSharedActivity done = Robolectric.buildActivity(SuccessSharedActivity.class, success).setup().get();
		assertEquals("2", ((TextView) done.findViewById(R.id.getcoupons)).getText().toString());
		done.findViewById(R.id.check_my_coupons).performClick();
		Intent mine = shadowOf(done).getNextStartedActivity();
		assertEquals(MyBus365Activity.class.getName(), mine.getComponent().getClassName());
		MyBus365Activity account = Robolectric.buildActivity(MyBus365Activity.class, mine).setup().get();
		account.findViewById(R.id.ll_passengers).performClick();
		assertEquals(RiderManagerActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());

		// the same order's share is granted only once
		ActivityController<ShareToWeiboActivity> again = Robolectric.buildActivity(ShareToWeiboActivity.class, share).setup();
		// The second share screen's own started intent is fed back as its new intent, the same
		// round trip shareOnce makes. This time the server refuses, and the screen finishes with
		// the toast.
		again.newIntent(shadowOf(again.get()).getNextStartedActivity());
		waitFor("the refusal", () -> again.get().isFinishing() && "该订单的分享红包已经领取过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Shares through the Weibo stand-in client and returns what the screen starts after the server's answer. */
	private static Intent shareOnce(Intent share) {
		// setup makes the screen start itself with its share request. Feeding that intent back
		// through newIntent acts as the client's reply. The screen then finishes, and once the
		// server has answered it starts the next screen, which is returned.
		ActivityController<ShareToWeiboActivity> c = Robolectric.buildActivity(ShareToWeiboActivity.class, share).setup();
		Activity a = c.get();
		Intent answer = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareToWeiboActivity.class.getName(), answer.getComponent().getClassName());
		c.newIntent(answer);
		assertTrue(a.isFinishing());
		waitFor("the share reward", () -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void theOtherCampaignScreensDoWhatTheirCodeDoes() {
		MyKickBackActivity kick = Robolectric.buildActivity(MyKickBackActivity.class).setup().get();
		kick.findViewById(R.id.btn_kickback).performClick();
		assertTrue(kick.isFinishing());
		// Result code 100 is what the kick-back button leaves on the finished screen.
		assertEquals(100, shadowOf(kick).getResultCode());

		// A JihuoResult with isopen, lottery and gotcoupon all true must show the success panel
		// and hide the failure panel as INVISIBLE, not GONE.
		Intent bound = new Intent().putExtra("result",
				new com.google.gson.Gson().fromJson("{\"isopen\":true,\"lottery\":true,\"gotcoupon\":true}", cn.ralledor.phone.user.bean.JihuoResult.class));
		BindOfCellPhoneNumberActivity bind = Robolectric.buildActivity(BindOfCellPhoneNumberActivity.class, bound).setup().get();
		assertEquals(android.view.View.VISIBLE, bind.findViewById(R.id.huodong_success_linear).getVisibility());
		assertEquals(android.view.View.INVISIBLE, bind.findViewById(R.id.huodong_fail_linear).getVisibility());

		CampaignActivity campaign = Robolectric.buildActivity(CampaignActivity.class).setup().get();
		// CampaignActivity is only checked to start without finishing itself.
		assertFalse(campaign.isFinishing());
	}
}
