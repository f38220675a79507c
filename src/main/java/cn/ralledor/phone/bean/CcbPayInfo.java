/*
 * Holder for the three payment strings, set only through the constructor and read through getters.
 */
package cn.ralledor.phone.bean;

/**
 * 建行支付参数:服务器下发的 param、remark、extra
 */
public class CcbPayInfo {

	private String param;
	private String remark;
	private String extra;

	public CcbPayInfo(String param, String remark, String extra) {
		this.param = param;
		this.remark = remark;
		this.extra = extra;
	}

	public String getParam() {
		return param;
	}

	public String getRemark() {
		return remark;
	}

	public String getExtra() {
		return extra;
	}
}
