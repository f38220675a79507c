package cn.ralledor.phone.coach.ticket.bean;

import java.util.List;

/**
 * 客运站查询 searchBusInfos2 的返回：{"data":[Citys...]}（Gson 读取）。
 */
public class StationInfo {
	public List<Citys> data;
}
