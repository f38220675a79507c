package cn.ralledor.phone.coach.ticket.bean;

/**
 * 到达站：reachstations 返回的元素（Gson 按字段名读取）。
 * 字段须声明在本类上：CityIndexActivity.bean2mapList 用 getDeclaredFields 读取 name、qp、jp、sf、cityname。
 */
public class StationMessage {
	private String name; //站点名字
	private String qp; //全拼
	private String jp; //简拼
	private String sf; //省份
	private String cityname; //所在城市
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	@Override
	public String toString() {
		return this.name;
	}
}
