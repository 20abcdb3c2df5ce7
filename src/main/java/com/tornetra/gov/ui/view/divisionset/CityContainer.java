/*
 * Shows up to three child divisions side by side as clickable slots and highlights the one whose
 * code matches Constant.mCurrDivision. DivisionAdapter inflates one per grid row of an expanded
 * city, calls setParent, setCitys and setActivity, and calls refSelectState again on each rebind.
 * A click on a filled slot stores that division as current, tells the listener, asks the adapter
 * to redraw and finishes the activity. The views are looked up in onFinishInflate, so the other
 * methods depend on the container having been inflated from XML.
 */
package com.tornetra.gov.ui.view.divisionset;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.util.Constant;

import java.util.ArrayList;

public class CityContainer extends LinearLayout implements View.OnClickListener {
	
	private TextView    mCity1;
	private TextView    mCity2;
	private TextView    mCity3;
	private RelativeLayout  mLayout1;
	private RelativeLayout  mLayout2;
	private RelativeLayout  mLayout3;
	
	private Activity        mActivity;
	private boolean         mShowCounty;
	private DivisionAdapter mAdapter;
	private ArrayList<Division> mList;
	private OnDivisionChangeListener  mListener;
	
	public CityContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CityContainer(Context context) {
		super(context);
	}
	
	public void setActivity(Activity activity) {
		mActivity = activity;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mCity1 = (TextView) findViewById(R.id.city1);
		mCity2 = (TextView) findViewById(R.id.city2);
		mCity3 = (TextView) findViewById(R.id.city3);
		
		mLayout1 = (RelativeLayout) findViewById(R.id.layout1);
		// Each slot layout uses this container as its click listener, and onClick tells the slots
		// apart by reference.
		mLayout1.setOnClickListener(this);
		mLayout2 = (RelativeLayout) findViewById(R.id.layout2);
		mLayout2.setOnClickListener(this);
		mLayout3 = (RelativeLayout) findViewById(R.id.layout3);
		mLayout3.setOnClickListener(this);
	}
	
	public void setParent(DivisionAdapter parent, boolean showCounty, OnDivisionChangeListener listener) {
		this.mAdapter = parent;
		this.mShowCounty = showCounty;
		this.mListener = listener;
	}
	
	/**
	 * Copies the list so the caller can clear and reuse its own. Only the first three entries are
	 * shown, and slots past the list size are left untouched, so with two cities the third slot
	 * keeps whatever visibility the inflated layout gave it.
	 */
	public void setCitys(ArrayList<Division> list) {
		mList = new ArrayList<Division>();
		mList.addAll(list);
		for (int i = 0; i < mList.size(); i++) {
			Division city = mList.get(i);
			if (i == 0) {
				mCity1.setText(city.getDivisionName());
				mLayout1.setVisibility(View.VISIBLE);
				// A slot is highlighted when its code equals the current division's code;
				// Constant.mCurrDivision must be non-null here, or this call throws.
				if (mList.get(i).getDivisionCode().equals(Constant.mCurrDivision.getDivisionCode())) {
					mLayout1.setBackgroundResource(R.drawable.city_item_bg_click);
				} else {
					mLayout1.setBackgroundResource(R.drawable.city_item_bg_normal);
				}
			}
			
			if (i == 1) {
				mCity2.setText(city.getDivisionName());
				mLayout2.setVisibility(View.VISIBLE);
				if (mList.get(i).getDivisionCode().equals(Constant.mCurrDivision.getDivisionCode())) {
					mLayout2.setBackgroundResource(R.drawable.city_item_bg_click);
				} else {
					mLayout2.setBackgroundResource(R.drawable.city_item_bg_normal);
				}
			}
			
			if (i == 2) {
				mCity3.setText(city.getDivisionName());
				mLayout3.setVisibility(View.VISIBLE);
				if (mList.get(i).getDivisionCode().equals(Constant.mCurrDivision.getDivisionCode())) {
					mLayout3.setBackgroundResource(R.drawable.city_item_bg_click);
				} else {
					mLayout3.setBackgroundResource(R.drawable.city_item_bg_normal);
				}
			}
		}
	}
	
	/**
	 * Repaints only the backgrounds against the current Constant.mCurrDivision, leaving texts and
	 * visibility as setCitys set them; mList is null until setCitys has run.
	 */
	public void refSelectState() {
		for (int i = 0; i < mList.size(); i++) {
			if (i == 0) {
				if (mList.get(i).getDivisionCode().equals(Constant.mCurrDivision.getDivisionCode())) {
					mLayout1.setBackgroundResource(R.drawable.city_item_bg_click);
				} else {
					mLayout1.setBackgroundResource(R.drawable.city_item_bg_normal);
				}
			}
			if (i == 1) {
				if (mList.get(i).getDivisionCode().equals(Constant.mCurrDivision.getDivisionCode())) {
					mLayout2.setBackgroundResource(R.drawable.city_item_bg_click);
				} else {
					mLayout2.setBackgroundResource(R.drawable.city_item_bg_normal);
				}
			}
			if (i == 2) {
				if (mList.get(i).getDivisionCode().equals(Constant.mCurrDivision.getDivisionCode())) {
					mLayout3.setBackgroundResource(R.drawable.city_item_bg_click);
				} else {
					mLayout3.setBackgroundResource(R.drawable.city_item_bg_normal);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Stays null when the tapped slot has no entry, for example the third slot with two
		// cities, so the click does nothing.
		Division division = null;
		if (v == mLayout1) {
			if (mList.size() > 0) {
				division = mList.get(0);
			}
		} else if (v == mLayout2) {
			if (mList.size() > 1) {
				division = mList.get(1);
			}
		} else if (v == mLayout3) {
			if (mList.size() > 2) {
				division = mList.get(2);
			}
		}
		
		if (division != null) {
			// Without counties, only divisions whose parent code is Constant.GD_CODE may be
			// chosen; any other shows a toast and leaves the selection unchanged.
			if (!mShowCounty) {
				if (!division.getParentDivisionCode().equals(Constant.GD_CODE)) {
					Toast.makeText(mActivity, "仅支持选取地级市！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The current division is stored before the listener and the redraw, so the adapter's
			// rebind highlights the new choice; mListener, mAdapter and mActivity must all be set
			// by then.
			Constant.setCurrDivision(getContext(), division);
			mListener.onDivisionChange(division); 
			mAdapter.notifyDataSetChanged();
			mActivity.finish();
		}
	}
}
