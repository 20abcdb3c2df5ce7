package com.tornetra.gov.net.tools;

import android.util.Log;

/** Debug log of the network layer. */
public class HttpLog {

	public static void d(String tag, String msg) {
		Log.d(tag == null ? "Http" : tag, msg);
	}
}
