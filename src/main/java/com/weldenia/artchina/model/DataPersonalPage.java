/*
 * Holds four counts: shows, comments, artistes and spaces. Each count is kept as a String rather
 * than a number and is reached through plain accessors.
 */
package com.weldenia.artchina.model;

/**
 * 个人中心
 */
public class DataPersonalPage {

	/**
	 * Count of shows; like the other three it is a String, so callers have to parse it before
	 * doing arithmetic.
	 */
	private String showsCount;
	/**
	 * 评论数量
	 */
	private String commentsCount;
	/**
	 * 关注数量
	 */
	private String artistesCount;
	/**
	 * 收藏数量
	 */
	private String spacesCount;

	public String getShowsCount() {
		return showsCount;
	}

	public void setShowsCount(String showsCount) {
		this.showsCount = showsCount;
	}

	public String getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(String commentsCount) {
		this.commentsCount = commentsCount;
	}

	public String getArtistesCount() {
		return artistesCount;
	}

	public void setArtistesCount(String artistesCount) {
		this.artistesCount = artistesCount;
	}

	public String getSpacesCount() {
		return spacesCount;
	}

	public void setSpacesCount(String spacesCount) {
		this.spacesCount = spacesCount;
	}

}
