/*
 * Base of the app's screens: an ActivityGroup that reports every resume and pause to the Umeng
 * MobclickAgent, after the framework call.
 */
package com.tornetra.gov.ui.activity;

import android.app.ActivityGroup;

import com.umeng.analytics.MobclickAgent;

/**
 * 所有界面的基类。继承ActivityGroup，首页（GovActivity）以子Activity的方式承载各个标签页；
 * 普通界面不受影响（生命周期方法保持protected）。
 */
@SuppressWarnings("deprecation")
public class BaseActivity extends ActivityGroup {

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
