/*
 * Cordova plugin for in-app navigation on the activity's web view: loading a URL, going back,
 * reloading, and reporting the current URL or stored page parameters. Load and back requests are
 * throttled by one static click timer; any other action goes to the BTPlugin handler.
 */
package com.quaviro.touch.plugins;

import com.quaviro.touch.BTPlugin;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagePlugin extends BTPlugin {
	private String TAG = "PagePlugin"; // 日志TAG
	private int backFlag = 0; // 返回标志

	public PagePlugin() {
	}

	@Override
	public boolean execute(String action, JSONArray args,CallbackContext callbackContext)
			throws JSONException {
		boolean ret = true;
		if (action.equals("loadUrl")) { // 加载页面
			loadPage(args);
		} else if (action.equals("getPageParams")) { // 取得传递给这个页面的参数
			getPageParams(callbackContext);
		} else if (action.equals("back")) { // 返回页面
			loadBack(args, callbackContext);	
		} else if (action.equals("refresh")) { // 刷新页面
			refreshPage();
		} else if (action.equals("getCurrentUri")) { // 取得页面URI
			getUri(callbackContext);
		} else {
			// Unrecognised actions are delegated, and the parent's return value becomes the
			// result.
			ret = super.execute(action, args, callbackContext);
		}
		return ret;
	}

	/**
	 * 判断是否快速双击事件
	 * @return 距上次点击不足1秒时返回true
     */
	public static boolean isFastDoubleClick() {
		// lastClickTime is static, so loads and backs from every instance share one clock. Trace:
		// a click at 1000 ms is accepted; one at 1500 (gap 500) is rejected and does not move the
		// clock, so one at 2100 (gap 1100) is accepted. A gap of 0 or less is accepted.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if ( 0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	private static long lastClickTime;	// 最后点击时间

	/**
	 * 加载页面
	 * @param args 页面参数
	 */
	private void loadPage(JSONArray args) {
		if (!isFastDoubleClick() && !activity.isFinishing()) {
			try {
				// The URL comes from the url key of the first argument object; a missing key is
				// only printed.
				String url = args.getJSONObject(0).getString("url"); // 页面地址

				activity.appView.loadUrl(url);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 返回页面
	 * @param args 返回参数
	 * @param cc 回调对象
     */
	private void loadBack(JSONArray args, CallbackContext cc) {
		if (!isFastDoubleClick() && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.appView.goBack();
				}
			});
		}
	}
	
	/**
	 * 取得传递给这个页面的参数
	 * @param cc 回调对象
	 */
	private void getPageParams(CallbackContext cc) {
		Object pageParams = activity.getRuntimeVariable("PageParams", null);
		// No callback is sent when PageParams is unset.
		if (pageParams != null) {
			cc.success((JSONObject) pageParams);
		}
	}	
	
	/**
	 * 刷新页面
	 */
	private void refreshPage() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.appView.reload();
			}
		});
	}

	/**
	 * 取得页面URI
	 * @param cc 回调对象
     */
	private void getUri(CallbackContext cc) {
		cc.success(activity.appView.getUrl());
	}
}
