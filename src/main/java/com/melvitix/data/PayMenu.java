/*
 * Root of the menu JSON; payMenu holds the top-level entries and stays null until it is set or
 * parsed.
 */
package com.melvitix.data;

import java.util.List;

/**
 * 支付菜单
 */
public class PayMenu {
	private List<MenuList> payMenu;

	public List<MenuList> getPayMenu() {
		return payMenu;
	}

	public void setPayMenu(List<MenuList> payMenu) {
		this.payMenu = payMenu;
	}
}
