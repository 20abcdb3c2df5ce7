/*
 * Derives the stored key of a download from its URL, and opens a local file with whatever
 * installed app handles its MIME type.
 */
package com.tornetra.gov.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/**
 * 下载附件的键与打开方式。
 */
public class OpenFiles {

	/**
	 * 下载地址中 attach_seq 的值作为下载记录的键，令牌变化后键不变。已是键（不含 attach_seq=）时原样返回。
	 */
	public static String getFileIdFromUrl(String url) {
		if (url == null) {
			return null;
		}
		int start = url.indexOf("attach_seq=");
		if (start < 0) {
			return url;
		}
		start += "attach_seq=".length();
		int end = url.indexOf('&', start);
		// Example: a URL ending in ?attach_seq=42&token=x gives 42. With no & after the value, the
		// rest of the string is taken.
		return end < 0 ? url.substring(start) : url.substring(start, end);
	}

	/**
	 * 按扩展名的MIME类型用系统应用打开文件。
	 */
	public static void openFileWithExt(Activity activity, File file) {
		String name = file.getName();
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type == null) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no app can handle the intent, a short toast is shown instead.
			Toast.makeText(activity, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
