// Stand-in for Apache Cordova 2.x org.apache.cordova.CordovaChromeClient (not served by any registry):
// opens the file chooser for <input type=file> (result code 5173, answered through getValueCallback()).
package org.apache.cordova;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.apache.cordova.api.CordovaInterface;

/**
 * Keeps the page's upload callback and starts a content chooser under request code 5173.
 */
public class CordovaChromeClient extends WebChromeClient {
    public static final int FILECHOOSER_RESULTCODE = 5173;
    protected CordovaInterface cordova;
    private ValueCallback<Uri> mUploadMessage;

    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
    }

    /**
     * Ignores the view in this stub, unlike Cordova, which keeps it.
     */
    public void setWebView(CordovaWebView view) {
    }

    public ValueCallback<Uri> getValueCallback() {
        return mUploadMessage;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
        cordova.getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        String[] types = fileChooserParams.getAcceptTypes();
        openFileChooser(new ValueCallback<Uri>() {
            public void onReceiveValue(Uri value) {
                filePathCallback.onReceiveValue(value == null ? null : new Uri[] {value});
            }
        }, types != null && types.length > 0 ? types[0] : null, null);
        return true;
    }
}
