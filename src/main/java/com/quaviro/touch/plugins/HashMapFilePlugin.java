/*
 * Cordova plugin that provides a string key-value store on SharedPreferences. args[0] names the
 * preference file, opened in private mode, so each id is a separate store. The fields are
 * reassigned on every execute call. Writes use commit, so the data is stored before "ok" is sent
 * back.
 */
package com.quaviro.touch.plugins;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quaviro.touch.BTPlugin;

import java.util.Iterator;
import java.util.Set;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HashMap配置文件读取插件,PreferenceXML
 *
 */
public class HashMapFilePlugin extends BTPlugin {
	Context cx;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	String TAG = "HashMapFilePlugin";
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		cx = cordova.getActivity();
		String id = args.getString(0);
		sp = cx.getSharedPreferences(id, Context.MODE_PRIVATE);
		
		if(action.equals("set")) {
			String key = args.getString(1);
			String value = args.getString(2);
			editor = sp.edit();
			editor.putString(key, value);
			editor.commit();
			Log.i(TAG, "key:" + key + ",value:" + value);
			callbackContext.success("ok");
			
		} else if(action.equals("get")) {
			JSONArray keys = args.getJSONArray(1);
			JSONArray result = new JSONArray();
			for(int i = 0; i < keys.length(); i++) {
				String key = keys.getString(i);
				// Keys that are not stored are skipped, so the result can be shorter than the
				// request and its positions may not line up with it: asking for ["a","b"] with
				// only b stored gives [value of b].
				if(sp.contains(key)) {
					result.put(sp.getString(key, ""));
				}
			}
			callbackContext.success(result);
		} else if(action.equals("remove")) {
			JSONArray keys = args.getJSONArray(1);
			editor = sp.edit();
			for(int i = 0; i < keys.length(); i++) {
				String key = keys.getString(i);
				if(sp.contains(key)) {
					// Removals are batched in one editor and written by a single commit.
					editor.remove(key);
				}
			}
			editor.commit();
			callbackContext.success("ok");
		} else if(action.equals("clear")) {
			editor = sp.edit();
			editor.clear();
			editor.commit();
			callbackContext.success("ok");
		} else if(action.equals("readKeys")) {
			// Key order is whatever getAll's map yields, not insertion order.
			Set<String> keys = sp.getAll().keySet();
			Iterator<String> iterator = keys.iterator();
			JSONArray result = new JSONArray();
			while(iterator.hasNext()) {
				result.put(iterator.next());
			}
			callbackContext.success(result);
		} else if(action.equals("readValues")) {
			Set<String> keys = sp.getAll().keySet();
			Iterator<String> iterator = keys.iterator();
			JSONArray result = new JSONArray();
			while(iterator.hasNext()) {
				String key = iterator.next();
				// Values are read with getString; every value this plugin writes is a string.
				result.put(sp.getString(key, ""));
			}
			callbackContext.success(result);
		} else if(action.equals("readAll")) {
			Set<String> keys = sp.getAll().keySet();
			Iterator<String> iterator = keys.iterator();
			JSONObject result = new JSONObject();
			while(iterator.hasNext()) {
				String key = iterator.next();
				result.put(key, sp.getString(key, ""));
			}
			callbackContext.success(result);
		}
		// Returns true for any action; unknown actions get no callback.
		return true;
	}
}
