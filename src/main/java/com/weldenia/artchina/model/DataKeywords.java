package com.weldenia.artchina.model;

import java.util.List;

/**
 * 搜索关键词
 */
public class DataKeywords {
	/**
	 * 描述:关键词列表
	 */
	private List<String> keywords;

	/**
	 * @return 返回 keywords变量的值。
	 */
	public List<String> getKeywords() {
		return keywords;
	}

}
