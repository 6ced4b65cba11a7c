package com.weldenia.artchina.model;

/**
 * 获取我关注的展览信息
 * 
 */
public class FrGetAttentionedArtRoom {
	private ServerFeedbackInfo feedbackInfo;
	/**
	 * data wraps a WantGo array that is null until set, so check data and its collections before
	 * iterating.
	 */
	private DataGetAttentionedArtRoom data;
	/**
	 * @return 返回 feedbackInfo变量的值。
	 */
	public ServerFeedbackInfo getFeedbackInfo() {
		return feedbackInfo;
	}
	/**
	 * @param feedbackInfo 设置 feedbackInfo 变量的值。
	 */
	public void setFeedbackInfo(ServerFeedbackInfo feedbackInfo) {
		this.feedbackInfo = feedbackInfo;
	}
	/**
	 * @return 返回 data变量的值。
	 */
	public DataGetAttentionedArtRoom getData() {
		return data;
	}
	/**
	 * @param data 设置 data 变量的值。
	 */
	public void setData(DataGetAttentionedArtRoom data) {
		this.data = data;
	}
	
}
