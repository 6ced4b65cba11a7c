/*
 * Base fragment that gives subclasses a NetService and the app's private SharedPreferences once
 * the host activity exists. It also provides a press-twice-to-exit helper and a broadcast that
 * removes the loading screen. Both netService and sharedPreferences stay null until
 * onActivityCreated has run.
 */
package com.weldenia.artchina.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.weldenia.artchina.net.NetService;
import com.weldenia.artchina.net.ToastUtil;

/**
 * 描述 Fragment 父类，全局控制 信息统计
 */
public class GlobalFragment extends Fragment {
	// 堆内存利用率目标值
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	/**
	 * Created with the host activity as its context, so it is only usable after onActivityCreated.
	 */
	protected NetService netService;

	protected SharedPreferences sharedPreferences;
	/**
	 * Counts back presses inside the current two-second window; it is reset to 0 when the fragment
	 * is created.
	 */
	int backPressCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers error reporting for the host activity each time the fragment is created.
		MobclickAgent.onError(getActivity());
		backPressCount = 0;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		netService = new NetService(getActivity());
		sharedPreferences = getActivity().getSharedPreferences(Constants.PREFERNAME,
				Context.MODE_PRIVATE);
	};

	/**
	 * 
	 * 方法名称 : onBackPressed </br> <br>
	 * 功能描述 : 再按一次退出功能</br>
	 */
	public void onBackPressed() {
		// Only the first press of a window shows the hint.
		if (backPressCount == 0) {
			ToastUtil.showMessage(getActivity(), "再点一次退出", Toast.LENGTH_SHORT);
		}
		backPressCount++;

		Handler newHandler = new Handler();
		newHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Each press posts its own check two seconds later. If you press at 0 s and again
				// at 1.5 s, the first check runs at 2 s, sees 2, and finishes the activity. A
				// single press leads to a reset to 0, so the next press shows the hint again.
				if (backPressCount > 1) {
					// The activity is null once the fragment has been detached, and finishing is
					// skipped in that case.
					if (GlobalFragment.this != null
							&& GlobalFragment.this.getActivity() != null) {
						GlobalFragment.this.getActivity().finish();
					}
				} else {
					backPressCount = 0;
				}
			}
		}, 2000);
	}

	/**
	 * 
	 * @Title: removeLoading @Description: 启动完成后删除loading 图标 @return void
	 */
	public void removeLoading() {
		Intent intent = new Intent(Constants.ACTION_REMOVE_LOADING);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		// Skipped when detached, because the broadcast needs the activity as its context.
		if (getActivity() != null) {
			getActivity().sendBroadcast(intent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	};

	@Override
	public void onResume() {
		super.onResume();
	}

}
