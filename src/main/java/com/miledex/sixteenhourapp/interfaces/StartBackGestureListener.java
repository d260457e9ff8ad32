/*
 * Applies the same left-to-right fling rule as BackGestureListener, through its shared isBackFling
 * check, to a StartBaseActivity, and calls that activity's doBack(null) on a match.
 */
package com.miledex.sixteenhourapp.interfaces;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.miledex.sixteenhourapp.base.StartBaseActivity;

/**
 * 手势返回：从左向右快速滑动时执行界面的返回操作
 */
public class StartBackGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final StartBaseActivity activity;

	public StartBackGestureListener(StartBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (BackGestureListener.isBackFling(activity, e1, e2, velocityX)) {
			// Returning true marks the fling as consumed; any other fling returns false.
			activity.doBack(null);
			return true;
		}
		return false;
	}
}
