package com.tornetra.gov.util;

import android.content.Context;
import android.provider.Settings;

/** Facts about the device. */
public class Machine {

	/** The device id sent to the server (Settings.Secure.ANDROID_ID). */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
