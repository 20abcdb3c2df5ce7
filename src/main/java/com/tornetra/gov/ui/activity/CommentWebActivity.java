/*
 * Builds a results URL from the "name" and "code" extras, each URL-encoded, and loads it in the
 * inherited web view. Activity results are forwarded to a WebHandle bound to that view.
 */
package com.tornetra.gov.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.tornetra.gov.webview.BaseWebActivity;
import com.tornetra.gov.webview.WebHandle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 
 * @className: CommentWebActivity
 * @description :评议结果页面
 */
public class CommentWebActivity extends BaseWebActivity {
	public WebHandle mWeb;

	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleView.setText("服务评议");
		// Created before loading so onActivityResult always has a handler to forward to.
		mWeb = new WebHandle(this, mWebView);
		String name = getIntent().getStringExtra("name");
		String code = getIntent().getStringExtra("code");
		// Encoding keeps reserved characters from splitting the query; for example "a&b" becomes
		// "a%26b".
		String url = "http://www.gdbs.gov.cn/portal/phone/resultInquire.seam?name=" + encodeParam(name)
				+ "&sn=" + encodeParam(code);
		mWebView.loadUrl(url);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mWeb.onActivityResult(requestCode, resultCode, data);
	}

	// URL-encodes a query parameter value; null becomes "null"
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so in practice this branch does
			// not run.
			return text;
		}
	}
}
