package com.tornetra.gov.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tornetra.gov.net.bean.Userlogin;

/**
 * Holds the logged-in user (set by Http on doUserLogin) and keeps it across restarts in
 * SharedPreferences as gson text. init(Context) loads the stored user; Http calls it.
 */
public class UserManager {

	private static final String PREFS = "user";
	private static final String KEY = "userlogin";
	private static UserManager sInstance;

	public Userlogin mUser;
	private Context mApp;
	private SharedPreferences mPrefs;

	public static synchronized UserManager getInstance() {
		if (sInstance == null) {
			sInstance = new UserManager();
		}
		return sInstance;
	}

	/** Binds the store of the application the context belongs to; loads the stored user if none is set. */
	public synchronized void init(Context context) {
		Context app = context.getApplicationContext();
		if (app == mApp) {
			return;
		}
		mApp = app;
		mPrefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String json = mPrefs.getString(KEY, null);
		if (mUser == null && json != null) {
			mUser = new Gson().fromJson(json, Userlogin.class);
		}
	}

	public Userlogin getUser() {
		return mUser;
	}

	public boolean isLogin() {
		return mUser != null;
	}

	public void loginOut() {
		updateUser(null);
	}

	/** Sets the user and stores it (null forgets it). */
	public void updateUser(Userlogin user) {
		mUser = user;
		if (mPrefs != null) {
			if (user == null) {
				mPrefs.edit().remove(KEY).commit();
			} else {
				mPrefs.edit().putString(KEY, new Gson().toJson(user)).commit();
			}
		}
	}
}
