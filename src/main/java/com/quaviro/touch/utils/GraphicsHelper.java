/*
 * Bitmap helpers that pick a power-of-two decode sample size and write a bitmap to a file.
 */
package com.quaviro.touch.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class GraphicsHelper {

	/**
	 * 降采样倍数：2 的次方，使解码后的宽高都不小于要求的宽高
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Doubles the sample size only while one more halving still meets both minimums. E.g. a
		// 4000x3000 image with 1000x1000 wanted gives 2 (2000x1500); 4 would give 1000x750 and
		// fail on height.
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 保存图片，.png 结尾存为 PNG，否则存为 JPEG；目录不存在时创建
	 */
	public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream os = new FileOutputStream(file);
		try {
			// The extension check ignores case, so .PNG also gets PNG at quality 100. Any other
			// name is written as JPEG at quality 90.
			if (path.toLowerCase().endsWith(".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
			}
			os.flush();
		} finally {
			os.close();
		}
	}
}
