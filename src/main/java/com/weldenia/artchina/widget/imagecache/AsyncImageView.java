package com.weldenia.artchina.widget.imagecache;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.weldenia.artchina.R;
import com.weldenia.artchina.utils.Constants;

/**
 * RealAsyncImageView set up from XML: defaultSrc is shown until the image of url arrives, and
 * bitmaps go to the disk cache only with isDiskCache (into diskCacheDir, by default
 * Constants.imagePath). While paused, setUrl only keeps the url; the load starts on resume.
 */
public class AsyncImageView extends RealAsyncImageView {

	private Drawable mDefaultDrawable;
	private boolean mPaused;
	private boolean mPending;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
		mDefaultDrawable = a.getDrawable(R.styleable.AsyncImageView_defaultSrc);
		if (a.getBoolean(R.styleable.AsyncImageView_isDiskCache, false)) {
			String dir = a.getString(R.styleable.AsyncImageView_diskCacheDir);
			mDiskCacheDir = dir != null ? dir : Constants.imagePath;
		} else {
			mDiskCacheDir = null;
		}
		String url = a.getString(R.styleable.AsyncImageView_url);
		a.recycle();
		if (mDefaultDrawable != null) {
			setImageDrawable(mDefaultDrawable);
		}
		if (url != null) {
			setUrl(url);
		}
	}

	@Override
	public void setUrl(String url) {
		if (mDefaultDrawable != null) {
			setImageDrawable(mDefaultDrawable);
		}
		if (mPaused) {
			mUrl = url;
			mPending = true;
		} else {
			super.setUrl(url);
		}
	}

	public void setPaused(boolean paused) {
		mPaused = paused;
		if (!paused && mPending) {
			mPending = false;
			super.setUrl(mUrl);
		}
	}
}
