package cn.ralledor.phone.coach.order;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.KeyValue;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.ticket.bean.WebScheduleVo;
import cn.ralledor.phone.coach.ticket.business.TicketServer;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.standin.UserApi;

/** Shared steps of the booking and order tests: accounts, a searched schedule with its prepare data, orders. */
public abstract class OrderTestSupport extends AppTestSupport {

	/**
	 * Seeded from the nano clock, below 90000, so account phone numbers are likely to differ
	 * between runs.
	 */
	private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 90000));

	@Before
	public void freshState() {
		// These are static fields and survive from one test to the next in the same process, so
		// each test starts logged out with no riders.
		AppLiveData.isLogin = false;
		MyApplication.getConfig().setConfig(new VipUser());
		AppLiveData.riders.clear();
		AppLiveData.isBuySuccess = false;
		AppLiveData.orderDaojishi = false;
		ShadowToast.reset();
	}

	@After
	public void clockBack() {
		server.order.clock = Clock.systemDefaultZone();
	}

	/** A new account on the stand-in, logged in as the app's login stores it. */
	protected static UserApi.Account logIn() {
		// The counter times 7, kept to eight digits. For example, counter 12345 gives 86415 and
		// the phone "15800086415".
		String phone = String.format("158%08d", NEXT.incrementAndGet() * 7 % 100000000);
		UserApi.Account a = server.user.addAccount(phone, "abc123");
		a.realname = "赵六";
		VipUser user = new VipUser();
		user.setUserid(a.id);
		user.setUsername(a.username);
		user.setPhonenum(a.phonenum);
		user.setRealname(a.realname);
		MyApplication.getConfig().setConfig(user);
		AppLiveData.isLogin = true;
		return a;
	}

	/** Schedule id of line K101 (station 1001: insurance, ID needed) days ahead at 13:30. */
	protected static String scheduleId(String line, int daysAhead, String time) {
		// Builds "line-date-time", where the date is today plus `daysAhead` in ISO form with its
		// dashes removed (yyyyMMdd). For example, "K201", 2, "0800" gives "K201-" followed by that
		// date and "-0800".
		return line + "-" + LocalDate.now().plusDays(daysAhead).toString().replace("-", "") + "-" + time;
	}

	/**
	 * What the schedules screen's buy button leaves behind (SearchSchedulerActivity.getBaoxianHttpContect): the
	 * schedule, and the prepare data fetched through TicketServer.getBaoxianInfo from the stand-in.
	 */
	protected static WebScheduleVo prepare(String scheduleId) {
		JsonObject s = server.ticket.schedule(scheduleId);
		assertNotNull("no schedule " + scheduleId, s);
		WebScheduleVo vo = new WebScheduleVo();
		vo.id = s.get("id").getAsString();
		vo.centerscheduleplanid = s.get("centerscheduleplanid").getAsString();
		vo.code = s.get("schedulecode").getAsString();
		vo.departdate = s.get("departdate").getAsString();
		// Keeps the first five characters of the departure time. This throws if the server's value
		// is shorter.
		vo.departtime = s.get("departtime").getAsString().substring(0, 5);
		vo.departstation = s.get("busshortname").getAsString();
		vo.reachstation = s.get("stationname").getAsString();
		vo.seattype = s.get("seattype").getAsString();
		vo.bustype = s.get("vehicletypeval").getAsString();
		vo.rundistance = s.get("rundistance").getAsString();
		vo.discountprice = s.get("discountprice").getAsString();
		vo.isaddschedule = "0";
		vo.islineschedule = "0";
		vo.setStationorgid(s.get("stationorgid").getAsLong());
		// The handler runs on another call path, so the result is handed back through an atomic
		// reference and polled below.
		final AtomicReference<HashMap<String, String>> prep = new AtomicReference<HashMap<String, String>>();
		// Only the success callback stores anything. A failure leaves `prep` null, so the wait
		// below never sees data.
		new TicketServer().getBaoxianInfo("", "", "", scheduleId, new BaseHandler<HashMap<String, String>>() {
			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void dialogShow(String msg) {
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			@Override
			protected void handleSuccessMessage(HashMap<String, String> result) {
				prep.set(result);
			}

			@Override
			protected void handleFailMessage(String msg) {
			}
		});
		waitFor("prepare data", () -> prep.get() != null);
		HashMap<String, String> result = prep.get();
		// `maxpassener` is stored under a `KeyValue` constant, while the other two keys are
		// literal strings.
		MyApplication.getConfig().setString("mustbuyinsur", result.get("mustbuyinsur"));
		MyApplication.getConfig().setString("premium", result.get("premium"));
		MyApplication.getConfig().setString(KeyValue.maxpassener, result.get("maxpassener"));
		AppLiveData.isInsure = result.get("myIsinsure");
		AppLiveData.getTicketTypes = result.get("takeways");
		AppLiveData.mWebScheduleVo = vo;
		return vo;
	}

	protected static OftenUse rider(String name, String idnum, String phone) {
		OftenUse u = new OftenUse();
		// The nano clock gives each rider a distinct id within a run.
		u.setId(String.valueOf(System.nanoTime()));
		u.setName(name);
		u.setCardid(idnum);
		u.setMobile(phone);
		u.setCardtype("1");
		u.setTickettype("全票");
		u.setPremiumcount("1");
		u.setPremiumstate("0");
		u.setVipid("0");
		return u;
	}

	/** Valid ID numbers (check digit right) of adults. */
	protected static final String[] IDS = { "110101199003071233", "440304198512124569", "450102200001010015",
			"110101198001010037", "110101197501010039", "110101196601010031" };

	protected static int seatsLeft(String scheduleId) {
		return server.ticket.schedule(scheduleId).get("residualnumber").getAsInt();
	}

	/** Moves the stand-in's clock on. */
	protected static void later(Duration d) {
		server.order.clock = Clock.offset(server.order.clock, d);
	}

	protected static <T extends View> T view(Activity activity, int id) {
		// The type parameter is an unchecked cast, so asking for the wrong view type fails where
		// the caller uses the view.
		T v = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
		return v;
	}

	protected static void click(Activity activity, int id) {
		// True only when the view has a click listener, so a view that does nothing on click fails
		// here.
		assertTrue(view(activity, id).performClick());
	}

	protected static String text(Activity activity, int id) {
		// Trimmed, so padding in the label does not break equality checks.
		return ((TextView) view(activity, id)).getText().toString().trim();
	}

	protected static void waitForToast(String text) {
		// Checks only the latest toast, and matches on containment, not equality.
		waitFor("toast " + text, () -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().contains(text));
	}

	/** An order made as the booking form makes it (OrderServer.createOrder), for the logged-in user or a guest. */
	protected static cn.ralledor.phone.coach.order.bean.Orders book(String scheduleId, String phone, String... riderIds) {
		// Prepare must run first, because it fills the static schedule and insurance state that
		// the order request relies on.
		WebScheduleVo vo = prepare(scheduleId);
		java.util.List<OftenUse> riders = new java.util.ArrayList<OftenUse>();
		for (int i = 0; i < riderIds.length; i++) {
			// Riders are labelled with successive characters of "甲乙丙丁戊己", and phones end in their
			// index. Rider 2 is 乘客丙 with phone "13900139002". More than six rider ids would run
			// past the six characters and throw.
			riders.add(rider("乘客" + "甲乙丙丁戊己".charAt(i), riderIds[i], "1390013900" + i));
		}
		cn.ralledor.phone.coach.order.bean.OrderContactPerson person = new cn.ralledor.phone.coach.order.bean.OrderContactPerson();
		person.setPassengername("赵六");
		person.setPassengerphone(phone);
		VipUser user = MyApplication.getConfig().getConfig(VipUser.class);
		// A guest (not logged in) sends an empty user id, and the same value fills both user id
		// arguments.
		String userid = AppLiveData.isLogin ? user.getUserid() : "";
		final AtomicReference<Object> out = new AtomicReference<Object>();
		new cn.ralledor.phone.coach.order.business.OrderServer().createOrder(0, userid, userid, vo.id,
				vo.centerscheduleplanid, vo.seattype, riders, person, MyApplication.getClientInfo(),
				new BaseHandler<cn.ralledor.phone.coach.order.bean.Orders>() {
					@Override
					protected void mHandleMessage(Message msg) {
					}

					@Override
					protected void dialogShow(String msg) {
					}

					@Override
					protected void dialogDissmiss(String msg) {
					}

					@Override
					protected void handleSuccessMessage(cn.ralledor.phone.coach.order.bean.Orders o) {
						out.set(o);
					}

					@Override
					protected void handleFailMessage(String msg) {
						// A failure is stored as its message so the wait ends. `String.valueOf`
						// turns a null message into "null", so even then the wait stops and the
						// assertion below reports the refusal.
						out.set(String.valueOf(msg));
					}
				});
		waitFor("the order made", () -> out.get() != null);
		assertTrue("refused: " + out.get(), out.get() instanceof cn.ralledor.phone.coach.order.bean.Orders);
		return (cn.ralledor.phone.coach.order.bean.Orders) out.get();
	}
}
