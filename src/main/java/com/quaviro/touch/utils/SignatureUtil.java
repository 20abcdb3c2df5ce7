/*
 * Signs a URL by appending an MD5 sign parameter, computed over the sorted parameters followed by
 * a secret.
 */
package com.quaviro.touch.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按名称排序拼成 k1=v1&k2=v2，接上密钥后取 MD5，作为 sign 参数加到地址上
 */
public class SignatureUtil {

	public static String signature(String url, String secret, Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		// TreeMap orders the entries by key, so the signed text does not depend on the caller's
		// map order. E.g. {b=2,a=1} with secret s hashes a=1&b=2s, written as lowercase two-digit
		// hex.
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		sb.append(secret);
		String sign;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			sign = hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return url + (url.contains("?") ? "&" : "?") + "sign=" + sign;
	}
}
