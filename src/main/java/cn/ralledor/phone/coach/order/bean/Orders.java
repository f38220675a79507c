/*
 * Order data passed between screens as a Serializable object; it owns a list of Ticket objects,
 * which are Serializable too, so the whole order serializes with its tickets. Money values and
 * status flags are Strings, while counts and ids are numeric; nothing here validates them or keeps
 * related fields consistent.
 */
package cn.ralledor.phone.coach.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

import cn.ralledor.phone.coach.ticket.bean.Ticket;

/**
 * 订单：订单号、线路、金额、状态和车票（在 Intent 中以 Serializable 传递）
 */
public class Orders implements Serializable {
	/**
	 * Keep this value fixed: changing it makes orders serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * orderno and isEffective are public and also have getters and setters, so they can be changed
	 * without going through the setters.
	 */
	public String orderno;
	public String isEffective;
	/**
	 * Numeric id as a long; it stays 0 unless set.
	 */
	private long id;
	private String passengerphone;
	private String passengeremail;
	private String departname;
	private String reachname;
	private String createtimenew;
	/**
	 * Ticket count is a short and is not derived from ticket.size(), so the two can differ.
	 */
	private short ticketcount;
	private int insurenum;
	/**
	 * Prices and amounts are Strings, so totals must be parsed before arithmetic and the parsing
	 * must handle null or blank values.
	 */
	private String price;
	private String totalprice;
	private String premium;
	private String serviceprice;
	private String departtime;
	private String departdate;
	private String seattype;
	private String schedulecode;
	private String islotter;
	/**
	 * orderStatus, status and paystatus are separate Strings, and nothing here links them.
	 */
	private String orderStatus;
	private String status;
	private String paystatus;
	private String paytimeleft;
	private String expiretime;
	private String amount;
	/**
	 * Starts as an empty list so getTicket returns non-null for a new order, though setTicket may
	 * later store null.
	 */
	private ArrayList<Ticket> ticket = new ArrayList<Ticket>();

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getIsEffective() {
		return isEffective;
	}

	public void setIsEffective(String isEffective) {
		this.isEffective = isEffective;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPassengerphone() {
		return passengerphone;
	}

	public void setPassengerphone(String passengerphone) {
		this.passengerphone = passengerphone;
	}

	public String getPassengeremail() {
		return passengeremail;
	}

	public void setPassengeremail(String passengeremail) {
		this.passengeremail = passengeremail;
	}

	public String getDepartname() {
		return departname;
	}

	public void setDepartname(String departname) {
		this.departname = departname;
	}

	public String getReachname() {
		return reachname;
	}

	public void setReachname(String reachname) {
		this.reachname = reachname;
	}

	public String getCreatetimenew() {
		return createtimenew;
	}

	public void setCreatetimenew(String createtimenew) {
		this.createtimenew = createtimenew;
	}

	public short getTicketcount() {
		return ticketcount;
	}

	public void setTicketcount(short ticketcount) {
		this.ticketcount = ticketcount;
	}

	public int getInsurenum() {
		return insurenum;
	}

	public void setInsurenum(int insurenum) {
		this.insurenum = insurenum;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public String getPremium() {
		return premium;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}

	public String getServiceprice() {
		return serviceprice;
	}

	public void setServiceprice(String serviceprice) {
		this.serviceprice = serviceprice;
	}

	public String getDeparttime() {
		return departtime;
	}

	public void setDeparttime(String departtime) {
		this.departtime = departtime;
	}

	public String getDepartdate() {
		return departdate;
	}

	public void setDepartdate(String departdate) {
		this.departdate = departdate;
	}

	public String getSeattype() {
		return seattype;
	}

	public void setSeattype(String seattype) {
		this.seattype = seattype;
	}

	public String getSchedulecode() {
		return schedulecode;
	}

	public void setSchedulecode(String schedulecode) {
		this.schedulecode = schedulecode;
	}

	public String getIslotter() {
		return islotter;
	}

	public void setIslotter(String islotter) {
		this.islotter = islotter;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}

	public String getPaytimeleft() {
		return paytimeleft;
	}

	public void setPaytimeleft(String paytimeleft) {
		this.paytimeleft = paytimeleft;
	}

	public String getExpiretime() {
		return expiretime;
	}

	public void setExpiretime(String expiretime) {
		this.expiretime = expiretime;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public ArrayList<Ticket> getTicket() {
		// Returns the stored list itself, so a caller that adds or removes tickets changes this
		// order.
		return ticket;
	}

	public void setTicket(ArrayList<Ticket> ticket) {
		this.ticket = ticket;
	}
}
