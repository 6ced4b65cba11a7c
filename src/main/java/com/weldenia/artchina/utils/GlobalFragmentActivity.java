/*
 * Base activity that reports resume, pause and errors to the Umeng analytics agent. It also
 * finishes itself on a second back press within two seconds, using the same counting scheme as
 * GlobalFragment.
 */
package com.weldenia.artchina.utils;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.weldenia.artchina.net.ToastUtil;

/**
 * 描述：FragmentActivity基类，方便统一控制
 */
public class GlobalFragmentActivity extends FragmentActivity {

	/**
	 * Presses in the current two-second window; each press posts a check that either finishes the
	 * activity or resets this count.
	 */
	int backPressCount = 0;

	@Override
	protected void onPause() {
		super.onPause();
		// Matches the onResume report so the analytics agent can pair the two calls for this
		// activity.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 
	 * 方法名称 : onBackPressed </br> <br>
	 * 功能描述 : 再按一次退出功能</br>
	 */
	public void onBackPressed() {
		if (backPressCount == 0) {
			ToastUtil.showMessage(this, "再点一次退出", Toast.LENGTH_SHORT);
		}
		backPressCount++;

		Handler newHandler = new Handler();
		newHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A count above 1 when the first check runs means a second press came within two
				// seconds.
				if (backPressCount > 1) {
					if (this != null && this != null) {
						GlobalFragmentActivity.this.finish();
					}
				} else {
					backPressCount = 0;
				}
			}
		}, 2000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Error reporting is registered with this activity on every creation.
		MobclickAgent.onError(this);
	}

}
