// Stand-in for Apache Cordova 2.x org.apache.cordova.IceCreamCordovaWebViewClient (not served by any
// registry): the web view client for API 11 and later; behaves as CordovaWebViewClient.
package org.apache.cordova;

import org.apache.cordova.api.CordovaInterface;

public class IceCreamCordovaWebViewClient extends CordovaWebViewClient {
    public IceCreamCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        super(cordova, view);
    }
}
