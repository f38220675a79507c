/*
 * Holder for an account found during password recovery: user id, whether it is active, and its
 * phone number, all settable without checks.
 */
package cn.ralledor.phone.user.bean;

/**
 * 找回密码时按用户名查到的账号
 */
public class ResetPasswordUse {

	private String userId;
	private boolean active;
	private String phoneNum;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
