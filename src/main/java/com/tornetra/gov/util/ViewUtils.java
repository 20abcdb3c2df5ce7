/*
 * Scales design pixels to screen pixels using rates held in Constant. Also decodes image files
 * from a path and deletes the plain files in a folder.
 */
package com.tornetra.gov.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 按设计稿（1080x1920）换算像素，图片与文件的小工具
 */
public class ViewUtils {

	public static int getPXByWidth(int w) {
		// The product is truncated, not rounded: with a rate of 0.5, getPXByWidth(45) gives 22.
		return (int) (w * Constant.sXRate);
	}

	public static int getPXByHeight(int h) {
		return (int) (h * Constant.sYRate);
	}

	/**
	 * 按采样率读取图片
	 */
	public static Bitmap getBitmapByPath(Context context, String path, int sample) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap getJustBitmapByPath(Context context, String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 删除目录下的文件
	 */
	public static void deleteFileByDir(String dir) {
		File[] files = new File(dir).listFiles();
		// listFiles gives null when the path is not a readable directory, so nothing is deleted.
		// Subfolders and their contents are left in place.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile()) {
				f.delete();
			}
		}
	}
}
