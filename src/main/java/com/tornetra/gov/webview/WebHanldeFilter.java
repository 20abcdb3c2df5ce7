/*
 * Web handle for filter pages. It registers an "ncp" bridge that overrides two base bridge
 * methods. Item detail requests go through a RequestUtil bound to the activity, and page text is
 * shown as a short native toast.
 */
package com.tornetra.gov.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.tornetra.gov.util.RequestUtil;

public class WebHanldeFilter extends BaseWebHandle {

     public WebHanldeFilter(Activity ac, WebView webView) {
          super(ac, webView);
          webView.addJavascriptInterface(new JSInterface(), "ncp");
     }
     
     public final class JSInterface extends BaseJSInterface {
          @Override
          @JavascriptInterface
          public void openItemDetail(String serviceCode, String serviceName) {
               // A new RequestUtil is created on each call and bound to the hosting activity.
               RequestUtil ru=new RequestUtil(mActivity);
               ru.toItemDetail(serviceCode, serviceName);
          }
          
          @Override
         @JavascriptInterface
         public void appToast(String text) {
              Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
         }
     }

}
