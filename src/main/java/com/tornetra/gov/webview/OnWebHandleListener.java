package com.tornetra.gov.webview;

public interface OnWebHandleListener {
    public void onOpenShortCutPage(String webUrl, String pageInfo, String tabInfo, String bShowBack);
}
