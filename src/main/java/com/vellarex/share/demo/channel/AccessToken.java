/*
 * Holds one channel's access token with an absolute expiry in milliseconds. setExpiresIn turns a
 * relative lifetime into that expiry, and isSessionValid checks it. The class is Serializable so a
 * token can be put in an Intent extra.
 */
package com.vellarex.share.demo.channel;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 第三方账号的 access token，channel_code 为渠道：1 新浪微博，2 豆瓣，3 微信，4 腾讯微博
 */
public class AccessToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String token = "";
	/**
	 * 过期时间(毫秒)，0 表示没有过期时间
	 */
	private long expiresTime = 0;
	private int channelCode;
	private String openId = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @param expiresIn 有效期(秒)，授权返回的 expires_in
	 */
	public void setExpiresIn(String expiresIn) {
		if (!TextUtils.isEmpty(expiresIn)) {
			// The lifetime in seconds is added to the current time. For example, "7200" gives now
			// + 7,200,000 ms. An empty or null value leaves expiresTime unchanged.
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public int getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(int channelCode) {
		this.channelCode = channelCode;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * token 不为空且未过期
	 */
	public boolean isSessionValid() {
		// An empty token is always invalid. An expiry of 0 never runs out.
		return !TextUtils.isEmpty(token)
				&& (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
	}
}
