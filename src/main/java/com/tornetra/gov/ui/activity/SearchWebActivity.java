/*
 * Shows the item search page inside the base activity's WebView, titled with the title_search
 * string. Activity results are handed to a WebHandle built on that WebView.
 */
package com.tornetra.gov.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.tornetra.gov.R;
import com.tornetra.gov.webview.BaseWebActivity;
import com.tornetra.gov.webview.WebHandle;

public class SearchWebActivity extends BaseWebActivity {

	public WebHandle mWeb;
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeb = new WebHandle(this, mWebView);
		mTitleView.setText(getResources().getString(
				R.string.title_search));
		String url = "http://wap.service.example/mobileService/wap/mobileH/jsp/bszn/itemSearch.jsp";
		mWebView.loadUrl(url);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to mWeb, which onCreate created.
		mWeb.onActivityResult(requestCode, resultCode, data);
	}
}
