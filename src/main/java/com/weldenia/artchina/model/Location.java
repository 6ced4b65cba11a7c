package com.weldenia.artchina.model;

/**
 * 城市
 */
public class Location {
	/**
	 * 描述:城市ID
	 */
	private String id;
	/**
	 * 描述:名称
	 */
	private String name;
	/**
	 * 描述:英文名称
	 */
	private String englishName;

	/**
	 * @return 返回 id变量的值。
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return 返回 name变量的值。
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return 返回 englishName变量的值。
	 */
	public String getEnglishName() {
		return englishName;
	}

}
