package com.weldenia.artchina.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;
import com.weldenia.artchina.net.NetService;

/**
 * 描述：Activity基类，与GlobalFragment对应，统一提供网络服务、配置信息与信息统计
 */
public class GlobalActivity extends Activity {

	// 配置文件 ARTCHINA，登录信息等都保存在这里
	protected SharedPreferences preferences;

	protected NetService netService;

	protected Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		// Set here, before the subclass's own onCreate code runs; WelcomeActivity replaces it
		// right after super.onCreate.
		preferences = getSharedPreferences(Constants.PREFERNAME,
				Context.MODE_PRIVATE);
		netService = new NetService(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 
	 * @Title: removeLoading @Description: 加载完成后删除loading 图标 @return void
	 */
	public void removeLoading() {
		// Same broadcast as GlobalFragment.removeLoading: every LoadingView listening removes
		// itself.
		Intent intent = new Intent(Constants.ACTION_REMOVE_LOADING);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}
}
