/*
 * Pairs a ServerFeedbackInfo with a DataAddDisplayComment payload. Both are private fields, read
 * and written only through plain getters and setters.
 */
package com.weldenia.artchina.model;

/**
 * 添加活动评论
 */
public class FrAddDisplayComment {
	private ServerFeedbackInfo feedbackInfo;
	private DataAddDisplayComment data;
	public ServerFeedbackInfo getFeedbackInfo() {
		return feedbackInfo;
	}
	public void setFeedbackInfo(ServerFeedbackInfo feedbackInfo) {
		this.feedbackInfo = feedbackInfo;
	}
	public DataAddDisplayComment getData() {
		return data;
	}
	public void setData(DataAddDisplayComment data) {
		this.data = data;
	}
}
