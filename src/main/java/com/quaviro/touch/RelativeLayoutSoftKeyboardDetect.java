/*
 * Root layout that turns changes in its own measured height into keyboard events for the web page.
 * Each onMeasure compares the new height with the previous pass and sends the event as script
 * through the activity's appView.
 */
package com.quaviro.touch;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 根布局：测量时根据高度变化判断软键盘弹出/收起，并通知页面
 * (document 事件 showkeyboard / hidekeyboard)
 */
public class RelativeLayoutSoftKeyboardDetect extends RelativeLayout {

	/**
	 * Height from the previous measure pass. It stays 0 until the first pass, so that pass only
	 * records it.
	 */
	private int oldHeight = 0;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private BTActivity app = null;

	public RelativeLayoutSoftKeyboardDetect(Context context, int width, int height) {
		super(context);
		screenWidth = width;
		screenHeight = height;
		app = (BTActivity) context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);

		// A new width equal to the stored screen height means the screen turned, so the stored
		// sizes swap and no event fires; e.g. a 720x1280 record measured at width 1280 becomes
		// 1280x720.
		if (oldHeight == 0 || oldHeight == height || app.appView == null) {
			// 首次测量或高度未变
		} else if (screenHeight == width) {
			// 屏幕旋转：交换记录的宽高
			int tmp = screenHeight;
			screenHeight = screenWidth;
			screenWidth = tmp;
		} else if (height > oldHeight) {
			app.appView.sendJavascript("cordova.fireDocumentEvent('hidekeyboard');");
		} else if (height < oldHeight) {
			app.appView.sendJavascript("cordova.fireDocumentEvent('showkeyboard');");
		}
		oldHeight = height;
	}
}
