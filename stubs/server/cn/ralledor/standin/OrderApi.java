/*
 * Stand-in server (see StandInServer): orders, refunds, reviews, coupons, lottery and share.
 */
package cn.ralledor.standin;

public class OrderApi {

	private final StandInServer server;

	OrderApi(StandInServer server) {
		this.server = server;
		register();
	}

	private void register() {
	}
}
