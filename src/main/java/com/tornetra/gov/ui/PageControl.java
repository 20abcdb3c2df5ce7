/*
 * Opens a third-party app screen. It builds an Intent for BTLinkActivity that carries the sign-on
 * and event-log endpoints under the configured base URL and this app's client id and secret. It
 * adds the caller's user, start page, app name and code, callback address and token values, then
 * starts the activity from the given context.
 */
package com.tornetra.gov.ui;

import android.content.Context;
import android.content.Intent;

import bingo.touch.core.refect.BTLinkActivity;

import com.tornetra.gov.R;

/**
 * 页面跳转
 */
public class PageControl {

	/** 本应用在统一身份认证（单点登录）中的客户端标识与密钥 */
	public static final String JMT_CLIENT_ID = "gdbs_android";
	public static final String JMT_CLIENT_SECRET = "gdbs_android_secret";

	/**
	 * 打开第三方（JMT）应用页面：经单点登录后进入 startUrl
	 */
	public static void toJMTPage(Context context, String userId, String startUrl, String appName, String appCode,
			String callbackAddr, String gdbsTokenId, String gdbsRandom) {
		String baseUrl = context.getString(R.string.base_url);
		Intent intent = new Intent(context, BTLinkActivity.class);
		// Both endpoints are appended to base_url. A base of X/ gives X/publicsso and
		// X/webservice/log/saveAllEventLog, so the base must end with a slash.
		intent.putExtra("SSO_BASE_ENDPOINT", baseUrl + "publicsso");
		intent.putExtra("LOG_BASE_ENDPOINT", baseUrl + "webservice/log/saveAllEventLog");
		intent.putExtra("clientId", JMT_CLIENT_ID);
		intent.putExtra("clientSecret", JMT_CLIENT_SECRET);
		intent.putExtra("userId", userId);
		intent.putExtra("startUrl", startUrl);
		intent.putExtra("appName", appName);
		intent.putExtra("appCode", appCode);
		intent.putExtra("callback_addr", callbackAddr);
		intent.putExtra("gdbsTokenId", gdbsTokenId);
		intent.putExtra("gdbsRandom", gdbsRandom);
		context.startActivity(intent);
	}
}
