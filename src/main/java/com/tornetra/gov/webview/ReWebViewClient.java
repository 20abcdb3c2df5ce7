package com.tornetra.gov.webview;

import android.webkit.WebViewClient;

/**
 * 网页的 WebViewClient；链接规则与出错处理由 BaseWebHandle 覆写
 */
public class ReWebViewClient extends WebViewClient {
}
