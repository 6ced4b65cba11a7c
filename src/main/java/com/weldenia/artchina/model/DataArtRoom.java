package com.weldenia.artchina.model;

import java.util.List;

/**
 * 艺术空间列表
 */
public class DataArtRoom {
	/**
	 * 描述:空间列表
	 */
	private List<Space> spaces;
	/**
	 * 描述:收藏中的列表
	 */
	private List<Space> collections;
	/**
	 * 描述:是否有更多
	 */
	private boolean hasMore;

	/**
	 * @return 返回 spaces变量的值。
	 */
	public List<Space> getSpaces() {
		return spaces;
	}

	/**
	 * @return 返回 collections变量的值。
	 */
	public List<Space> getCollections() {
		return collections;
	}

	/**
	 * @return 返回 hasMore变量的值。
	 */
	public boolean isHasMore() {
		return hasMore;
	}

}
