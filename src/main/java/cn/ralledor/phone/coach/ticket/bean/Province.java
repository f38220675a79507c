/*
 * Holder for a province row, an int id and a name, with no validation on either.
 */
package cn.ralledor.phone.coach.ticket.bean;

/**
 * 省份（china_city_name.db 的 Province 表）。
 */
public class Province {
	private int id;
	private String name;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
