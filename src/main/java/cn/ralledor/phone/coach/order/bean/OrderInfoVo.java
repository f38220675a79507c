/*
 * Public-field record for one order as shown in the order list. business picks the icon, and
 * clientorderstate picks the button.
 */
package cn.ralledor.phone.coach.order.bean;

public class OrderInfoVo {
	public String userid;
	public String orderno;
	public int clientorderstate;
	public String clientorderstateval;
	public String contactname;
	public String contactphone;
	public String expiretime;
	public String createtime; 
	public String updatetime;
	public String totalprice;
	public String business;//订单来源业务
	public String orderproductname;
	
	/**
	 * OrderlistAdapter dereferences this directly, so it must be non-null.
	 */
	public String from;
}
