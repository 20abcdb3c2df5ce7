/*
 * Shrinks a picture file for upload in two decodes. The first reads only the image size. The
 * second decodes at a power-of-two sample so the longer side is at most 1280 pixels, and the
 * result is written as JPEG at quality 80, overwriting the destination file.
 */
package com.tornetra.gov.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

/**
 * 上传前压缩图片：按长边缩到 MAX_SIDE 以内，再以 JPEG 写到目标路径。
 */
public class BitmapManager {
	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 80;
	private static BitmapManager sInstance;

	public static BitmapManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new BitmapManager();
		}
		return sInstance;
	}

	public void setBitmapByFilePath(String src, String dest) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, opts);
		int sample = 1;
		// Example: for a 4000x3000 image, 4000/1 and 4000/2 = 2000 both exceed 1280, and 4000/4 =
		// 1000 does not, so the sample becomes 4.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(src, opts);
		// An undecodable source returns here and leaves the destination untouched.
		if (bm == null) {
			return;
		}
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(dest, false));
			bm.compress(Bitmap.CompressFormat.JPEG, QUALITY, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		bm.recycle();
	}
}
