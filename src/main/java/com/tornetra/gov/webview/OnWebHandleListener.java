/*
 * Callback for opening a shortcut page from a url, a tab name and flags.
 */
package com.tornetra.gov.webview;

public interface OnWebHandleListener {
    public void onOpenShortCutPage(String url, String tabName, String funcFlag, String oparam);
}
