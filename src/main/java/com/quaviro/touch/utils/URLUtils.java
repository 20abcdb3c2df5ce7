/*
 * String helpers for building query strings, appending them to URLs, reading one parameter back,
 * and turning relative page paths into full URLs against a stored prefix.
 */
package com.quaviro.touch.utils;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * URL处理工具
 */
public class URLUtils {

	/**
	 * 把json串转为url参数（不做encode）
	 * <p>
	 * 例：{'demo':"demo",'demo2':"demo2"} 转为
	 * "&demo=demo&demo2=demo2"
	 */
	public static String combinAsQueryString(JSONObject json) {
		String returnValue = "";
		JSONArray array = json.names();
		// Each pair becomes &name=value with no encoding, so a non-empty result starts with "&"; a
		// pair that throws JSONException is printed and skipped.
		for (int i = 0; array != null && i < array.length(); i++) {
			try {
				returnValue += "&"
						+ array.getString(i)
						+ "="
						+ json.getString(array.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return returnValue;
	}

	/**
	 * 追加查询参数
	 * 
	 * @param url
	 *            原始链接
	 * @param queryString
	 *            查询串
	 * @return 追加后的链接
	 */
	public static String appendQueryStringToUrl(String url, String queryString) {
		if (url != null) {
			url = url.trim();
			// A "?" counts only after index 0, so "a?b=1" plus "c=2" gives "a?b=1&c=2", and "page"
			// gives "page?c=2".
			if (url.lastIndexOf("?") <= 0)
				url += "?" + queryString;
			else
				url += "&" + queryString;
		}
		return url;
	}

	/**
	 * 追加查询参数
	 * 
	 * @param url
	 *            原始链接
	 * @param queryString
	 *            查询串
	 * @return 追加后的链接
	 */
	public static StringBuilder appendQueryStringToUrl(StringBuilder url,
			String queryString) {
		// A null builder yields a new empty one without the query; otherwise the given builder is
		// appended in place and returned.
		if (url == null)
			return new StringBuilder();
		if (url.lastIndexOf("?") <= 0)
			return url.append("?").append(queryString);
		return url.append("&").append(queryString);
	}

	/**
	 * 根据查询参数名获取查询参数值
	 * 
	 * @param url
	 *            所属链接
	 * @param name
	 *            参数名
	 * @return 参数值
	 */
	public static String getQueryStringValueByName(String url, String name) {
		String value = "";
		if (url == null) {
			return value;
		}
		int pos = url.indexOf("?");
		if (pos < 0) {
			return value;
		}
		String subUrl = url.substring(pos + 1);
		// The name is found as a plain substring, so it can also match inside another name or
		// value; for "a?x=1&y=2" and "y", the text "y=2" remains and the value is "2".
		pos = subUrl.indexOf(name);
		if (pos < 0)
			return value;
		subUrl = subUrl.substring(pos);
		int pos2 = subUrl.indexOf("&");
		if (pos2 < 0) {
			// 没内容的判断
			pos = subUrl.indexOf("=");
			if (pos < 0)
				value = "";
			else
				value = subUrl.substring(subUrl.indexOf("=") + 1);
		} else {
			pos = subUrl.indexOf("=");
			// When the matched text has no "=" before the next "&", the search repeats on what
			// follows that "&".
			if (pos < 0 || pos > pos2) {
				value = getQueryStringValueByName(subUrl.substring(pos2 + 1),
						name);
			} else {
				value = subUrl.substring(subUrl.indexOf("=") + 1, pos2).trim();
			}
		}
		return value;
	}

	public static String getRealUrl(Context context, String aUrl) {
		String url = aUrl;
		// 如果本地文件地址是http://, https://, file:///开头的，则直接跳过，否则就算是在线地址，修改urlprefix
		if (!url.startsWith("file:///") && !url.startsWith("https://") && !url.startsWith("http://")) {
			// 采用默认网页，url要加上/www/
			String urlPrefix = SharedPreferencesUtils.getHttpUrlPrefix(context, "file:///android_asset/www");
			if (urlPrefix.startsWith("https://") || urlPrefix.startsWith("http://")) {
				try {
					URL aURL = new URL(urlPrefix);
					urlPrefix = aURL.getProtocol() + "://" + aURL.getHost() + (aURL.getPort() == -1 ? "" : ":" + aURL.getPort());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
			// A slash is added only when the path lacks a leading one, e.g. "p.html" becomes
			// prefix + "/p.html".
			if (url.startsWith("/")) {
				url = urlPrefix + url;
			} else {
				url = urlPrefix + "/" + url;
			}
		}
		return url;
	}

}
