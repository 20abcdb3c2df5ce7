/*
 * Home screen with a bottom bar of four tabs. Tapping a bar button shows the matching child
 * activity from TABS, started through the LocalActivityManager, inside the content frame. The
 * child's decor view replaces whatever was shown before. On the first creation it can also open
 * the usage guide. The static mInstance gives other code a handle to the live home screen. Results
 * of requests started from this parent are passed on to the current tab.
 */
package com.tornetra.gov.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetra.gov.R;
import com.tornetra.gov.util.Constant;

/**
 * 首页：底部四个标签，标签页以子Activity的方式承载（LocalActivityManager）。
 * 返回键的退出逻辑（连按两次、应用评价提醒）继承自 StartBaseActivity。
 */
@SuppressWarnings("deprecation")
public class GovActivity extends StartBaseActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy. It is null while no home screen exists.
	 */
	public static GovActivity mInstance;

	/**
	 * Order must match mNavis: bar button i starts TABS[i].
	 */
	private static final Class<?>[] TABS = new Class<?>[] { Tab1Activity.class,
			Tab2Activity2.class, Tab3Activity.class, Tab4Activity.class };

	private FrameLayout mContent;

	private TextView[] mNavis;

	/**
	 * Starts at -1 so that the first showTab(0) is not taken for a repeat and skipped.
	 */
	private int mCurrTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		setContentView(R.layout.page_gov);
		mContent = (FrameLayout) findViewById(R.id.tab_content);
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom_bar);
		// The bar keeps its layout height unless a positive height was stored in Constant.
		if (Constant.sBottomH > 0) {
			bottom.getLayoutParams().height = Constant.sBottomH;
		}
		mNavis = new TextView[] { (TextView) findViewById(R.id.navi_btn_1),
				(TextView) findViewById(R.id.navi_btn_2),
				(TextView) findViewById(R.id.navi_btn_3),
				(TextView) findViewById(R.id.navi_btn_4) };
		for (TextView navi : mNavis) {
			navi.setOnClickListener(this);
		}

		// 首页（快捷方式进入时由Tab1Activity显示对应的覆盖页面）
		showTab(0);
		// 快捷方式只用一次
		StartActivity.sShortCutUrl = null;
		// The shortcut fields are cleared only after showTab(0) has started the first tab, so
		// Tab1Activity still sees them while it starts.
		StartActivity.sShortCutTitle = null;
		StartActivity.sShortCutFuncFlag = null;

		// 第一次进入首页时打开使用指南
		if (Constant.sIsFirstToHome) {
			// The flag is cleared before the guide starts, so a later creation of this screen does
			// not open the guide again.
			Constant.sIsFirstToHome = false;
			Intent intent = new Intent(this, GovWebActivity.class);
			intent.putExtra("url", Constant.APP_GUIDE);
			intent.putExtra("title", "使用指南");
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mNavis.length; i++) {
			if (v == mNavis[i]) {
				// The overlay is hidden on any bar tap, even on the tab already shown, where
				// showTab then returns early.
				Tab1Activity.hideCoverWebView();
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		// Tapping the current tab does nothing, so its child is not restarted.
		if (index == mCurrTab) {
			return;
		}
		mCurrTab = index;
		Intent intent = new Intent(this, TABS[index]);
		// Each tab is started under its own id "tabN" with an equal Intent each time, so the
		// manager can return the child it already holds for that id.
		Window window = getLocalActivityManager().startActivity("tab" + index, intent);
		View decor = window.getDecorView();
		// Only one tab's view is ever in the frame; the previous decor is detached before the new
		// one is added.
		mContent.removeAllViews();
		mContent.addView(decor, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Focus moves to the shown tab so key events reach it.
		decor.requestFocus();
		for (int i = 0; i < mNavis.length; i++) {
			mNavis[i].setSelected(i == index);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 由父界面启动的请求（如覆盖页面的城市切换，请求码4）交给当前标签页
		Activity current = getLocalActivityManager().getCurrentActivity();
		// Only children that are AbstractBaseActivity get the result; other tabs ignore it.
		if (current instanceof AbstractBaseActivity) {
			((AbstractBaseActivity) current).onActivityResult(requestCode,
					resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only clears the reference if it still points here, so destroying an older instance does
		// not wipe a newer one.
		if (mInstance == this) {
			mInstance = null;
		}
	}
}
