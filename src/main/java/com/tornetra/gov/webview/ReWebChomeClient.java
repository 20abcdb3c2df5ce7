/*
 * Forwards a web page's file-input requests and its loading progress to one
 * OpenFileChooserCallBack. The platform method onShowFileChooser passes a ValueCallback of Uri
 * arrays, while the openFileChooser overloads pass a ValueCallback of a single Uri. For that
 * reason the callback takes a raw ValueCallback, and the receiver must tell the two kinds apart
 * and answer the one it gets.
 */
package com.tornetra.gov.webview;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页的文件选择（上传图片）与加载进度都交给 OpenFileChooserCallBack 处理
 */
public class ReWebChomeClient extends WebChromeClient {

    private OpenFileChooserCallBack mOpenFileChooserCallBack;

    public ReWebChomeClient(OpenFileChooserCallBack openFileChooserCallBack) {
        mOpenFileChooserCallBack = openFileChooserCallBack;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        mOpenFileChooserCallBack.onProgressChanged(view, newProgress);
        super.onProgressChanged(view, newProgress);
    }

    // Android 5.0+：回调得到 Uri[]
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        mOpenFileChooserCallBack.openFileChooserCallBack(filePathCallback,
                TextUtils.join(",", fileChooserParams.getAcceptTypes()));
        return true;
    }

    // Android < 3.0
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // With no accept type given, an empty string is forwarded.
        openFileChooser(uploadMsg, "");
    }

    // Android 3.0+
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    // Android 4.1+
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }

    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback uploadMsg, String acceptType);

        void onProgressChanged(WebView view, int newProgress);
    }
}
