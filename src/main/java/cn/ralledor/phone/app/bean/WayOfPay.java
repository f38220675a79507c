/*
 * Read-only payment gateway record with no setters, so its fields are filled from outside; it can
 * be passed around as Serializable.
 */
package cn.ralledor.phone.app.bean;

import java.io.Serializable;

/**
 * 支付方式(ticket/createPhoneGetways/0,Gson):网关id、名称、支付渠道编码、提示颜色与说明
 */
public class WayOfPay implements Serializable {

	/**
	 * A fixed value keeps serialized instances readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private int paytradename;
	private String getwaycolor;
	private String getwaydecription;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPaytradename() {
		return paytradename;
	}

	public String getGetwaycolor() {
		return getwaycolor;
	}

	public String getGetwaydecription() {
		return getwaydecription;
	}
}
