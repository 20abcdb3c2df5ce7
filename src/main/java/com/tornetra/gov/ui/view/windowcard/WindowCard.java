/*
 * Shows service-window cards in a pager that flips on its own, with a row of dots marking the
 * current page. onFinishInflate creates the dot row, adapter and page listener, and setBeans needs
 * all three, so it works only after inflation. setBeans builds one CardView and one dot per bean
 * and refreshes the adapter. startFlip runs ScrollTask on a background thread, and ScrollTask
 * advances the shared currentItem and sends a message. The handler then switches the page on the
 * thread that owns it. Swipes go through the page listener, which moves the dot highlight and
 * currentItem, and any intercepted touch stops the flipping.
 */
package com.tornetra.gov.ui.view.windowcard;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.ServiceWindow;
import com.tornetra.gov.ui.component.CustomViewPager;
import com.tornetra.gov.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WindowCard extends FrameLayout {

	private CustomViewPager viewPager;
	private MyAdapter mAdapter;
	private ArrayList<CardView> mCardList;
	private List<ServiceWindow> mBeans;
	private LinearLayout mDotLayout;
	private List<View> dots;
	/**
	 * Shared by the scheduler thread, the handler and the page listener; it always holds the page
	 * to show next or the one shown.
	 */
	private int currentItem = 0;
	private MyPageChangeListener mPageListener;
	private LayoutInflater mInflater;
	private ScheduledExecutorService scheduledExecutorService;
	private Context mContext;

	public WindowCard(Context context) {
		super(context);
		this.mCardList = new ArrayList<CardView>();
		this.mBeans = new ArrayList<ServiceWindow>();
		mContext = context;
		init();
	}

	public WindowCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mCardList = new ArrayList<CardView>();
		this.mBeans = new ArrayList<ServiceWindow>();
		mContext = context;
		init();
	}

	private void init() {
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Rebuilds every card and dot from scratch, so calling it again replaces the earlier list
	 * rather than adding to it.
	 */
	public void setBeans(List<ServiceWindow> beans) {
		mBeans = beans;
		int count = beans.size();
		dots = new ArrayList<View>();
		mCardList.clear();
		// Old dots are removed here so that a second call does not leave stale indicators next to
		// the new ones.
		mDotLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			View dot = new View(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewUtils.getPXByWidth(20), ViewUtils.getPXByWidth(20),
					1.0F);
			layoutParams.leftMargin = ViewUtils.getPXByWidth(5);
			layoutParams.rightMargin = ViewUtils.getPXByWidth(5);
			if (i == 0)
				dot.setBackgroundResource(R.drawable.dot_cur);
			else {
				dot.setBackgroundResource(R.drawable.dot);
			}
			mDotLayout.addView(dot, layoutParams);
			dots.add(dot);
			// Inflated with no parent, because the adapter attaches the card to the pager later;
			// the cast needs the layout's root to be a CardView.
			CardView cardView = (CardView) mInflater.inflate(
					R.layout.window_card_item, null);
			ServiceWindow bean = mBeans.get(i);
			cardView.setBean(bean, i);
			mCardList.add(cardView);
		}
		// A single page needs no indicator
		if (dots.size() == 1) {
			dots.get(0).setVisibility(GONE);
		}
		// The new dots start with the first one current; the listener's old page must too.
		mPageListener.oldPosition = 0;
		mAdapter.notifyDataSetChanged();
	}

	protected void onFinishInflate() {
		mDotLayout =(LinearLayout) findViewById(R.id.dots_layout);
		viewPager = (CustomViewPager) findViewById(R.id.vp);
		mAdapter = new MyAdapter();
		viewPager.setAdapter(mAdapter);
		mPageListener = new MyPageChangeListener();
		viewPager.setOnPageChangeListener(mPageListener);
	}

	public void startFlip() {
		this.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes after 1 second, then one every 5 seconds.
		this.scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1L, 5L, TimeUnit.SECONDS);
	}

	public void stopFlip() {
		// shutdown only stops future ticks; a later startFlip makes a new executor.
		if (this.scheduledExecutorService != null)
			this.scheduledExecutorService.shutdown();
	}

	// Advances to the next card; the page switch itself is posted to the UI thread
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (viewPager) {
				// The modulo wraps around, so with 3 cards the index goes 0, 1, 2, then back to 0.
				currentItem = ((currentItem + 1) % mCardList.size());
				// The handler applies the page on the UI thread, because views may only be changed
				// there.
				handler.sendEmptyMessageDelayed(MSG_CHANGE_PAGE, 2000L);
			}
		}
	}

	/**
	 * Created without a Looper argument, so it handles messages on the thread that constructed
	 * this view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_CHANGE_PAGE) {
				viewPager.setCurrentItem(currentItem);
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	private static final int MSG_CHANGE_PAGE = 10;

	/**
	 * Returns 0 while the pager has not been found yet.
	 */
	public int getViewPaperId() {
		if (viewPager != null) {
			return viewPager.getId();
		}
		return 0;
	}
	
	/**
	 * Any touch that passes through this layout stops the flipping and does not restart it; the
	 * event is still passed on normally.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		stopFlip();
		return super.onInterceptTouchEvent(ev);
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// A manual swipe moves currentItem too, so the next tick continues from the page on
			// screen.
			currentItem = position;
			dots.get(oldPosition)
					.setBackgroundResource(R.drawable.dot);
			dots.get(position)
					.setBackgroundResource(R.drawable.dot_cur);
			oldPosition = position;
			// Guards getChildAt against an index past the pages currently attached to the pager.
			if (currentItem <= viewPager.getChildCount() - 1) {
				viewPager.getChildAt(currentItem).setFocusable(true);
				viewPager.getChildAt(currentItem).requestFocus();
				viewPager.getChildAt(currentItem).setFocusableInTouchMode(true);
			}
		}
	}

	private class MyAdapter extends PagerAdapter {

		public int getCount() {
			return mCardList.size();
		}

		public int getItemPosition(Object object) {
			// setBeans makes new cards: a shown card that is no longer listed is replaced.
			int position = mCardList.indexOf(object);
			return position < 0 ? POSITION_NONE : position;
		}

		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the CardView itself, so this is an identity check.
			return view == object;
		}

		/**
		 * Only detaches the view; the card stays in mCardList and the same instance is added again
		 * when its page comes back.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		public Object instantiateItem(View container, int position) {
			CardView view = mCardList.get(position);
			if (view != null) {
				((ViewPager) container).addView(view);
			}
			return view;
		}

		public void finishUpdate(View container) {
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null means the pager keeps no adapter state across a restore.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}
	}
}
