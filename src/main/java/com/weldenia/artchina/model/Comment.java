package com.weldenia.artchina.model;

/**
 * 评论
 */
public class Comment {
	/**
	 * 描述:评论ID
	 */
	private String commentId;
	/**
	 * 描述:评论人
	 */
	private String userName;
	/**
	 * 描述:评论内容
	 */
	private String content;
	/**
	 * 描述:评论人头像
	 */
	private String imageUrl;
	/**
	 * 描述:是否处于编辑状态(本地)
	 */
	private boolean inEdit;

	/**
	 * @return 返回 commentId变量的值。
	 */
	public String getCommentId() {
		return commentId;
	}

	/**
	 * @return 返回 userName变量的值。
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @return 返回 content变量的值。
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @return 返回 imageUrl变量的值。
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @return 返回 inEdit变量的值。
	 */
	public boolean isInEdit() {
		return inEdit;
	}

	/**
	 * @param inEdit
	 *            设置 inEdit 变量的值。
	 */
	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
	}

}
