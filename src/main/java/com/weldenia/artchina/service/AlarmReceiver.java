/*
 * When the broadcast arrives, this reads the current user's stored timers from the local cache.
 * For each timer whose clock time has passed, it posts a notification that opens ShowInfoActivity
 * for that item. It then removes the timer from the cache and asks the server to cancel it. When
 * the server reports success, it broadcasts ACTION_TIMER carrying the id. Each item id must be a
 * decimal integer, because it is parsed to serve as both the PendingIntent request code and the
 * notification id.
 */
package com.weldenia.artchina.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.weldenia.artchina.R;
import com.weldenia.artchina.ShowInfoActivity;
import com.weldenia.artchina.db.CacheService;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.model.WantGo;
import com.weldenia.artchina.net.NetService;
import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.utils.GlobalUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：此广播接收器负责进行定时器的监控
 */
public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Reassigned on every check, so it only holds the instance fetched by the most recent
	 * broadcast.
	 */
	CacheService cacheService = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		checkHasNotice(context);
	}

	/**
	 * 方法名称 : checkHasNotice </br> <br>
	 * 功能描述 : 此方法用于刷新定时器状态</br>
	 */
	private synchronized void checkHasNotice(Context context) {
		cacheService = CacheService.getInstants(context);
		List<WantGo> datas = cacheService.qryTimer(GlobalUtil
				.getUserId(context));
		for (int i = 0; i < datas.size(); i++) {
			// A result of zero or more means the current time is at or past the clock time. For
			// example, a timer set for 10:00 is notified by the first broadcast at or after 10:00.
			if (new Date().compareTo(GlobalUtil.parseDate(datas.get(i)
					.getClockTime())) >= 0) {
				showNotification(context, datas.get(i).getId(), datas.get(i)
						.getTheme());
			}
		}
	}

	/**
	 * 方法名称 : showNotification </br> <br>
	 * 功能描述 : 此方法负责信息推送</br>
	 */
	private synchronized void showNotification(Context context,
			final String id, String name) {
		// 获取通知管理器
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 定义Notification的各种属性
		Notification notification = new Notification(R.drawable.aicicon,
				"爱艺术", System.currentTimeMillis()); // 实例化一个Notification,指定图标，概要，弹出时间
		notification.flags |= Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
		notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击了通知后，该通知自动从通知栏中移除了
		notification.flags |= Notification.FLAG_SHOW_LIGHTS; // 使用LED灯提示
		notification.defaults = Notification.DEFAULT_LIGHTS; // 指定提示灯闪烁的颜色是默认颜色
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000; // 指定LED灯亮的时间
		CharSequence contentTitle = "爱艺术";
		CharSequence contentText = name;
		Intent notificationIntent = new Intent(context, ShowInfoActivity.class);
		notificationIntent.putExtra("id", id);
		// Integer.parseInt throws NumberFormatException for a non-numeric id. Using the id as the
		// request code gives each item its own PendingIntent, so the "id" extras of different
		// items are not merged into one.
		PendingIntent contentItent = PendingIntent.getActivity(context,
				Integer.parseInt(id), notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentItent);// 用于将来点击一个通知时，系统传给contentIntent，在通知栏的显示细节
		// Posting again with the same id replaces the earlier notification for that item instead
		// of adding a second one.
		nm.notify(Integer.parseInt(id), notification);// 最后一个参数代表通知的ID，用于区分
		// Removing the timer right after notifying keeps the next alarm broadcast from notifying
		// the same item again.
		cancelSetdate(context, id);
	}

	/**
	 * The local timer is removed before the server call and whatever its outcome, so a failed
	 * request still stops further local notifications.
	 */
	public void cancelSetdate(final Context context, final String id) {
		CacheService.getInstants(context).removeTimer(id,
				GlobalUtil.getUserId(context));
		NetService netService = new NetService(context);
		netService.addOrCancelSetdate(GlobalUtil.getUserId(context), id, "",
				new NetCallBackInterface() {

					@Override
					public void onSuccess(JSONObject jsonResult) {
						// Lets any listening screen update the item whose timer was just
						// cancelled.
						Intent intent = new Intent(Constants.ACTION_TIMER);
						intent.putExtra("id", id);
						context.sendBroadcast(intent);
					}

					// Failures are ignored; no ACTION_TIMER broadcast is sent in that case.
					@Override
					public void onError(JSONObject jsonResult) {
						
					}
				});
	}
}
