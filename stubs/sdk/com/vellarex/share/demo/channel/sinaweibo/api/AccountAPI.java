package com.vellarex.share.demo.channel.sinaweibo.api;

import com.vellarex.share.demo.channel.AccessToken;
import com.vellarex.share.demo.channel.ChannelException;
import com.vellarex.share.demo.channel.sinaweibo.Weibo;
import com.vellarex.share.demo.net.RequestListener;

/**
 * Stand-in for the Sina Weibo account API: answers for the account that Weibo signed in (see
 * Weibo), on the main thread.
 */
public class AccountAPI {

	private final AccessToken token;

	public AccountAPI(AccessToken token) {
		this.token = token;
	}

	/**
	 * Answers {"uid":...}; onError when the token is not the signed-in account's.
	 */
	public void getUid(final RequestListener listener) {
		final Weibo.Account account = Weibo.accountOf(token);
		Weibo.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (account == null) {
					listener.onError(new ChannelException("invalid_access_token"));
				} else {
					listener.onComplete("{\"uid\":" + account.uid + "}");
				}
			}
		});
	}
}
