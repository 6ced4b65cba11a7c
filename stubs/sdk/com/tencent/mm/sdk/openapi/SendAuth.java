/*
 * Carries WeChat's sign-in answer, with state and userName, through intent extras.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's SendAuth: only the sign-in response that WXEntryActivity reads.
 */
public class SendAuth {

	public static class Resp extends BaseResp {

		public String state;
		public String userName;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDAUTH;
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putString("_wxapi_sendauth_resp_state", state);
			bundle.putString("_wxapi_sendauth_resp_userName", userName);
		}

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			state = bundle.getString("_wxapi_sendauth_resp_state");
			userName = bundle.getString("_wxapi_sendauth_resp_userName");
		}
	}
}
