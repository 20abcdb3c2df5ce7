/*
 * Reads and writes the account's identifiers, tokens, licence expiry, location and device id as
 * entries of one private preferences file named "jmt_plugin_account". Each save opens an editor
 * and calls commit, which writes synchronously and whose success result is discarded. Each getter
 * reads a single key with a fixed default.
 */
package com.quaviro.touch.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
	public static final int TEXT_SIZE_MIDDLE = 16;
	public static final String KEY_TEXT_SIZE = "text_size";

	/**
	 * Process-wide instance created on the first getInstance call; the constructor is also public,
	 * so other instances can exist alongside it.
	 */
	private static SharedPrefManager instance;
	private Context context;

	public SharedPrefManager(Context ctx) {
		this.context = ctx;
	}

	public static SharedPrefManager getInstance(Context context) {
		// Only the first call's context is kept; contexts passed on later calls are ignored once
		// the instance exists.
		if (instance == null) {
			instance = new SharedPrefManager(context);
		}
		return instance;
	}

	public String getUserSpecialSecret() {
		return context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE).getString("userSpecialSecret",
				null);
	}

	/**
	 * The parameter is named userid, but its value is stored under the "userSpecialSecret" key.
	 */
	public void saveUserSpecialSecret(String userid) {
		SharedPreferences sp = context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userSpecialSecret", userid);
		editor.commit();
	}

	public String getThirdPartyId() {
		return context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE).getString("thirdPartyId", null);
	}

	public void saveThirdPartyId(String thirdPartyId) {
		SharedPreferences sp = context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("thirdPartyId", thirdPartyId);
		editor.commit();
	}

	public String getUserId() {
		// Unlike most getters here, a missing user id yields an empty string rather than null.
		return context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE).getString("userId", "");
	}

	public void saveUserId(String userid) {
		SharedPreferences sp = context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userId", userid);
		editor.commit();
	}

	public long getLicensedExpiredTime() {
		// Returns 0 when no expiry has been saved.
		return context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE).getLong("expiredTime", 0);
	}

	public void saveLicensedExpiredTime(long expiredTime) {
		SharedPreferences sp = context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("expiredTime", expiredTime);
		editor.commit();
	}

	public String getTgtToken() {
		return context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE).getString("tgt_token", null);
	}

	public void saveTgtToken(String tgtToken) {
		SharedPreferences sp = context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("tgt_token", tgtToken);
		editor.commit();
	}

	/**
	 * Only writes the "rt_invalid" flag; the stored refresh token itself is left untouched.
	 */
	public void setRefreshTokenInvalid(boolean flag) {
		SharedPreferences sp = context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("rt_invalid", flag);
		editor.commit();
	}

	public void saveRefreshToken(String refreshToken, long expires_in) {
		SharedPreferences sp = context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The refresh token is stored after passing through Base64Util.estswc, so the stored
		// string is whatever that method returns, not the raw token.
		editor.putString("refresh_token", Base64Util.estswc(refreshToken));
		editor.putLong("refresh_token_expires", expires_in);
		// Storing the save time next to expires_in lets expiry be computed later from the two
		// values; expires_in is stored unchanged.
		editor.putLong("refresh_token_save_time", System.currentTimeMillis());
		editor.commit();
	}

	public void saveAccessToken(String accessToken, long expires_in) {
		SharedPreferences sp = context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Unlike the refresh token, the access token is stored as given, with the same expiry and
		// save-time pair.
		editor.putString("access_token", accessToken);
		editor.putLong("access_token_expires", expires_in);
		editor.putLong("access_token_save_time", System.currentTimeMillis());
		editor.commit();
	}

	public String getAccessToken() {
		// Returns the stored token without checking its saved expiry.
		return context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE).getString("access_token", null);
	}

	public void saveUserLatitude(String latitude) {
		SharedPreferences sp = context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Coordinates are kept as strings, so callers must parse them; a missing one reads back as
		// null.
		editor.putString("latitude", latitude);
		editor.commit();
	}

	public String getUserLatitude() {
		return context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE).getString("latitude", null);
	}

	public void saveUserLongitude(String longitude) {
		SharedPreferences sp = context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("longitude", longitude);
		editor.commit();
	}

	public String getUserLongitude() {
		return context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE).getString("longitude", null);
	}

	public void saveDeviceId(String deviceId) {
		SharedPreferences sp = context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("deviceId", deviceId);
		editor.commit();
	}

	public String getDeviceId() {
		return context.getSharedPreferences("jmt_plugin_account", Context.MODE_PRIVATE).getString("deviceId", null);
	}
}
