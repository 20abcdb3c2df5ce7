/*
 * Provides null-tolerant accessors for org.json objects and arrays. Every lookup goes through one
 * of the two get methods, which return the caller's default when the JSONObject is null, the key
 * or index is absent, or the stored value is JSONObject.NULL. Typed getters cast or convert that
 * result: Boolean, Integer and Date conversion is delegated to Util, and Long and Double are taken
 * from a Number. The remaining helpers translate between Java null and JSONObject.NULL when
 * writing or testing values.
 */
package com.quaviro.touch.utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	
	public static Object get(JSONObject jsonObject, String name) {
		return get(jsonObject, name, null);
	}

	/**
	 * has is true even for a key mapped to JSON null, so the value is checked as well, and null or
	 * JSONObject.NULL falls back to defaultValue, e.g. {"a":null} with default 5 gives 5.
	 */
	public static Object get(JSONObject jsonObject, String name, Object defaultValue) {
		if (jsonObject == null) return defaultValue;
		Object result = defaultValue;
		if (jsonObject.has(name)) {
			Object tmp = jsonObject.opt(name);
			if (tmp != null && tmp != JSONObject.NULL) {
				result = tmp;
			}
		}
		return result;
	}

	public static String getString(JSONObject jsonObject, String name) {
		return getString(jsonObject, name, null);
	}

	/**
	 * No conversion is done: a non-string value makes the cast throw ClassCastException, e.g. a
	 * stored 3 is not turned into "3".
	 */
	public static String getString(JSONObject jsonObject, String name, String defaultValue) {
		return (String)get(jsonObject, name, defaultValue);
	}

	public static String getString(JSONArray jsonArray, int index) {
		return (String)get(jsonArray, index, null);
	}

	public static String getString(JSONArray jsonArray, int index, String defaultValue) {
		return (String)get(jsonArray, index, defaultValue);
	}

	public static Boolean getBoolean(JSONObject jsonObject, String name) {
		return getBoolean(jsonObject, name, false);
	}

	public static Boolean getBoolean(JSONObject jsonObject, String name, Boolean defaultValue) {
		// defaultValue is used twice: get returns it for a missing or null key, and
		// Util.getBoolean receives it as well.
		Object tmp = get(jsonObject, name, defaultValue);		
		return Util.getBoolean(tmp, defaultValue);
	}

	public static Integer getInteger(JSONObject jsonObject, String name) {
		return getInteger(jsonObject, name, 0);
	}

	public static Integer getInteger(JSONObject jsonObject, String name, Integer defaultValue) {
		Object tmp = get(jsonObject, name, defaultValue);		
		return Util.getInteger(tmp, defaultValue);
	}

	/**
	 * The int default 0 is boxed as an Integer, so a missing key gives 0L.
	 */
	public static Long getLong(JSONObject jsonObject, String name) {
		return getLong(jsonObject, name, 0);
	}

	/**
	 * The value is read as a Number and converted with longValue, e.g. a stored 3.9 gives 3; a
	 * string value makes the cast throw ClassCastException.
	 */
	public static Long getLong(JSONObject jsonObject, String name, Integer defaultValue) {
		Number value = (Number)get(jsonObject, name, defaultValue);
		return value == null ? null : value.longValue();
	}

	public static Double getDouble(JSONObject jsonObject, String name) {
		return getDouble(jsonObject, name, 0);
	}

	/**
	 * Any stored Number is widened or converted with doubleValue, e.g. a stored 7 gives 7.0.
	 */
	public static Double getDouble(JSONObject jsonObject, String name, Integer defaultValue) {
		Number value = (Number)get(jsonObject, name, defaultValue);
		return value == null ? null : value.doubleValue();
	}

	public static Date getDate(JSONObject jsonObject, String name) {
		return getDate(jsonObject, name, null);
	}

	public static Date getDate(JSONObject jsonObject, String name, Date defaultValue) {
		Object tmp = get(jsonObject, name, defaultValue);		
		return Util.getDate(tmp, defaultValue);
	}

	public static JSONObject getJSONObject(JSONObject jsonObject, String name) {
		return getJSONObject(jsonObject, name, null);
	}

	public static JSONObject getJSONObject(JSONObject jsonObject, String name, JSONArray defaultValue) {
		return (JSONObject)get(jsonObject, name, defaultValue);
	}

	public static JSONArray getJSONArray(JSONObject jsonObject, String name) {
		return getJSONArray(jsonObject, name, null);
	}

	public static JSONArray getJSONArray(JSONObject jsonObject, String name, JSONArray defaultValue) {
		return (JSONArray)get(jsonObject, name, defaultValue);
	}

	public static JSONObject getJSONObject(JSONArray jsonArray, int index) {
		return (JSONObject)get(jsonArray, index, null);
	}

	public static JSONObject getJSONObject(JSONArray jsonArray, int index, JSONObject defaultValue) {
		return (JSONObject)get(jsonArray, index, defaultValue);
	}

	/**
	 * Unlike the JSONObject version, this reads with opt directly, which gives null for an index
	 * outside the array, so an out-of-range index also returns defaultValue.
	 */
	public static Object get(JSONArray jsonArray, int index, Object defaultValue) {
		Object result = jsonArray.opt(index);
		if (result == null || result == JSONObject.NULL) {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Stores JSONObject.NULL for a Java null, so the key is kept; org.json's put with a null value
	 * removes the key instead.
	 */
	public static void putIfNull(JSONObject jsonObject, String name, Object value) throws JSONException {
		if (value == null) {
			jsonObject.put(name, JSONObject.NULL);
		} else {
			jsonObject.put(name, value);
		}
	}

	public static HashMap<String, Object> toMap(JSONObject jsonObject) {
		return null;
	}

	/**
	 * Maps Java null to JSONObject.NULL and passes every other value through; this is the
	 * write-side counterpart of isNull.
	 */
	public static Object checkNull(Object obj) {
		return obj == null ? JSONObject.NULL : obj;
	}

	public static boolean isNull(Object obj) {
		return obj == null || obj == JSONObject.NULL;
	}

	public static HashMap<String, String> jsonToMap(JSONObject jsonObject) {
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, Object> tempMap = JsonUtil.toMap(jsonObject);
		for (Map.Entry<String, Object> entry : tempMap.entrySet()) {
			map.put(entry.getKey(), entry.getValue().toString());
		}
		return map;
	}
	
}
