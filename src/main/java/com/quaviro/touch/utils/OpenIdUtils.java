/*
 * Reads a UTF-8 text response line by line and collects each key:value line into a map, logging
 * every pair.
 */
package com.quaviro.touch.utils;

import android.util.Log;

import bingo.sso.client.android.SingleSignOnException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class OpenIdUtils {

	
	/**
	 * 解析整个结果结果 
	 * 
	 * @param in
	 *            InputStream
	 * 
	 * @return Map
	 */
	public static Map parseResult(InputStream in ) {
		try {
			Map retMap = new HashMap();
			
			InputStreamReader inReader = new InputStreamReader(in, "UTF-8");
			BufferedReader reader = new BufferedReader(inReader);
			
			String line = null;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				int pos = line.indexOf(':');
				if (pos != -1) {
					String key = line.substring(0, pos);
					String value = line.substring(pos+1);
					Log.d("ssoauth","key: "+key + "; \t value: " + value);
					retMap.put(key, value);
				}
			}
			return retMap;
		} catch (IOException e) {
			throw new SingleSignOnException(e);
		}
	}
}
