/*
 * Shows native wheel picker dialogs for choosing one item from a list, a date or a time, and
 * returns the choice to JavaScript as a JSON object. execute stores the callback and activity in
 * fields, reads the arguments, then posts dialog construction to the UI thread. Wheel change
 * listeners copy each wheel's position into the selection fields, and the dialog's confirm button
 * reads those fields to build the reply; cancelling sends nothing back. The date picker keeps the
 * day wheel in step with the chosen year and month through updateDays, which rebuilds the day
 * adapter whenever either changes.
 */
package com.quaviro.touch.plugins.wheel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bingo.touch.core.R;

import com.tornetra.gov.ui.component.cascade.widget.OnWheelChangedListener;
import com.tornetra.gov.ui.component.cascade.widget.WheelView;
import com.tornetra.gov.ui.component.cascade.widget.adapters.AbstractWheelTextAdapter;
import com.tornetra.gov.ui.component.cascade.widget.adapters.ArrayWheelAdapter;
import com.tornetra.gov.ui.component.cascade.widget.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WheelSelectPlugin extends CordovaPlugin {
	private static String TAG = "WheelSelectPlugin";
	private Activity activity;
	/**
	 * Index into the oneSelect data array; written by the wheel listener and read when the user
	 * confirms.
	 */
	private int currentIndex;
	private CallbackContext callbackContext;
	/**
	 * Holds a 1-based day of month, unlike selectedYear (offset from minYear) and selectedMonth
	 * (0-based index into months).
	 */
	private int selectedDay;
	private int selectedYear;
	private int selectedMonth;
	private int selectedHour;
	private int selectedMin;
	/**
	 * Filled with "1" to "12" by showDate; the date reply uses these strings as month values.
	 */
	private String[] months = new String[12];
	/**
	 * Base year for the year wheel: wheel index 0 is minYear, so both showDate and updateDays add
	 * it to an index to get a real year.
	 */
	private int minYear;

	/**
	 * Argument layouts: oneSelect takes an array of objects with "key" and "value", the selected
	 * key, a title and an object with "sureBtn" and "cancelBtn"; date takes {year, month, day}, a
	 * format and {minYear, maxYear}; time takes {hour, minute} and a format.
	 */
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		activity = this.cordova.getActivity();
		if (action.equals("oneSelect")) {
			// Arguments are read before posting to the UI thread, so a malformed argument makes
			// execute itself throw.
			final JSONArray data = args.getJSONArray(0);
			final String selectedKey = args.getString(1);
			final String title = args.getString(2);
			final JSONObject buttons = args.getJSONObject(3);
			// dialogs must be built on the UI thread
			this.activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						showOneWheel(data, selectedKey, title, buttons);
					} catch (JSONException e) {
						// A JSON error while building the dialog is only logged and the callback
						// is never answered.
						Log.e(TAG, e.getMessage());
					}
				}
			});
		} else if (action.equals("date")) {
			final JSONObject defaultValue = args.getJSONObject(0);
			final String format = args.getString(1);
			final JSONObject range = args.getJSONObject(2);
			// dialogs must be built on the UI thread
			this.activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						WheelSelectPlugin.this.showDate(defaultValue, format,
								range);
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage());
					}
				}
			});
		} else if (action.equals("time")) {
			final JSONObject defaultValue = args.getJSONObject(0);
			final String format = args.getString(1);
			this.activity.runOnUiThread(new Runnable() {
				public void run() {
					WheelSelectPlugin.this.showTime(defaultValue, format);
				}
			});
		}
		// Returns true for any action; the callback is answered later from a dialog button, not
		// here.
		return true;
	}

	private void showOneWheel(final JSONArray data, String selectedKey,
			String title, JSONObject buttons) throws JSONException {
		WheelView wheelView = new WheelView(activity);

		wheelView.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				currentIndex = newValue;
			}
		});
		wheelView.setViewAdapter(new OneWheelAdapter(activity, data));
		int visibleItems = 4;
		// Four visible rows for lists of up to four items, six for longer lists.
		if (data.length() > 4) {
			visibleItems = 6;
		}
		wheelView.setVisibleItems(visibleItems);
		Log.i("@#@#@#@#", visibleItems + "");
		currentIndex = 0; // not the last dialog's pick
		// If several entries share the key the last one wins; with no match the wheel starts at
		// item 0.
		for (int i = 0; i < data.length(); i++) {
			if (selectedKey.equals(data.getJSONObject(i).getString("key"))) {
				currentIndex = i;
			}
		}
		wheelView.setCurrentItem(currentIndex);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setView(wheelView);
		builder.setPositiveButton(buttons.getString("sureBtn"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Reads currentIndex at click time and returns the whole data object
							// at that position, including its "key" and "value".
							JSONObject selectedObj = data
									.getJSONObject(currentIndex);
							callbackContext.success(selectedObj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		builder.setNegativeButton(buttons.getString("cancelBtn"),
				new DialogInterface.OnClickListener() {
					// Cancelling closes the dialog without answering the callback.
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create();
		builder.show();

	}

	private void showTime(final JSONObject defaultValue, final String format) {

		final WheelView hourWheel = new WheelView(activity);
		// Hour items run from 0 to 23 and minute items from 0 to 59, so every wheel index equals
		// its value and the default hour and minute can be used directly as indices.
		hourWheel.setViewAdapter(new NumericWheelAdapter(activity, 0, 23));
		hourWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedHour = newValue;
			}
		});

		final WheelView minWheel = new WheelView(activity);
		minWheel.setViewAdapter(new NumericWheelAdapter(activity, 0, 59, "%02d"));
		// The minute wheel wraps from 59 back to 0; the hour wheel does not.
		minWheel.setCyclic(true);
		minWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedMin = newValue;
			}
		});
		hourWheel.setLayoutParams(new ViewGroup.LayoutParams(200,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		minWheel.setLayoutParams(new ViewGroup.LayoutParams(200,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(hourWheel);
		linearLayout.addView(minWheel);
		// 默认时间
		try {
			// The fields are seeded because the change listeners only fire when the user moves a
			// wheel.
			selectedHour = defaultValue.getInt("hour");
			selectedMin = defaultValue.getInt("minute");
			hourWheel.setCurrentItem(selectedHour);
			minWheel.setCurrentItem(selectedMin);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(linearLayout);
		builder.setTitle("时间选择");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				JSONObject timeObj = new JSONObject();
				try {
					timeObj.put("hour", selectedHour);
					timeObj.put("minute", selectedMin);
					// The "full" text uses unpadded numbers, e.g. hour 9 and minute 5 give "9:5";
					// any other format leaves "full" out.
					if (format.equalsIgnoreCase("hh:mm")) {
						timeObj.put("full", selectedHour + ":" + selectedMin);
					} else if (format.equalsIgnoreCase("hh-mm")) {
						timeObj.put("full", selectedHour + "-" + selectedMin);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callbackContext.success(timeObj);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
		builder.show();
	}

	private void showDate(final JSONObject defaultValue,
			final String format, final JSONObject range) throws JSONException {
		for (int i = 0; i < months.length; i++) {
			months[i] = String.valueOf(i + 1);
		}

		minYear = range.getInt("minYear");
		int maxYear = range.getInt("maxYear");
		int curMonth = defaultValue.getInt("month") - 1; // 1-based month to wheel index
		int curYear = defaultValue.getInt("year");
		int curDay = defaultValue.getInt("day");
		// Stored as a wheel index, e.g. minYear 2000 and year 2015 give index 15.
		selectedYear = curYear - minYear;
		selectedMonth = curMonth;
		selectedDay = curDay;

		final WheelView month = new WheelView(activity);
		final WheelView year = new WheelView(activity);
		final WheelView day = new WheelView(activity);

		year.setLayoutParams(new ViewGroup.LayoutParams(260,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		month.setLayoutParams(new ViewGroup.LayoutParams(200,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		day.setLayoutParams(new ViewGroup.LayoutParams(200,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The month adapter highlights the starting month, whose index is curMonth.
		month.setViewAdapter(new DateArrayAdapter(activity, months, curMonth));
		month.setCurrentItem(curMonth);
		month.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// updateDays reads the wheels' current items directly, so it resizes the day wheel
				// for the month just chosen.
				updateDays(year, month, day);
				selectedMonth = newValue;
			}
		});

		// Year items cover minYear to maxYear inclusive; the highlighted index is the starting
		// year's offset.
		year.setViewAdapter(new DateNumericAdapter(activity, minYear, maxYear,
				curYear - minYear));
		year.setCurrentItem(curYear - minYear);
		year.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day);
				selectedYear = newValue;
			}
		});

		// The day wheel has no adapter until updateDays creates one, so this must run before the
		// day index is set.
		updateDays(year, month, day);
		// Converts the 1-based default day to a wheel index, e.g. day 7 becomes index 6.
		day.setCurrentItem(curDay - 1);
		day.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Index 0 is day 1, because the day adapter starts at 1.
				selectedDay = newValue + 1;
			}
		});

		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(year);
		linearLayout.addView(month);
		linearLayout.addView(day);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(linearLayout);
		builder.setTitle("日期选择");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				JSONObject dateObj = new JSONObject();
				try {
					// Rebuilds the real year from the index and sends the month as its string,
					// e.g. index 15 with minYear 2000, month index 2 and day 7 give year 2015,
					// month "3" and full "2015-3-7" for yyyy-mm-dd.
					dateObj.put("year", minYear + selectedYear);
					dateObj.put("month", months[selectedMonth]);
					dateObj.put("day", selectedDay);
					if (format.equalsIgnoreCase("yyyy-mm-dd")) {
						dateObj.put("full", minYear + selectedYear + "-"
								+ months[selectedMonth] + "-" + selectedDay);
					} else if (format.equalsIgnoreCase("yyyy:mm:dd")) {
						dateObj.put("full", minYear + selectedYear + ":"
								+ months[selectedMonth] + ":" + selectedDay);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callbackContext.success(dateObj);
			}
		});

		// Cancelling sends no reply.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
		builder.show();
	}

	private class OneWheelAdapter extends AbstractWheelTextAdapter {

		// Display texts, cut to 15 characters
		private List<String> dataItems = new ArrayList<String>();

		// Constructor
		protected OneWheelAdapter(Context context, JSONArray items) throws JSONException {
			
			// Item rows are inflated from the onewheel layout and their text goes into the
			// oneWheelText view.
			super(context, R.layout.onewheel, R.id.oneWheelText);
			Log.e("_____dddddd__", R.layout.onewheel + "______" + R.id.oneWheelText);
			for (int i = 0; i < items.length(); i++) {
				String v = items.getJSONObject(i).getString("value");
				if (v.length() > 15)
					v = v.substring(0, 15);
				dataItems.add(v);
			}
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return dataItems.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Positions match the data array, so a wheel index is also an index into the JSON data
			// used on confirm.
			return dataItems.get(index);
		}
	}

	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				// Draws the highlighted item in opaque blue.
				view.setTextColor(0xFF0000F0);
			}
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the index being drawn before delegating, so configureTextView can compare it
			// with the highlighted index.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Numeric Wheel adapter.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			// Items cover minValue to maxValue inclusive; current is an item index, not a value.
			super(context, minValue, maxValue);
			this.currentValue = current;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the index being drawn before delegating, for configureTextView's comparison.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}

	}

	private void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// Today's day of month sets the day wheel's highlight index, so the same day number is
		// highlighted in whichever month is shown.
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, 1); // a 29th-31st would roll a short month into the next
		// year wheel index 0 corresponds to minYear
		calendar.set(Calendar.YEAR, minYear + year.getCurrentItem());
		// Calendar months are 0-based like the month wheel index, so the index is used unchanged.
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		// Length of the chosen month, e.g. year 2016 with month index 1 gives 29.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new DateNumericAdapter((Context) this.cordova, 1, maxDays,
				today - 1));
		// Keeps the chosen day within the new month: day 31 (index 30) moved to a 30-day month
		// becomes day 30, index 29.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}
}
