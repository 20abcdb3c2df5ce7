package com.tornetra.gov.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.tornetra.gov.R;

/**
 * One header of the tab-2 segment bar (个人 / 法人 / 部门). The focused header is drawn selected.
 */
public class TopSidebarView extends TextView {

	public TopSidebarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.top_sidebar_bg);
	}

	public void setData(int stringResId) {
		setText(stringResId);
	}

	public void setFocus(boolean focus) {
		setSelected(focus);
		setTextColor(getResources().getColor(focus ? R.color.top_sidebar_focus : R.color.top_sidebar_normal));
	}
}
