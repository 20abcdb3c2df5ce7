/*
 * Base Cordova plugin that keeps its host as a BTActivity so subclasses can reach its fields, such
 * as callbackContext; initialize casts the CordovaInterface, and that cast fails if the host is
 * any other type.
 */
package com.quaviro.touch;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

public class BTPlugin extends CordovaPlugin {
	
	public BTActivity activity;
	
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		activity = (BTActivity) cordova;
	}
}
