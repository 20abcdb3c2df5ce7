/*
 * Converts database cursor rows and JSON objects into maps or JSON arrays keyed by column or key
 * name. Cursor values are always read with getString, so numeric columns arrive as strings. Each
 * cursor method closes the cursor before returning, so the caller must not reuse it. JSON
 * conversion reads through JsonUtil.get, which turns JSON null values into Java null.
 */
package com.quaviro.touch.utils;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertUtil {

	/**
	 * Reads only the first row; returns null rather than an empty map when the cursor has no rows.
	 */
	public static HashMap<String, Object> mapFromCursor(Cursor cursor) {
		HashMap<String, Object> map = null;
		if (cursor.moveToFirst()) {
			map = new HashMap<String, Object>();
			String[] names = cursor.getColumnNames();
			for (String name : names)
				map.put(name, cursor.getString(cursor.getColumnIndex(name)));
		}
		cursor.close();
		return map;
	}
	
	/**
	 * Iterates with moveToNext from the cursor's current position, so a fresh cursor, which starts
	 * before the first row, yields every row; an empty cursor gives an empty list.
	 */
	public static ArrayList<HashMap<String, Object>> mapArrayFromCursor(Cursor cursor) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		String[] names = cursor.getColumnNames();
		while (cursor.moveToNext()) {
			map = new HashMap<String, Object>();
			list.add(map);
			for (String name : names)
				map.put(name, cursor.getString(cursor.getColumnIndex(name)));
		}
		cursor.close();
		return list;
	}

	/**
	 * Each JSONObject is added to the array before it is filled; this works because the array
	 * keeps the reference, not a copy.
	 */
	public static JSONArray jsonArrayFromCursor(Cursor cursor) throws JSONException {
		JSONArray array = new JSONArray();
		JSONObject json;
		String[] names = cursor.getColumnNames();
		while (cursor.moveToNext()) {
			json = new JSONObject();
			array.put(json);
			for (String name : names)
				json.put(name, cursor.getString(cursor.getColumnIndex(name)));
		}
		cursor.close();
		return array;
	}
	
	public static HashMap<String, Object> jsonObjectToMap(JSONObject data) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keyIter = data.keys();
        while (keyIter.hasNext()) {
        	String key = keyIter.next();
            map.put(key, JsonUtil.get(data, key));
        }
        return map;
	}
	
	public static HashMap<String, String> jsonObjectToStringMap(JSONObject data) throws JSONException {
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> keyIter = data.keys();
        while (keyIter.hasNext()) {
        	String key = keyIter.next();
            map.put(key, Util.toString(JsonUtil.get(data, key)));
        }
        return map;
	}
	
}
