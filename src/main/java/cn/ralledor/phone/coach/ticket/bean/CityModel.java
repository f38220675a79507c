/*
 * Plain holder pairing a city name with its sort key, both Strings with no checks, so either may
 * be null.
 */
package cn.ralledor.phone.coach.ticket.bean;

/**
 * 城市名及其排序字母（china_city_name.db 的 T_City 表）。
 */
public class CityModel {
	private String cityName;
	private String nameSort;
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getNameSort() {
		return nameSort;
	}
	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}
}
