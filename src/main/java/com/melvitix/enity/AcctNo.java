/*
 * Serializable card record that fastjson builds from the gateway's PayAcctNoList; lists of these
 * travel between pages in intent extras. The fields keep the gateway's capitalized names.
 */
package com.melvitix.enity;

import java.io.Serializable;

/**
 * 支付卡信息
 */
public class AcctNo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 卡号 */
	private String PayAcctNo;
	/** 卡类型：1借记卡，D信用卡 */
	private String PayAcctType;
	/** 开卡机构 */
	private String OpenBrch;
	/** 有效期 */
	private String ValDate;
	/** 安全码 */
	private String CVV;

	/**
	 * The public no-arg constructor lets fastjson create instances before calling the setters.
	 */
	public AcctNo() {
	}

	public String getPayAcctNo() {
		return PayAcctNo;
	}

	public void setPayAcctNo(String payAcctNo) {
		PayAcctNo = payAcctNo;
	}

	public String getPayAcctType() {
		return PayAcctType;
	}

	public void setPayAcctType(String payAcctType) {
		PayAcctType = payAcctType;
	}

	public String getOpenBrch() {
		return OpenBrch;
	}

	public void setOpenBrch(String openBrch) {
		OpenBrch = openBrch;
	}

	public String getValDate() {
		return ValDate;
	}

	public void setValDate(String valDate) {
		ValDate = valDate;
	}

	public String getCVV() {
		return CVV;
	}

	public void setCVV(String cVV) {
		CVV = cVV;
	}
}
