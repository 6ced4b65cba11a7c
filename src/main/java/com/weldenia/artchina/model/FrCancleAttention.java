package com.weldenia.artchina.model;

/**
 * 取消关注
 */
public class FrCancleAttention {
	private ServerFeedbackInfo feedbackInfo;
	/**
	 * DataCancleAttention declares no fields, so apart from its presence only feedbackInfo carries
	 * values.
	 */
	private DataCancleAttention data;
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
	public DataCancleAttention getData() {
		return data;
	}
	/**
	 * @param data 设置 data 变量的值。
	 */
	public void setData(DataCancleAttention data) {
		this.data = data;
	}
	
}
