package com.weldenia.artchina.model;

import java.util.List;

/**
 * 想去的展览列表
 */
public class DataWantGo {
	/**
	 * 描述:收藏中的列表
	 */
	private List<WantGo> collections;
	/**
	 * 描述:是否有更多
	 */
	private boolean hasMore;

	/**
	 * @return 返回 collections变量的值。
	 */
	public List<WantGo> getCollections() {
		return collections;
	}

	/**
	 * @return 返回 hasMore变量的值。
	 */
	public boolean isHasMore() {
		return hasMore;
	}

}
