package cn.ralledor.phone.coach.order.ui;

import static org.junit.Assert.assertTrue;

import cn.ralledor.standin.OrderApi;
import cn.ralledor.standin.StandInServer;

/** The test's own calls on the stand-in's order store: pay an order (the gateways never do) and read its state. */
public final class PaidOrders {

	private PaidOrders() {
	}

	public static void setPaid(StandInServer server, String orderno) {
		assertTrue(server.order.setPaid(orderno));
	}

	/** "unpaid", "paid", "cancelled" or "expired". */
	public static String state(StandInServer server, String orderno) {
		return server.order.view(orderno).state;
	}

	public static boolean ticketsIssued(StandInServer server, String orderno) {
		for (OrderApi.Rider r : server.order.order(orderno).riders) {
			if (!OrderApi.T_SOLD.equals(r.state)) {
				return false;
			}
		}
		return true;
	}

	public static int payParamsMade(StandInServer server, String orderno) {
		return server.pay.payParamsMade(orderno);
	}
}
