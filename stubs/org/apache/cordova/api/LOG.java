// Stand-in for Apache Cordova 2.x org.apache.cordova.api.LOG (not served by any registry):
// the log calls this project makes, sent to android.util.Log.
package org.apache.cordova.api;

import android.util.Log;

public class LOG {
    public static void d(String tag, String s) {
        Log.d(tag, s);
    }

    public static void w(String tag, String s) {
        Log.w(tag, s);
    }
}
