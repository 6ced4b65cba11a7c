/*
 * Combines a ServerFeedbackInfo with a DataArtRoomSpecificCity payload, which carries a Space and
 * a hasMore flag, behind plain accessors.
 */
package com.weldenia.artchina.model;

/**
 * 指定城市的美术馆列表
 */

public class FrArtRoomSpecificCity {
	private ServerFeedbackInfo feedbackInfo;
	private DataArtRoomSpecificCity data;
	public ServerFeedbackInfo getFeedbackInfo() {
		return feedbackInfo;
	}
	public void setFeedbackInfo(ServerFeedbackInfo feedbackInfo) {
		this.feedbackInfo = feedbackInfo;
	}
	public DataArtRoomSpecificCity getData() {
		return data;
	}
	public void setData(DataArtRoomSpecificCity data) {
		this.data = data;
	}
	
}
