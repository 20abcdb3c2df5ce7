// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh, not served):
// a small working replacement with the members this app calls. It wraps the refreshable view under
// one header row; a pull down from the top, or up from the end, calls the OnRefreshListener once
// until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    static final String TEXT_PULL = "下拉或上拉加载更多";
    static final String TEXT_REFRESHING = "正在加载...";

    protected final T mRefreshableView;
    protected final TextView mHeader;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = new TextView(context);
        mHeader.setGravity(android.view.Gravity.CENTER);
        mHeader.setText(TEXT_PULL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mHeader.setPadding(0, pad, 0, pad);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content shows its last row in full. */
    protected abstract boolean isReadyForPullEnd();

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setText(TEXT_PULL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                float threshold = 60 * getResources().getDisplayMetrics().density;
                if (!mRefreshing && ((dy > threshold && isReadyForPullStart())
                        || (-dy > threshold && isReadyForPullEnd()))) {
                    mRefreshing = true;
                    mHeader.setText(TEXT_REFRESHING);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh(this);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
