/*
 * Pairs a ServerFeedbackInfo with a DataArtRoom payload, both kept in private fields behind plain
 * accessors.
 */
package com.weldenia.artchina.model;

/**
 * 拿到某个美术馆的信息
 */
public class FrArtRoomInfo {
	private ServerFeedbackInfo feedbackInfo;
	private DataArtRoom data;
	public ServerFeedbackInfo getFeedbackInfo() {
		return feedbackInfo;
	}
	public void setFeedbackInfo(ServerFeedbackInfo feedbackInfo) {
		this.feedbackInfo = feedbackInfo;
	}
	public DataArtRoom getData() {
		return data;
	}
	public void setData(DataArtRoom data) {
		this.data = data;
	}
	
	
}
