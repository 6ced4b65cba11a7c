package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Baidu push SDK's PushManager: the app starts the push service and reports its
 * activity's start and stop; there is no push server, so nothing is bound and nothing is pushed.
 */
public class PushManager {

	/**
	 * @param loginType 0 with the app's api key, 1 with a user's access token
	 */
	public static void startWork(Context context, int loginType, String apiKeyOrToken) {
	}

	public static void activityStarted(Activity activity) {
	}

	public static void activityStoped(Activity activity) {
	}
}
