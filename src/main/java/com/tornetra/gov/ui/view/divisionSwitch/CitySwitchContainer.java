/*
 * Shows one row of up to three division entries as tappable cells and highlights the cell whose
 * code matches Constant.mCurrDivision. The adapter inflates it from XML, then calls setParent,
 * setCitys and setActivity, and later calls refSelectState each time a row is bound. Tapping a
 * filled cell sends that entry's URL, built by handleUrl, and its name back to the hosting
 * activity as an OK result, then finishes the activity.
 */
package com.tornetra.gov.ui.view.divisionSwitch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.DivisionAdditional;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.Machine;

import java.util.ArrayList;

public class CitySwitchContainer extends LinearLayout implements
		View.OnClickListener {
	
	/**
	 * The cells are fixed at three: indexes 0, 1 and 2 of mList map to mCity1/mLayout1,
	 * mCity2/mLayout2 and mCity3/mLayout3.
	 */
	private TextView mCity1, mCity2, mCity3;
	private RelativeLayout mLayout1,mLayout2,mLayout3;
	
	/**
	 * Private copy of the entries passed to setCitys; it is null until that call, so
	 * refSelectState and onClick need setCitys to run first.
	 */
	private ArrayList<DivisionAdditional> mList;
	private DivisionSwitchAdapter mAdapter;
	/**
	 * Receives the result and is finished when a cell is tapped, so setActivity must be called
	 * before any click.
	 */
	private Activity mActivity;
	
	public CitySwitchContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public CitySwitchContainer(Context context) {
		super(context);		
	}
	
	public void setActivity(Activity activity){
		mActivity = activity;
	}
	
	/**
	 * Looks up the three cells once the XML children exist, so this view must be inflated from a
	 * layout that contains city1 to city3 and layout1 to layout3.
	 */
	public void onFinishInflate(){
		super.onFinishInflate();	
		
		mCity1 = (TextView)findViewById(R.id.city1);
		mCity2 = (TextView)findViewById(R.id.city2);
		mCity3 = (TextView)findViewById(R.id.city3);
		
		mLayout1 = (RelativeLayout)findViewById(R.id.layout1);
		mLayout1.setOnClickListener(this);
		
		mLayout2 = (RelativeLayout)findViewById(R.id.layout2);
		mLayout2.setOnClickListener(this);
		
		mLayout3 = (RelativeLayout)findViewById(R.id.layout3);
		mLayout3.setOnClickListener(this);
	}
	
	public void setParent(DivisionSwitchAdapter parent){
		mAdapter = parent;	
	}
	
	public void setCitys(ArrayList<DivisionAdditional> list){
		// Copies the entries, so the caller can clear or reuse its own list afterwards, as the
		// adapter does.
		mList = new ArrayList<DivisionAdditional>();
		mList.addAll(list);	
		
		// Only indexes 0 to 2 are drawn, and a fourth entry stays in mList without a cell. Cells
		// for missing indexes are left as they were, so a two-entry list never touches mLayout3.
		for(int i=0; i< mList.size(); i++){
			DivisionAdditional d = mList.get(i);
			if(i == 0){
				mCity1.setText(d.getDivisionName());	
				mLayout1.setVisibility(View.VISIBLE);
				
				if(mList.get(i).getDivisionCode().equals(Constant.mCurrDivision.getDivisionCode()))
					mLayout1.setBackgroundResource(R.drawable.city_item_bg_click);	
				else
					mLayout1.setBackgroundResource(R.drawable.city_item_bg_normal);	
			}
			if(i == 1){
				mCity2.setText(d.getDivisionName());	
				mLayout2.setVisibility(View.VISIBLE);
				if(mList.get(i).getDivisionCode().equals(Constant.mCurrDivision.getDivisionCode()))
					mLayout2.setBackgroundResource(R.drawable.city_item_bg_click);	
				else
					mLayout2.setBackgroundResource(R.drawable.city_item_bg_normal);	
			}
			if(i == 2){
				mCity3.setText(d.getDivisionName());
				mLayout3.setVisibility(View.VISIBLE);
				if(mList.get(i).getDivisionCode().equals(Constant.mCurrDivision.getDivisionCode()))
					mLayout3.setBackgroundResource(R.drawable.city_item_bg_click);	
				else
					mLayout3.setBackgroundResource(R.drawable.city_item_bg_normal);	
			}
		}
	}
	
	/**
	 * Re-applies only the highlight against the current Constant.mCurrDivision and leaves text and
	 * visibility alone; the adapter calls it on every row bind.
	 */
	public void refSelectState(){
		for(int i=0; i< mList.size(); i++){
			if(i == 0){
				if(mList.get(i).getDivisionCode().equals(Constant.mCurrDivision.getDivisionCode()))
					mLayout1.setBackgroundResource(R.drawable.city_item_bg_click);	
				else
					mLayout1.setBackgroundResource(R.drawable.city_item_bg_normal);	
			}
			if(i == 1){
				if(mList.get(i).getDivisionCode().equals(Constant.mCurrDivision.getDivisionCode()))
					mLayout2.setBackgroundResource(R.drawable.city_item_bg_click);	
				else
					mLayout2.setBackgroundResource(R.drawable.city_item_bg_normal);	
			}
			if(i == 2){
				if(mList.get(i).getDivisionCode().equals(Constant.mCurrDivision.getDivisionCode()))
					mLayout3.setBackgroundResource(R.drawable.city_item_bg_click);	
				else
					mLayout3.setBackgroundResource(R.drawable.city_item_bg_normal);	
			}
		}
	}
	
	/**
	 * Each cell is guarded by the list size, so tapping a cell that has no entry does nothing.
	 */
	public void onClick(View v) {
		
		if(v == mLayout1){
			if(mList.size() > 0){
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", handleUrl(mList.get(0),getContext()));
				bundle.putString("divisionName", mList.get(0).getDivisionName());
				resultIntent.putExtras(bundle);
				mActivity.setResult(Activity.RESULT_OK, resultIntent);
				mActivity.finish();
			}
		}else if(v == mLayout2){
			if(mList.size() > 1){
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", handleUrl(mList.get(1),getContext()));
				bundle.putString("divisionName", mList.get(1).getDivisionName());
				resultIntent.putExtras(bundle);
				mActivity.setResult(Activity.RESULT_OK, resultIntent);
				mActivity.finish();
			}
		}else if(v == mLayout3){
			if(mList.size() > 2){
				
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("url", handleUrl(mList.get(2),getContext()));
				bundle.putString("divisionName", mList.get(2).getDivisionName());
				resultIntent.putExtras(bundle);
				mActivity.setResult(Activity.RESULT_OK, resultIntent);
				mActivity.finish();
			}
		}
	}	
	
	/**
	 * For hrefType "0", appends the signed-in user's access token and the device's Android ID as
	 * query parameters; for any other type, returns getHrefUrl unchanged.
	 */
	public static String handleUrl(DivisionAdditional division,Context context){
		
		String url = division.getHrefUrl();
		
		if(division.getHrefType().equals("0")){	
			// Stays empty when no user is signed in, which gives "tokenId=&deviceId=...".
			String tokenId = "";
			if (UserManager.getInstance().getUser() != null) {
				tokenId = UserManager.getInstance().getUser().getAcess_token();
			}
			
			// Both the ASCII and the full-width question mark count as an existing query. So
			// "page?a=1" becomes "page?a=1&tokenId=T&deviceId=D", while "page" becomes
			// "page?tokenId=T&deviceId=D".
			if((url.indexOf("?") > -1) || (url.indexOf("？") > -1))
				url = url +"&tokenId=";
			else
				url = url +"?tokenId=";
			 
			url = url + tokenId + "&deviceId="+ Machine.getAndroidId(context);			
		}		
		Log.i("", "===handleUrl====="+division.getHrefUrl());
		return url;
	}

}
