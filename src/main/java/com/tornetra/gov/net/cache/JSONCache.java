package com.tornetra.gov.net.cache;

import android.content.Context;

/** Small key/value store of text kept across restarts. */
public class JSONCache {

	private static final String NAME = "json_cache";

	public static void saveCache(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** The stored text, or null when nothing was saved under the key. */
	public static String readCache(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
	}
}
