/*
 * Plugs into a GestureDetector for a BaseActivity. onFling asks isBackFling whether the swipe
 * qualifies and, if it does, calls the activity's doBack(null) and consumes the event.
 * StartBackGestureListener reuses the same package-private check.
 */
package com.miledex.sixteenhourapp.interfaces;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.miledex.sixteenhourapp.base.BaseActivity;

/**
 * 手势返回：从左向右快速滑动时执行界面的返回操作
 */
public class BackGestureListener extends GestureDetector.SimpleOnGestureListener {

	/** 触发返回的最小水平滑动距离(dp) */
	private static final int MIN_DISTANCE_DP = 100;
	/** 触发返回的最小水平速度(px/s) */
	private static final int MIN_VELOCITY = 200;

	private final BaseActivity activity;

	public BackGestureListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (isBackFling(activity, e1, e2, velocityX)) {
			activity.doBack(null);
			return true;
		}
		return false;
	}

	/** 是否是从左向右的快速滑动（返回手势） */
	static boolean isBackFling(Context context, MotionEvent e1, MotionEvent e2, float velocityX) {
		// Flings without both events are ignored.
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		float minDistance = MIN_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
		// Example at density 2.0: the threshold is 200 px. dx 250 with dy 100 passes because 250 >
		// 200; with dy 130 it fails, since 250 is not above 260.
		return dx > minDistance && Math.abs(dx) > Math.abs(dy) * 2 && velocityX > MIN_VELOCITY;
	}
}
