// Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics, not served in a version with
// updateOnlineConfig): a plain stand-in that records nothing and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}
}
