/*
 * Seven string fields with getters and setters. Gson maps JSON keys to field names, so the
 * shareshow key fills the field behind getShareShow.
 */
package cn.ralledor.phone.coach.festicity.bean;

import java.io.Serializable;

/**
 * 首页活动/轮播的描述(参数601的description项,也由Gson解析首页活动弹窗)
 */
public class Description implements Serializable {

	/**
	 * Fixed so the serialized form keeps the same identifier when fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;

	private String image;
	private String title;
	private String url;
	private String des;
	private String show;
	private String sharetitle;
	private String shareshow;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getSharetitle() {
		return sharetitle;
	}

	public void setSharetitle(String sharetitle) {
		this.sharetitle = sharetitle;
	}

	public String getShareShow() {
		return shareshow;
	}

	public void setShareShow(String shareshow) {
		this.shareshow = shareshow;
	}
}
