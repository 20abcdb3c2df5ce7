// Stand-in for Apache Cordova 2.x org.apache.cordova.api.CordovaPlugin (not served by any registry):
// base of the native plugins that page script reaches through CordovaWebView's exec bridge.
package org.apache.cordova.api;

import android.content.Intent;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaInterface cordova;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
    }

    /** Runs one action; false means the action is unknown (answered INVALID_ACTION). */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onDestroy() {
    }
}
