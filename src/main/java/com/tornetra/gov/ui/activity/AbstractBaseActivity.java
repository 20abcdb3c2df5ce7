/*
 * Base of tab screens hosted inside a parent activity. Back is handed to the parent when there is
 * one; otherwise normal handling applies.
 */
package com.tornetra.gov.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * 首页标签页（GovActivity中的子Activity）的基类。返回键交给父界面处理退出逻辑；
 * 父界面收到的结果（如城市切换）由它转交给当前标签页。
 */
public abstract class AbstractBaseActivity extends Activity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Declared public, wider than Activity's protected method, so other classes can call it
	 * directly. It only runs the default handling.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
