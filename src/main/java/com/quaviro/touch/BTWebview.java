/*
 * Cordova web view that remembers the last http or https URL it loaded, so reloadPage can return
 * there after loadError has shown the bundled error page. It also takes every touch event away
 * from its child views.
 */
package com.quaviro.touch;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.LOG;

public class BTWebview extends CordovaWebView {
	
	public static final String ERROR_HTML = "file:///android_asset/web_error/html/a.html";
	public String lastUrl;
	private String TAG = "BTWebview";

	public BTWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		LOG.d(TAG, "BTWebview init()");
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
		if((url.toLowerCase().startsWith("http://") ||
			url.toLowerCase().startsWith("https://")) && 
			!ERROR_HTML.equals(url)){
			lastUrl = url;
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
	
	public void loadError(){
		loadUrl(ERROR_HTML);
	}
	
	public void reloadPage(){
		// Does nothing if no web URL has been loaded yet.
		if(!TextUtils.isEmpty(lastUrl))
			loadUrl(lastUrl);
	}

}
