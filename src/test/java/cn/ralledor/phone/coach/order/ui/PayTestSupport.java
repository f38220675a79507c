package cn.ralledor.phone.coach.order.ui;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import android.content.Intent;
import android.os.Message;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.phone.app.bean.WayOfPay;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.bean.OrderContactPerson;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.business.OrderServer;
import cn.ralledor.phone.coach.order.business.PayServer;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.standin.UserApi;

/** Shared steps of the pay tests: a logged-in account, an order booked as OrderActivity books it, the gateways. */
public abstract class PayTestSupport extends AppTestSupport {

	private static int accounts;

	/** A new account, logged in the way the app keeps it (AppLiveData.isLogin and the stored VipUser). */
	protected static VipUser login() {
		UserApi.Account a = server.user.addAccount(String.format("1357%07d", (System.nanoTime() / 1000 + ++accounts) % 10000000), "abc123");
		a.active = true;
		VipUser user = new VipUser();
		user.setUserid(a.id);
		user.setUsername(a.username);
		user.setPhonenum(a.username);
		user.setClienttoken(a.clienttoken);
		MyApplication.getConfig().setConfig(user);
		AppLiveData.isLogin = true;
		AppLiveData.COUPONID = 0;
		AppLiveData.COUPONPRICE = 0;
		AppLiveData.orderDaojishi = false;
		return user;
	}

	/** One seat on tomorrow's 18:40 K101, booked through OrderServer.createOrder as OrderActivity does. */
	protected static Orders book(VipUser user) {
		OftenUse rider = new OftenUse();
		rider.setId("1");
		rider.setName("张三");
		rider.setCardtype("1");
		rider.setCardid("110101199003071233");
		rider.setMobile(user.getUsername());
		rider.setTickettype("1");
		rider.setPremiumcount("0");
		rider.setPremiumstate("0");
		ArrayList<OftenUse> riders = new ArrayList<OftenUse>();
		riders.add(rider);
		OrderContactPerson person = new OrderContactPerson();
		person.setPassengername("张三");
		person.setPassengerphone(user.getUsername());
		person.setPassengerIdnum("110101199003071233");
		person.setPassengeremail("");
		String scheduleId = "K101-" + LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "-1840";
		final AtomicReference<Object> result = new AtomicReference<Object>();
		new OrderServer().createOrder(0, user.getUsername(), user.getUserid(), scheduleId, "", "座位", riders, person,
				MyApplication.getClientInfo(), new Answer<Orders>(result));
		waitFor("the order", () -> result.get() != null);
		if (!(result.get() instanceof Orders)) {
			throw new AssertionError("booking failed: " + result.get());
		}
		return (Orders) result.get();
	}

	/** The gateways as PayServer.getWayId fetches them for the booking screens. */
	protected static ArrayList<WayOfPay> gateways() {
		final AtomicReference<Object> result = new AtomicReference<Object>();
		new PayServer().getWayId(new Answer<ArrayList<WayOfPay>>(result));
		waitFor("the gateways", () -> result.get() != null);
		@SuppressWarnings("unchecked")
		ArrayList<WayOfPay> ways = (ArrayList<WayOfPay>) result.get();
		return ways;
	}

	/** The intent the booking screens start PayActivity with. */
	protected static Intent payIntent(Class<?> screen, Orders orders, ArrayList<WayOfPay> ways) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("Orders", orders);
		intent.putExtra("WayOfPaylist", ways);
		return intent;
	}

	/** Keeps what a server call answers: the object of what 3, or the text of what 4 as a failure. */
	protected static class Answer<T> extends BaseHandler<T> {
		private final AtomicReference<Object> result;

		Answer(AtomicReference<Object> result) {
			this.result = result;
		}

		@Override
		protected void mHandleMessage(Message msg) {
			if (msg.what == 5) {
				result.set("fail: " + msg.obj);
			}
		}

		@Override
		protected void dialogShow(String msg) {
		}

		@Override
		protected void dialogDissmiss(String msg) {
		}

		@Override
		protected void handleSuccessMessage(T t) {
			result.set(t);
		}

		@Override
		protected void handleFailMessage(String msg) {
			result.set("fail: " + msg);
		}
	}
}
