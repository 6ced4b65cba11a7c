/*
 * Holds a ServerFeedbackInfo and a DataArtistMainPage payload as two private fields, each with a
 * plain getter and setter.
 */
package com.weldenia.artchina.model;

/**
 * 艺人主页
 */

public class FrArtistMainPage {
	private ServerFeedbackInfo feedbackInfo;
	private DataArtistMainPage data;
	
	public ServerFeedbackInfo getFeedbackInfo() {
		return feedbackInfo;
	}
	public void setFeedbackInfo(ServerFeedbackInfo feedbackInfo) {
		this.feedbackInfo = feedbackInfo;
	}
	public DataArtistMainPage getData() {
		return data;
	}
	public void setData(DataArtistMainPage data) {
		this.data = data;
	}
	
		
}
