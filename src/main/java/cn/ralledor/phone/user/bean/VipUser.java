/*
 * Member profile held as plain String fields. PreferenceHandle.setConfig saves it as JSON under
 * this class's full name, and getConfig reads it back, returning an empty VipUser when nothing is
 * stored. Renaming fields or the class therefore drops saved values on the next read.
 */
package cn.ralledor.phone.user.bean;

/**
 * 会员信息，登录后保存在配置中(PreferenceHandle.setConfig)
 */
public class VipUser {

	/**
	 * Every field, including ids and sex, is a String, so comparisons must use strings such as
	 * "1", not numbers.
	 */
	private String userid;
	private String username;
	private String email;
	private String phonenum;
	// 0女 1男 2保密 -1未知(第三方)
	private String sex;
	private String usernickname;
	private String cardtype;
	private String realname;
	/**
	 * idnum is free text here; IdCardUtils.isValid is a separate check that callers must run
	 * themselves.
	 */
	private String idnum;
	private String clienttoken;
	private String activecheck;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUsernickname() {
		return usernickname;
	}

	public void setUsernickname(String usernickname) {
		this.usernickname = usernickname;
	}

	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getIdnum() {
		return idnum;
	}

	public void setIdnum(String idnum) {
		this.idnum = idnum;
	}

	public String getClienttoken() {
		return clienttoken;
	}

	public void setClienttoken(String clienttoken) {
		this.clienttoken = clienttoken;
	}

	public String getActivecheck() {
		return activecheck;
	}

	public void setActivecheck(String activecheck) {
		this.activecheck = activecheck;
	}
}
