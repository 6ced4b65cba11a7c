package com.weldenia.artchina.model;

/**
 * 艺人
 */
public class FrArtist {
	private ServerFeedbackInfo feedbackInfo;
	/**
	 * data holds artistes and collections. Its hasMore is a boxed Boolean that may be null.
	 */
	private DataArtist data;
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
	public DataArtist getData() {
		return data;
	}
	/**
	 * @param data 设置 data 变量的值。
	 */
	public void setData(DataArtist data) {
		this.data = data;
	}
	
}
