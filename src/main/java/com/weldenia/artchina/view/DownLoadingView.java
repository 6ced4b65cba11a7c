/*
 * A blocking overlay that takes every touch and swallows clicks, so views beneath it never react.
 * On creation it inflates its layout, registers a receiver for ACTION_REMOVE_LOADING and
 * broadcasts loadingView. When the remove action arrives, the overlay detaches itself from its
 * parent and unregisters the receiver.
 */
package com.weldenia.artchina.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldenia.artchina.R;

public class DownLoadingView extends RelativeLayout {
	private Context mContext;

	public DownLoadingView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public DownLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true keeps touch events from reaching the overlay's child views.
		return true;
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.downloadingview, this,
				true);
		// Each instance registers its own receiver, so a single remove broadcast clears every
		// overlay shown at that time.
		IntentFilter filter = new IntentFilter(
				"ACTION_REMOVE_LOADING");
		broadReciever = new MainBroadReciever();
		mContext.registerReceiver(broadReciever, filter);
		Intent intent = new Intent("loadingView");
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		mContext.sendBroadcast(intent);

		// An empty listener makes the view clickable, so taps are used up here and do not reach
		// views behind it.
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点中後不反應
			}
		});
	}

	MainBroadReciever broadReciever;

	public class MainBroadReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ViewGroup parentView = (ViewGroup) getParent();
			if (parentView != null) {
				parentView.removeView(DownLoadingView.this);
			}
			// Unregistering a receiver that is no longer registered throws
			// IllegalArgumentException, which is ignored here.
			try {
				mContext.unregisterReceiver(broadReciever);
			} catch (IllegalArgumentException e) {

			}
		}
	}
}
