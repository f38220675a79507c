/*
 * Stand-in server (see StandInServer): cities, stations, schedules and route stations (data file stubs/data/lines.json).
 */
package cn.ralledor.standin;

public class TicketApi {

	private final StandInServer server;

	TicketApi(StandInServer server) {
		this.server = server;
		register();
	}

	private void register() {
	}
}
