/*
 * Joins a ServerFeedbackInfo and a DataAddTime payload as two private fields, each with a plain
 * getter and setter.
 */
package com.weldenia.artchina.model;

/**
 * 添加直播提醒
 * 
 */
public class FrAddTime {
	private ServerFeedbackInfo feedbackInfo;
	private DataAddTime data;
	public ServerFeedbackInfo getFeedbackInfo() {
		return feedbackInfo;
	}
	public void setFeedbackInfo(ServerFeedbackInfo feedbackInfo) {
		this.feedbackInfo = feedbackInfo;
	}
	public DataAddTime getData() {
		return data;
	}
	public void setData(DataAddTime data) {
		this.data = data;
	}
	
}
