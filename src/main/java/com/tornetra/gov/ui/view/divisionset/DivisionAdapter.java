/*
 * Turns a flat list of divisions into a two-level list: the entry with code Constant.GD_CODE
 * first, then its direct children, each carrying its own children. setData sorts the input into
 * that shape by pulling matches out of a working copy, and getView shows one row per top-level
 * entry. With counties enabled, tapping a city that has children expands it into a grid of
 * CityContainer rows, three per row, and mExpandedPosition keeps just one row expanded at a time.
 * Other taps store the division, notify the listener and finish the activity.
 */
package com.tornetra.gov.ui.view.divisionset;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.util.Constant;

import java.util.ArrayList;

public class DivisionAdapter extends BaseAdapter {
	
	private LayoutInflater    mInflater;
	
	private Activity          mActivity;
	private boolean           mShowCounty;
	/**
	 * Position of the single expanded row, or -1 when none is.
	 */
	private int               mExpandedPosition = -1;
	private ArrayList<Division> mCityList       = new ArrayList<Division>();
	/**
	 * Working copy of the input; entries are removed as they are placed, so each division is
	 * placed at most once.
	 */
	private ArrayList<Division> mTempList       = new ArrayList<Division>();
	private OnDivisionChangeListener mListener;
	
	public DivisionAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}
	
	public void setData(Activity activity, ArrayList<Division> cityList, boolean showCounty, OnDivisionChangeListener listener) {
		this.mActivity = activity;
		this.mListener = listener;
		this.mShowCounty = showCounty;
		
		mTempList.clear();
		mTempList.addAll(cityList);
		
		mCityList.clear();
		// The province itself comes first
		for (int j = 0; j < mTempList.size(); j++) {
			Division d = mTempList.get(j);
			if (d.getDivisionCode().equals(Constant.GD_CODE)) {
				mCityList.add(d);
				mTempList.remove(j);
				break;
			}
		}
		
		// Collects direct children of the province in input order; j-- steps back after a removal
		// so the entry shifted into slot j is not skipped.
		for (int j = 0; j < mTempList.size(); j++) {
			Division d = mTempList.get(j);
			if (d.getParentDivisionCode().equals(Constant.GD_CODE)) {
				mCityList.add(d);
				mTempList.remove(j);
				j--;
			}
		}
		
		// Starts at 1 because slot 0 is taken to be the province. Each city is put at the front of
		// its own child list, so city A with children a1 and a2 gets [A, a1, a2], and the city
		// itself can be chosen from its grid.
		for (int i = 1; i < mCityList.size(); i++) {
			mCityList.get(i).mChildDivisionList.addAll(getDivision(mCityList.get(i).getDivisionCode()));
			mCityList.get(i).mChildDivisionList.add(0, mCityList.get(i));
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Removes and returns the mTempList entries whose parent code equals code. Entries whose
	 * parent is not a city placed in mCityList stay in mTempList and are never shown.
	 */
	private ArrayList<Division> getDivision(String code) {
		ArrayList<Division> list = new ArrayList<Division>();
		for (int i = 0; i < mTempList.size(); i++) {
			Division division = mTempList.get(i);
			if (division.getParentDivisionCode().equals(code)) {
				list.add(division);
				mTempList.remove(i);
				i--;
			}
		}
		return list;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled view without a holder tag is inflated afresh rather than cast.
		if (view == null || view.getTag() == null) {
			view = mInflater.inflate(R.layout.item_division, null);
			holder = new ViewHolder();
			holder.layout  = (RelativeLayout) view.findViewById(R.id.layout);
			holder.text    = (TextView) view.findViewById(R.id.text);
			holder.arrow   = (ImageView) view.findViewById(R.id.arrow);
			
			holder.container = (LinearLayout) view.findViewById(R.id.container);
			holder.container.setVisibility(View.GONE);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		final Division division = mCityList.get(position);
		if (division != null) {
			if (mShowCounty && division.mChildDivisionList != null && division.mChildDivisionList.size() != 0) {
				holder.arrow.setVisibility(View.VISIBLE);
				if (mExpandedPosition != position) {
					holder.container.setVisibility(View.GONE);
					holder.arrow.setImageResource(R.drawable.arrow_down);
				} else {
					holder.container.setVisibility(View.VISIBLE);
					holder.arrow.setImageResource(R.drawable.arrow_up);
					// Children are rebuilt on every bind, so a recycled row shows this city's own.
					// Seven children, for example, give rows of 3, 3 and 1.
					holder.container.removeAllViews();
					// Lay out the child divisions three per row
					ArrayList<Division> temp = new ArrayList<Division>();
					for (int i = 0; i < division.mChildDivisionList.size(); i++) {
						Division paiCity = division.mChildDivisionList.get(i);
						temp.add(paiCity);
						if ((i+1)%3 == 0 || i+1 == division.mChildDivisionList.size()) {
							CityContainer cc = (CityContainer) mInflater.inflate(R.layout.division_container_layout, null);
							cc.setParent(DivisionAdapter.this, mShowCounty, mListener);
							// setCitys copies temp, so clearing it below starts the next row
							// without emptying the container just added.
							cc.setCitys(temp);
							cc.setActivity(mActivity);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							holder.container.addView(cc, lp);
							temp.clear();
						}
					}
				}
			} else {
				holder.arrow.setVisibility(View.GONE);
			}
			holder.text.setText(division.getDivisionName());
		}
		
		// A fresh listener is set on each bind, so position and division always match the row's
		// current content.
		holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Position 0, the province, is selected directly and never expands.
            	if (position == 0) {
            		Constant.setCurrDivision(mActivity, division); 
            		mListener.onDivisionChange(division);   
    				mActivity.finish();
            	} else {
            		if (!mShowCounty || division.mChildDivisionList == null || division.mChildDivisionList.size() == 0) {
                		Constant.setCurrDivision(mActivity, division); 
                		mListener.onDivisionChange(division);   
        				mActivity.finish();
                	} else {
                		// Tapping the expanded row collapses it, and tapping another moves the
                		// expansion there; the notifyDataSetChanged below then rebinds the visible
                		// rows, which take their arrow and container state from mExpandedPosition.
                		if (mExpandedPosition == position) {
                			mExpandedPosition = -1;
                			holder.container.setVisibility(View.GONE);
                			holder.arrow.setImageResource(R.drawable.arrow_up);
        				} else {
        					mExpandedPosition = position;
        					holder.container.setVisibility(View.VISIBLE);
        					holder.arrow.setImageResource(R.drawable.arrow_down);
        					// notifyDataSetChanged below rebinds the row; getView builds its children.
        				}
                	}
            	}
            	notifyDataSetChanged();
            }
        });
		
		// Collapsed rows keep their old containers hidden rather than removed; this repaints every
		// container's highlight against the current division on each bind.
		for (int i = 0; i < holder.container.getChildCount(); i++) {
			CityContainer cityContainer = (CityContainer) holder.container.getChildAt(i);
			cityContainer.refSelectState();
		}
		
		return view;
	}
	
	class ViewHolder {
		public RelativeLayout layout;
		public TextView       text;
		public ImageView      arrow;
		public LinearLayout   container;
	}

	@Override
	public int getCount() {
		return mCityList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
