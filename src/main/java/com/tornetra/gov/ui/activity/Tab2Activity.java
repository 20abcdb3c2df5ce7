/*
 * Shows a guide web page for the selected administrative division, under a header with a tappable
 * city label and a search button. onCreate takes the shared division from Constant.mCurrDivision,
 * or creates a default and stores it back when there is none. It then shows the division's name
 * and loads a page whose query carries the division code and name. onResume compares the shared
 * division with the one shown and, if the codes differ, relabels the city and reloads the page.
 * Activity results are handed on to the WebHandle bound to the WebView.
 */
package com.tornetra.gov.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.ui.view.divisionset.DivisionSetActivity;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.DrawUtils;
import com.tornetra.gov.webview.WebHandle;

public class Tab2Activity extends AbstractBaseActivity implements View.OnClickListener {
	private WebView mWebView;
	private TextView mCity;
	private TextView mTitle;

	private WebHandle mTab2Webview;

	private String mUrl;

	private Division mCurrDivision;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_tab_layout_2);

		// Writing the default back gives later screens and onResume the same division to compare
		// against, instead of a null.
		if (Constant.mCurrDivision != null) {
			mCurrDivision = Constant.mCurrDivision;
		} else {
			mCurrDivision = BaseWithCityActivity.createDivisionGD();
			Constant.mCurrDivision = mCurrDivision;
		}

		mTitle = (TextView) findViewById(R.id.title_text);
		mTitle.setText(getResources().getString(R.string.title_bszn));

		mCity = (TextView) findViewById(R.id.city);
		mCity.setCompoundDrawablePadding(DrawUtils.dip2px(8));
		refCity(mCurrDivision);

		mCity.setOnClickListener(this);

		findViewById(R.id.search).setOnClickListener(this);

		mWebView = (WebView) findViewById(R.id.webView);
		mTab2Webview = new WebHandle(this, mWebView);

		// The page is chosen by the divisionCode and divisionName query parameters, both taken
		// from the current division.
		mUrl = "http://wap.gdbs.gov.cn/mgdbsService/wap/mobileH/jsp/bszn/itemGuide.jsp?divisionCode=" + mCurrDivision.getDivisionCode() + "&divisionName=" + mCurrDivision.getDivisionName();
		mWebView.loadUrl(mUrl);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a change of division code triggers a reload, so coming back with the same division
		// keeps the loaded page. refCity runs first so that the URL below is built from the new
		// division.
		if ((Constant.mCurrDivision != null) && (!Constant.mCurrDivision.getDivisionCode().equals(mCurrDivision.getDivisionCode()))) {
			refCity(Constant.mCurrDivision);
			mUrl = "http://wap.gdbs.gov.cn/mgdbsService/wap/mobileH/jsp/bszn/itemGuide.jsp?divisionCode=" + mCurrDivision.getDivisionCode() + "&divisionName=" + mCurrDivision.getDivisionName();
			mWebView.loadUrl(mUrl);
		}
	}

	/**
	 * A null division is ignored, leaving the previous division and label in place.
	 */
	private void refCity(Division division) {
		if (division != null) {
			mCurrDivision = division;
			mCity.setText(division.getDivisionName());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded to the WebHandle after the base class has handled the result.
		mTab2Webview.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v == mCity) {
			// The chooser is asked to offer county-level entries; onResume reloads if
			// Constant.mCurrDivision then holds a different code.
			Intent intent = new Intent(this, DivisionSetActivity.class);
			intent.putExtra("showCounty", true);
			startActivity(intent);
		} else if (v.getId() == R.id.search) {
			Intent intent = new Intent(this, SearchWebActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
