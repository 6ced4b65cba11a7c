/*
 * Background task that performs one HTTP request through HttpManager and reports the response or a
 * ChannelException to a RequestListener, still on the worker thread. Its arguments arrive by
 * position in execute(): URL, RequestParameters, HTTP method, listener, and an optional header
 * array.
 */
package com.vellarex.share.demo.net;

import android.os.AsyncTask;

import com.vellarex.share.demo.channel.ChannelException;
import com.vellarex.share.demo.channel.RequestParameters;

import org.apache.http.message.BasicHeader;

public class AsyncRunner extends AsyncTask<Object, Void, Void> {

	@Override
	protected Void doInBackground(Object... params) {

		String url = (String) params[0];// 获取第1个参数
		RequestParameters asyncparams = (RequestParameters) params[1];// 获取第2个参数
		String httpMethod = (String) params[2];// 获取第3个参数
		RequestListener listener = (RequestListener) params[3]; // 获取第4个参数
		BasicHeader[] headers = null;
		// The fifth argument may be left out, in which case headers stay null.
		if (params.length > 4) {
			headers = (BasicHeader[]) params[4]; // 获取第5个参数
		}
		String resp;
		try {
			resp = HttpManager.openUrl(url, httpMethod, asyncparams,
					asyncparams.getValue("pic"), headers);
			listener.onComplete(resp);
		} catch (ChannelException e) {
			listener.onError(e);
		}
		return null;
	}

}
