/*
 * Holds one city entry with its names, codes, link and the jp, qp, cityNameSort and sf strings,
 * all read and set through plain accessors; toString returns startname, so widgets that render
 * items by toString display it.
 */
package cn.ralledor.phone.coach.ticket.bean;

public class CityMessage {

	private String startname; //开始站点名字
	private String IP;
	private String url; //详细路线链接
	private String citycode; //所在城市编号
	/**
	 * Unlike the other fields, jp is protected, so subclasses and classes in this package can read
	 * it without getJp.
	 */
	protected String jp;
	private String qp;
	private String cityNameSort; //首字母
	private String sf;
	
	public String getSf() {
		return sf;
	}
	public void setSf(String sf) {
		this.sf = sf;
	}
	public String getCityNameSort() {
		return cityNameSort;
	}
	public void setCityNameSort(String cityNameSort) {
		this.cityNameSort = cityNameSort;
	}
	public String getStartname() {
		return startname;
	}
	public void setStartname(String startname) {
		this.startname = startname;
	}
	public String getQp() {
		return qp;
	}
	public void setQp(String qp) {
		this.qp = qp;
	}
	public String getJp() {
		return jp;
	}
	public void setJp(String jp) {
		this.jp = jp;
	}
	public String getIP() {
		return IP;
	}
	public void setIP(String iP) {
		IP = iP;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getCitycode() {
		return citycode;
	}
	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}
	@Override
	public String toString() {
		return this.startname;
	}
	
	
	
}
