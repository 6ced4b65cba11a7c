/*
 * Couples a ServerFeedbackInfo with a DataAddWantToAddress payload; both fields are private and
 * are reached only through their getters and setters.
 */
package com.weldenia.artchina.model;

/**
 * 添加展览
 */
public class FrAddWantToAddress  {
	private ServerFeedbackInfo feedbackInfo;
	private DataAddWantToAddress data;
	public ServerFeedbackInfo getFeedbackInfo() {
		return feedbackInfo;
	}
	public void setFeedbackInfo(ServerFeedbackInfo feedbackInfo) {
		this.feedbackInfo = feedbackInfo;
	}
	public DataAddWantToAddress getData() {
		return data;
	}
	public void setData(DataAddWantToAddress data) {
		this.data = data;
	}


}
