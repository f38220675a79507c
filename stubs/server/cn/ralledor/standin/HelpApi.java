/*
 * Stand-in server (see StandInServer): help pages, notices and suggestions.
 */
package cn.ralledor.standin;

public class HelpApi {

	private final StandInServer server;

	HelpApi(StandInServer server) {
		this.server = server;
		register();
	}

	private void register() {
	}
}
