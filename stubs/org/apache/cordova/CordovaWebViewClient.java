// Stand-in for Apache Cordova 2.x org.apache.cordova.CordovaWebViewClient (not served by any registry):
// keeps navigation to whitelisted pages in the view, hands tel:/sms:/mailto:/geo: links and other
// hosts to the system, and reports page start/finish/errors to the container as messages.
package org.apache.cordova;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.LOG;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends tel: links to the dialer, sms:, mailto: and geo: links to ACTION_VIEW, and unwhitelisted
 * http(s) links to the browser, and keeps other links in the view. Page start, finish and errors
 * reach the activity through postMessage.
 */
public class CordovaWebViewClient extends WebViewClient {
    protected CordovaInterface cordova;
    protected CordovaWebView appView;

    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    public void setWebView(CordovaWebView view) {
        this.appView = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // In this stub no plugin is offered the URL first, unlike Cordova.
        String lower = url.toLowerCase();
        if (lower.startsWith("tel:")) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            return true;
        }
        if (lower.startsWith("sms:") || lower.startsWith("mailto:") || lower.startsWith("geo:")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }
        if ((lower.startsWith("http://") || lower.startsWith("https://")) && !Config.isUrlWhiteListed(url)) {
            appView.showWebPage(url);
            return true;
        }
        return false;
    }

    private void startActivity(Intent intent) {
        try {
            cordova.getActivity().startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            LOG.w("CordovaWebViewClient", "no activity for " + intent.getData());
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        appView.postMessage("onPageStarted", url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        appView.postMessage("onPageFinished", url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        JSONObject data = new JSONObject();
        try {
            data.put("errorCode", errorCode);
            data.put("description", description);
            data.put("url", failingUrl);
        } catch (JSONException e) {
            LOG.w("CordovaWebViewClient", e.toString());
        }
        appView.postMessage("onReceivedError", data);
    }
}
