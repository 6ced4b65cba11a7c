package com.weldenia.artchina.model;

/**
 * Pairs server feedback with a DataMenu payload. Both fields are null until their setters run.
 */
public class FrGetMenuFigure {
	private ServerFeedbackInfo feedbackInfo;
	private DataMenu data;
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
	public DataMenu getData() {
		return data;
	}
	/**
	 * @param data 设置 data 变量的值。
	 */
	public void setData(DataMenu data) {
		this.data = data;
	}
	
}
