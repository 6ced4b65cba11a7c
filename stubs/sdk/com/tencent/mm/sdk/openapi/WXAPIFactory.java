package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory. The IWXAPI it makes talks to WeChat by intents: a
 * request starts WeChat (package com.tencent.mm) with the request in the extras, and is sent only
 * when WeChat is installed; WeChat's answer comes back in the extras of the intent that opens the
 * app's wxapi.WXEntryActivity, written by BaseResp.toBundle.
 */
public class WXAPIFactory {

	private static final String WEIXIN_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context, appId);
	}

	private static class WXApi implements IWXAPI {

		private final Context context;
		private String appId;

		WXApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return isWXAppInstalled();
		}

		private PackageInfo weixinPackage() {
			try {
				return context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}

		@Override
		public boolean isWXAppInstalled() {
			return weixinPackage() != null;
		}

		@Override
		public int getWXAppSupportAPI() {
			PackageInfo info = weixinPackage();
			return info == null ? 0 : info.versionCode;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!isWXAppInstalled()) {
				return false;
			}
			Bundle bundle = new Bundle();
			req.toBundle(bundle);
			bundle.putString("_wxapi_appid", appId);
			bundle.putString("_wxapi_package", context.getPackageName());
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage(WEIXIN_PACKAGE);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			BaseResp resp;
			switch (intent.getIntExtra("_wxapi_command_type", 0)) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				resp = new SendAuth.Resp();
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				resp = new SendMessageToWX.Resp();
				break;
			default:
				return false;
			}
			resp.fromBundle(intent.getExtras());
			handler.onResp(resp);
			return true;
		}
	}
}
