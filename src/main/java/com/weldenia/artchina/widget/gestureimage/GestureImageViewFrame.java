/*
 * Wraps a GestureImageView that fills the frame and turns its load events into a progress overlay:
 * a load start adds a new DownLoadingView on top, while an end or a failure sends an
 * ACTION_REMOVE_LOADING broadcast instead of removing any view here. setUrl passes the address
 * straight to the inner view.
 */
package com.weldenia.artchina.widget.gestureimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.view.DownLoadingView;
import com.weldenia.artchina.widget.imagecache.RealAsyncImageView;

public class GestureImageViewFrame extends FrameLayout {
	public GestureImageView gestureImageView;
	
	public GestureImageViewFrame(Context context, AttributeSet attrs,
			int defStyle) {
		// The defStyle argument is dropped; this delegates to the two-argument constructor.
		this(context, attrs);	
	}

	public GestureImageViewFrame(Context context, AttributeSet attrs) {
		super(context, attrs);	
		// The frame's own attrs are handed to the child as well.
		gestureImageView = new GestureImageView(context, attrs);
		addView(gestureImageView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);	
		gestureImageView.setOnImageViewLoadListener(new RealAsyncImageView.OnImageViewLoadListener() {

			@Override
			public void onLoadingStarted(RealAsyncImageView view){
				DownLoadingView downLoadingView = new DownLoadingView(getContext());
				addView(downLoadingView);
			}

			@Override
			public void onLoadingFailed(RealAsyncImageView view, Throwable throwable) {
				removeLoading();				
			}

			@Override
			public void onLoadingEnded(RealAsyncImageView view, Bitmap image) {
				removeLoading();
			}
		});
	}

	public void removeLoading() {
		Intent it =new Intent(Constants.ACTION_REMOVE_LOADING);
		Bundle data =new Bundle();
		// The bundle is empty, so only the intent's action carries meaning.
		it.putExtras(data);
		if (getContext() != null)
			getContext().sendBroadcast(it);
	}

	public void setUrl(String url) {
		gestureImageView.setUrl(url);
	}

}
