/*
 * Plain pair of code and name with a getter and setter for each and no logic of its own.
 */
package cn.ralledor.phone.bean;
/**
 * 城市开通的业务
 */
public class CityBusiness {
	private String businesscode;
	private String businessname;

	public String getBusinesscode() {
		return businesscode;
	}

	public void setBusinesscode(String businesscode) {
		this.businesscode = businesscode;
	}

	public String getBusinessname() {
		return businessname;
	}

	public void setBusinessname(String businessname) {
		this.businessname = businessname;
	}
}
