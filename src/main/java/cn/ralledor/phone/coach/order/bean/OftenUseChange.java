/*
 * Result holder for a passenger query.
 */
package cn.ralledor.phone.coach.order.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询乘车人列表的结果：乘车人、页数和提示
 */
public class OftenUseChange {

	private ArrayList<OftenUse> oftenUses;
	private int count;
	private String message;

	public ArrayList<OftenUse> getOftenUses() {
		return oftenUses;
	}

	/**
	 * Copies the given list into a new ArrayList, so later changes to the caller's list do not
	 * show here, and null stays null; the getter returns the internal list itself.
	 */
	public void setOftenUses(List<OftenUse> oftenUses) {
		this.oftenUses = oftenUses == null ? null : new ArrayList<OftenUse>(oftenUses);
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
