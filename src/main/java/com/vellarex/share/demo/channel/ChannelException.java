/*
 * Checked exception for a failed platform request, built from a message or from a causing
 * exception.
 */
package com.vellarex.share.demo.channel;

/**
 * 第三方平台请求出错
 */
public class ChannelException extends Exception {

	private static final long serialVersionUID = 1L;

	public ChannelException(String message) {
		super(message);
	}

	public ChannelException(Exception cause) {
		super(cause);
	}
}
