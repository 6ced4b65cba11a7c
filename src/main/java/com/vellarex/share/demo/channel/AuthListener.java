package com.vellarex.share.demo.channel;

import android.os.Bundle;

/**
 * 授权回调接口
 */
public interface AuthListener {

	/**
	 * 授权成功
	 * @param values channel_code(int)、access_token、expires_in(秒)
	 */
	public void onComplete(Bundle values);

	/**
	 * 授权页面出错
	 */
	public void onError(AuthDialogError e);

	/**
	 * 用户取消授权
	 */
	public void onCancel();

	/**
	 * 授权请求出错
	 */
	public void onWeiboException(ChannelException e);
}
