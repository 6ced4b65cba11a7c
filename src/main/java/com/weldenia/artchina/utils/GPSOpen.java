package com.weldenia.artchina.utils;

import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

/**
 * 描述：GPS 状态判断与开启
 */
public class GPSOpen {

	/**
	 * GPS 或网络定位是否已开启
	 */
	public static boolean isOPen(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * 直接开启GPS(通过系统设置小部件切换GPS)
	 */
	public static void openGPS(Context context) {
		// The settings widget toggles GPS on "custom:3"; callers only call this while GPS is off.
		// Newer systems ignore this broadcast.
		Intent intent = new Intent();
		intent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		intent.addCategory("android.intent.category.ALTERNATIVE");
		intent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(context, 0, intent, 0).send();
		} catch (CanceledException e) {
			e.printStackTrace();
		}
	}
}
