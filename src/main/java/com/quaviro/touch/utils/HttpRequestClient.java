/*
 * Helpers for a sign-on callback: two ways of splitting a URL query into a map, and a blocking
 * form POST whose reply is parsed by OpenIdUtils. sendPosts builds a FormEntity from FormItem
 * objects, runs it on a new client with 15-second connect and read timeouts, and shuts that client
 * down in a finally block.
 */
package com.quaviro.touch.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 单点登录用的请求工具：拆分回调地址参数，阻塞提交表单（不能在主线程调用）
 */
public class HttpRequestClient {
	public static String TAG = "HttpRequestClient";

	/**
	 * 取地址 ? 后的参数，按第一个 = 拆分，值不解码；没有参数时返回空表
	 */
	public static Map<String, String> getUrlParams(String url) {
		Map<String, String> params = new HashMap<String, String>();
		int start = url.indexOf('?');
		if (start == -1) {
			return params;
		}
		// Pairs with no '=' or an empty name (pos 0) are dropped, and a repeated name keeps its
		// last value; e.g. ?a=1&b&=2&a=3 gives {a=3}.
		for (String pair : url.substring(start + 1).split("&")) {
			int pos = pair.indexOf('=');
			if (pos > 0) {
				params.put(pair.substring(0, pos), pair.substring(pos + 1));
			}
		}
		return params;
	}

	/**
	 * 单点登录回调地址的参数 app_url 与 code。app_url 未编码，本身可带 ?、= 和 &amp;，
	 * 所以取到 &amp;code= 为止，code 取 code= 之后到下一个 &amp;
	 */
	public static Map<String, String> getUrlParamsByCode(String url) {
		Map<String, String> params = new HashMap<String, String>();
		int start = url.indexOf('?');
		if (start == -1) {
			return params;
		}
		String query = url.substring(start + 1);
		// Takes the last code= that starts a pair, meaning it is preceded by '&' or sits at
		// position 0. Names ending in code=, such as qrcode=, are passed over.
		int codePos = query.lastIndexOf("code=");
		while (codePos > 0 && query.charAt(codePos - 1) != '&') {
			codePos = query.lastIndexOf("code=", codePos - 1);
		}
		if (codePos >= 0) {
			int end = query.indexOf('&', codePos);
			params.put("code", query.substring(codePos + "code=".length(), end == -1 ? query.length() : end));
		}
		int appPos = query.indexOf("app_url=");
		if (appPos >= 0) {
			int from = appPos + "app_url=".length();
			int end = codePos > from ? codePos - 1 : query.length();
			params.put("app_url", query.substring(from, end));
		}
		return params;
	}

	/**
	 * 阻塞提交表单（有文件项时用 multipart），按 OpenID 的 key:value 行解析应答；
	 * 失败时记日志并返回空表
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> sendPosts(String url, List<FormItem> items) {
		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			HttpConnectionParams.setSoTimeout(httpParams, 15000);
			DefaultHttpClient client = new DefaultHttpClient(httpParams);
			try {
				HttpPost post = new HttpPost(url);
				post.setEntity(new FormEntity(items, "UTF-8"));
				HttpResponse response = client.execute(post);
				return OpenIdUtils.parseResult(response.getEntity().getContent());
			} finally {
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			Log.e(TAG, "POST " + url + " failed: " + e);
			return new HashMap<String, Object>();
		}
	}
}
