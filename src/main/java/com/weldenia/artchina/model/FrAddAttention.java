/*
 * Pairs a ServerFeedbackInfo with a DataAddAttention payload; data has package access, while
 * feedbackInfo is private and reached only through its accessors.
 */
package com.weldenia.artchina.model;

/**
 * 添加关注
 */
public class FrAddAttention {

	DataAddAttention data;
	private ServerFeedbackInfo feedbackInfo;


	public ServerFeedbackInfo getFeedbackInfo() {
		return feedbackInfo;
	}


	public void setFeedbackInfo(ServerFeedbackInfo feedbackInfo) {
		this.feedbackInfo = feedbackInfo;
	}


	public DataAddAttention getData() {
		return data;
	}


	public void setData(DataAddAttention data) {
		this.data = data;
	}

}
