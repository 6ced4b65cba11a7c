/*
 * Holds a ServerFeedbackInfo alongside a DataArtRoomCity payload; each of the two private fields
 * has a plain getter and setter.
 */
package com.weldenia.artchina.model;

/**
 * 拿到美术馆所在的城市列表
 */
public class FrArtRoomCity {
	private ServerFeedbackInfo feedbackInfo;
	private DataArtRoomCity data;
	public ServerFeedbackInfo getFeedbackInfo() {
		return feedbackInfo;
	}
	public void setFeedbackInfo(ServerFeedbackInfo feedbackInfo) {
		this.feedbackInfo = feedbackInfo;
	}
	public DataArtRoomCity getData() {
		return data;
	}
	public void setData(DataArtRoomCity data) {
		this.data = data;
	}
	
}
