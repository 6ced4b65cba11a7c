/*
 * Stores bitmaps as PNG files in one directory, each named by the MD5 of its URL. getInstance
 * hands out one shared instance per directory string. get decodes the file when it exists, and put
 * creates the directory and then writes the file.
 */
package com.weldenia.artchina.widget.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：图片磁盘缓存，按图片地址把图片保存在指定目录下(文件名为地址的MD5)
 */
public class ImageDiskCache {

	// 每个目录一个实例
	private static Map<String, ImageDiskCache> instances = new HashMap<String, ImageDiskCache>();

	private File cacheDir;

	private ImageDiskCache(String dir) {
		cacheDir = new File(dir);
	}

	/**
	 * The context is not used, so a null context (ArtistInfoImageViewPager) is fine.
	 */
	public static synchronized ImageDiskCache getInstance(Context context,
			String dir) {
		// Synchronized, so threads asking for the same directory share one instance. Keys are
		// exact strings, so two spellings of one path make two instances.
		ImageDiskCache cache = instances.get(dir);
		if (cache == null) {
			cache = new ImageDiskCache(dir);
			instances.put(dir, cache);
		}
		return cache;
	}

	/**
	 * 取出缓存的图片，没有时返回null
	 */
	public Bitmap get(String url) throws IOException {
		File file = getFile(url);
		if (!file.exists()) {
			return null;
		}
		InputStream in = new FileInputStream(file);
		try {
			// decodeStream yields null for a file it cannot decode, which callers see the same as
			// a miss.
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * 保存图片(PNG，保留透明)
	 */
	public void put(String url, Bitmap bitmap) throws IOException {
		// Created first, so the first put into a new directory does not fail on a missing parent.
		cacheDir.mkdirs();
		OutputStream out = new FileOutputStream(getFile(url));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	private File getFile(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					url.getBytes("UTF-8"));
			// %032x pads with zeros, so every name has 32 hex digits even when the digest starts
			// with zero bits.
			return new File(cacheDir, String.format("%032x", new BigInteger(1,
					digest)));
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide MD5 and UTF-8, so these branches are not
			// expected to run.
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
