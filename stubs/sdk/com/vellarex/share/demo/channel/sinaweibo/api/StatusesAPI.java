package com.vellarex.share.demo.channel.sinaweibo.api;

import com.vellarex.share.demo.channel.AccessToken;
import com.vellarex.share.demo.channel.ChannelException;
import com.vellarex.share.demo.channel.sinaweibo.Weibo;
import com.vellarex.share.demo.net.RequestListener;

import org.json.JSONObject;

/**
 * Stand-in for the Sina Weibo statuses API: a post is answered for the account that Weibo signed
 * in (see Weibo), on the main thread; nothing is sent.
 */
public class StatusesAPI {

	private final AccessToken token;

	public StatusesAPI(AccessToken token) {
		this.token = token;
	}

	/**
	 * Posts the text with the picture at imageUrl. Answers {"text","original_pic"} of the new
	 * post; onError when the token is not the signed-in account's.
	 */
	public void uploadUrlText(final String text, final String imageUrl,
			final RequestListener listener) {
		final Weibo.Account account = Weibo.accountOf(token);
		Weibo.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (account == null) {
					listener.onError(new ChannelException("invalid_access_token"));
				} else {
					listener.onComplete("{\"text\":" + JSONObject.quote(text)
							+ ",\"original_pic\":" + JSONObject.quote(imageUrl) + "}");
				}
			}
		});
	}
}
