/*
 * Holder for one opened station: id, name, province, city and a list of opened city names.
 * getOpenshiinfo returns the stored list itself and the setter keeps the given list, so changes
 * through either reference show in both.
 */
package cn.ralledor.phone.coach.ticket.bean;

import java.util.ArrayList;

/**
 * 已开通的客运站：所在省份、城市，以及省份下已开通城市的名单。
 */
public class OpenTraffic {
	private String id;
	private String busname;
	private String province;
	private String cityname;
	private ArrayList<String> openshiinfo;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBusname() {
		return busname;
	}
	public void setBusname(String busname) {
		this.busname = busname;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public ArrayList<String> getOpenshiinfo() {
		return openshiinfo;
	}
	public void setOpenshiinfo(ArrayList<String> openshiinfo) {
		this.openshiinfo = openshiinfo;
	}
}
