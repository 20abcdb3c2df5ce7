// Stand-in for Umeng analytics' AnalyticsConfig (com.umeng.analytics): a plain stand-in; nothing
// is sent, so there is nothing to encrypt.
package com.umeng.analytics;

public class AnalyticsConfig {
	public static void enableEncrypt(boolean enable) {
	}
}
