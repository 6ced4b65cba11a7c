package com.weldenia.artchina.model;

/**
 * 启动页
 */
public class DataLoadingPage {
	/**
	 * 描述:启动图片地址
	 */
	private String[] imageURLs;

	/**
	 * @return 返回 imageURLs变量的值。
	 */
	public String[] getImageURLs() {
		return imageURLs;
	}

}
