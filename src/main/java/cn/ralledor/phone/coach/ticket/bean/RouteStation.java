/*
 * Holder for one stop on a route with its full price as a double; display code must format it,
 * since 12.5 prints as 12.5, not 12.50.
 */
package cn.ralledor.phone.coach.ticket.bean;

/**
 * 班次途经站：routestations 返回的一项。
 */
public class RouteStation {
	private String stationname;
	private double fullprice;
	public String getStationname() {
		return stationname;
	}
	public void setStationname(String stationname) {
		this.stationname = stationname;
	}
	public double getFullprice() {
		return fullprice;
	}
	public void setFullprice(double fullprice) {
		this.fullprice = fullprice;
	}
}
