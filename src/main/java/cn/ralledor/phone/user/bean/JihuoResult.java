/*
 * Serializable activation result with three flags and no setters, so only code that writes fields
 * directly sets them.
 */
package cn.ralledor.phone.user.bean;

import java.io.Serializable;

/**
 * 激活(绑定手机)结果
 */
public class JihuoResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean isopen;
	private boolean lottery;
	private boolean gotcoupon;

	public boolean isIsopen() {
		return isopen;
	}

	public boolean isLottery() {
		return lottery;
	}

	public boolean isGotcoupon() {
		return gotcoupon;
	}
}
