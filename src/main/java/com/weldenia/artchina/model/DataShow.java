package com.weldenia.artchina.model;

import java.util.List;

/**
 * 展览列表
 */
public class DataShow {
	/**
	 * 描述:展览列表
	 */
	private List<Show> shows;
	/**
	 * 描述:是否有更多
	 */
	private boolean hasMore;

	/**
	 * @return 返回 shows变量的值。
	 */
	public List<Show> getShows() {
		return shows;
	}

	/**
	 * @return 返回 hasMore变量的值。
	 */
	public boolean isHasMore() {
		return hasMore;
	}

}
