package com.vellarex.share.demo.channel.sinaweibo.api;

import com.vellarex.share.demo.channel.AccessToken;
import com.vellarex.share.demo.channel.ChannelException;
import com.vellarex.share.demo.channel.sinaweibo.Weibo;
import com.vellarex.share.demo.net.RequestListener;

import org.json.JSONObject;

/**
 * Stand-in for the Sina Weibo users API: answers for the account that Weibo signed in (see Weibo),
 * on the main thread.
 */
public class UsersAPI {

	private final AccessToken token;

	public UsersAPI(AccessToken token) {
		this.token = token;
	}

	/**
	 * Answers {"id","name","description","profile_image_url"} of the user; onError when the token
	 * is not the signed-in account's or uid is not its uid.
	 */
	public void show(final long uid, final RequestListener listener) {
		final Weibo.Account account = Weibo.accountOf(token);
		Weibo.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (account == null || account.uid != uid) {
					listener.onError(new ChannelException("invalid_access_token"));
				} else {
					listener.onComplete("{\"id\":" + account.uid + ",\"name\":"
							+ JSONObject.quote(account.name) + ",\"description\":"
							+ JSONObject.quote(account.description) + ",\"profile_image_url\":"
							+ JSONObject.quote(account.profileImageUrl) + "}");
				}
			}
		});
	}
}
