package com.weldenia.artchina.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 描述：Toast 提示，可在任意线程调用
 */
public class ToastUtil {

	/**
	 * 显示提示信息
	 * 
	 * @param duration
	 *            Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
	 */
	public static void showMessage(final Context context, final String message,
			final int duration) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, message, duration).show();
		} else {
			// Called from worker threads too (NetService.DownLoadImageTask), so the toast is
			// posted to the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, message, duration).show();
				}
			});
		}
	}
}
