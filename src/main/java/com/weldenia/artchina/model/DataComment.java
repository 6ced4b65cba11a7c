package com.weldenia.artchina.model;

import java.util.List;

/**
 * 评论列表
 */
public class DataComment {
	/**
	 * 描述:评论列表
	 */
	private List<Comment> comments;
	/**
	 * 描述:是否有更多
	 */
	private boolean hasMore;

	/**
	 * @return 返回 comments变量的值。
	 */
	public List<Comment> getComments() {
		return comments;
	}

	/**
	 * @return 返回 hasMore变量的值。
	 */
	public boolean isHasMore() {
		return hasMore;
	}

}
