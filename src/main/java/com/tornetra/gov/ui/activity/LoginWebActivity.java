/*
 * Runs a web-based login. onCreate sets up the WebView and asks the server for the login page
 * address, and onSuccess opens it. When the page navigates to an oAuthCallback address, the code
 * from its query is sent to the server to log in. A Userlogin reply clears the WebView cache and
 * history and closes the screen, while any other non-null reply counts as a failure. onResume
 * removes session cookies each time the screen comes to the front.
 */
package com.tornetra.gov.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.UrlBean;
import com.tornetra.gov.net.bean.Userlogin;
import com.tornetra.gov.net.http.Http;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.net.view.DialogManager;
import com.tornetra.gov.ui.view.MyToast;
import com.tornetra.gov.ui.view.TitleLayout;

public class LoginWebActivity extends BaseActivity implements HttpListener{
	private TitleLayout mTitleView;
	private WebView mWebView;
	private TextView mInfo;
	private Dialog dialog;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_gov_web);
		
		mTitleView = (TitleLayout) this.findViewById(R.id.titleLayout);
		mTitleView.setText(getString(R.string.title));
		mTitleView.setBackBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginWebActivity.this.finish();
			}
		});
		// This second setText replaces the string-resource title set above, so the login caption
		// is what shows.
		mTitleView.setText("登录");
		
		mInfo = (TextView) findViewById(R.id.info);
		mInfo.setVisibility(View.GONE);
		
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// This first client only keeps navigation inside the WebView; openWebView later replaces
		// it with one that also catches the callback.
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		Http.getInstance(this, this).doUserLoginGetUrl(null);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// 清除session
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		CookieSyncManager.getInstance().sync();
	}
	
	private void openWebView(String url) {
		mWebView.loadUrl(url);
		
		// The dialog is driven by onProgressChanged: it is shown below 100 if hidden and dismissed
		// at 100 or more. Exceptions from these dialog calls are caught and printed.
		dialog = DialogManager.getProgressMsgDialog(this, "加载中..");
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				try {
					if (progress >= 100) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					} else {
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				view.stopLoading();
				view.clearView();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null && url.contains("/authController/oAuthCallback")) {
					// Everything after "?code=" is taken as the code, so
					// ".../oAuthCallback?code=abc&x=1" yields "abc&x=1". The callback page itself
					// is never loaded.
					String code = url.substring(url.indexOf("?code=") + 6);
					Http.getInstance(LoginWebActivity.this, LoginWebActivity.this).doUserLogin("获取用户信息..", code);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}
	
	@Override
	public void onHttpError(HttpStatus mHs) {
		MyToast.showToast(this, "请检查您的网络连接" + mHs.error);
	}

	@Override
	public void onSuccess(Object parent, HttpStatus mStatus) {
		// A null reply is ignored and the screen stays open.
		if (parent != null) {
			if (parent instanceof UrlBean) {
				UrlBean lb = (UrlBean) parent;
				try {
					openWebView(lb.getUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(parent instanceof Userlogin) {
				Userlogin userLogin = (Userlogin) parent;
				userLogin.getUserInfo();
				// 清空WebView缓存
				mWebView.clearCache(true);
				mWebView.clearHistory();
				MyToast.showToast(this, "登录成功！");
				finish();
			}else {
				MyToast.showToast(this, "登录失败！");
				finish();
			}
		}
	}

	@Override
	public void onFail(HttpStatus mHs) {
		String error = "";
		error = mHs.error;
		// An empty error text is treated as a network problem and any other text as wrong
		// credentials. The server's own text is not shown.
		if (mHs.error.length() < 1) {
			error = "登录失败，请检查网络!";
		} else {
			error = "用户名或密码错误，请重新输入!";
		}
		MyToast.showToast(this, error);
	}
	
	
}
