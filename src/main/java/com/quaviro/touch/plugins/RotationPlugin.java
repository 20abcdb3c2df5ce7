/*
 * Cordova plugin whose "setRotation" action locks the activity to landscape or portrait, or hands
 * orientation back to the user setting.
 */
package com.quaviro.touch.plugins;

import android.content.pm.ActivityInfo;

import com.quaviro.touch.BTPlugin;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class RotationPlugin extends BTPlugin {
 
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
			throws JSONException {

		if (action.equals("setRotation")) {
			// Other orientation strings are ignored, and true is returned for every action.
			String orientation = args.getString(0);
			if (orientation.equals("landscape")) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (orientation.equals("portrait")) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (orientation.equals("user")) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			}
		}
		return true;
	}
}
