/*
 * Presents a three-page swipeable affairs screen under a header with a city label and a search
 * button. Three TopSidebarView tabs and a ViewPager are kept in step: tapping a tab focuses it and
 * moves the pager, and swiping to a page focuses the matching tab. Pages 0 and 1 are GridAffairs
 * for personal and company affairs, and page 2 is a Tab2View. The current division lives in a
 * static field shared by all instances, seeded from Constant.mCurrDivision or a default. onResume
 * updates the city label when the shared division's code changes, then forwards onResume to the
 * Tab2View.
 */
package com.tornetra.gov.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.net.http.HttpListener;
import com.tornetra.gov.net.http.HttpStatus;
import com.tornetra.gov.net.tools.HttpLog;
import com.tornetra.gov.ui.view.GridAffairs;
import com.tornetra.gov.ui.view.Tab2View;
import com.tornetra.gov.ui.view.TopSidebarView;
import com.tornetra.gov.ui.view.ViewPageAdapter;
import com.tornetra.gov.ui.view.divisionset.DivisionSetActivity;
import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.DrawUtils;

import java.util.ArrayList;
import java.util.List;

public class Tab2Activity2 extends AbstractBaseActivity implements HttpListener, View.OnClickListener {
	private FrameLayout mLayout;
	private LayoutInflater mInflater;

	private TopSidebarView mPersonAffairs;
	private TopSidebarView mCompanyAffairs;
	private TopSidebarView mDocementServerAffairs;
	private TextView mCity;
	private TextView mTitle;

	private ViewPager mViewPager;
	private ViewPageAdapter mPageAdapter;
	private List<View> mListViews;

	/**
	 * Static, so every instance of this activity reads and writes the same division; each onCreate
	 * overwrites it.
	 */
	private static Division mCurrDivision = null;

	private Tab2View mTab2View;

	private Button mSearchBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_tab_layout_2_2);

		mInflater = LayoutInflater.from(this);

		mLayout = (FrameLayout) findViewById(R.id.layout);

		// If no division is shared yet, a default is created and published to Constant so other
		// screens see the same one.
		if (Constant.mCurrDivision != null) {
			mCurrDivision = Constant.mCurrDivision;
		} else {
			mCurrDivision = BaseWithCityActivity.createDivisionGD();
			Constant.mCurrDivision = mCurrDivision;
		}

		mTitle = (TextView) findViewById(R.id.title_text);
		mTitle.setText(R.string.navi_2);

		mSearchBtn = (Button) findViewById(R.id.search);
		mSearchBtn.setOnClickListener(this);

		mCity = ((TextView) findViewById(R.id.city));
		mCity.setCompoundDrawablePadding(DrawUtils.dip2px(8));
		refCity(mCurrDivision);
		mCity.setOnClickListener(this);

		mPersonAffairs = ((TopSidebarView) findViewById(R.id.personBar));
		mPersonAffairs.setData(R.string.personal_affairs);
		// Personal affairs starts focused to match the ViewPager's initial page 0.
		mPersonAffairs.setFocus(true);

		mCompanyAffairs = ((TopSidebarView) findViewById(R.id.companyBar));
		mCompanyAffairs.setData(R.string.company_affairs);
		mCompanyAffairs.setFocus(false);

		mDocementServerAffairs = ((TopSidebarView) findViewById(R.id.departmentServer));
		mDocementServerAffairs.setData(R.string.docements_affairs);
		mDocementServerAffairs.setFocus(false);

		mPersonAffairs.setOnClickListener(this);
		mCompanyAffairs.setOnClickListener(this);
		mDocementServerAffairs.setOnClickListener(this);

		// mTab2View is set here and onResume calls into it, so this must run during onCreate.
		initViewPager();

		// Called after initViewPager so the line is the FrameLayout's last child and is drawn over
		// the bottom edge of the pager.
		addLine();
	}

	private void refCity(Division division) {
		if (division != null) {
			mCurrDivision = division;
			mCity.setText(division.getDivisionName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only the city label changes here; the pages are not rebuilt for the new division.
		if ((Constant.mCurrDivision != null) && (!Constant.mCurrDivision.getDivisionCode().equals(mCurrDivision.getDivisionCode()))) {
			refCity(Constant.mCurrDivision);
		}

		mTab2View.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void addLine() {
		View v = new View(this);
		// A full-width view 1 pixel high, pinned to the bottom, acts as a divider; the height is
		// in raw pixels, not dip.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 1, Gravity.BOTTOM);
		v.setBackgroundColor(0xffd6d6d6);
		mLayout.addView(v, params);
	}

	private void initViewPager() {
		mViewPager = new ViewPager(this);
		mViewPager.setHorizontalFadingEdgeEnabled(false);
		// Build.VERSION.SDK holds the API level as a string; over-scroll mode is only set from API
		// 9 onward.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9)
			mViewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
		FrameLayout.LayoutParams thisParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.TOP);
		mLayout.addView(mViewPager, thisParams);

		mListViews = new ArrayList<View>();

		// 0: personal affairs, 1: company affairs
		GridAffairs mGridPersonal = new GridAffairs(this, 0);
		GridAffairs mGridCompany = new GridAffairs(this, 1);

		// Inflated without a parent, so the root of page_tab2_view must be a Tab2View for this
		// cast to hold.
		mTab2View = (Tab2View) mInflater.inflate(R.layout.page_tab2_view, null);

		// The list order defines the page indexes (0 personal grid, 1 company grid, 2 Tab2View),
		// which onPageSelected and onClick rely on.
		mListViews.add(mGridPersonal);
		mListViews.add(mGridCompany);
		mListViews.add(mTab2View);

		mPageAdapter = new ViewPageAdapter(mListViews);

		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				// Keeps the tab highlight in step when the user swipes, so exactly one tab is
				// focused for each of the three pages.
				if (index == 0) {
					mPersonAffairs.setFocus(true);
					mDocementServerAffairs.setFocus(false);
					mCompanyAffairs.setFocus(false);

					mViewPager.setCurrentItem(0);
				} else if (index == 1) {
					mCompanyAffairs.setFocus(true);
					mPersonAffairs.setFocus(false);
					mDocementServerAffairs.setFocus(false);

					mViewPager.setCurrentItem(1);
				} else if (index == 2) {
					mDocementServerAffairs.setFocus(true);
					mPersonAffairs.setFocus(false);
					mCompanyAffairs.setFocus(false);

					mViewPager.setCurrentItem(2);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Tab clicks mirror onPageSelected: focus the tapped tab, clear the other two and move the
		// pager to that tab's page.
		if (v == mPersonAffairs) {
			mPersonAffairs.setFocus(true);
			mCompanyAffairs.setFocus(false);
			mDocementServerAffairs.setFocus(false);

			mViewPager.setCurrentItem(0);

		} else if (v == mCompanyAffairs) {
			mCompanyAffairs.setFocus(true);
			mPersonAffairs.setFocus(false);
			mDocementServerAffairs.setFocus(false);

			mViewPager.setCurrentItem(1);
		} else if (v == mDocementServerAffairs) {
			mDocementServerAffairs.setFocus(true);
			mCompanyAffairs.setFocus(false);
			mPersonAffairs.setFocus(false);

			mViewPager.setCurrentItem(2);
		} else if (v == mSearchBtn) {
			// This screen's search opens SearchItemActivity, not the web search used by
			// Tab2Activity.
			Intent intent = new Intent(this, SearchItemActivity.class);
			startActivity(intent);
		} else if (v == mCity) {
			Intent intent = new Intent(this, DivisionSetActivity.class);
			// The division chooser is asked to offer county-level entries; onResume picks up a
			// changed code.
			intent.putExtra("showCounty", true);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFail(HttpStatus mHs) {
	}

	@Override
	public void onHttpError(HttpStatus mHs) {
		// HTTP errors are only logged here.
		HttpLog.d(null, "onHttpError" + mHs);
	}

	@Override
	public void onSuccess(Object parent, HttpStatus mHttpStatus) {
		if (mHttpStatus.isSuccess()) {
			if (parent != null) {
			}
		}
	}
}
