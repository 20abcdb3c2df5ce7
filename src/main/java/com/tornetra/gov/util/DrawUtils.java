/*
 * Converts dp and sp to pixels using cached display densities and rounds to the nearest pixel.
 * resetDensity reloads the densities from a context and recomputes the scaled left margin.
 */
package com.tornetra.gov.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class DrawUtils {
	private static float sDensity = Resources.getSystem().getDisplayMetrics().density;
	private static float sScaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
	/**
	 * 随屏幕缩放的左边距（设计稿40）
	 */
	public static int sLeftMargin40 = ViewUtils.getPXByWidth(40);

	public static void resetDensity(Context context) {
		sDensity = context.getResources().getDisplayMetrics().density;
		sScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		sLeftMargin40 = ViewUtils.getPXByWidth(40);
	}

	public static int dip2px(float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5 = 28.
		return (int) (dip * sDensity + 0.5f);
	}

	public static int sp2px(float sp) {
		return (int) (sp * sScaledDensity + 0.5f);
	}
}
