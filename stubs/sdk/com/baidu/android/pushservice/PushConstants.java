package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the Baidu push SDK's PushConstants: only restartPushService, which has no service to
 * restart here.
 */
public class PushConstants {

	public static void restartPushService(Context context) {
	}
}
