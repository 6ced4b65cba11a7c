package com.weldenia.artchina.model;

/**
 * 删除直播提醒
 * 
 */
public class FrRemoveTimer {
	
	private ServerFeedbackInfo feedbackInfo;
	/**
	 * DataRemoveTimer declares no fields, so a response here carries values only in feedbackInfo.
	 */
	private DataRemoveTimer data;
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
	public DataRemoveTimer getData() {
		return data;
	}
	/**
	 * @param data 设置 data 变量的值。
	 */
	public void setData(DataRemoveTimer data) {
		this.data = data;
	}
	

}
