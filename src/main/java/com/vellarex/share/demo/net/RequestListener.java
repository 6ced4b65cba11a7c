package com.vellarex.share.demo.net;

import com.vellarex.share.demo.channel.ChannelException;

import java.io.IOException;

/**
 * 请求回调接口
 */
public interface RequestListener {

	/**
	 * 请求失败的回调方法
	 * @param e 失败信息
	 */
	public void onIOException(IOException e);

	/**
	 * 请求完成的回调方法
	 * @param response 返回的数据
	 */
	public void onComplete(String response);

	/**
	 * 请求出错的回调方法
	 * @param e 失败信息
	 */
	public void onError(ChannelException e);

}
