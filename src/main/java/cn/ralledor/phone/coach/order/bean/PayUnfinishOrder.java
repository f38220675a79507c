/*
 * Holder for data needed to resume paying an unfinished order; all values are Strings, so numeric
 * ones must be parsed by the reader.
 */
package cn.ralledor.phone.coach.order.bean;

/**
 * 继续支付未完成订单的信息(applyorder/payunfinishorder/0):首单优惠、剩余支付秒数、网点
 */
public class PayUnfinishOrder {

	private String isEffective;
	private String amount;
	/**
	 * Remaining time as text; a countdown must parse it and deal with null or non-numeric values
	 * itself.
	 */
	private String remainTime;
	private String netName;
	private String netAddress;

	public String getIsEffective() {
		return isEffective;
	}

	public void setIsEffective(String isEffective) {
		this.isEffective = isEffective;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	public String getNetName() {
		return netName;
	}

	public void setNetName(String netName) {
		this.netName = netName;
	}

	public void setNetAddress(String netAddress) {
		this.netAddress = netAddress;
	}
}
