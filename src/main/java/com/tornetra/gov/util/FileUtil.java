/*
 * Turns a picked image Uri into a file path, and deletes a file by its path.
 */
package com.tornetra.gov.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 文件工具：把选图返回的Uri换成文件路径，删除临时文件。
 */
public class FileUtil {

	/**
	 * file:// 直接取路径；content:// 从媒体库查 _data 列。查不到时返回 null。
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Any scheme other than file is queried through the content resolver for the media DATA
		// column. Only the first row is read, and the cursor is closed either way.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	public static void deleteFile(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		// A null path or a missing file is skipped, and the result of delete is not checked.
		if (file.exists()) {
			file.delete();
		}
	}
}
