/*
 * Reads the page URL prefix from the default shared preferences, using the caller's default when
 * the key is absent.
 */
package com.quaviro.touch.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 应用设置读取
 */
public class SharedPreferencesUtils {

	/**
	 * 相对地址页面的前缀（保存在默认设置 "httpUrlPrefix" 中），未设置时返回 defaultValue
	 */
	@SuppressWarnings("deprecation")
	public static String getHttpUrlPrefix(Context context, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("httpUrlPrefix", defaultValue);
	}
}
