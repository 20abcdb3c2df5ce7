package com.tornetra.gov.util;

import android.util.Log;

/** Log helper; a null tag logs under "gov". */
public class LogUtils {

	public static void log(String tag, String msg) {
		Log.d(tag == null ? "gov" : tag, msg);
	}

	public static void log(String tag, Throwable e) {
		Log.w(tag == null ? "gov" : tag, e);
	}
}
