/*
 * Title bar that looks up its title text, back button, city label and search button after
 * inflation and lets screens set the title and attach click listeners. The lookups happen in
 * onFinishInflate, so the setters work only after inflation. The back, city and search setters
 * make their control visible as they attach the listener.
 */
package com.tornetra.gov.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornetra.gov.R;

public class TitleLayout extends RelativeLayout {
	private TextView mText;
	private Button mBackBtn;
	private Button mBtnSearch;
	public TextView mBtnCity;

	public TitleLayout(Context context) {
		super(context);
	}

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		mText = (TextView) findViewById(R.id.title_text);

		mBackBtn = (Button) findViewById(R.id.btnBack);

		mBtnCity = (TextView) findViewById(R.id.city);

		mBtnSearch = (Button) findViewById(R.id.search);
	}

	public void setText(String text) {
		mText.setText(text);
	}

	public void setText(int textId) {
		mText.setText(textId);
	}

	public void setBackBtn(OnClickListener listener) {
		mBackBtn.setVisibility(View.VISIBLE);
		// Besides showing the button, this replaces its background with login_title_icon.
		mBackBtn.setBackgroundResource(R.drawable.login_title_icon);
		mBackBtn.setOnClickListener(listener);
	}

	public void setCityBtn(String txt, OnClickListener listener) {
		mBtnCity.setText(txt);
		// Delegates so that showing the label and attaching the listener stay in one place.
		setCityBtn(listener);
	}

	public void setCityBtn(OnClickListener listener) {
		mBtnCity.setVisibility(View.VISIBLE);
		mBtnCity.setOnClickListener(listener);
	}
	
	public void setCityBtnText(String txt){
		mBtnCity.setText(txt);
	}
	
	public void setCityBtnShow(int visiable){
		// Takes a View visibility constant (VISIBLE, INVISIBLE or GONE); it is the only city
		// method that can hide the label.
		mBtnCity.setVisibility(visiable);
	}

	public void setSearchBtn(OnClickListener listener) {
		mBtnSearch.setVisibility(View.VISIBLE);
		mBtnSearch.setOnClickListener(listener);
	}


}
