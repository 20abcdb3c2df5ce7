/*
 * Loads the page given by the "url" intent extra into the web view supplied by BaseWebActivity. It
 * appends the device's Android ID and, when a user is stored, that user's access token as query
 * parameters. WebHanldeFilter wraps the same web view and receives the activity results.
 */
package com.tornetra.gov.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.util.Machine;
import com.tornetra.gov.webview.BaseWebActivity;
import com.tornetra.gov.webview.WebHanldeFilter;

public class FilterWebActivity extends BaseWebActivity {
	private WebHanldeFilter mFilterWeb;
	private String mBaseUrl;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTitleView.setText("网上办事");
		mFilterWeb = new WebHanldeFilter(this, mWebView);
		mBaseUrl = this.getIntent().getStringExtra("url");
		String deviceId = Machine.getAndroidId(this);
		// Parameters are joined with "&", so the passed url must already contain a query string
		// for the result to be well formed.
		String url = mBaseUrl + "&deviceId=" + deviceId;

		if (UserManager.getInstance().mUser != null) {
			String tokenId = UserManager.getInstance().mUser.getAcess_token();
			url = url + "&tokenId=" + tokenId;
		}

		this.mWebView.loadUrl(url);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded without calling super, so WebHanldeFilter alone handles them.
		mFilterWeb.onActivityResult(requestCode, resultCode, data);
	}
}
