/*
 * Thin wrappers that show a short toast, either at the default position or centred on screen with
 * no offset.
 */
package com.tornetra.gov.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 统一的提示
 */
public class MyToast {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 屏幕中间显示
	 */
	public static void showToastInCenter(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
