/*
 * Pages a fixed list of ready-made views. Each page is the list's view at that position. It is
 * added to the container when the pager asks for it and removed when the pager drops it.
 */
package com.tornetra.gov.ui.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a fixed list of page views.
 */
public class ViewPageAdapter extends PagerAdapter {
	private List<View> mListViews;

	public ViewPageAdapter(List<View> list) {
		mListViews = list;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so comparing identities is
		// enough here.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = mListViews.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
