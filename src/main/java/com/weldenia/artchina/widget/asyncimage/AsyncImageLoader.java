/*
 * Loads bitmaps from URLs. loadDrawable answers at once from a static memory cache. Otherwise it
 * downloads on a static pool of three threads, caches a decoded bitmap and posts the callback to
 * the main thread. Every loader instance shares the cache and pool. A path given to the
 * constructor makes each download also be written to that file.
 */
package com.weldenia.artchina.widget.asyncimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：异步加载网络图片。先查内存缓存，没有时在后台线程下载，回调在主线程执行
 */
public class AsyncImageLoader {

	// 内存缓存，所有实例共用(AsyncImageView 每次 setUrl 都新建一个 loader)
	private static final LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Entries are sized in bytes, so the limit of an eighth of the max heap is a byte
			// budget. For example, a 100x100 ARGB_8888 bitmap counts 40000.
			return bitmap.getByteCount();
		}
	};

	private static final ExecutorService executor = Executors
			.newFixedThreadPool(3);

	// 下载的图片另存的文件路径，可为null
	private String path;

	public AsyncImageLoader() {
	}

	/**
	 * @param path
	 *            下载的图片同时保存到这个文件
	 */
	public AsyncImageLoader(String path) {
		this.path = path;
	}

	/**
	 * 加载图片，结果通过 callback 在主线程返回，失败时 bitmap 为null
	 */
	public void loadDrawable(final String imageUrl, final ImageCallback callback) {
		// On a hit the callback runs synchronously, before loadDrawable returns, on the calling
		// thread.
		Bitmap cached = imageCache.get(imageUrl);
		if (cached != null) {
			callback.imageLoaded(cached, imageUrl);
			return;
		}
		// Bound to the main looper, so the later callback runs on the UI thread whatever thread
		// called loadDrawable.
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(imageUrl);
				// Failures are not cached, so the next request for the same URL tries again.
				if (bitmap != null) {
					imageCache.put(imageUrl, bitmap);
				}
				// Posted even when bitmap is null, which is how callers learn of a failure.
				handler.post(new Runnable() {

					@Override
					public void run() {
						callback.imageLoaded(bitmap, imageUrl);
					}
				});
			}
		});
	}

	private Bitmap loadImageFromUrl(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			byte[] data = bytes.toByteArray();
			// The raw bytes are saved before decoding, so the file is written even when decoding
			// then yields null.
			if (path != null) {
				File file = new File(path);
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			}
			// decodeByteArray gives null for bytes it cannot decode, and that reaches the callback
			// as a failure.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 图片加载完成回调
	 */
	public static interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String imageUrl);
	}
}
