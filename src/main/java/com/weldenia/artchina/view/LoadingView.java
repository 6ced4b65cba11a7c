/*
 * Full-screen loading overlay. Inflating it registers a receiver for the ACTION_REMOVE_LOADING
 * broadcast and announces itself with a loadingView broadcast. While attached, it takes every
 * touch. When the remove broadcast arrives, it detaches itself from its parent and unregisters the
 * receiver.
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

public class LoadingView extends RelativeLayout {
	private Context mContext;
	/**
	 * Each instance registers its own receiver, so one ACTION_REMOVE_LOADING broadcast removes
	 * every overlay that is still registered.
	 */
	MainBroadReciever broadReciever;
	public LoadingView(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.allloadingview, this, true);
		
		IntentFilter filter = new IntentFilter("ACTION_REMOVE_LOADING");
		broadReciever = new MainBroadReciever();
		mContext.registerReceiver(broadReciever, filter);
		
		Intent intent = new Intent("loadingView");
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		mContext.sendBroadcast(intent);
		
		// Swallow clicks so they do not reach views underneath
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	/**
	 * Returning true keeps touches from reaching the views inflated inside this layout.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
	public class MainBroadReciever extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ViewGroup parentView = (ViewGroup) getParent();
			if (parentView != null) {
				parentView.removeView(LoadingView.this);
			}
			// The catch covers a receiver that is no longer registered, since unregisterReceiver
			// throws IllegalArgumentException for it.
			try {
				mContext.unregisterReceiver(broadReciever); 
			} catch (IllegalArgumentException e){
				
			}
		}
	}
}
