package com.miledex.sixteenhourapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager翻页用的Scroller，翻页时长固定为setSpeed给出的毫秒数
 */
public class SlidingSpeedScroller extends Scroller {

	private int duration = 250;

	public SlidingSpeedScroller(Context context) {
		super(context);
	}

	public SlidingSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	/**
	 * Installs this scroller into the pager with the given page-turn time in ms.
	 */
	public void setSpeed(ViewPager viewPager, int duration) {
		this.duration = duration;
		try {
			// ViewPager keeps its Scroller in a private field and offers no setter.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
