/*
 * Keeps two kinds of local cache: compressed images as files in the app's private file storage,
 * named by the url string, and SQLite rows reached through DatabaseHelper. In the data_cache table
 * a url maps to text content. cache looks the url up with qryCache, then updates the row if one
 * exists and inserts one otherwise. The timer table holds per-user rows: addTimer inserts them,
 * removeTimer deletes them by id and user, and qryTimer reads them back as WantGo objects.
 * getInstants hands out one shared instance, and close shuts the helper that instance holds.
 */
package com.weldenia.artchina.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weldenia.artchina.model.WantGo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CacheService {

	/**
	 * Created on the first getInstants call, which also fixes the Context that every later caller
	 * shares; contexts passed on later calls are ignored.
	 */
	private static CacheService instants;

	private Context context;

	private DatabaseHelper databaseHelper;

	public void close() {
		databaseHelper.close();
	}

	private CacheService(Context context) {
		this.context = context;
		databaseHelper = DatabaseHelper.getHelper(context);
	}

	public static CacheService getInstants(Context context) {
		return instants == null ? (instants = new CacheService(context)) : instants;
	}

	/**
	 * 缓存图片数据
	 * 
	 * @param bitmap
	 */
	public void imageCache(String url, Bitmap bitmap) {
		try {
			// The url string is used directly as the file name, so getImageInCache must be given
			// the same string to find the image; MODE_PRIVATE replaces any existing file of that
			// name.
			FileOutputStream fos = context.openFileOutput(url, Context.MODE_PRIVATE);
			// 以50的压缩比例输出位图文件
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			fos.flush();
			fos.close();

		} catch (Exception e) {
			// Any failure while opening, compressing or closing is only printed, and the caller is
			// not told the image was not cached.
			e.printStackTrace();
		}

	}

	/**
	 * 获取缓存的图片
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getImageInCache(String url) {

		Bitmap bitmap = null;
		try {
			// Resolves the same private-file path that imageCache wrote to.
			File file = context.getFileStreamPath(url);
			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			bfOptions.inDither = false;
			// Lets the decoded pixels be freed under memory pressure and decoded again from the
			// file descriptor.
			bfOptions.inPurgeable = true;
			bfOptions.inInputShareable = true;
			bfOptions.inTempStorage = new byte[32 * 1024];
			File f = new File(file.getAbsolutePath());

			FileInputStream fs = null;
			try {
				// A missing file leaves fs null, so the method returns null instead of throwing.
				if (f.exists())
					fs = new FileInputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			try {
				if (fs != null)
					bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, bfOptions);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The stream is closed after decoding, whether decoding succeeded or threw.
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the file is absent or could not be decoded.
		return bitmap;

	}

	/**
	 * 更新缓存数据
	 * 
	 * @param url
	 * @param content
	 */
	public synchronized void cache(String url, String content) {
		// The lock on this method covers both the lookup and the write. For example, the first
		// call with url "a" finds no row and inserts one, and the second call with "a" updates
		// that row's content.
		if (qryCache(url) == null) {
			saveCache(url, content);
		} else {
			updateCache(url, content);
		}
	}

	/**
	 * 添加闹铃ID
	 * 
	 * @param bwtid
	 * @param userId
	 * @param theme
	 */
	public void addTimer(String bwtid, String userId, String theme, String clockTime) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		// Nothing is looked up first, unlike cache, so calling this twice with the same id inserts
		// a second row.
		sqLiteDatabase.execSQL("insert into timer(id,userid,name,clockTime) values(?,?,?,?)", new Object[] { bwtid, userId, theme, clockTime });
	}

	/**
	 * 删除ID
	 * 
	 * @param bwtId
	 * @param userId
	 */
	public void removeTimer(String bwtId, String userId) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		// Only rows that match both the id and the user are deleted.
		sqLiteDatabase.execSQL("delete from timer where id=? and userid=?", new Object[] { bwtId, userId });
	}

	/**
	 * 保存缓存数据
	 * 
	 * @param url
	 * @param content
	 */
	private synchronized void saveCache(String url, String content) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		sqLiteDatabase.execSQL("insert into data_cache(url,content) values(?,?)", new Object[] { url, content });
	}

	/**
	 * 获取所有闹铃
	 * 
	 * @param userId
	 * @return
	 */
	public synchronized List<WantGo> qryTimer(String userId) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
		// Each row gives id, clockTime and name; the name column goes into the WantGo theme, and
		// userid is not copied.
		Cursor cursor = sqLiteDatabase.rawQuery("select * from timer where userid=?", new String[] { userId });
		List<WantGo> list = new ArrayList<WantGo>();
		while (cursor.moveToNext()) {
			WantGo wantGo=new WantGo();
			String id = cursor.getString(cursor.getColumnIndex("id"));
			String clockTime=cursor.getString(cursor.getColumnIndex("clockTime"));
			String name=cursor.getString(cursor.getColumnIndex("name"));
			wantGo.setId(id);
			wantGo.setClockTime(clockTime);
			wantGo.setTheme(name);
			list.add(wantGo);
		}
		// An unknown user yields an empty list, not null.
		cursor.close();
		return list;
	}

	/**
	 * 更新缓存数据
	 * 
	 * @param url
	 * @param content
	 */
	private synchronized void updateCache(String url, String content) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		sqLiteDatabase.execSQL("update data_cache set content=? where url=?", new Object[] { content, url });
	}

	/**
	 * 删除所有缓存数据
	 */
	public void deleteCache() {
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		// An empty where clause removes every row of data_cache; image files written by imageCache
		// are left in place.
		database.delete("data_cache", "", new String[] {});
	}

	/**
	 * 查询缓存数据
	 * 
	 * @param url
	 * @return
	 */
	public synchronized String qryCache(String url) {
		String result = null;
		SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery("select content from data_cache where url=?", new String[] { url });
		// Only the first matching row is read; null is returned when the url has no row.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = cursor.getString(cursor.getColumnIndex("content"));
		}
		cursor.close();
		return result;
	}
}
