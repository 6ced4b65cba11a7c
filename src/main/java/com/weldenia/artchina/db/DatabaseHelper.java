/*
 * Process-wide SQLite helper for artchina.db. The synchronized getHelper creates it lazily from
 * the application context, so no activity is kept alive by the shared instance.
 */
package com.weldenia.artchina.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 描述：数据库，data_cache 保存接口返回数据(url 为请求地址加参数)，timer 保存展览提醒
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "artchina.db";

	/**
	 * Raising this calls onUpgrade, which is empty, so existing tables stay as they are.
	 */
	private static final int DATABASE_VERSION = 1;

	private static DatabaseHelper helper;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DatabaseHelper getHelper(Context context) {
		if (helper == null) {
			helper = new DatabaseHelper(context.getApplicationContext());
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Neither table has a primary key or unique constraint, so the same url or id can be
		// stored in more than one row.
		db.execSQL("create table data_cache(url text, content text)");
		db.execSQL("create table timer(id text, userid text, name text, clockTime text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
