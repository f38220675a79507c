/*
 * Stores the details of one ticket refund as a Serializable bean with plain getters and setters
 * and no calculation between fields. The refund amounts are boxed Doubles that stay null until
 * set, while the int ids default to 0. String ticketid and orderno sit beside int TicketId and
 * OrderId as separate fields that no setter keeps in step.
 */
package cn.ralledor.phone.coach.order.bean;

import java.io.Serializable;

public class Refundinfo implements Serializable{
	/**
	 * 序列id
	 */
	private static final long serialVersionUID = 1L;
	private String subcode;
	private  Boolean issame;
	private  String ticketid;
	private String orderno;
	private String premium;
	private String checkmess;
	/**
	 * Boxed, so oriprice and the refund amounts may be null; unboxing them into double arithmetic
	 * throws NullPointerException.
	 */
	private  Double oriprice;
	private String fromend;
	private String starttime;
	private String checkresult;
	private int OrderId;
	private int TicketId;
	private Double REFUNDcost;
	private Double refundMONEY;
	private Double refundinsure;
	/**
	 * New objects start at 1; setFLAG is the only way to change it.
	 */
	private int    FLAG=1;//0车票是已检的状态1车票是未检票的状态
	/**
	 * Final with no setter, so objects built in code report 0.0 from getREFUNDRATE.
	 */
	private final Double REFUNDRATE=0.0;//退票率为0的
	public String getSubcode() {
		return subcode;
	}
	
	public void setSubcode(String subcode) {
		this.subcode = subcode;
	}
	/**
	 * May return null when never set; assigning it to a boolean throws NullPointerException.
	 */
	public Boolean getIssame() {
		return issame;
	}
	public void setIssame(Boolean issame) {
		this.issame = issame;
	}

	public String getTicketid() {
		return ticketid;
	}
	public void setTicketid(String ticketid) {
		this.ticketid = ticketid;
	}
	public String getOrderno() {
		return orderno;
	}
	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
	public String getPremium() {
		return premium;
	}
	public void setPremium(String premium) {
		this.premium = premium;
	}
	public String getCheckmess() {
		return checkmess;
	}
	public void setCheckmess(String checkmess) {
		this.checkmess = checkmess;  
	}
	public Double getOriprice() {
		return oriprice;
	}
	public void setOriprice(Double oriprice) {
		this.oriprice = oriprice;
	}

	public String getFromend() {
		return fromend;
	}
	public void setFromend(String fromend) {
		this.fromend = fromend;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	
	public String getCheckresult() {
		return checkresult;
	}
	public void setCheckresult(String checkresult) {
		this.checkresult = checkresult;
	}
	public int getOrderId() {
		return OrderId;
	}
	public void setOrderId(int orderId) {
		OrderId = orderId;
	}
	public int getTicketId() {
		return TicketId;
	}
	public void setTicketId(int ticketId) {
		TicketId = ticketId;
	}
	public Double getREFUNDcost() {
		return REFUNDcost;
	}
	public void setREFUNDcost(Double rEFUNDcost) {
		REFUNDcost = rEFUNDcost;
	}
	public Double getRefundMONEY() {
		return refundMONEY;
	}
	public void setRefundMONEY(Double refundMONEY) {
		this.refundMONEY = refundMONEY;
	}
	public Double getRefundinsure() {
		return refundinsure;
	}
	public void setRefundinsure(Double refundinsure) {
		this.refundinsure = refundinsure;
	}
	public int getFLAG() {
		return FLAG;
	}
	public void setFLAG(int fLAG) {
		FLAG = fLAG;
	}
	public Double getREFUNDRATE() {
		return REFUNDRATE;
	}
	
	
}
