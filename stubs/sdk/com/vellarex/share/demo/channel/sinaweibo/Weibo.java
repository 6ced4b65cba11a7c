package com.vellarex.share.demo.channel.sinaweibo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vellarex.share.demo.channel.AccessToken;
import com.vellarex.share.demo.channel.AuthListener;

/**
 * Stand-in for the Sina Weibo sign-in service (its OAuth page and its API server). There is no
 * Weibo here: authorize answers as a cancelled sign-in unless setAccount has given the account that
 * signs in, and the API classes of sinaweibo.api answer for that account, when called with its
 * token. Listeners are called on the main thread.
 */
public class Weibo {

	/**
	 * The Weibo account that signs in.
	 */
	public static class Account {

		public final String accessToken;
		public final long uid;
		public final String name;
		public final String description;
		public final String profileImageUrl;

		public Account(String accessToken, long uid, String name, String description,
				String profileImageUrl) {
			this.accessToken = accessToken;
			this.uid = uid;
			this.name = name;
			this.description = description;
			this.profileImageUrl = profileImageUrl;
		}
	}

	private static final Weibo instance = new Weibo();
	private static Account account;

	public static Weibo getInstance() {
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
	 * Gives listener.onComplete a Bundle with channel_code 1, access_token and expires_in (one
	 * day), or calls listener.onCancel when no account signs in.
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
				values.putInt("channel_code", 1);
				values.putString("access_token", signingIn.accessToken);
				values.putString("expires_in", "86400");
				listener.onComplete(values);
			}
		});
	}
}
