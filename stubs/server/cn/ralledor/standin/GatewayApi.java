/*
 * Stand-in server (see StandInServer): the bundled bank SDK's payment gateway (a billing service: answers unpaid).
 */
package cn.ralledor.standin;

public class GatewayApi {

	private final StandInServer server;

	GatewayApi(StandInServer server) {
		this.server = server;
		register();
	}

	private void register() {
	}
}
