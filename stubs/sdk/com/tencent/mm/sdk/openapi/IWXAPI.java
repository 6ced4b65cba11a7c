package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's IWXAPI, made by WXAPIFactory.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/**
	 * @return the installed WeChat's version code, 0 without WeChat
	 */
	int getWXAppSupportAPI();

	/**
	 * Sends the request to WeChat. Without WeChat on the device nothing is sent and false is
	 * returned.
	 */
	boolean sendReq(BaseReq req);

	/**
	 * Passes a response that WeChat put into the intent's extras to the handler.
	 * @return false when the intent carries no response from WeChat
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
