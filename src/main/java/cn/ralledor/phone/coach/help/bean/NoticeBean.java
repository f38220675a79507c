/*
 * Holds one notice and defines its identity by title and URL only, so a notice from the server and
 * a locally stored copy with a read mark compare equal.
 */
package cn.ralledor.phone.coach.help.bean;

/**
 * 系统公告：服务器公告的字段，也是本地已读公告表的一行
 */
public class NoticeBean {
	private String title;
	private String overview;
	private String updatetime;
	private String url;
	/**
	 * Read flag as an int; it is left out of equals and hashCode, so changing it keeps the notice
	 * equal and in the same hash bucket.
	 */
	private int hasRead;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOverview() {
		return overview;
	}

	public void setOverview(String overview) {
		this.overview = overview;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getHasRead() {
		return hasRead;
	}

	public void setHasRead(int hasRead) {
		this.hasRead = hasRead;
	}

	/**
	 * 同一条公告：标题与地址相同（已读标记与此无关）
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof NoticeBean)) {
			return false;
		}
		NoticeBean other = (NoticeBean) o;
		return same(title, other.title) && same(url, other.url);
	}

	@Override
	public int hashCode() {
		// A null field counts as 0, so a notice with both fields null hashes to 0; title hash
		// times 31 plus URL hash stays consistent with equals.
		return (title == null ? 0 : title.hashCode()) * 31 + (url == null ? 0 : url.hashCode());
	}

	/**
	 * Null-tolerant comparison: two nulls match, and null against a non-null string does not.
	 */
	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
