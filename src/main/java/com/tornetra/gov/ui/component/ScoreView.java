/*
 * Row of five clickable stars that holds a score from 1 to 5. A tap sets the score to the tapped
 * star's position, redraws the stars and reports the new score to the single listener, if one is
 * set.
 */
package com.tornetra.gov.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tornetra.gov.R;
import com.tornetra.gov.util.DrawUtils;

/**
 * 五星评分条：点击第几颗星即为几分，默认5分
 */
public class ScoreView extends LinearLayout implements View.OnClickListener {
    private static final int MAX_SCORE = 5;
    private ImageView[] mStars = new ImageView[MAX_SCORE];
    /**
     * A new view starts with all five stars lit; there is no setter, so the score only changes
     * through taps.
     */
    private int mCurrScore = MAX_SCORE;
    private ScroreChangeListener mListener;

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < MAX_SCORE; i++) {
            ImageView star = new ImageView(context);
            star.setOnClickListener(this);
            LayoutParams params = new LayoutParams(DrawUtils.dip2px(30), DrawUtils.dip2px(30));
            params.setMargins(DrawUtils.dip2px(3), 0, DrawUtils.dip2px(3), 0);
            addView(star, params);
            mStars[i] = star;
        }
        showScore();
    }

    public void setScoreChangeListener(ScroreChangeListener listener) {
        mListener = listener;
    }

    public int getCurrScore() {
        return mCurrScore;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < MAX_SCORE; i++) {
            if (v == mStars[i]) {
                // The star at index i means a score of i + 1; for example, the third star gives 3.
                mCurrScore = i + 1;
            }
        }
        showScore();
        // The listener is called on every tap, even when the tapped star equals the current score.
        if (mListener != null) {
            mListener.onScoreChangeListener(mCurrScore);
        }
    }

    private void showScore() {
        for (int i = 0; i < MAX_SCORE; i++) {
            // Stars with an index below the score are lit: a score of 3 lights indexes 0, 1 and 2.
            mStars[i].setImageResource(i < mCurrScore ? R.drawable.star_on : R.drawable.star_off);
        }
    }
}
