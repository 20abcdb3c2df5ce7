/*
 * Opens a web page whose title and address come from the intent, loading it by GET or, when
 * request_type is true, by a POST carrying the user code and service code. onActivityResult passes
 * results to the WebHandle that onCreate wraps around the inherited mWebView.
 */
package com.tornetra.gov.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.webview.BaseWebActivity;
import com.tornetra.gov.webview.WebHandle;

import org.apache.http.util.EncodingUtils;

/**
 * 申报页面
 */
public class ShenBanWebActivity extends BaseWebActivity  {

	private boolean mIsPost;
	
	public WebHandle mWeb;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeb = new WebHandle(this, mWebView);
		String title = getIntent().getStringExtra("title");
		mTitleView.setText(title);
		// request_type defaults to false, so a missing extra means a plain load.
		mIsPost = getIntent().getBooleanExtra("request_type", false);
		String url = getIntent().getStringExtra("url");
		if(mIsPost){
			String code = getIntent().getStringExtra("serviceCode");
		    String params = "";
			String userName = "";
		    if(UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().getUserInfo() != null){
		    	userName= UserManager.getInstance().getUser().getUserInfo().getU_name();
		    }
			// The body is a single reqparam form field holding a JSON object; userCode is empty
			// when no user info is available.
			params ="reqparam={\"userCode\":\""+userName+"\",\"serviceCode\":\""+ code + "\"}";
			mWebView.postUrl(url, EncodingUtils.getBytes(params, "base64"));
		}else{
			mWebView.loadUrl(url);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mWeb.onActivityResult(requestCode,resultCode,data);
	}
}
