/*
 * Stand-in server (see StandInServer): accounts, log in, codes and riders.
 */
package cn.ralledor.standin;

public class UserApi {

	private final StandInServer server;

	UserApi(StandInServer server) {
		this.server = server;
		register();
	}

	private void register() {
	}
}
