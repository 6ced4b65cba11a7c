/*
 * Pairs a ServerFeedbackInfo with a DataUser payload; both fields are private and set or read
 * through plain accessors.
 */
package com.weldenia.artchina.model;

/**
 * 登陆和注册
 * 
 */
public class FrLoginAndRegistePage {
	private ServerFeedbackInfo feedbackInfo;
	private DataUser data;
	public ServerFeedbackInfo getFeedbackInfo() {
		return feedbackInfo;
	}
	public void setFeedbackInfo(ServerFeedbackInfo feedbackInfo) {
		this.feedbackInfo = feedbackInfo;
	}
	public DataUser getData() {
		return data;
	}
	public void setData(DataUser data) {
		this.data = data;
	}
	
}
