/*
 * Drives a home WebView whose address is a base url plus query parameters: the Android id, a
 * division code and name, and the signed-in user's token. The constructor loads nothing, so
 * loadUrl or setCityWeb must be called first. setCityWeb replaces the base url and division, then
 * rebuilds the address. loadUrl loads only when the built address differs from the last one. Pages
 * use the "ncp" bridge to open other activities.
 */
package com.tornetra.gov.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.ui.activity.FilterWebActivity;
import com.tornetra.gov.ui.activity.GovWebActivity;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.Machine;

public class WebHandleHome extends BaseWebHandle {
    private String mUrl;
    private String mBaseUrl;
    private String mDivisionCode, mDivisionName;

    private Context mContext;

    public WebHandleHome(Activity ac, WebView webView, String url) {
        super(ac, webView);
        mContext = ac;
        mBaseUrl = url;
        webView.addJavascriptInterface(new JSInterface(), "ncp");
    }

    /**
     * Any non-null division set here takes precedence over the shared current division in every
     * later loadUrl call.
     */
    public void setCityWeb(String url, String divisionCode, String divisionName) {
        mBaseUrl = url;
        mDivisionCode = divisionCode;
        mDivisionName = divisionName;
        loadUrl();
    }

    /**
     * Example: base h, device id a1, division 01 named C and no user give
     * h?deviceId=a1&divisionCode=01&divisionName=C.
     */
    public void loadUrl() {
        String deviceId = Machine.getAndroidId(mContext);
        String url = mBaseUrl + "?deviceId=" + deviceId;

        // The shared current division is used only when neither field has been set and a current
        // location exists. Otherwise the division parameters are left out.
        if (mDivisionCode == null && mDivisionName == null) {
            if (Constant.sCurrLocation != null) {
                String divisionCode = Constant.mCurrDivision.getDivisionCode();
                String divisionName = Constant.mCurrDivision.getDivisionName();
                url = url + "&divisionCode=" + divisionCode + "&divisionName=" + divisionName;
            }
        } else {
            url = url + "&divisionCode=" + mDivisionCode + "&divisionName=" + mDivisionName;
        }

        // The token is appended only for a signed-in user, so signing in or out changes the
        // address and causes a reload on the next call.
        if (UserManager.getInstance().mUser != null) {
            String tokenId = UserManager.getInstance().mUser.getAcess_token();
            url = url + "&tokenId=" + tokenId;
        }

        // Only reload when the resulting URL has changed
        if (mUrl == null || !mUrl.equals(url)) {
            mUrl = url;
            mWebView.loadUrl(mUrl);
        }
    }

    public final class JSInterface extends BaseJSInterface {

        /**
         * Opens FilterWebActivity and passes the page's url as its "url" extra.
         */
        @JavascriptInterface
        public void openConfigItemList(String url) {
            Intent intent = new Intent(mContext, FilterWebActivity.class);
            intent.putExtra("url", url);
            mContext.startActivity(intent);
        }

        /**
         * Opens GovWebActivity with the url and with tabName as the "title" extra.
         */
        @JavascriptInterface
        public void openFtCustomPage(String url, String tabName) {
            Intent intent = new Intent(mContext, GovWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", tabName);
            mContext.startActivity(intent);
        }

    }

}
