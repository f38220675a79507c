/*
 * Plain holder for the five strings of a page configuration, with a getter and setter per field
 * and no checks; htmldata and updatetime are kept as raw text.
 */
package cn.ralledor.phone.bean;
/**
 * 动态页面配置
 */
public class Dynamichtml {
	private String code;
	private String description;
	private String funcname;
	private String htmldata;
	private String updatetime;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFuncname() {
		return funcname;
	}

	public void setFuncname(String funcname) {
		this.funcname = funcname;
	}

	public String getHtmldata() {
		return htmldata;
	}

	public void setHtmldata(String htmldata) {
		this.htmldata = htmldata;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
