/*
 * Builds, in code, the content of a confirm dialog: a centred message above a one-pixel divider,
 * and a bottom bar with Cancel and Confirm buttons split by a vertical divider. Every size is
 * given in design-width pixels and scaled through ViewUtils.getPXByWidth. Each full-width row uses
 * the same width mW. The view sets no click listeners, so the caller looks the buttons up by their
 * ids and wires them.
 */
package com.tornetra.gov.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetra.gov.util.Constant;
import com.tornetra.gov.util.ViewUtils;

/**
 * 提示对话框的内容：消息文字和底部的取消/确认按钮。调用方在 show() 之后
 * alert.getWindow().setContentView(v)，再按固定id找到两个按钮。
 */
public class MyAlertDialogView extends LinearLayout {
	/**
	 * 与 MyMultiChoiceDialog 相同的按钮id
	 */
	private static final int CANCLE_ID = MyMultiChoiceDialog.CANCLE_ID;
	private static final int COMFIRM_ID = MyMultiChoiceDialog.COMFIRM_ID;

	/**
	 * The dialog width is 900 design pixels scaled to the screen, shared by the message, the
	 * divider and the button bar so they line up.
	 */
	private int mW = ViewUtils.getPXByWidth(900);

	public MyAlertDialogView(Context context, String message) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);

		TextView text = new TextView(context);
		text.setText(message);
		text.setTextColor(Constant.sBlack87Color);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getPXByWidth(48));
		text.setGravity(Gravity.CENTER);
		int pad = ViewUtils.getPXByWidth(60);
		text.setPadding(pad, pad, pad, pad);
		addView(text, new LayoutParams(mW, LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(Constant.sBlack10Color);
		addView(line, new LayoutParams(mW, 1));

		// 底部按钮栏
		LinearLayout bottom = new LinearLayout(context);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		bottom.setGravity(Gravity.CENTER);
		// The button bar is 144 design pixels high, and its buttons and divider fill that height.
		addView(bottom, new LayoutParams(mW, ViewUtils.getPXByWidth(144)));

		Button cancel = new Button(context);
		cancel.setId(CANCLE_ID);
		cancel.setBackgroundColor(Color.TRANSPARENT);
		cancel.setText("取消");
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getPXByWidth(54));
		cancel.setTextColor(0xFFE98C52);
		// Both buttons have weight 1 with a one-pixel divider between them, so they split the
		// remaining width equally.
		bottom.addView(cancel, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1));

		View v = new View(context);
		v.setBackgroundColor(Constant.sBlack10Color);
		bottom.addView(v, new LayoutParams(1, LayoutParams.MATCH_PARENT));

		Button confirm = new Button(context);
		confirm.setId(COMFIRM_ID);
		confirm.setBackgroundColor(Color.TRANSPARENT);
		confirm.setText("确定");
		confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getPXByWidth(54));
		confirm.setTextColor(0xFF51C755);
		bottom.addView(confirm, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1));
	}
}
