package com.vellarex.share.demo.channel.douban.api;

import com.vellarex.share.demo.channel.AccessToken;
import com.vellarex.share.demo.channel.ChannelException;
import com.vellarex.share.demo.channel.douban.Douban;
import com.vellarex.share.demo.net.RequestListener;

import org.json.JSONObject;

/**
 * Stand-in for the Douban broadcast (shuo) API: a post is answered for the account that Douban
 * signed in (see Douban), on the main thread; nothing is sent.
 */
public class ShuoAPI {

	private final AccessToken token;

	public ShuoAPI(AccessToken token) {
		this.token = token;
	}

	/**
	 * Posts the text with the picture at imageUrl. Answers {"text","image"} of the new post;
	 * onError when the token is not the signed-in account's.
	 */
	public void update(final String text, final String imageUrl, final RequestListener listener) {
		final Douban.Account account = Douban.accountOf(token);
		Douban.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (account == null) {
					listener.onError(new ChannelException("invalid_access_token"));
				} else {
					listener.onComplete("{\"text\":" + JSONObject.quote(text) + ",\"image\":"
							+ JSONObject.quote(imageUrl) + "}");
				}
			}
		});
	}
}
