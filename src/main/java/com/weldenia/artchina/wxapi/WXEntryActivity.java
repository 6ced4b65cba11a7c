/*
 * A share screen that also receives WeChat SDK callbacks. onCreate reads the token, text, id, type
 * and channel from the launching intent. It shows the text for editing, loads a preview image
 * named from the prefix and id, registers with WeChat and hands the intent to the SDK. Tapping ok
 * sends the edited text through ShareUtil and closes the screen. SDK responses, including those
 * arriving through onNewIntent, end in a toast that maps the error code.
 */
package com.weldenia.artchina.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vellarex.share.demo.channel.AccessToken;
import com.vellarex.share.demo.util.ShareUtil;
import com.weldenia.artchina.R;
import com.weldenia.artchina.widget.imagecache.AsyncImageView;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,
		android.view.View.OnClickListener {

	private IWXAPI api;
	Button ok, cancel;
	AccessToken token;
	String contents;
	String id;
	String imagUrl;
	int weixinType, channel_code;
	AsyncImageView shareImage;
	EditText content;
	// 默认前缀
	String prefix = "e_qr_";

	private final int currentDialog = 1;
	/**
	 * 分享对话框
	 */
	private Dialog dialog = null;
	/**
	 * 分享内容数组
	 */
	private CharSequence[] share = { "分享给朋友", "分享到朋友圈" };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_box);
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
		shareImage = (AsyncImageView) findViewById(R.id.shareImage);
		content = (EditText) findViewById(R.id.content);

		token = (AccessToken) getIntent().getSerializableExtra("token");
		contents = getIntent().getStringExtra("content");
		id = getIntent().getStringExtra("id");
		weixinType = getIntent().getIntExtra("weixinType", 0);

		// Defaults to -1 when the extra is missing and is passed to ShareUtil unchanged.
		channel_code = getIntent().getIntExtra("channel_code", -1);
		// 获取前缀
		if (getIntent().getStringExtra("prefix") != null
				&& !getIntent().getStringExtra("prefix").equals("")) {
			// Only a non-null, non-empty extra replaces the default prefix. For example, prefix
			// e_qr_ with id 42 gives an image name of e_qr_42.jpg.
			prefix = getIntent().getStringExtra("prefix");
		}
		content.setText(contents);
		imagUrl = "http://api.artgallery.example/" + prefix + id + ".jpg";

		shareImage.setUrl(imagUrl);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");

		// If the launching intent carries a WeChat request or response, the SDK routes it to onReq
		// or onResp.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent, because this instance receives
		// it instead of a new one being created.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;

		// Only success, user cancel and auth denied get their own message. Any other code shows
		// the unknown-error string.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		if (resp instanceof SendAuth.Resp) {
			SendAuth.Resp message = (SendAuth.Resp) resp;
			System.out.println("state" + message.state);
			System.out.println("transaction" + message.transaction);
			System.out.println("userName" + message.userName);
			System.out.println("type" + message.getType());
		}

		// The activity closes on every response, and the toast is shown after finish.
		finish();
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ok)) {
			// The EditText's current text is sent, so the user's edits replace the original
			// contents.
			new ShareUtil(this).sendMesssage(channel_code, token, content
					.getText().toString(), imagUrl, weixinType);
			finish();
		} else if (v.equals(cancel)) {
			finish();
		}
	}

}
