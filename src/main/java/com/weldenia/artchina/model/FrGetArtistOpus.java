package com.weldenia.artchina.model;

/**
 * 获取艺术家作品
 * 
 */

public class FrGetArtistOpus {
	/**
	 * Wraps server feedback and the artist's works. Neither is initialised, so check both for null
	 * before reading.
	 */
	private ServerFeedbackInfo feedbackInfo;
	private DataGetArtistOpus data;
	/**
	 * @return 返回 feedbackInfo变量的值。
	 */
	public ServerFeedbackInfo getFeedbackInfo() {
		return feedbackInfo;
	}
	/**
	 * @param feedbackInfo 设置 feedbackInfo 变量的值。
	 */
	public void setFeedbackInfo(ServerFeedbackInfo feedbackInfo) {
		this.feedbackInfo = feedbackInfo;
	}
	/**
	 * @return 返回 data变量的值。
	 */
	public DataGetArtistOpus getData() {
		return data;
	}
	/**
	 * @param data 设置 data 变量的值。
	 */
	public void setData(DataGetArtistOpus data) {
		this.data = data;
	}
	
}
