package com.weldenia.artchina.model;

/**
 * 获取附近的艺术馆
 * 
 */
public class FrNearbyArt {
	private ServerFeedbackInfo feedbackInfo;
	/**
	 * data wraps a NearbySpace array that is null until set, so check both levels before reading
	 * it.
	 */
	private DataNearbyArt data;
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
	public DataNearbyArt getData() {
		return data;
	}
	/**
	 * @param data 设置 data 变量的值。
	 */
	public void setData(DataNearbyArt data) {
		this.data = data;
	}
	
}
