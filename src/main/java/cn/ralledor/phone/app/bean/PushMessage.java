/*
 * Carries one push message: an id, a title, a body, three time strings and a read flag, each with
 * a plain getter and setter. It also holds a transient slideView link to its list row, which stays
 * out of the stored table.
 */
package cn.ralledor.phone.app.bean;

import cn.ralledor.phone.app.view.SlideView;

/**
 * 推送消息：本地消息表的一行（first 为 1 表示未读）
 */
public class PushMessage {
	private int id;
	private String title;
	private String pushMsg;
	/**
	 * Times are kept as text; no format is parsed or checked here.
	 */
	private String pushTime;
	private String detailTime;
	private String deleteTime;
	private int first;
	/**
	 * 列表中显示该消息的行，不存入表
	 */
	public transient SlideView slideView;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPushMsg() {
		return pushMsg;
	}

	public void setPushMsg(String pushMsg) {
		this.pushMsg = pushMsg;
	}

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public String getDetailTime() {
		return detailTime;
	}

	public void setDetailTime(String detailTime) {
		this.detailTime = detailTime;
	}

	public String getDeleteTime() {
		return deleteTime;
	}

	public void setDeleteTime(String deleteTime) {
		this.deleteTime = deleteTime;
	}

	public int getFirst() {
		return first;
	}

	public void setFirst(int first) {
		this.first = first;
	}
}
