/*
 * Read-only coupon record with no setters or constructor, so values arrive only from Gson filling
 * the fields by reflection; numeric fields absent from the JSON stay 0.
 */
package cn.ralledor.phone.coach.festicity.bean;

/**
 * 优惠券(querycoupon0,Gson):isouttime 0 未过期,status 0 未使用
 */
public class Coupon {

	private long couponid;
	private int couponamount;
	private String awardmodel;
	private String createtime;
	private String validtime;
	/**
	 * Because absent numbers stay 0, a missing isouttime or status reads as not expired or not
	 * used.
	 */
	private int isouttime;
	private int status;

	public long getCouponid() {
		return couponid;
	}

	public int getCouponamount() {
		return couponamount;
	}

	public String getAwardmodel() {
		return awardmodel;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getValidtime() {
		return validtime;
	}

	public int getIsouttime() {
		return isouttime;
	}

	public int getStatus() {
		return status;
	}
}
