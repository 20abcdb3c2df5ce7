// Stand-in for Apache Cordova 2.x org.apache.cordova.CordovaWebView (not served by any registry).
// A WebView that loads pages on the UI thread (http/https only from hosts whitelisted in
// res/xml/config.xml; others go to the system browser), and bridges page script to plugins:
//   page -> native: _cordovaNative.exec(service, action, callbackId, argsJson) runs the plugin's
//     execute and returns the JavaScript answers queued so far; _cordovaNative.retrieveJsMessages()
//     returns (and clears) the queued answers.
//   native -> page: each answer is a statement cordova.callbackSuccess(id, {status, message,
//     keepCallback}) or cordova.callbackError(...); plain statements come from sendJavascript. After
//     queueing, the page is nudged with window._cordovaPoll(), on which its bridge script fetches
//     retrieveJsMessages() and evaluates it.
package org.apache.cordova;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.LOG;
import org.apache.cordova.api.PluginManager;
import org.apache.cordova.api.PluginResult;

public class CordovaWebView extends WebView {
    private static final String TAG = "CordovaWebView";
    private static final String NUDGE = "window._cordovaPoll&&window._cordovaPoll()";

    public PluginManager pluginManager;
    private final CordovaInterface cordova;
    private CordovaWebViewClient viewClient;
    private CordovaChromeClient chromeClient;
    private final StringBuilder jsMessages = new StringBuilder();

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cordova = (CordovaInterface) context;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        pluginManager = new PluginManager(this, cordova);
        addJavascriptInterface(new ExposedJsApi(), "_cordovaNative");
    }

    /** The bridge object page script sees as window._cordovaNative. */
    public class ExposedJsApi {
        @JavascriptInterface
        public String exec(String service, String action, String callbackId, String arguments) {
            pluginManager.exec(service, action, callbackId, arguments);
            return retrieveJsMessages();
        }

        @JavascriptInterface
        public String retrieveJsMessages() {
            synchronized (jsMessages) {
                String messages = jsMessages.toString();
                jsMessages.setLength(0);
                return messages;
            }
        }
    }

    public void setWebViewClient(CordovaWebViewClient client) {
        viewClient = client;
        super.setWebViewClient(client);
    }

    public void setWebChromeClient(CordovaChromeClient client) {
        chromeClient = client;
        super.setWebChromeClient(client);
    }

    @Override
    public CordovaChromeClient getWebChromeClient() {
        return chromeClient;
    }

    @Override
    public CordovaWebViewClient getWebViewClient() {
        return viewClient;
    }

    /** Loads a page; may be called from any thread. */
    @Override
    public void loadUrl(final String url) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                loadUrlNow(url);
            }
        });
    }

    private void loadUrlNow(String url) {
        String lower = url.toLowerCase();
        if ((lower.startsWith("http://") || lower.startsWith("https://")) && !Config.isUrlWhiteListed(url)) {
            LOG.w(TAG, "not whitelisted, handed to the browser: " + url);
            showWebPage(url);
            return;
        }
        super.loadUrl(url);
    }

    void showWebPage(String url) {
        try {
            cordova.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException e) {
            LOG.w(TAG, "no browser for " + url);
        }
    }

    /** Queues a JavaScript statement for the page and nudges the page to fetch it. */
    public void sendJavascript(String statement) {
        synchronized (jsMessages) {
            jsMessages.append(statement).append('\n');
        }
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                evaluateJavascript(NUDGE, null);
            }
        });
    }

    public void sendPluginResult(PluginResult result, String callbackId) {
        int status = result.getStatus();
        boolean ok = status == PluginResult.Status.OK.ordinal() || status == PluginResult.Status.NO_RESULT.ordinal();
        sendJavascript("cordova." + (ok ? "callbackSuccess" : "callbackError") + "('" + callbackId
                + "',{status:" + status + ",message:" + result.getMessage() + ",keepCallback:"
                + result.getKeepCallback() + "});");
    }

    public void postMessage(String id, Object data) {
        pluginManager.postMessage(id, data);
    }

    public boolean isCustomViewShowing() {
        return false;
    }

    public boolean backHistory() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void handlePause(boolean keepRunning) {
        onPause();
    }

    public void handleResume(boolean keepRunning, boolean activityResultKeepRunning) {
        onResume();
    }

    public void handleDestroy() {
        pluginManager.onDestroy();
        destroy();
    }

    public void onNewIntent(Intent intent) {
        pluginManager.onNewIntent(intent);
    }
}
