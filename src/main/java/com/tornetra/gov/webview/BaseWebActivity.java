/*
 * Base screen for web pages: it loads the shared web layout, makes the title bar's back button
 * finish the screen, and keeps the title bar, info text and WebView in public fields for code that
 * runs after this onCreate.
 */
package com.tornetra.gov.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.ui.view.TitleLayout;

public class BaseWebActivity extends Activity {

    public TitleLayout mTitleView;
    public TextView mInfo;
    public WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_gov_web);
        mTitleView = (TitleLayout) findViewById(R.id.titleLayout);
        // The resource title stays unless the intent carries a "title" extra that is non-null and
        // non-empty.
        mTitleView.setText(getString(R.string.title));
        mTitleView.setBackBtn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String title = getIntent().getStringExtra("title");
        if (title != null && !title.equals("")) {//如果有标题，就设置标题
            mTitleView.setText(title);
        }

        // These views are only looked up here; no page is loaded into the WebView by this class.
        mInfo = (TextView) findViewById(R.id.info);
        mWebView = (WebView) findViewById(R.id.webView);
    }

}
