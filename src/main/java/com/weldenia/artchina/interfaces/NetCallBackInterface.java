package com.weldenia.artchina.interfaces;

import org.json.JSONObject;

/**
 * 网络回调接口
 * 
 */
public interface NetCallBackInterface {
	/**
	 * 成功
	 * 
	 * @param jsonBean
	 */
	public void onSuccess(JSONObject jsonBean);

	/**
	 * 失败
	 * 
	 * @param jsonBean
	 */
	public void onError(JSONObject jsonBean);

}
