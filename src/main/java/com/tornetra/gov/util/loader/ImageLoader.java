/*
 * Shows remote images in ImageView widgets through three levels: a memory map keyed by URL, files
 * in an images cache folder named by the URL's hash code, and an HTTP download run on a pool of
 * three threads. The single instance keeps only the application context. Finished bitmaps are
 * handed back on the main thread through a Handler. Each view's latest requested URL is kept in a
 * weak map, so a result whose URL no longer matches that view is dropped rather than overwriting a
 * newer image.
 */
package com.tornetra.gov.util.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.tornetra.gov.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from a URL into an ImageView: memory cache, then file cache in the app's cache
 * folder, then download on a worker thread. A recycled ImageView shows only its latest URL.
 */
public class ImageLoader {
	private static ImageLoader sInstance;

	private final Map<String, Bitmap> mMemoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final File mCacheDir;

	private ImageLoader(Context context) {
		mCacheDir = new File(context.getCacheDir(), "images");
		mCacheDir.mkdirs();
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ImageLoader(context.getApplicationContext());
		}
		return sInstance;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// The URL is recorded before anything else, so a pending load for an earlier URL on the
		// same view finds that it has been replaced.
		mImageViews.put(imageView, url);
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The placeholder stays until a download succeeds; a failed load leaves it showing.
		imageView.setImageResource(R.drawable.service_icon_def);
		mExecutor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(url);
				if (bmp == null) {
					return;
				}
				mMemoryCache.put(url, bmp);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread and sets the bitmap only if this view still
						// wants this URL. The bitmap stays in the memory cache either way.
						if (url.equals(mImageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File f = new File(mCacheDir, String.valueOf(url.hashCode()));
		// The cached file is tried first. A missing or undecodable file gives null and leads on to
		// a download.
		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		if (b != null) {
			return b;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			Utils.CopyStream(is, os);
			os.close();
			is.close();
			conn.disconnect();
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Exception e) {
			// Any failure deletes the partial file, so a later call downloads again instead of
			// decoding a broken file.
			f.delete();
			return null;
		}
	}
}
