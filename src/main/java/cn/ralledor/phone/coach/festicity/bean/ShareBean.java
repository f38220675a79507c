/*
 * Serializable holder for one share entry, filled and read through plain getters and setters with
 * no checks, so any field may be null.
 */
package cn.ralledor.phone.coach.festicity.bean;

import java.io.Serializable;

/**
 * 分享活动:活动名、分享链接、分享标题与内容(findShare/0)
 */
public class ShareBean implements Serializable {

	/**
	 * Keep this value fixed: instances serialized under one value fail to deserialize after it
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String activename;
	private String shareurl;
	private String title;
	private String content;

	public String getActivename() {
		return activename;
	}

	public void setActivename(String activename) {
		this.activename = activename;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
