/*
 * WeChat constants: the appId that AppRegister registers and the lowest client version that
 * supports timeline sharing.
 */
package com.vellarex.share.demo.channel.weixin;

public class Weixin {

	/**
	 * 微信申请的appId
	 */
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	/**
	 * 支持微信朋友圈返回的最低微信客户端版本号
	 */
	public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;


}
