/*
 * Cordova plugin that opens a native date or time picker and returns the chosen value to the web
 * side as JSON. execute reads a default-value object and a format string from args, then posts
 * showDate or showTime to the UI thread. The dialog listeners answer through the callbackContext
 * field, which every execute call overwrites. For dates, the format also decides which picker
 * columns are hidden after the dialog is shown.
 */
package com.quaviro.touch.plugins;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.quaviro.touch.BTPlugin;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateTimePickerPlugin extends BTPlugin {
	private static String TAG = "DateTimePickerPlugin";
	/**
	 * The listeners read this field when the user picks a value, so they answer the context of the
	 * most recent execute call.
	 */
	private CallbackContext callbackContext;
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		// args[0] must be a JSON object and args[1] a string, or execute throws JSONException
		// before any dialog opens.
		final JSONObject defaultValue = args.getJSONObject(0); 
		final String format = args.getString(1);
		
		if(action.equals("date")) {
			cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						showDate(defaultValue, format);
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage());
					}
				}
			});
		} else if(action.equals("time")) {
			// The 24-hour clock is the default; a third argument is optional and only overrides
			// it.
			boolean is24Hours = true;
			if(args.length() > 2) {
				is24Hours = args.getBoolean(2);
			}
			final boolean is24 = is24Hours;
			cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						showTime(defaultValue, format, is24);
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage());
					}
				}
			});
		}
		
		// Returns true for any action, including unknown ones, and those get no callback.
		return true;
	}
	
	/**
	 * 显示日期选择框
	 * @param defaultValue
	 * @throws JSONException
	 */
	@SuppressWarnings("deprecation")
	private void showDate(JSONObject defaultValue, String format) throws JSONException {
		int year = defaultValue.getInt("year");
		// The web side counts months 1–12 while DatePickerDialog counts 0–11, so month 3 becomes 2
		// here; onDateSet adds the 1 back.
		int month = defaultValue.getInt("month") - 1;
		int day = defaultValue.getInt("day");
	    DatePickerDialog dateDialog = new DatePickerDialog((Context) cordova, 
	    		new DatePickerDialog.OnDateSetListener() {
	    	
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)  {
				JSONObject response = new JSONObject();
				int month = monthOfYear + 1;
				try {
					response.put("year", year);
					response.put("month", month);
					response.put("day", dayOfMonth);
					// Parts are not zero-padded: year y, month 3, day 7 gives "y-3-7".
					response.put("full", year + "-" + month + "-" + dayOfMonth);
				} catch (JSONException e) {
					// If a put fails, the partly filled response is still sent below.
					e.printStackTrace();
				}
				callbackContext.success(response);
			}
	    }, year, month, day);
	    // The dialog is shown first so that its views exist when the decor view is searched for
	    // the DatePicker.
	    dateDialog.show();

	    /*
	    /* 隐藏相应的控件
	    */  
        DatePicker dp = findDatePicker((ViewGroup) dateDialog.getWindow().getDecorView());
	    if(dp != null) {
	    	// Hides spinner columns by index inside the picker's first child's first child, taking
	    	// index 0 as year, 1 as month and 2 as day. Matching ignores case, and any other
	    	// format leaves all three columns visible.
	    	if(format.equalsIgnoreCase("yyyy-mm") || format.equalsIgnoreCase("yyyy:mm")) {
	    		((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
	    	} else if(format.equalsIgnoreCase("yyyy")) {
	    		((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
	    		((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
	    	} else if(format.equalsIgnoreCase("mm")) {
	    		((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
	    		((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
	    	} else if(format.equalsIgnoreCase("dd")) {
	    		((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
	    		((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
	    	} else if(format.equalsIgnoreCase("mm-dd") || format.equalsIgnoreCase("mm:dd")) {
	    		((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
	    	}
	    }
	}
	
	/**
	 * 查找DatePicker
	 * @param group
	 * @return
	 */
    private DatePicker findDatePicker(ViewGroup group) {
        // Depth-first search that returns the first DatePicker found. A null group, no match or an
        // exception during traversal all give null.
        try {
			if (group != null) {
			    for (int i = 0, j = group.getChildCount(); i < j; i++) {
			        View child = group.getChildAt(i);
			        if (child instanceof DatePicker) {
			            return (DatePicker) child;
			        } else if (child instanceof ViewGroup) {
			            DatePicker result = findDatePicker((ViewGroup) child);
			            if (result != null)
			                return result;
			        }
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return null;
	}
	
	/**
	 * 显示时间选择框
	 * @param defaultValue
	 * @throws JSONException
	 */
	private void showTime(JSONObject defaultValue, final String format, boolean is24Hours) throws JSONException {
		// Hour and minute are passed on unchanged, with no offset like the one applied to month.
		int hour = defaultValue.getInt("hour");
		int minute = defaultValue.getInt("minute");
		TimePickerDialog timeDialog = new TimePickerDialog((Context) cordova, 
				new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				JSONObject response = new JSONObject();
				try {
					response.put("hour", hourOfDay);
					response.put("minute", minute);
					// "full" is set only for "hh:mm" or "hh-mm", ignoring case, and is not padded,
					// so 9 and 5 give "9:5". Other formats return just hour and minute.
					if(format.equalsIgnoreCase("hh:mm")) {
						response.put("full", hourOfDay + ":" + minute);	
					} else if(format.equalsIgnoreCase("hh-mm")) {
						response.put("full", hourOfDay + "-" + minute);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callbackContext.success(response);
			}
		}, hour, minute, is24Hours);
		timeDialog.show();
	}
}
