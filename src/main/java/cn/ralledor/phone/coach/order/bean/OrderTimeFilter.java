/*
 * Pairs an integer code, defaulting to zero, with a display label. toString returns only the
 * label.
 */
package cn.ralledor.phone.coach.order.bean;

public class OrderTimeFilter {
	public String filterVal="";
	public int code=0;
	
	public OrderTimeFilter(int code, String filterVal) {
		this.filterVal = filterVal;
		this.code = code;
	}

	public OrderTimeFilter() {}
	
	@Override
	public String toString() {
		return filterVal;
	}
}
