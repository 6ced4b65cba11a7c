package com.weldenia.artchina.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 描述：带分类菜单的 Fragment 父类，接收菜单切换广播
 */
public abstract class HasMenuFragment extends GlobalFragment {

	private BroadcastReceiver menuChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both menu fragments stay alive; only the one on screen takes the change.
			if (!isHidden()) {
				onMenuChange(intent.getStringExtra("categoryid"));
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().registerReceiver(menuChangeReceiver,
				new IntentFilter(Constants.ACTION_MENUCHANGE));
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(menuChangeReceiver);
		super.onDestroy();
	}

	/**
	 * 菜单切换
	 * 
	 * @param categoryid
	 *            选中的分类ID
	 */
	public abstract void onMenuChange(String categoryid);
}
