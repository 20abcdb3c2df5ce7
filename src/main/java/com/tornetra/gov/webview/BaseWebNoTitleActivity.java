/*
 * Shows a web page without a title bar. onCreate reads the "url" extra from the launching intent,
 * wraps the layout's WebView in a WebHandle, then loads that url. Activity results are passed on
 * to the handle.
 */
package com.tornetra.gov.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.tornetra.gov.R;

public class BaseWebNoTitleActivity extends Activity {
    
    public WebView mWebView;
    public WebHandle mWeb;
    public TextView mInfo;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_gov_web_no_title);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        mInfo = (TextView) findViewById(R.id.info);
        mWebView = (WebView) findViewById(R.id.webView);
        // The handle registers its JavaScript bridge in its constructor, so creating it before
        // loadUrl makes the bridge available to the first page load.
        mWeb = new WebHandle(this, mWebView);
        mWebView.loadUrl(url);
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWeb.onActivityResult(requestCode, resultCode, data);
    }

}
