/*
 * Holds a home module code with two int flags, read through is-prefixed getters that return ints
 * rather than booleans.
 */
package cn.ralledor.phone.app.bean;

/**
 * 首页推荐模块的显示设置：isshow、isbusiness 为 1 表示是
 */
public class HomeControlShowResult {
	private String code;
	private int isshow;
	private int isbusiness;

	public String getCode() {
		return code;
	}

	public int isIsshow() {
		return isshow;
	}

	public int isIsbusiness() {
		return isbusiness;
	}
}
