/*
 * Keeps a ViewPager alive during multi-touch. An IllegalArgumentException thrown while deciding
 * whether to intercept a touch is swallowed, and the event is left to the child view, such as a
 * zoomable image.
 */
package com.tornetra.gov.ui.component.imagebrower;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片缩放时多点触控会让 ViewPager 抛出 IllegalArgumentException（pointerIndex out of range），这里吞掉。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
