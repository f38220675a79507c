/*
 * Holds one version-update record as six strings with plain getters and setters; nothing here
 * parses or compares them.
 */
package cn.ralledor.phone.app.bean;
/**
 * 版本更新信息（服务器参数 101 的 description，或 version.xml）
 */
public class UpdataInfo {
	/**
	 * The version is a string, so any ordering of versions is left to the code that reads it.
	 */
	private String version;
	private String url;
	private String description;
	private String name;
	private String importanttip;
	/**
	 * Kept as text rather than a boolean; this class does not interpret it.
	 */
	private String isclear;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImportanttip() {
		return importanttip;
	}

	public void setImportanttip(String importanttip) {
		this.importanttip = importanttip;
	}

	public String getIsclear() {
		return isclear;
	}

	public void setIsclear(String isclear) {
		this.isclear = isclear;
	}
}
