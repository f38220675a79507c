/*
 * Pairs a string code with a display label. toString returns only the label, and the constructor
 * takes the code first.
 */
package cn.ralledor.phone.coach.order.bean;

public class OrderFromFilter {
	public String filterVal="";
	public String code="";
	
	public OrderFromFilter(String code, String filterVal) {
		this.filterVal = filterVal;
		this.code = code;
	}

	public OrderFromFilter() {}
	
	@Override
	public String toString() {
		return filterVal;
	}
}
