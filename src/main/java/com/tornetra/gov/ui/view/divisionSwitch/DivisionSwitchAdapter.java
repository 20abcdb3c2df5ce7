/*
 * Backs the division ListView. setData reorders a flat list into a root entry followed by the
 * root's direct children, and attaches each child's own sub-divisions to it. getView draws one row
 * per top-level entry, and the single row at mExpandedPosition shows its sub-divisions as a grid
 * of CitySwitchContainer rows, three per row. A row click either returns a result to mActivity and
 * finishes it or, at level "2", toggles which row is expanded and rebinds the list.
 */
package com.tornetra.gov.ui.view.divisionSwitch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.DivisionAdditional;
import com.tornetra.gov.util.Constant;

import java.util.ArrayList;

public class DivisionSwitchAdapter extends BaseAdapter {
	
	private Context mContext;
	private Activity mActivity;
	private String mTitleText;
	private String mDivisionName;
	private String mDivisionLevel;
	private String mDivisionCode;
	private LayoutInflater mInflater;
	
	/**
	 * Position of the one expanded row, or -1 when none is open, so only one row can be open at a
	 * time.
	 */
	private int mExpandedPosition = -1; 
	
	private ArrayList<DivisionAdditional> mCityList = new ArrayList<DivisionAdditional>();
	/**
	 * Scratch pool for setData: entries are removed as they are placed, so each division lands in
	 * at most one place.
	 */
	private ArrayList<DivisionAdditional> mTempList = new ArrayList<DivisionAdditional>();
	
	public DivisionSwitchAdapter(Context context) {// 构造函数	 
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }
	
	public void setData(String title,String divisionName, String divisionLevel,
			Activity activity, ArrayList<DivisionAdditional> cityList) {//添加数据	 
		
		mTitleText = title;
		mDivisionLevel = divisionLevel;
		mDivisionName = divisionName;
		mActivity = activity;
		// Example: the input [root(GD_CODE), cityA, districtA1, cityB] gives mCityList [root,
		// cityA, cityB], with cityA's child list [cityA, districtA1] and cityB's [cityB].
		mTempList.clear();
		mTempList.addAll(cityList);
		mCityList.clear();
		for(int i=0; i< mTempList.size(); i++){
			DivisionAdditional division = mTempList.get(i);
			// Only the first entry with the root code is taken. If there is none, index 0 becomes
			// an ordinary city and gets no child list, because the last loop starts at 1.
			if(division.getDivisionCode().equals(Constant.GD_CODE)){				
				mCityList.add(division);
				mTempList.remove(i);
				break;
			}			
		}
		for(int i=0; i< mTempList.size(); i++){
			DivisionAdditional division = mTempList.get(i);
			if(division.getParentDivisionCode().equals(Constant.GD_CODE)){				
				mCityList.add(division);
				mTempList.remove(i);
				// Stepping back after the remove keeps i on the element that shifted into slot i,
				// so adjacent matches are not skipped.
				i--;
			}			
		}
		// Index 0 is the root and is skipped; each city is put first in its own child list, so the
		// grid offers the city itself as a choice.
		for(int i=1; i< mCityList.size(); i++){
			mCityList.get(i).mChildDivisionList.addAll(getDivision(mCityList.get(i).getDivisionCode()));
			mCityList.get(i).mChildDivisionList.add(0,mCityList.get(i));
		}
		
		this.notifyDataSetChanged();
	}
	
	/**
	 * Removes and returns every remaining entry whose parent code is parentCode, in input order.
	 */
	private ArrayList<DivisionAdditional> getDivision(String parentCode){
		ArrayList<DivisionAdditional> list = new ArrayList<DivisionAdditional>();
		for(int i=0; i< mTempList.size(); i++){
			DivisionAdditional division = mTempList.get(i);
			if(division.getParentDivisionCode().equals(parentCode)){
				list.add(division);
				mTempList.remove(i);
				i--;
			}
		}
		return list;
	}

	class ViewHolder {		
		RelativeLayout layout;
		TextView text;
		LinearLayout container;
        ImageView arrow;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		// A recycled row is reused only if it carries a ViewHolder, and a new row starts with its
		// grid hidden.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.item_division, null);
			holder = new ViewHolder();		
			
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.arrow = (ImageView)convertView.findViewById(R.id.arrow);
			holder.container = (LinearLayout) convertView.findViewById(R.id.container);
			holder.container.setVisibility(View.GONE);
			convertView.setTag(holder);
		}
		
		final DivisionAdditional division = mCityList.get(position);
		if (division != null) {
			
            if (division.mChildDivisionList == null || division.mChildDivisionList.size() == 0) {
                holder.arrow.setVisibility(View.GONE);
            } else {            	
                holder.arrow.setVisibility(View.VISIBLE);
                if (mExpandedPosition != position) {
                    holder.container.setVisibility(View.GONE);
                    holder.arrow.setImageResource(R.drawable.arrow_down);
                } else {
                    holder.container.setVisibility(View.VISIBLE);
                    holder.arrow.setImageResource(R.drawable.arrow_up);
                    // The grid is rebuilt on every bind, so a recycled row shows this city's
                    // sub-divisions; earlier rows are dropped first.
                    holder.container.removeAllViews();
                    
                    // group the child divisions three per row
                    ArrayList<DivisionAdditional> list = new ArrayList<DivisionAdditional>();
                    for(int i=0; i< division.mChildDivisionList.size(); i++){
                        list.add(division.mChildDivisionList.get(i));		
                        // Closes a grid row at every third child and at the last child, so seven
                        // children give rows of 3, 3 and 1. setCitys copies the entries, so
                        // clearing list afterwards keeps the container's cells.
                        if((i+1)%3 ==0 || i+1 == division.mChildDivisionList.size()){
                            CitySwitchContainer cc = (CitySwitchContainer) mInflater.inflate(
                                    R.layout.division__container_switch_layout, null);
                            cc.setParent(DivisionSwitchAdapter.this);
                            cc.setCitys(list);
                            cc.setActivity(mActivity);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            holder.container.addView(cc, lp);					
                            list.clear();
                        }				
                    }
                }
            }
			
			holder.text.setText(division.getDivisionName());		
		}
		
		// A new listener is set on every bind and captures this bind's position, division and
		// holder.
		holder.layout.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {			
				if(mDivisionLevel.equals("2")){//广东省级展开收缩效果
					// Position 0 is the root entry, which is chosen directly instead of being
					// expanded.
					if(position == 0){				
						String url = CitySwitchContainer.handleUrl(division,mActivity);	
						
						Intent resultIntent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						bundle.putString("divisionName", division.getDivisionName());
						resultIntent.putExtras(bundle);
						mActivity.setResult(Activity.RESULT_OK, resultIntent);
						mActivity.finish();
					}else if(division.mChildDivisionList != null && division.mChildDivisionList.size() != 0){
						if(mExpandedPosition == position){
							mExpandedPosition = -1;
							holder.container.setVisibility(View.GONE);
							holder.arrow.setImageResource(R.drawable.arrow_up);
							
						}else{	
							mExpandedPosition = position;
							holder.container.setVisibility(View.VISIBLE);
							holder.arrow.setImageResource(R.drawable.arrow_down);
							// notifyDataSetChanged below rebinds the row, and getView builds its grid.
						}
					}
					
					// Rebinds all rows, so any other row collapses according to mExpandedPosition.
					notifyDataSetChanged();
				}else{//专区省级	
					
					// This branch returns the raw href without the token and device parameters
					// that handleUrl would add.
					String url = division.getHrefUrl();	
					Intent resultIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putString("divisionName", division.getDivisionName());
					resultIntent.putExtras(bundle);
					mActivity.setResult(Activity.RESULT_OK, resultIntent);
					mActivity.finish();
				}
			}			
		});	
		
		// Refreshes the highlight of every cell in this row's grid against the current division.
		for(int i = 0; i<holder.container.getChildCount(); i++){
			CitySwitchContainer cc = (CitySwitchContainer) holder.container.getChildAt(i);
			cc.refSelectState();
		}	
		
		return convertView;
	}

	public int getCount() { 
		return mCityList.size();
	}

	public Object getItem(int position) {
		return mCityList.get(position);
	}

	public long getItemId(int position) {
		// The row id is the position, so ids shift whenever setData reorders the list.
		return position;
	}	
}
