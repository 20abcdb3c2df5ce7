/*
 * Callbacks a search-history panel uses to return a picked key and to close itself.
 */
package com.tornetra.gov.ui.view.searchHistory;

public interface OnHistoryKeyListener {

    // 设置搜索数据
    public void setSearchKey(String key);

    // 隐藏当前页面
    public void onKeyListGone();

}
