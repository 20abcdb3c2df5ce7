/*
 * Default web handle: wraps the base handle and exposes an empty subclass of the base JavaScript
 * bridge to pages under the name "ncp".
 */
package com.tornetra.gov.webview;

import android.app.Activity;
import android.webkit.WebView;

public class WebHandle extends BaseWebHandle {

     public WebHandle(Activity ac, WebView webView) {
          super(ac, webView);
          webView.addJavascriptInterface(new JSInterface(), "ncp");
     }

     /**
      * Declares nothing of its own, so pages see only what BaseJSInterface declares.
      */
     public final class JSInterface extends BaseJSInterface {
     }
}
