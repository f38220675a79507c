/*
 * Bean for one payment-menu entry: id, name, channel id, show flag and image. Its menuList holds
 * child entries of the same type, which forms a tree. fastjson fills this tree through the setters
 * when PayMenuLoader parses the menu file.
 */
package com.melvitix.data;

import java.util.List;

/**
 * 支付菜单项，可含下级菜单
 */
public class MenuList {
	private String menuId;
	private String menuName;
	private String channelId;
	private String isShow;
	private String displayImage;
	private List<MenuList> menuList;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getDisplayImage() {
		return displayImage;
	}

	public void setDisplayImage(String displayImage) {
		this.displayImage = displayImage;
	}

	public List<MenuList> getMenuList() {
		return menuList;
	}

	public void setMenuList(List<MenuList> menuList) {
		this.menuList = menuList;
	}
}
