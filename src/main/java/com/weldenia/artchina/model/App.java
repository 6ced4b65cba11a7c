package com.weldenia.artchina.model;

/**
 * 推荐应用
 */
public class App {
	/**
	 * 描述:名称
	 */
	private String name;
	/**
	 * 描述:图标地址
	 */
	private String imageUrl;
	/**
	 * 描述:下载地址
	 */
	private String androidURL;

	/**
	 * @return 返回 name变量的值。
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return 返回 imageUrl变量的值。
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @return 返回 androidURL变量的值。
	 */
	public String getAndroidURL() {
		return androidURL;
	}

}
