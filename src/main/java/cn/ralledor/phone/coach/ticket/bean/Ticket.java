/*
 * Holder for one ticket of an order, carried in the ticket list of Orders. It is Serializable so
 * that a whole Orders object can be serialized together with its tickets. All fields are plain
 * values behind unchecked getters and setters.
 */
package cn.ralledor.phone.coach.ticket.bean;

import java.io.Serializable;

/**
 * 订单中的一张车票：乘客、座位、票种、票价、保险和状态。
 */
public class Ticket implements Serializable {
	/**
	 * Keep this value fixed: serialized orders include their tickets, so a changed value breaks
	 * reading tickets written under the old one.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String username;
	private String tickettypeval;
	/**
	 * Prices are doubles, so a sum such as 0.1 + 0.2 gives 0.30000000000000004; round when
	 * totalling or displaying.
	 */
	private double stationprice;
	private double price;
	/**
	 * Seat number as a short, so it ranges up to 32767.
	 */
	private short seatno;
	private int isaddschedule;
	private double premium;
	/**
	 * state and stateval are separate Strings, and nothing here keeps them consistent.
	 */
	private String state;
	/**
	 * The field is spelled passengephone and its accessors follow it; any name-based JSON mapping
	 * needs this exact key.
	 */
	private String passengephone;
	private String stateval;
	private boolean iscanrefund;
	private String freeflag;
	private String scheduletype;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getTickettypeval() {
		return tickettypeval;
	}
	public void setTickettypeval(String tickettypeval) {
		this.tickettypeval = tickettypeval;
	}
	public double getStationprice() {
		return stationprice;
	}
	public void setStationprice(double stationprice) {
		this.stationprice = stationprice;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public short getSeatno() {
		return seatno;
	}
	public void setSeatno(short seatno) {
		this.seatno = seatno;
	}
	public int getIsaddschedule() {
		return isaddschedule;
	}
	public void setIsaddschedule(int isaddschedule) {
		this.isaddschedule = isaddschedule;
	}
	public double getPremium() {
		return premium;
	}
	public void setPremium(double premium) {
		this.premium = premium;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getPassengephone() {
		return passengephone;
	}
	public void setPassengephone(String passengephone) {
		this.passengephone = passengephone;
	}
	public String getStateval() {
		return stateval;
	}
	public void setStateval(String stateval) {
		this.stateval = stateval;
	}
	public boolean isIscanrefund() {
		return iscanrefund;
	}
	public void setIscanrefund(boolean iscanrefund) {
		this.iscanrefund = iscanrefund;
	}
	public String getFreeflag() {
		return freeflag;
	}
	public void setFreeflag(String freeflag) {
		this.freeflag = freeflag;
	}
	public String getScheduletype() {
		return scheduletype;
	}
	public void setScheduletype(String scheduletype) {
		this.scheduletype = scheduletype;
	}
}
