package com.weldenia.artchina.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weldenia.artchina.db.CacheService;
import com.weldenia.artchina.interfaces.NetCallBackInterface;
import com.weldenia.artchina.utils.GlobalUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 描述：更新缓存线程。重新请求已缓存的数据，成功时写入缓存，并把新数据("resultStr")交给 Handler
 */
public class CacheThread extends Thread {

	private Context context;
	private String url;
	private List<NameValuePair> params;
	private String key;
	private Handler handler;

	/**
	 * @param type
	 *            不使用(调用处传 1)
	 * @param responseType
	 *            不使用(调用处传 0)
	 * @param callBack
	 *            不直接调用，由 handler 回调
	 */
	public CacheThread(Context context, String url,
			List<NameValuePair> params, int type, int responseType, String key,
			NetCallBackInterface callBack, Handler handler) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.key = key;
		this.handler = handler;
	}

	@Override
	public void run() {
		JSONObject jsonObject = HttpConManager.GetIntance().getJSONObjectData(
				url, params);
		// Only a successful reply replaces the cache and reaches the handler; a failure keeps
		// the cached data on screen.
		if (!jsonObject.has("error_msg")
				&& GlobalUtil.isSuccess(context, jsonObject)) {
			CacheService.getInstants(context.getApplicationContext()).cache(
					key, jsonObject.toString());
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("resultStr", jsonObject.toString());
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
}
