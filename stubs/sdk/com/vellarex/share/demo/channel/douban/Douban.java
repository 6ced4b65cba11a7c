package com.vellarex.share.demo.channel.douban;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vellarex.share.demo.channel.AccessToken;
import com.vellarex.share.demo.channel.AuthListener;

/**
 * Stand-in for the Douban sign-in service (its OAuth page and its API server). There is no Douban
 * here: authorize answers as a cancelled sign-in unless setAccount has given the account that signs
 * in, and the API classes of douban.api answer for that account, when called with its token.
 * Listeners are called on the main thread.
 */
public class Douban {

	/**
	 * The Douban account that signs in.
	 */
	public static class Account {

		public final String accessToken;
		public final String id;
		public final String name;
		public final String desc;
		public final String avatar;

		public Account(String accessToken, String id, String name, String desc, String avatar) {
			this.accessToken = accessToken;
			this.id = id;
			this.name = name;
			this.desc = desc;
			this.avatar = avatar;
		}
	}

	private static final Douban instance = new Douban();
	private static Account account;

	public static Douban getInstance() {
		return instance;
	}

	/**
	 * @param signingIn the account that authorize signs in; null for none (a cancelled sign-in)
	 */
	public static void setAccount(Account signingIn) {
		account = signingIn;
	}

	/**
	 * @return the account whose token this is, or null
	 */
	public static Account accountOf(AccessToken token) {
		Account signedIn = account;
		if (signedIn != null && signedIn.accessToken.equals(token.getToken())) {
			return signedIn;
		}
		return null;
	}

	public static void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Gives listener.onComplete a Bundle with channel_code 2, access_token and expires_in (one
	 * week), or calls listener.onCancel when no account signs in.
	 */
	public void authorize(Activity activity, final AuthListener listener) {
		final Account signingIn = account;
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (signingIn == null) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putInt("channel_code", 2);
				values.putString("access_token", signingIn.accessToken);
				values.putString("expires_in", "604800");
				listener.onComplete(values);
			}
		});
	}
}
