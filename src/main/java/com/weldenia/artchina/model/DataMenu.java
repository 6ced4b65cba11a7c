package com.weldenia.artchina.model;

import java.util.List;

/**
 * 分类菜单
 */
public class DataMenu {
	/**
	 * 描述:菜单项
	 */
	private List<Menu> menuItems;

	/**
	 * @return 返回 menuItems变量的值。
	 */
	public List<Menu> getMenuItems() {
		return menuItems;
	}

}
