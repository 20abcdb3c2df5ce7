/*
 * Three linked wheels for province, city and district. The wheels are filled from a tab-separated
 * asset that is parsed once into nested insertion-ordered maps and shared by all dialogs. Turning
 * the province wheel reloads the city wheel, which in turn reloads the district wheel, and each
 * reload resets to the first entry. Both buttons dismiss the dialog; OK first passes the four
 * selected values to the listener.
 */
package com.tornetra.gov.ui.component.cascade;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tornetra.gov.R;
import com.tornetra.gov.ui.component.cascade.widget.OnWheelChangedListener;
import com.tornetra.gov.ui.component.cascade.widget.WheelView;
import com.tornetra.gov.ui.component.cascade.widget.adapters.ArrayWheelAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 省/市/区三级联动选择框。数据取自 assets/region.txt，每行一个区县：省、市、区县、邮编，以 Tab 分隔。
 * 确定后回调 onSelectedListener(省名, 市名, 区县名, 邮编)。
 */
public class CascadeDialog extends Dialog implements OnWheelChangedListener, View.OnClickListener {
	/**
	 * Rows shown by each wheel.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/** 省 → 市 → 区县 → 邮编，按文件顺序 */
	private static Map<String, Map<String, Map<String, String>>> sRegions;

	private WheelView mProvince, mCity, mDistrict;
	private String[] mProvinces, mCities, mDistricts;
	private OnSelectListener mListener;

	public CascadeDialog(Context context, int themeResId) {
		super(context, themeResId);
		setContentView(R.layout.dialog_cascade);
		// The regions must be loaded before any wheel reads sRegions below.
		loadRegions(context);
		LinearLayout wheels = (LinearLayout) findViewById(R.id.wheelLayout);
		mProvince = addWheel(context, wheels);
		mCity = addWheel(context, wheels);
		mDistrict = addWheel(context, wheels);
		// Provinces appear in the order they first occur in the file.
		mProvinces = sRegions.keySet().toArray(new String[0]);
		mProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, mProvinces));
		// This fills the city and district wheels for the first province.
		updateCities();
		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	public void setListener(OnSelectListener listener) {
		mListener = listener;
	}

	private WheelView addWheel(Context context, LinearLayout parent) {
		WheelView wheel = new WheelView(context);
		wheel.setVisibleItems(VISIBLE_ITEMS);
		wheel.addChangingListener(this);
		parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	private void updateCities() {
		// Uses the province wheel's current index, so the province wheel must already point at a
		// valid entry.
		Map<String, Map<String, String>> cities = sRegions.get(mProvinces[mProvince.getCurrentItem()]);
		mCities = cities.keySet().toArray(new String[0]);
		mCity.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), mCities));
		// Reset before districts() reads mCity's index, because the old index may be past the end
		// of the new, shorter city list.
		mCity.setCurrentItem(0);
		// Called explicitly because setCurrentItem(0) skips the listener when the city wheel was
		// already at 0.
		updateDistricts();
	}

	private void updateDistricts() {
		mDistricts = districts().keySet().toArray(new String[0]);
		mDistrict.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), mDistricts));
		mDistrict.setCurrentItem(0);
	}

	private Map<String, String> districts() {
		// Reads the district map for the currently selected province and city from the shared
		// data.
		return sRegions.get(mProvinces[mProvince.getCurrentItem()]).get(mCities[mCity.getCurrentItem()]);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the province and city wheels cascade; a change on the district wheel needs no
		// update.
		if (wheel == mProvince) {
			updateCities();
		} else if (wheel == mCity) {
			updateDistricts();
		}
	}

	@Override
	public void onClick(View v) {
		// OK without a listener, and Cancel, only dismiss.
		if (v.getId() == R.id.btnOk && mListener != null) {
			String district = mDistricts[mDistrict.getCurrentItem()];
			mListener.onSelectedListener(mProvinces[mProvince.getCurrentItem()], mCities[mCity.getCurrentItem()],
					district, districts().get(district));
		}
		dismiss();
	}

	private static synchronized void loadRegions(Context context) {
		// Loaded once per process; the method is synchronized so two dialogs never parse the file
		// at the same time.
		if (sRegions != null) {
			return;
		}
		Map<String, Map<String, Map<String, String>>> regions = new LinkedHashMap<String, Map<String, Map<String, String>>>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("region.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] f = line.split("\t");
				// Lines with fewer than four tab fields are skipped; fields after the fourth are
				// ignored.
				if (f.length < 4) {
					continue;
				}
				Map<String, Map<String, String>> cities = regions.get(f[0]);
				if (cities == null) {
					cities = new LinkedHashMap<String, Map<String, String>>();
					regions.put(f[0], cities);
				}
				Map<String, String> districts = cities.get(f[1]);
				if (districts == null) {
					districts = new LinkedHashMap<String, String>();
					cities.put(f[1], districts);
				}
				// A repeated district within the same city keeps its first position but takes the
				// later postcode.
				districts.put(f[2], f[3]);
			}
			reader.close();
		} catch (Exception e) {
			// Any read or parse failure stops dialog creation. Because sRegions is still null, the
			// next dialog tries the load again.
			throw new IllegalStateException("region.txt", e);
		}
		// The map is published only when complete, so no reader sees a partly filled map.
		sRegions = regions;
	}
}
