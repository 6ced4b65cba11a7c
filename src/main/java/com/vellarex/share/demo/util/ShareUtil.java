/*
 * Routes a share to a channel in two steps. shareMsg reads the stored token for the channel. For
 * Weixin, or when that token is still valid, it opens WXEntryActivity at once. Otherwise it runs
 * the channel's authorize flow, and on success it stores the new token and opens the same screen.
 * That screen later calls sendMesssage, which posts text and image URL through the Weibo or Douban
 * API with ShareListener toasting the result, or hands Weixin a webpage message.
 */
package com.vellarex.share.demo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.vellarex.share.demo.channel.AccessToken;
import com.vellarex.share.demo.channel.AuthDialogError;
import com.vellarex.share.demo.channel.AuthListener;
import com.vellarex.share.demo.channel.ChannelException;
import com.vellarex.share.demo.channel.douban.Douban;
import com.vellarex.share.demo.channel.douban.api.ShuoAPI;
import com.vellarex.share.demo.channel.sinaweibo.Weibo;
import com.vellarex.share.demo.channel.sinaweibo.api.StatusesAPI;
import com.vellarex.share.demo.channel.weixin.Weixin;
import com.vellarex.share.demo.net.RequestListener;
import com.weldenia.artchina.R;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.wxapi.WXEntryActivity;

import java.io.IOException;

/**
 * 分享：新浪微博(1)、豆瓣(2)、微信(3)，以及邮件
 */
public class ShareUtil {

	private Activity activity;
	/**
	 * Toasts and the Weixin API use the application context. The activity is kept for starting
	 * screens and for authorization.
	 */
	private Context appContext;

	public ShareUtil(Activity activity) {
		this.activity = activity;
		this.appContext = activity.getApplicationContext();
	}

	/**
	 * 打开分享框(WXEntryActivity)，用户编辑后由 sendMesssage 发出。新浪微博、豆瓣没有有效的
	 * token 时先授权
	 * 
	 * @param channel_code 1 新浪微博，2 豆瓣，3 微信
	 * @param content 分享的文字
	 * @param id 分享的图片为 prefix + id + ".jpg"
	 * @param prefix "e_qr_" 展览，"ei_qr_" 作品
	 * @param weixinType 0 分享给朋友，1 分享到朋友圈，其他渠道为 -1
	 */
	public void shareMsg(final int channel_code, final String content,
			final String id, final String prefix, final int weixinType) {
		AccessToken token = AccessTokenKeeper.readAccessToken(activity, channel_code);
		// Weixin skips both the validity check and authorization, and its token is passed on as
		// read.
		if (channel_code == Constants.CHANNEL_WEIXI || token.isSessionValid()) {
			openShareBox(token, channel_code, content, id, prefix, weixinType);
			return;
		}
		AuthListener listener = new AuthListener() {

			@Override
			public void onComplete(Bundle values) {
				// The channel code comes from the outer call, not from the Bundle. A missing or
				// empty expires_in leaves expiresTime at 0, which isSessionValid treats as never
				// expiring.
				AccessToken accessToken = new AccessToken();
				accessToken.setToken(values.getString("access_token"));
				accessToken.setExpiresIn(values.getString("expires_in"));
				accessToken.setChannelCode(channel_code);
				AccessTokenKeeper.keepAccessToken(activity, accessToken);
				openShareBox(accessToken, channel_code, content, id, prefix, weixinType);
			}

			@Override
			public void onError(AuthDialogError e) {
				showMessage(R.string.share_auth_failed);
			}

			@Override
			public void onCancel() {
				showMessage(R.string.errcode_cancel);
			}

			@Override
			public void onWeiboException(ChannelException e) {
				showMessage(R.string.share_auth_failed);
			}
		};
		// Any other channel code without a valid token does nothing: no screen opens and no
		// message shows.
		if (channel_code == Constants.CHANNEL_SINAWEIBO) {
			Weibo.getInstance().authorize(activity, listener);
		} else if (channel_code == Constants.CHANNEL_DOUBAN) {
			Douban.getInstance().authorize(activity, listener);
		}
	}

	private void openShareBox(AccessToken token, int channel_code, String content,
			String id, String prefix, int weixinType) {
		Intent intent = new Intent(activity, WXEntryActivity.class);
		// AccessToken travels as a Serializable extra.
		intent.putExtra("token", token);
		intent.putExtra("content", content);
		intent.putExtra("id", id);
		intent.putExtra("weixinType", weixinType);
		intent.putExtra(Constants.CHANNEL_CODE, channel_code);
		intent.putExtra("prefix", prefix);
		activity.startActivity(intent);
	}

	/**
	 * 发出分享
	 * 
	 * @param channel_code 1 新浪微博，2 豆瓣，3 微信
	 * @param token 新浪微博、豆瓣的 token
	 * @param content 分享的文字
	 * @param imageUrl 分享的图片地址
	 * @param weixinType 0 分享给朋友，1 分享到朋友圈
	 */
	public void sendMesssage(int channel_code, AccessToken token, String content,
			String imageUrl, int weixinType) {
		// Weibo and Douban report through a fresh ShareListener. Codes outside the three channels
		// are ignored.
		switch (channel_code) {
		case Constants.CHANNEL_SINAWEIBO:
			new StatusesAPI(token).uploadUrlText(content, imageUrl, new ShareListener());
			break;
		case Constants.CHANNEL_DOUBAN:
			new ShuoAPI(token).update(content, imageUrl, new ShareListener());
			break;
		case Constants.CHANNEL_WEIXI:
			sendWeixin(content, imageUrl, weixinType);
			break;
		default:
			break;
		}
	}

	private void sendWeixin(String content, String imageUrl, int weixinType) {
		IWXAPI api = WXAPIFactory.createWXAPI(appContext, Weixin.APP_ID, false);
		if (!api.isWXAppInstalled()) {
			showMessage(R.string.share_no_weixin);
			return;
		}
		// Only the timeline scene (1) is checked against the supported API level. Sending to a
		// friend (0) goes ahead on any installed version.
		if (weixinType == 1
				&& api.getWXAppSupportAPI() < Weixin.TIMELINE_SUPPORTED_VERSION) {
			showMessage(R.string.share_timeline_unsupported);
			return;
		}
		api.registerApp(Weixin.APP_ID);
		// imageUrl becomes the webpage link, and content fills both title and description.
		WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(imageUrl));
		message.title = content;
		message.description = content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag is taken from the current time in milliseconds.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		// Any weixinType other than 1, including -1, sends to a chat session.
		req.scene = weixinType == 1 ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * 用邮件发送分享的文字
	 */
	public void sendEmail(String content) {
		// ACTION_SENDTO with a bare mailto: URI offers only apps that handle mailto, and leaves
		// the recipient blank. Only the body text is filled in.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(intent,
				activity.getString(R.string.share_email_chooser)));
	}

	private void showMessage(int resId) {
		Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 新浪微博、豆瓣发出的结果
	 */
	class ShareListener implements RequestListener {

		@Override
		public void onComplete(String response) {
			// Any response counts as success without its body being read. I/O errors and channel
			// errors show the same failure text.
			showMessage(R.string.errcode_success);
		}

		@Override
		public void onIOException(IOException e) {
			showMessage(R.string.share_failed);
		}

		@Override
		public void onError(ChannelException e) {
			showMessage(R.string.share_failed);
		}
	}
}
