package com.weldenia.artchina.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.weldenia.artchina.widget.imagecache.RealAsyncImageView;

/**
 * Zoomable RealAsyncImageView: pinch and double tap zoom, drag to pan. The touches go to its
 * PhotoViewAttacher, so a click listener on it never fires; taps are reported through
 * setOnSingleTapListener and setOnDoubleTapListener.
 */
public class PhotoView extends RealAsyncImageView {

	private final PhotoViewAttacher mAttacher;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mAttacher = new PhotoViewAttacher(this);
	}

	public void setOnSingleTapListener(PhotoViewAttacher.OnSingleTapListener listener) {
		mAttacher.setOnSingleTapListener(listener);
	}

	public void setOnDoubleTapListener(PhotoViewAttacher.OnDoubleTapListener listener) {
		mAttacher.setOnDoubleTapListener(listener);
	}

	// The bitmap arrives later, so every new image is fitted again.
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mAttacher.update();
	}
}
