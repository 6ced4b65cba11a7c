/*
 * At application start, this schedules a wake-up alarm that sends AlarmReceiver broadcasts now and
 * then every 5000 ms, which drives the timer checks.
 */
package com.weldenia.artchina.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.weldenia.artchina.service.AlarmReceiver;
import com.weldenia.artchina.widget.imagecache.GDApplication;

/**
 * 描述：这里注册定时器
 */
public class ArtChinaApplication extends GDApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// 注册定时器
		Intent intent = new Intent(this, AlarmReceiver.class);
		// Both alarm calls below use this same PendingIntent, so the repeating alarm replaces the
		// one-shot alarm set just before it.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pi);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				5000, pi);
	}

	/**
	 * Does nothing beyond the default behaviour.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
