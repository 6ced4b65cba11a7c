package com.weldenia.artchina.model;

/**
 * 图片
 */
public class ImageInfo {
	/**
	 * 描述:图片ID
	 */
	private String id;
	/**
	 * 描述:图片地址
	 */
	private String imageUrl;
	/**
	 * 描述:标题
	 */
	private String title;

	/**
	 * @return 返回 id变量的值。
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return 返回 imageUrl变量的值。
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @return 返回 title变量的值。
	 */
	public String getTitle() {
		return title;
	}

}
