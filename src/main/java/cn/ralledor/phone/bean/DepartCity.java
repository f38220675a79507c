/*
 * City record with a getter and setter for each field; tongbu overwrites every field with the
 * values of another city.
 */
package cn.ralledor.phone.bean;
import java.util.List;

/**
 * 出发城市
 */
public class DepartCity {
	private String cityCode;
	private String cityName;
	private String cityJianpin;
	private String cityQuanpin;
	private String initial;
	private String province;
	private List<CityBusiness> citybusinessList;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityJianpin() {
		return cityJianpin;
	}

	public void setCityJianpin(String cityJianpin) {
		this.cityJianpin = cityJianpin;
	}

	public String getCityQuanpin() {
		return cityQuanpin;
	}

	public void setCityQuanpin(String cityQuanpin) {
		this.cityQuanpin = cityQuanpin;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public List<CityBusiness> getCitybusinessList() {
		return citybusinessList;
	}

	public void setCitybusinessList(List<CityBusiness> citybusinessList) {
		this.citybusinessList = citybusinessList;
	}

	/**
	 * 复制另一个城市的信息
	 */
	public void tongbu(DepartCity city) {
		// Assigns field by field, so this object keeps its identity and anyone holding it sees the
		// new values.
		cityCode = city.cityCode;
		cityName = city.cityName;
		cityJianpin = city.cityJianpin;
		cityQuanpin = city.cityQuanpin;
		initial = city.initial;
		province = city.province;
		// The list is shared, not copied: later changes to it show in both cities.
		citybusinessList = city.citybusinessList;
	}
}
