/*
 * Holds one page of order records together with a page count.
 */
package cn.ralledor.phone.coach.order.bean;

import java.util.List;

public class OrderListResult {
	public List<OrderInfoVo> orderinfos;
	public int pagecount;
}
