package com.weldenia.artchina.model;

/**
 * 分类菜单项
 */
public class Menu {
	/**
	 * 描述:分类ID
	 */
	private String categoryID;
	/**
	 * 描述:名称
	 */
	private String title;
	/**
	 * 描述:数量
	 */
	private String number;
	/**
	 * 描述:图标地址
	 */
	private String imageUrl;

	/**
	 * @return 返回 categoryID变量的值。
	 */
	public String getCategoryID() {
		return categoryID;
	}

	/**
	 * @return 返回 title变量的值。
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return 返回 number变量的值。
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * @return 返回 imageUrl变量的值。
	 */
	public String getImageUrl() {
		return imageUrl;
	}

}
