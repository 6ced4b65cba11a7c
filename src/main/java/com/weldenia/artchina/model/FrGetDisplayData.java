package com.weldenia.artchina.model;

/**
 * 展览数据
 * 
 */
public class FrGetDisplayData {
	private ServerFeedbackInfo feedbackInfo;
	/**
	 * Unlike its siblings, data is typed DataShow rather than a DataGet class. Both fields start
	 * as null.
	 */
	private DataShow data;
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
	public DataShow getData() {
		return data;
	}
	/**
	 * @param data 设置 data 变量的值。
	 */
	public void setData(DataShow data) {
		this.data = data;
	}
	
}
