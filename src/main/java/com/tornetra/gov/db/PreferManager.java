/*
 * Thin wrapper over the app's default SharedPreferences for reading and writing boolean, long and
 * int values by key, plus three key names for assessment state. Every call looks the preferences
 * up again through the stored Context, and every save commits synchronously, printing and
 * swallowing any exception.
 */
package com.tornetra.gov.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferManager {
	private Context mContext;
	public final static String KEY_ASSESS_DAY = "assessDay";
	public final static String KEY_ASSESS_TIME = "assessTime";
	public final static String KEY_ASSESSED = "isAssessed";
	
	private static PreferManager mInstance;

	/**
	 * Lazy singleton: the first Context passed is kept, and later calls return that instance and
	 * ignore their argument.
	 */
	public static PreferManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PreferManager(context);
		}
		return mInstance;
	}

	public PreferManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns defaultValue when the key is absent; SharedPreferences throws ClassCastException if
	 * the key holds a value of another type.
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		return preferences.getBoolean(key, defaultValue);
	}

	/**
	 * Stores any boolean key, not only KEY_ASSESSED; commit writes to disk before returning, and
	 * its success result is discarded.
	 */
	public void saveAssessed(String key, boolean value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.mContext);
		SharedPreferences.Editor editor = sp.edit();
		try {
			editor.putBoolean(key, value);
			// 提交数据
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long getLongValue(String key, long defaultValue) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		return preferences.getLong(key, defaultValue);
	}

	public void saveLongValue(String key, long value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.mContext);
		SharedPreferences.Editor editor = sp.edit();
		try {
			editor.putLong(key, value);
			// 提交数据
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getIntValue(String key, int defaultValue) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		return preferences.getInt(key, defaultValue);
	}

	public void saveIntValue(String key, int value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.mContext);
		SharedPreferences.Editor editor = sp.edit();
		try {
			editor.putInt(key, value);
			// 提交数据
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
