package com.vellarex.share.demo.channel.douban.api;

import com.vellarex.share.demo.channel.AccessToken;
import com.vellarex.share.demo.channel.ChannelException;
import com.vellarex.share.demo.channel.douban.Douban;
import com.vellarex.share.demo.net.RequestListener;

import org.json.JSONObject;

/**
 * Stand-in for the Douban user API: answers for the account that Douban signed in (see Douban), on
 * the main thread.
 */
public class UserAPI {

	private final AccessToken token;

	public UserAPI(AccessToken token) {
		this.token = token;
	}

	/**
	 * Answers {"id","name","desc","avatar"} of the signed-in user; onError when the token is not
	 * the signed-in account's.
	 */
	public void getUser(final RequestListener listener) {
		final Douban.Account account = Douban.accountOf(token);
		Douban.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (account == null) {
					listener.onError(new ChannelException("invalid_access_token"));
				} else {
					listener.onComplete("{\"id\":" + JSONObject.quote(account.id) + ",\"name\":"
							+ JSONObject.quote(account.name) + ",\"desc\":"
							+ JSONObject.quote(account.desc) + ",\"avatar\":"
							+ JSONObject.quote(account.avatar) + "}");
				}
			}
		});
	}
}
