// Stand-in for Umeng push's PushAgent (com.umeng.message, not served): a plain stand-in that
// registers nothing and receives no messages.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent sInstance;

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	public void enable() {
	}
}
