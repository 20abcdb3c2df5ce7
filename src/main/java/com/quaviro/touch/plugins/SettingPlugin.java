/*
 * Exposes Android SharedPreferences to Cordova JavaScript through the actions get, set, load,
 * clear and remove. Each call starts from the activity's default preferences and, for all actions
 * but clear, switches to a named private preferences file when an optional extra argument gives
 * one. Values always travel back as strings or booleans, and set stores "true"/"false" in any
 * letter case as booleans and everything else as strings. JSON argument errors are answered with a
 * JSON_EXCEPTION result instead of being thrown to Cordova.
 */
package com.quaviro.touch.plugins;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quaviro.touch.BTPlugin;

import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
@SuppressLint("DefaultLocale")
public class SettingPlugin extends BTPlugin {

    @SuppressLint("DefaultLocale")
	@Override
    public boolean execute(String action, JSONArray args,
            CallbackContext callbackContext) throws JSONException {
        PluginResult.Status status = PluginResult.Status.OK;
        // Default target for every action; replaced below by a named file when the caller passes
        // one.
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(activity);
        try {
            if (action.equals("get")) {
                // Arguments for get are key, fallback value and optional preferences file name.
                if (args.length() > 2) {
                    if (args.getString(2) != null)
                        sharedPrefs = cordova.getActivity().getSharedPreferences(
                                args.getString(2), Context.MODE_PRIVATE);
                }
                String key = args.getString(0);

                if (sharedPrefs.contains(key)) {
                    // getAll is used instead of a typed getter, so a stored boolean, int or string
                    // is read the same way and returned through toString, e.g. a boolean true
                    // comes back as "true".
                    Object value = sharedPrefs.getAll().get(key);
                    callbackContext.success(value.toString());
                } else {
                    // Absent keys answer with the caller's fallback string, not an error.
                    callbackContext.success(args.getString(1));
                }

                return true;
            } else if (action.equals("set")) {
                if (args.length() > 2) {
                    if (args.getString(2) != null)
                        sharedPrefs = cordova.getActivity().getSharedPreferences(
                                args.getString(2), Context.MODE_PRIVATE);
                }
                String key = args.getString(0);
                String value = args.getString(1);
                SharedPreferences.Editor editor = sharedPrefs.edit();

                // Boolean.parseBoolean ignores case, so "TRUE" and "False" become booleans while
                // "yes" or "1" are kept as strings; a later get then returns the lowercase form.
                if ("true".equals(value.toLowerCase())
                        || "false".equals(value.toLowerCase()))
                    editor.putBoolean(key, Boolean.parseBoolean(value));
                else
                    editor.putString(key, value);

                // The result payload is commit's success flag, so JavaScript sees false when the
                // write was not persisted.
                callbackContext.sendPluginResult(new PluginResult(status,
                        editor.commit()));
                return true;
            } else if (action.equals("load")) {
                // For load the only argument is the optional file name.
                if (args.length() > 0) {
                    if (args.getString(0) != null)
                        sharedPrefs = cordova.getActivity().getSharedPreferences(
                                args.getString(0), Context.MODE_PRIVATE);
                }
                JSONObject json = new JSONObject();
                Map<String, ?> prefs = sharedPrefs.getAll();
                Iterator<?> it = prefs.entrySet().iterator();
                while (it.hasNext()) {
                    @SuppressWarnings("rawtypes")
					Map.Entry pairs = (Map.Entry) it.next();
                    // Every value is flattened to its string form, so the JSON object holds only
                    // strings.
                    json.put(pairs.getKey().toString(), pairs.getValue()
                            .toString());
                }

                callbackContext.sendPluginResult(new PluginResult(status, json));
                return true;
            } else if (action.equals("clear")) {
                // clear reads no arguments, so it only ever empties the default preferences.
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.clear();

                callbackContext.sendPluginResult(new PluginResult(status,
                        editor.commit()));

                return true;
            } else if (action.equals("remove")) {
                String key = args.getString(0);
                // For remove the key comes first and the optional file name second.
                if (args.length() > 1) {
                    if (args.getString(1) != null)
                        sharedPrefs = cordova.getActivity().getSharedPreferences(
                                args.getString(1), Context.MODE_PRIVATE);
                }

                if (sharedPrefs.contains(key)) {
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.remove(key);
                    editor.commit();

                    callbackContext.sendPluginResult(new PluginResult(status,
                            editor.commit()));
                } else {
                    // A missing key is reported as a successful call with payload false.
                    callbackContext.sendPluginResult(new PluginResult(status,
                            false));
                }
                return true;
            }

            // return false for invalid action
            return false;
        } catch (JSONException e) {
            // Reached when an expected argument is missing or of the wrong type; execute still
            // returns true because the callback has been answered.
            callbackContext.sendPluginResult(new PluginResult(
                    PluginResult.Status.JSON_EXCEPTION, e.toString()));
        }

        return true;
    }

}
