/*
 * Launches a barcode scan screen for a result and answers the JavaScript caller once that screen
 * returns. execute keeps the callback in a field, registers this plugin for activity results, and
 * onActivityResult reports the scanned text, an empty scan or a cancellation through that field.
 */
package com.quaviro.touch.plugins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.quaviro.touch.BTPlugin;
import com.google.zxing.BTScanCaptureActivity;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class ZxingPlugin extends BTPlugin {
    /**
     * Identifies the scan request so onActivityResult ignores results for other requests.
     */
    public static final int REQUEST_CODE = 195543262;
    /**
     * Overwritten by each execute call; onActivityResult replies to the most recently stored
     * context.
     */
    CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if (action.equals("scan")) {
            try {
                Intent intent = new Intent(cordova.getActivity(), BTScanCaptureActivity.class);
                // Without this registration Cordova would not route the scan screen's result to
                // onActivityResult here.
                cordova.setActivityResultCallback(this);
                cordova.getActivity().startActivityForResult(intent, REQUEST_CODE);
            }catch(Exception e) {
            	e.printStackTrace();
            	callbackContext.error(e.getMessage());
            }
        }
        // Returns true for every action, including ones other than scan, and leaves those
        // callbacks unanswered.
        return true;
    }

    @SuppressLint("NewApi")
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String result = intent.getStringExtra("result");
                // A present but empty "result" extra is reported as an error rather than as an
                // empty success.
                if(!result.isEmpty()) {
                	callbackContext.success(result);
                } else {
                	 callbackContext.error("抱歉,什么都没扫描到!");
                }
            } else {
                // Any result code other than RESULT_OK, such as a back press, is reported as a
                // cancellation.
                callbackContext.error("扫描已取消");
            }
        }
    }
}
