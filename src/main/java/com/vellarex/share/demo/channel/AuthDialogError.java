/*
 * Checked exception that carries only a message, passed to AuthListener.onError.
 */
package com.vellarex.share.demo.channel;

/**
 * 授权页面出错
 */
public class AuthDialogError extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthDialogError(String message) {
		super(message);
	}
}
