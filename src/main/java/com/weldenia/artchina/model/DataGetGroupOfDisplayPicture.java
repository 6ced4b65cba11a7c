/*
 * Pairs a ServerFeedbackInfo with a data field of this same type, so one instance can hold another
 * nested inside it.
 */
package com.weldenia.artchina.model;

/**
 * 拿到展览美图列表
 */

public class DataGetGroupOfDisplayPicture {

	private ServerFeedbackInfo feedbackInfo;
	private DataGetGroupOfDisplayPicture data;

	public ServerFeedbackInfo getFeedbackInfo() {
		return feedbackInfo;
	}

	public void setFeedbackInfo(ServerFeedbackInfo feedbackInfo) {
		this.feedbackInfo = feedbackInfo;
	}

	public DataGetGroupOfDisplayPicture getData() {
		return data;
	}

	public void setData(DataGetGroupOfDisplayPicture data) {
		this.data = data;
	}

}
