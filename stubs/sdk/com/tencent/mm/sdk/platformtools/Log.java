package com.tencent.mm.sdk.platformtools;

/**
 * Stand-in for the WeChat SDK's log helper: writes to android.util.Log. A null message is logged
 * as "null".
 */
public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, String.valueOf(msg));
	}
}
