/*
 * Mutable holder for an order's contact details; every field is a String with no validation, so
 * callers decide what counts as valid.
 */
package cn.ralledor.phone.coach.order.bean;

/**
 * 订单联系人
 */
public class OrderContactPerson {

	private String passengername;
	private String passengerphone;
	/**
	 * The ID number is kept as text, so leading zeros and a trailing X survive unchanged.
	 */
	private String passengerIdnum;
	private String passengeremail;
	/**
	 * Kept as a String, not a boolean, so whatever value form the caller uses passes through
	 * unchanged.
	 */
	private String issavepassenger;

	public String getPassengername() {
		return passengername;
	}

	public void setPassengername(String passengername) {
		this.passengername = passengername;
	}

	public String getPassengerphone() {
		return passengerphone;
	}

	public void setPassengerphone(String passengerphone) {
		this.passengerphone = passengerphone;
	}

	public String getPassengerIdnum() {
		return passengerIdnum;
	}

	public void setPassengerIdnum(String passengerIdnum) {
		this.passengerIdnum = passengerIdnum;
	}

	public String getPassengeremail() {
		return passengeremail;
	}

	public void setPassengeremail(String passengeremail) {
		this.passengeremail = passengeremail;
	}

	public String getIssavepassenger() {
		return issavepassenger;
	}

	public void setIssavepassenger(String issavepassenger) {
		this.issavepassenger = issavepassenger;
	}
}
