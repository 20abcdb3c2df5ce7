/*
 * Keeps download bookkeeping per file, keyed by the id that OpenFiles.getFileIdFromUrl takes from
 * each URL. It uses an app_status table of status, percent and file name, and a filedownlog table
 * of per-thread lengths, both reached through DBOpenHelper. Two static maps mirror status and
 * percent in memory. The constructor fills them from the database, status setters write some
 * values through to the table, and the percentage is written only when flagged as paused.
 */
package com.tornetra.gov.download;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tornetra.gov.db.DBOpenHelper;
import com.tornetra.gov.util.OpenFiles;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileService {
	private static FileService service = null;
	private DBOpenHelper mOpenHelper;
	/**
	 * Maps each id to its status; it is static, so it belongs to the class rather than the
	 * instance, and clearData empties it.
	 */
	private static HashMap<String, Integer> mAppStatusMap = new HashMap<String, Integer>();
	/**
	 * Maps each id to its last percent; the database fills it only for downloaded rows, and
	 * setDownloadPercent fills it during downloads.
	 */
	private static HashMap<String, Integer> mDownloadedMap = new HashMap<String, Integer>();

	public static FileService getInstance(Context context) {
		if (service == null) {
			service = new FileService(context);
		}
		return service;
	}

	private FileService(Context context) {
		mOpenHelper = DBOpenHelper.getInstance(context);
		readDb2Map(context);
	}

	public void readDb2Map(Context context) {
		SQLiteDatabase db = DBOpenHelper.getInstance(context).getWritableDatabase();
		// Rows still marked downloading from an earlier process are reset to not downloaded,
		// because no thread from that process can still be running them; they then load with that
		// status.
		db.execSQL("update app_status set status=? where status=?",
				new Object[] { DownloadInfo.NODOWN_STATUS, DownloadInfo.DOWNLOADING_STATUS });
		Cursor cursor = db.rawQuery("select downpath, status, percent from app_status", null);
		while (cursor.moveToNext()) {
			mAppStatusMap.put(cursor.getString(0), cursor.getInt(1));
			if (cursor.getInt(1) == DownloadInfo.DOWNLOADED_STATUS)
				mDownloadedMap.put(cursor.getString(0), cursor.getInt(2));
		}
		cursor.close();
	}

	public int getAppStatus(String downpath) {
		String path = OpenFiles.getFileIdFromUrl(downpath);
		Integer status = mAppStatusMap.get(path);
		// Ids never seen count as not downloaded.
		if (status == null)
			status = DownloadInfo.NODOWN_STATUS;
		return status.intValue();
	}

	void setAppStatus(String downpath, int status) {
		String path = OpenFiles.getFileIdFromUrl(downpath);
		mAppStatusMap.put(path, status);
		// NODOWN_STATUS changes memory only. The other three update an existing row, so an id
		// without a row from setAppInfo is left unchanged in the table.
		if (status == DownloadInfo.PAUSE_STATUS || status == DownloadInfo.DOWNLOADED_STATUS
				|| status == DownloadInfo.DOWNLOADING_STATUS) {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				db.execSQL("update app_status set status=? where downpath=?", new Object[] { status, path });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	public void setDownloadPercent(String downpath, int percent, boolean isPaused) {
		String path = OpenFiles.getFileIdFromUrl(downpath);
		mDownloadedMap.put(path, percent);
		// Download progress stays in memory; only a paused call writes the percent to the table.
		if (isPaused) {
			writePercent2DB(path, percent);
		}
	}

	private void writePercent2DB(String downpath, int percent) {
		String path = OpenFiles.getFileIdFromUrl(downpath);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("update app_status set percent=? where downpath=?", new Object[] { percent, path });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public int getDownloadPercent(String downpath) {
		String path = OpenFiles.getFileIdFromUrl(downpath);
		return mDownloadedMap.get(path);
	}

	public String getFileName(String downpath) {
		String path = OpenFiles.getFileIdFromUrl(downpath);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		String fileName = null;
		// Returns the name stored by setAppInfo, or null when the id has no row.
		Cursor cursor = db.rawQuery("select filename from app_status where downpath = ?", new String[] { path });
		if (cursor != null && cursor.moveToNext()) {
			fileName = cursor.getString(0);
		}
		cursor.close();
		return fileName;
	}

	public void getDloadedApp(List<DownloadInfo> list) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select downpath, status from app_status where status = ?",
				new String[] { String.valueOf(DownloadInfo.DOWNLOADED_STATUS) });
		while (cursor.moveToNext()) {
			// The stored downpath is the id rather than the URL, and this constructor keeps only
			// that value, so the status read here is dropped.
			list.add(new DownloadInfo(cursor.getString(0), cursor.getInt(1)));
		}
		cursor.close();
	}

	public void setAppInfo(String downpath, String fileName) {
		String path = OpenFiles.getFileIdFromUrl(downpath);
		mAppStatusMap.put(path, DownloadInfo.DOWNLOADING_STATUS);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			Cursor cursor = db.rawQuery("select * from app_status where downpath=?", new String[] { path });
			// Inserts only when no row exists, so an earlier file name and status stay in the
			// table even though memory already says downloading.
			if (cursor == null || cursor.getCount() == 0) {
				db.execSQL("insert into app_status(downpath, status, filename) values(?,?,?)",
						new Object[] { path, DownloadInfo.DOWNLOADING_STATUS, fileName });
			}
			db.setTransactionSuccessful();
			if (cursor != null)
				cursor.close();
		} catch (SQLException e) {
			// If the insert throws, setTransactionSuccessful is skipped, so endTransaction rolls
			// the work back.
			Log.e("FileService", e.toString());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 获取每条线程已经下载的文件长度
	 *
	 * @param downpath
	 * @return
	 */
	public Map<Integer, Integer> getData(String downpath) {
		String path = OpenFiles.getFileIdFromUrl(downpath);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select threadid, downlength from filedownlog where downpath=?",
				new String[] { path });
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		while (cursor.moveToNext()) {
			data.put(cursor.getInt(0), cursor.getInt(1));
		}
		cursor.close();
		return data;
	}

	/**
	 * 保存每条线程已经下载的文件长度
	 *
	 * @param downpath
	 * @param map
	 */
	public void save(String downpath, Map<Integer, Integer> map) {
		String path = OpenFiles.getFileIdFromUrl(downpath);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Adds one row per entry on each call without looking for existing rows; later changes
			// go through update.
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				db.execSQL("insert into filedownlog(downpath, threadid, downlength) values(?,?,?)",
						new Object[] { path, entry.getKey(), entry.getValue() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 更新每条线程已经下载的文件长度
	 *
	 * @param downpath
	 * @param map
	 */
	public void update(String downpath, Map<Integer, Integer> map) {
		String path = OpenFiles.getFileIdFromUrl(downpath);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				// Only rows already present match, so a thread id that was never saved is skipped
				// without error.
				db.execSQL("update filedownlog set downlength=? where downpath=? and threadid=?",
						new Object[] { entry.getValue(), path, entry.getKey() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 删除对应的下载记录
	 *
	 * @param downpath
	 */
	public void delete(String downpath) {
		String path = OpenFiles.getFileIdFromUrl(downpath);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Removes only the per-thread lengths; the app_status row and both memory maps stay.
		db.execSQL("delete from filedownlog where downpath=?", new Object[] { path });
	}

	public void clearData() {
		// Empties memory only; the database keeps its rows, and nothing reloads them until
		// readDb2Map is called again.
		mAppStatusMap.clear();
		mDownloadedMap.clear();
	}
}
