package com.weldenia.artchina.model;

/**
 * 取得艺术馆路线图
 * 
 */
public class FrGetDisplayRoutes {
	private ServerFeedbackInfo feedbackInfo;
	/**
	 * data exposes its routes through getToutes and setToutes, and its address accessors keep the
	 * addtess spelling.
	 */
	private DataGetDisplayRoutes data;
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
	public DataGetDisplayRoutes getData() {
		return data;
	}
	/**
	 * @param data 设置 data 变量的值。
	 */
	public void setData(DataGetDisplayRoutes data) {
		this.data = data;
	}
	
}
