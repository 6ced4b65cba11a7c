package com.weldenia.artchina.model;

import java.util.List;

/**
 * 推荐应用列表
 */
public class DataApp {
	/**
	 * 描述:应用列表
	 */
	private List<App> app;

	/**
	 * @return 返回 app变量的值。
	 */
	public List<App> getApp() {
		return app;
	}

}
