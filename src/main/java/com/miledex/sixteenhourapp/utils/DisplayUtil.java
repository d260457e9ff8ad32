/*
 * Static helpers that read the display metrics of the given context's resources.
 */
package com.miledex.sixteenhourapp.utils;

import android.content.Context;

/**
 * 屏幕尺寸与dp/px换算
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds half away from zero: 3dp at density 1.5 gives 5, and -3dp gives -5.
		return (int) (dipValue * scale + (dipValue >= 0 ? 0.5f : -0.5f));
	}

	/** 屏幕宽度(px) */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度(px) */
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
