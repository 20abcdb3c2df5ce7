package com.tornetra.gov.ui.component;

/**
 * 评分变化监听：score 为 1~5 颗星
 */
public interface ScroreChangeListener {

    public void onScoreChangeListener(int score);
}
