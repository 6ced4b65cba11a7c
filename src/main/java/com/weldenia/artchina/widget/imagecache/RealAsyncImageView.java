package com.weldenia.artchina.widget.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.weldenia.artchina.utils.Constants;
import com.weldenia.artchina.widget.asyncimage.AsyncImageLoader;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ImageView that loads its image from a URL off the main thread. Every loaded bitmap is also
 * written to the ImageDiskCache under its URL, where the download and the works pages read it
 * back.
 */
public class RealAsyncImageView extends ImageView {

	/**
	 * Told on the main thread when a load starts, fails or ends.
	 */
	public static interface OnImageViewLoadListener {
		void onLoadingStarted(RealAsyncImageView imageView);

		void onLoadingFailed(RealAsyncImageView imageView, Throwable throwable);

		void onLoadingEnded(RealAsyncImageView imageView, Bitmap image);
	}

	// 写磁盘缓存的线程
	private static final ExecutorService diskWriter = Executors.newSingleThreadExecutor();

	protected String mUrl;
	/** Directory of the ImageDiskCache the bitmaps go to; null writes nothing. */
	protected String mDiskCacheDir = Constants.imagePath;
	private OnImageViewLoadListener mOnImageViewLoadListener;

	public RealAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnImageViewLoadListener(OnImageViewLoadListener listener) {
		mOnImageViewLoadListener = listener;
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * Loads the image of the url; a null url loads nothing. A result that arrives after another
	 * setUrl is not shown.
	 */
	public void setUrl(String url) {
		mUrl = url;
		if (url == null) {
			return;
		}
		if (mOnImageViewLoadListener != null) {
			mOnImageViewLoadListener.onLoadingStarted(this);
		}
		new AsyncImageLoader().loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap != null) {
					saveToDiskCache(imageUrl, bitmap);
				}
				if (!imageUrl.equals(mUrl)) {
					return;
				}
				if (bitmap == null) {
					if (mOnImageViewLoadListener != null) {
						mOnImageViewLoadListener.onLoadingFailed(RealAsyncImageView.this,
								new IOException("Could not load " + imageUrl));
					}
					return;
				}
				setImageBitmap(bitmap);
				if (mOnImageViewLoadListener != null) {
					mOnImageViewLoadListener.onLoadingEnded(RealAsyncImageView.this, bitmap);
				}
			}
		});
	}

	private void saveToDiskCache(final String url, final Bitmap bitmap) {
		if (mDiskCacheDir == null) {
			return;
		}
		final ImageDiskCache cache = ImageDiskCache.getInstance(getContext(), mDiskCacheDir);
		diskWriter.execute(new Runnable() {
			@Override
			public void run() {
				try {
					cache.put(url, bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
