/*
 * Vertical picker whose position is currentItem plus a pixel scrollingOffset. Drags go through the
 * GestureDetector straight into doScroll. Flings and animated turns run a Scroller that the
 * animation Runnable polls on the main looper, also feeding doScroll. doScroll turns whole rows of
 * offset into changes of currentItem and notifies the listeners; when motion ends, justify settles
 * the remainder. Item views come from the adapter, cached per drawing slot, and are measured and
 * drawn directly on this view's canvas.
 */
package com.tornetra.gov.ui.component.cascade.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.tornetra.gov.R;
import com.tornetra.gov.ui.component.cascade.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: shows visibleItems items of its adapter around the current one, which
 * sits in the highlighted middle band. Dragging or flinging turns the wheel; when it stops it settles
 * on the nearest item. Every change of the current item (by touch or by setCurrentItem) is told to the
 * changing listeners.
 */
public class WheelView extends View {
    /**
     * Length in milliseconds of animated turns and of settling.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Offsets of at most this many pixels count as settled and are set to zero instead of
     * animated.
     */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;
    private static final int[] SHADOWS_COLORS = new int[] {0xFF111111, 0x00AAAAAA, 0x00AAAAAA};

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean isCyclic = false;
    /**
     * Height of one row in pixels; 0 means unknown and getItemHeight recomputes it.
     */
    private int itemHeight = 0;
    /**
     * Pixel shift of the rows from rest; positive moves rows down, towards earlier items. doScroll
     * keeps it within about one row by moving currentItem instead.
     */
    private int scrollingOffset;
    /**
     * Set by drags, flings and scroll calls, cleared by finishScrolling; onTouchEvent settles only
     * when it is set.
     */
    private boolean isScrollingPerformed;

    /**
     * Parent passed to the adapter when it creates item views; it is not added to this view, which
     * lays out and draws the items itself.
     */
    private final LinearLayout itemsParent;
    /**
     * One cached view per drawing slot, passed back to the adapter for reuse. Real items and empty
     * padding items use separate lists, so neither replaces the other.
     */
    private final List<View> itemCache = new ArrayList<View>();
    private final List<View> emptyCache = new ArrayList<View>();

    private Drawable centerDrawable;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Animation frames run on the main looper, so doScroll and invalidate happen on the UI thread.
     */
    private final Handler animationHandler = new Handler(Looper.getMainLooper());
    private int lastScrollY;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    /**
     * Any data change or invalidation drops the cached views and the row height, forcing a new
     * measure and redraw.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            clearCaches();
        }

        @Override
        public void onInvalidated() {
            clearCaches();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        setBackgroundResource(R.drawable.wheel_bg);
    }

    // region listeners
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener that adds another listener during the callback does
        // not break the loop.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
    // endregion

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Detaches from the old adapter so its later changes stop clearing this wheel. currentItem
        // is kept; callers reset it with setCurrentItem.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        clearCaches();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index the current item; out of range indexes wrap on a cyclic wheel and are ignored
     * otherwise. Animated, the wheel turns to it (when it has been laid out).
     */
    public void setCurrentItem(int index, boolean animated) {
        // With no adapter or no items there is nothing to select, so the call is ignored.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Wraps into range: count 10 and index -3 give ((-3 % 10) + 10) % 10 = 7.
            index = ((index % count) + count) % count;
        }
        // No change means no listener call; callers that refresh dependent data must also cover
        // this case.
        if (index == currentItem) {
            return;
        }
        // Animation needs a known row height and a laid-out view; otherwise the jump is immediate.
        if (animated && itemHeight > 0 && getHeight() > 0) {
            int itemsToScroll = index - currentItem;
            if (isCyclic) {
                // A cyclic wheel turns the shorter way round. With count 10, current 1 and target
                // 8, forward is 7 and backward is 10 + 1 - 8 = 3, so itemsToScroll becomes -3.
                int scroll = count + Math.min(index, currentItem) - Math.max(index, currentItem);
                if (scroll < Math.abs(itemsToScroll)) {
                    itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                }
            }
            scroll(itemsToScroll, SCROLL_DURATION);
        } else {
            // An immediate jump drops any partial offset, so the new item is drawn exactly in the
            // middle band.
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    /** Turns the wheel by the given number of items (negative: towards the first item). */
    public void scroll(int itemsToScroll, int time) {
        // The partial offset is subtracted so the turn ends on a whole row. For example, 2 rows of
        // 40 px from rest give distance 80, which the animation applies as an offset of -80, and
        // doScroll turns that into currentItem + 2.
        int distance = itemsToScroll * itemHeight - scrollingOffset;
        startScrolling();
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, time);
        animationHandler.post(animation);
    }

    private void clearCaches() {
        itemCache.clear();
        emptyCache.clear();
        // With the height reset, the next getItemHeight measures the new adapter's first item.
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    // region measuring and drawing
    private View itemView(int index, int slot) {
        // Returns null when there is no data; drawing skips such slots.
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return null;
        }
        if (isCyclic) {
            index = ((index % count) + count) % count;
        }
        // Both caches grow together, so every slot up to this one has an entry.
        while (itemCache.size() <= slot) {
            itemCache.add(null);
            emptyCache.add(null);
        }
        View view;
        // Indexes outside the data, before the first or after the last item on a non-cyclic wheel,
        // get the adapter's empty item, which may be null.
        if (index < 0 || index >= count) {
            view = viewAdapter.getEmptyItem(emptyCache.get(slot), itemsParent);
            emptyCache.set(slot, view);
        } else {
            view = viewAdapter.getItem(index, itemCache.get(slot), itemsParent);
            itemCache.set(slot, view);
        }
        // Views without layout params get full width and content height before they are measured.
        if (view != null && view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    private int getItemHeight() {
        // Measures item 0 once with no limits and caches the result. If that gives 0, it falls
        // back to an equal share of the view height, for example 200 / 5 = 40, or to 40 px before
        // layout.
        if (itemHeight == 0) {
            View first = itemView(0, 0);
            if (first != null) {
                first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = first.getMeasuredHeight();
            }
            if (itemHeight == 0) {
                itemHeight = getHeight() > 0 ? getHeight() / Math.max(visibleItems, 1) : 40;
            }
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is exactly visibleItems rows. Width is the widest of at most the first 50 items,
        // each measured through slot 0's cached view.
        int height = getItemHeight() * visibleItems;
        int width = 0;
        int count = viewAdapter == null ? 0 : Math.min(viewAdapter.getItemsCount(), 50);
        for (int i = 0; i < count; i++) {
            View view = itemView(i, 0);
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = Math.max(width, view.getMeasuredWidth());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getItemHeight();
        int width = getWidth();
        int center = getHeight() / 2;
        // One extra row is drawn on each side, so rows sliding in during a turn are already there.
        // With 5 visible items, range is 3 and indexes currentItem-3 to currentItem+3 fill slots 0
        // to 6.
        int range = visibleItems / 2 + 1;
        for (int i = -range; i <= range; i++) {
            View view = itemView(currentItem + i, i + range);
            if (view == null) {
                continue;
            }
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, h);
            canvas.save();
            // Row i sits i rows from the centred row, shifted by the offset. With view height 200,
            // h 40, i 0 and offset 0, the current item spans 80 to 120.
            canvas.translate(0, center - h / 2 + i * h + scrollingOffset);
            view.draw(canvas);
            canvas.restore();
        }
        // Highlight and shadow drawables are created on the first draw and reused after that.
        if (centerDrawable == null) {
            centerDrawable = getContext().getResources().getDrawable(R.drawable.wheel_val);
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
        }
        centerDrawable.setBounds(0, center - h / 2, width, center + h / 2);
        centerDrawable.draw(canvas);
        // Each shadow covers one and a half rows at its edge.
        int shadow = h * 3 / 2;
        topShadow.setBounds(0, 0, width, shadow);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - shadow, width, getHeight());
        bottomShadow.draw(canvas);
    }
    // endregion

    // region scrolling
    /** Moves the items by delta pixels; whole items passed change the current item. */
    private void doScroll(int delta) {
        // Whole rows of offset become a change of currentItem. With h 40, currentItem 5 and offset
        // 90, count is 2 and pos is 3, leaving an offset of 10.
        scrollingOffset += delta;
        int h = getItemHeight();
        int count = scrollingOffset / h;
        int pos = currentItem - count;
        int itemCount = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // With no items the offset is dropped so nothing drifts.
        if (itemCount == 0) {
            scrollingOffset = 0;
            return;
        }
        if (isCyclic) {
            pos = ((pos % itemCount) + itemCount) % itemCount;
        } else if (pos < 0) {
            // Past the first item on a non-cyclic wheel, the position stops at 0 and the drag is
            // capped half a row beyond it. With currentItem 1, offset 90 and h 40, count is 1 and
            // the offset is min(90, 60) = 60, leaving 20 after the subtraction below.
            count = currentItem;
            pos = 0;
            scrollingOffset = Math.min(scrollingOffset, count * h + h / 2);
        } else if (pos >= itemCount) {
            // Same at the last item: the drag is capped half a row past it in the other direction.
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
            scrollingOffset = Math.max(scrollingOffset, count * h - h / 2);
        }
        // Saved before notifying, so a listener that resets scrollingOffset, for example through
        // setCurrentItem, does not change the remainder computed below.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            notifyChangingListeners(old, currentItem);
        }
        scrollingOffset = offset - count * h;
        invalidate();
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
        }
        invalidate();
    }

    /** Settles the wheel on the nearest whole item. */
    private void justify() {
        int h = getItemHeight();
        int offset = scrollingOffset;
        if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
            // Aims at one whole row in the offset's direction when the offset is more than half a
            // row, otherwise back to zero.
            int target = Math.abs(offset) > h / 2 ? (offset < 0 ? -h : h) : 0;
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, target - offset, SCROLL_DURATION);
            animationHandler.post(animation);
        } else {
            scrollingOffset = 0;
            finishScrolling();
        }
    }

    /**
     * Each frame reads the scroller's new y and applies the change since the last frame as a
     * negated doScroll. It reposts itself every 16 ms until the scroller is done, then settles or
     * finishes.
     */
    private final Runnable animation = new Runnable() {
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(-delta);
            }
            if (more && !scroller.isFinished()) {
                animationHandler.postDelayed(this, 16);
            } else if (Math.abs(scrollingOffset) > MIN_DELTA_FOR_SCROLLING) {
                justify();
            } else {
                scrollingOffset = 0;
                finishScrolling();
            }
        }
    };

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any running fling or turn, so the finger takes over from the
            // current position.
            scroller.forceFinished(true);
            animationHandler.removeCallbacks(animation);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is positive when the finger moves up; negating it moves the rows up with
            // the finger.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            startScrolling();
            // Flings start at y 0 with no bounds; lastScrollY is reset so the first frame's change
            // is measured from 0.
            scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            animationHandler.post(animation);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled wheels, and wheels without an adapter, still consume touches.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        // During a move the parent is asked not to intercept, so an enclosing scroll container
        // does not take the drag.
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        // A drag that ends without a fling settles here; after a fling the animation settles
        // instead.
        if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished() && isScrollingPerformed) {
            justify();
        }
        return handled || super.onTouchEvent(event);
    }
    // endregion
}
