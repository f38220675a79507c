/*
 * Carries one insurance product as plain string fields plus a selected flag for choosing it in a
 * list. Identity is id alone: equals and hashCode read nothing else, so collections treat two
 * objects with the same id as the same product even if price or company differ. toString prints
 * every string field; selected is the only one left out of both equality and that output.
 */
package cn.ralledor.phone.coach.order.bean;

import com.google.gson.annotations.Expose;

public class PolyList {

	/**
	 * The only field equals and hashCode compare; changing it on an object already in a HashSet or
	 * HashMap key leaves it in the wrong bucket.
	 */
	private String id;
	private String stationorgid;
	private String varcode;
	private String varname;
	private String insurecompanycode;
	private String insurecompany;
	/**
	 * Amounts are stored as strings, so premium, minprice and maxprice must be parsed before
	 * numeric comparison; compared as strings, "10" sorts before "9".
	 */
	private String premium;
	private String dieinsureamountval;
	private String medicalinsureamount;
	private String minprice;
	private String maxprice;
	private String updatetime;
	private String createtime;
	private String insuretype;
	private String explanation;
	private String username;
	private String password;
	private String productcode;
	private String interface_flag;
	private String url_insure;
	private String sign_key;
	private String cipher_key;
	private String iv;
	/**
	 * Gson honours these flags only when built with excludeFieldsWithoutExposeAnnotation; in that
	 * mode selected is neither written nor read, so it keeps its default false after parsing.
	 */
	@Expose(serialize = false, deserialize = false)
	private boolean selected;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStationorgid() {
		return stationorgid;
	}

	public void setStationorgid(String stationorgid) {
		this.stationorgid = stationorgid;
	}

	public String getVarcode() {
		return varcode;
	}

	public void setVarcode(String varcode) {
		this.varcode = varcode;
	}

	public String getVarname() {
		return varname;
	}

	public void setVarname(String varname) {
		this.varname = varname;
	}

	public String getInsurecompanycode() {
		return insurecompanycode;
	}

	public void setInsurecompanycode(String insurecompanycode) {
		this.insurecompanycode = insurecompanycode;
	}

	public String getInsurecompany() {
		return insurecompany;
	}

	public void setInsurecompany(String insurecompany) {
		this.insurecompany = insurecompany;
	}

	public String getPremium() {
		return premium;
	}

	public void setPremium(String premium) {
		this.premium = premium;
	}

	public String getDieinsureamountval() {
		return dieinsureamountval;
	}

	/**
	 * The parameter is named dieinsureamount, but the value lands in dieinsureamountval, the same
	 * field the getter returns.
	 */
	public void setDieinsureamountval(String dieinsureamount) {
		this.dieinsureamountval = dieinsureamount;
	}

	public String getMedicalinsureamount() {
		return medicalinsureamount;
	}

	public void setMedicalinsureamount(String medicalinsureamount) {
		this.medicalinsureamount = medicalinsureamount;
	}

	public String getMinprice() {
		return minprice;
	}

	public void setMinprice(String minprice) {
		this.minprice = minprice;
	}

	public String getMaxprice() {
		return maxprice;
	}

	public void setMaxprice(String maxprice) {
		this.maxprice = maxprice;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getInsuretype() {
		return insuretype;
	}

	public void setInsuretype(String insuretype) {
		this.insuretype = insuretype;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getProductcode() {
		return productcode;
	}

	public void setProductcode(String productcode) {
		this.productcode = productcode;
	}

	public String getInterface_flag() {
		return interface_flag;
	}

	public void setInterface_flag(String interface_flag) {
		this.interface_flag = interface_flag;
	}

	public String getUrl_insure() {
		return url_insure;
	}

	public void setUrl_insure(String url_insure) {
		this.url_insure = url_insure;
	}

	public String getSign_key() {
		return sign_key;
	}

	public void setSign_key(String sign_key) {
		this.sign_key = sign_key;
	}

	public String getCipher_key() {
		return cipher_key;
	}

	public void setCipher_key(String cipher_key) {
		this.cipher_key = cipher_key;
	}

	public String getIv() {
		return iv;
	}

	public void setIv(String iv) {
		this.iv = iv;
	}

	@Override
	public String toString() {
		// The label for dieinsureamountval is printed as dieinsureamount; null fields appear as
		// 'null' inside the quotes.
		return "PolyList{" +
				"id='" + id + '\'' +
				", stationorgid='" + stationorgid + '\'' +
				", varcode='" + varcode + '\'' +
				", varname='" + varname + '\'' +
				", insurecompanycode='" + insurecompanycode + '\'' +
				", insurecompany='" + insurecompany + '\'' +
				", premium='" + premium + '\'' +
				", dieinsureamount='" + dieinsureamountval + '\'' +
				", medicalinsureamount='" + medicalinsureamount + '\'' +
				", minprice='" + minprice + '\'' +
				", maxprice='" + maxprice + '\'' +
				", updatetime='" + updatetime + '\'' +
				", createtime='" + createtime + '\'' +
				", insuretype='" + insuretype + '\'' +
				", explanation='" + explanation + '\'' +
				", username='" + username + '\'' +
				", password='" + password + '\'' +
				", productcode='" + productcode + '\'' +
				", interface_flag='" + interface_flag + '\'' +
				", url_insure='" + url_insure + '\'' +
				", sign_key='" + sign_key + '\'' +
				", cipher_key='" + cipher_key + '\'' +
				", iv='" + iv + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		// id相同则两个保险相同
		if (o instanceof PolyList) {
			PolyList packageinfo = (PolyList) o;
			// String.equals returns false when the other object's id is null, so such a product
			// never matches this one.
			return getId().equals(packageinfo.getId());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Null-safe and consistent with equals: equal ids give equal hash codes, and a null id
		// hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
