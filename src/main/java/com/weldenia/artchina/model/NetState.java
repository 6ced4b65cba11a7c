package com.weldenia.artchina.model;

/**
 * 返回的成功/失败标志
 */
public class NetState {
	/**
	 * 描述:"true" 表示成功
	 */
	private String isSuccess;

	/**
	 * @return 返回 isSuccess变量的值。
	 */
	public String getIsSuccess() {
		return isSuccess;
	}

}
