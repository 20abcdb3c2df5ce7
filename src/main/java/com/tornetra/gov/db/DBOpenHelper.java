/*
 * Shared SQLite helper for gov.db, built once on the application context so all callers use one
 * instance. onCreate makes the download status, per-thread download progress and search key
 * tables. An upgrade drops all three and recreates them, so stored rows are lost.
 */
package com.tornetra.gov.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：下载状态（app_status）、分段下载记录（filedownlog）、搜索历史（search_key）
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "gov.db";
	private static final int VERSION = 1;

	private static DBOpenHelper mInstance;

	/**
	 * Synchronized so two first callers cannot build two helpers. Holding the application context
	 * keeps the static field from retaining an activity.
	 */
	public static synchronized DBOpenHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DBOpenHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	private DBOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS app_status (id integer primary key autoincrement, downpath varchar(100), status integer, percent integer default 0, filename varchar(100))");
		db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, downpath varchar(100), threadid integer, downlength integer)");
		db.execSQL("CREATE TABLE IF NOT EXISTS search_key (id integer primary key autoincrement, key_name varchar(100))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS app_status");
		db.execSQL("DROP TABLE IF EXISTS filedownlog");
		db.execSQL("DROP TABLE IF EXISTS search_key");
		onCreate(db);
	}
}
