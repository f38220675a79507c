/*
 * Stand-in server (see StandInServer): the start, the home tab and the shared parameters (platconf, phoneparam, notices, update files).
 */
package cn.ralledor.standin;

public class CoreApi {

	private final StandInServer server;

	CoreApi(StandInServer server) {
		this.server = server;
		register();
	}

	private void register() {
	}
}
