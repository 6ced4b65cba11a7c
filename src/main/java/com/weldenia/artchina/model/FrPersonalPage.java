/*
 * Couples a ServerFeedbackInfo with a DataPersonalPage payload, whose four counts arrive as
 * Strings, behind plain accessors.
 */
package com.weldenia.artchina.model;

/**
 * 个人中心
 */
public class FrPersonalPage {
	private ServerFeedbackInfo feedbackInfo;
	private DataPersonalPage data;
	public ServerFeedbackInfo getFeedbackInfo() {
		return feedbackInfo;
	}
	public void setFeedbackInfo(ServerFeedbackInfo feedbackInfo) {
		this.feedbackInfo = feedbackInfo;
	}
	public DataPersonalPage getData() {
		return data;
	}
	public void setData(DataPersonalPage data) {
		this.data = data;
	}
	
}
