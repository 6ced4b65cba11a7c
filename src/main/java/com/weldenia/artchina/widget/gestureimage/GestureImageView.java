/*
 * Adds nothing to RealAsyncImageView. It loads its URL exactly as the superclass does.
 */
package com.weldenia.artchina.widget.gestureimage;

import android.content.Context;
import android.util.AttributeSet;

import com.weldenia.artchina.widget.imagecache.RealAsyncImageView;

/**
 * 网络图片，由 GestureImageViewFrame 包装
 */
public class GestureImageView extends RealAsyncImageView {

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
