/*
 * Plain data holder for a bus line stop: each field has a getter and setter with no checks, and
 * toString returns startname, so widgets that render items by toString, such as ArrayAdapter, show
 * the start name.
 */
package cn.ralledor.phone.coach.ticket.bean;

public class BusLine {

	private String startname; //开始站点名字
	private String IP;
	private String url; //详细路线链接
	private String citycode; //所在城市编号
	private String stationcode; //站点编号
	private String cityname;
	private String station;
	
	public String getStartname() {
		return startname;
	}
	public void setStartname(String startname) {
		this.startname = startname;
	}
	
	public String getIP() {
		return IP;
	}
	/**
	 * Assigns the IP field directly; the parameter name differs from it only in case.
	 */
	public void setIP(String iP) {
		IP = iP;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getCitycode() {
		return citycode;
	}
	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}
	@Override
	public String toString() {
		return this.startname;
	}
	public String getStationcode() {
		return stationcode;
	}
	public void setStationcode(String stationcode) {
		this.stationcode = stationcode;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public String getStation() {
		return station;
	}
	public void setStation(String station) {
		this.station = station;
	}
	
	
}
