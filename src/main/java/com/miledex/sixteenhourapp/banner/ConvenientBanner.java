/*
 * Banner view that stacks a pager whose swiping can be switched off, a top-left badge, a centred
 * play mark and a bottom bar holding the title and dots. setPages installs the adapter and wipes
 * the indicator, so one of the indicator setters has to run after it: showIndicator sizes the dots
 * from the adapter count at that moment. Auto-turning is a single Runnable posted on this view.
 * startTurning, touch release and re-attach each remove it before posting again, so those paths
 * keep at most one pending.
 */
package com.miledex.sixteenhourapp.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.entity.QuickPurchaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager翻页，底部一条显示标题和圆点指示器，左上角显示图集/视频/广告角标。
 * 页面由CBViewHolderCreator建出的Holder生成；startTurning后按给定间隔自动翻页，
 * 手指按住时暂停，到最后一页后回到第一页。
 */
public class ConvenientBanner<T> extends RelativeLayout {

	/**
	 * A generated id lets the framework save and restore the pager's state, which views without an
	 * id skip.
	 */
	private final CBViewPager viewPager;
	/**
	 * Top-left badge, hidden here and handed to each CBPageChangeListener built by the indicator
	 * setters.
	 */
	private final ImageView picture;
	private final ImageView picture2;
	private final LinearLayout bottomBar;
	private final TextView title;
	private final LinearLayout pointLayout;
	/**
	 * One dot per page, rebuilt by showIndicator. The listeners hold this same list, so it is
	 * cleared and refilled in place rather than replaced.
	 */
	private final ArrayList<ImageView> pointViews = new ArrayList<ImageView>();
	/**
	 * Delay in milliseconds between automatic page changes. startTurning sets it, and the touch
	 * and attach paths reuse it.
	 */
	private long turningTime;
	/**
	 * Stays true while the banner is touched or detached, so those paths know to resume; only
	 * stopTurning clears it.
	 */
	private boolean turning = false;

	private final Runnable turningTask = new Runnable() {
		@Override
		public void run() {
			// With no adapter the count is 0, so the check below stops the chain without posting
			// again.
			int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
			if (turning && count > 1) {
				// Example with 3 pages on page 2: next is (2+1)%3 = 0, and the false flag jumps
				// back to the first page without animating.
				int next = (viewPager.getCurrentItem() + 1) % count;
				viewPager.setCurrentItem(next, next != 0);
				// The task reposts itself only inside this branch. Once turning is false or there
				// is at most one page the chain ends, and only startTurning, a touch release or
				// re-attach posts it again.
				postDelayed(turningTask, turningTime);
			}
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new CBViewPager(context);
		viewPager.setId(View.generateViewId());
		// Children are added in drawing order, so the badge, play mark and bar sit above the
		// pager.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		picture = new ImageView(context);
		picture.setVisibility(GONE);
		LayoutParams pictureParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// At density 2.0 this margin is 16 px.
		pictureParams.setMargins(dp(8), dp(8), 0, 0);
		addView(picture, pictureParams);

		// Play mark in the middle of video pages.
		picture2 = new ImageView(context);
		picture2.setImageResource(android.R.drawable.ic_media_play);
		picture2.setVisibility(GONE);
		LayoutParams picture2Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		picture2Params.addRule(CENTER_IN_PARENT);
		addView(picture2, picture2Params);

		bottomBar = new LinearLayout(context);
		bottomBar.setOrientation(LinearLayout.HORIZONTAL);
		bottomBar.setGravity(Gravity.CENTER);
		bottomBar.setPadding(dp(10), dp(6), dp(10), dp(6));
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setVisibility(GONE);
		// Width 0 with weight 1 gives the title whatever space the dots leave, and it ellipsizes
		// at the end.
		bottomBar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		pointLayout = new LinearLayout(context);
		pointLayout.setOrientation(LinearLayout.HORIZONTAL);
		pointLayout.setGravity(Gravity.CENTER_VERTICAL);
		bottomBar.addView(pointLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		barParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(bottomBar, barParams);
	}

	/**
	 * Shows one page per item; paging is enabled again and the indicator is cleared.
	 */
	public void setPages(CBViewHolderCreator holderCreator, List<T> datas) {
		// The old listener goes first so it never reacts to the new pages. The dots are dropped
		// because they counted the old adapter's pages.
		viewPager.clearOnPageChangeListeners();
		viewPager.setAdapter(new CBPageAdapter<T>(holderCreator, datas));
		viewPager.setCanScroll(true);
		pointLayout.removeAllViews();
		pointViews.clear();
		picture.setVisibility(GONE);
		picture2.setVisibility(GONE);
		title.setText("");
	}

	public void startTurning(long autoTurningTime) {
		// Removing first keeps a repeat call from leaving two tasks queued, which would turn pages
		// twice per interval. The first change comes one full interval after this call.
		removeCallbacks(turningTask);
		turningTime = autoTurningTime;
		turning = true;
		postDelayed(turningTask, turningTime);
	}

	public void stopTurning() {
		turning = false;
		removeCallbacks(turningTask);
	}

	public void setPagingEnabled(boolean enabled) {
		// Only touch paging is blocked; auto-turning still changes pages through setCurrentItem.
		viewPager.setCanScroll(enabled);
	}

	/**
	 * News ads: title, badge and dots follow the page. onlyOne hides the dots.
	 */
	public void setmPageIndicator(int[] pageIndicatorId, List<MNewsInfo> adList, boolean onlyOne) {
		// The title is shown; onlyOne hides the dots even when there are several pages.
		showIndicator(pageIndicatorId, new CBPageChangeListener(pointViews, pageIndicatorId, adList, picture2, picture, title, true),
				true, onlyOne);
		setBackground();
	}

	/** Tehui and goods detail pictures: dots only. */
	public void setTHPageIndicator(int[] pageIndicatorId, List<String> picList) {
		setPictureIndicator(pageIndicatorId, picList);
	}

	/** Building and commercial project pictures: dots only. */
	public void setLPPageIndicator(int[] pageIndicatorId, List<String> picList) {
		setPictureIndicator(pageIndicatorId, picList);
	}

	/** Points mall pictures: dots only. */
	public void setSMPageIndicator(int[] pageIndicatorId, List<String> picList) {
		setPictureIndicator(pageIndicatorId, picList);
	}

	/** Quick-buy items: the item name as title, plus dots. */
	public void setQuickIndicator(int[] pageIndicatorId, List<String> picList, List<QuickPurchaseItem> quickList) {
		// The listener gets its own list, and a null list becomes an empty one.
		ArrayList<String> pics = picList == null ? new ArrayList<String>() : new ArrayList<String>(picList);
		showIndicator(pageIndicatorId, new CBPageChangeListener(quickList, pointViews, pageIndicatorId, pics, picture, title,
				true, false, true), true, false);
		setBackground();
	}

	/** Gives the bottom bar a translucent dark background so title and dots read on any picture. */
	public void setBackground() {
		bottomBar.setBackgroundColor(0x66000000);
	}

	/**
	 * Shared by the three dots-only setters: the title is hidden, and the bar background is left
	 * as any earlier setBackground call set it.
	 */
	private void setPictureIndicator(int[] pageIndicatorId, List<String> picList) {
		ArrayList<String> pics = picList == null ? new ArrayList<String>() : new ArrayList<String>(picList);
		showIndicator(pageIndicatorId, new CBPageChangeListener(pointViews, pageIndicatorId, pics, picture, title, true, true),
				false, false);
	}

	/**
	 * Every dot starts with pageIndicatorId[0], so the array needs at least one entry whenever
	 * there is a page. With 4 pages, 4 dots are added and shown; with 0 or 1 the dot row is
	 * hidden.
	 */
	private void showIndicator(int[] pageIndicatorId, CBPageChangeListener listener, boolean showTitle, boolean onlyOne) {
		pointLayout.removeAllViews();
		pointViews.clear();
		int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(getContext());
			point.setImageResource(pageIndicatorId[0]);
			point.setPadding(dp(3), 0, dp(3), 0);
			pointLayout.addView(point);
			pointViews.add(point);
		}
		// The dots stay in the list even when hidden: the listener needs them to update the title.
		pointLayout.setVisibility(onlyOne || count <= 1 ? GONE : VISIBLE);
		title.setVisibility(showTitle ? VISIBLE : GONE);
		viewPager.clearOnPageChangeListeners();
		viewPager.addOnPageChangeListener(listener);
		// ViewPager fires onPageSelected only when the page changes, so the current page is pushed
		// here by hand to match the title, badge and dots right away.
		listener.onPageSelected(viewPager.getCurrentItem());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A finger on the banner pauses turning until it lifts.
		if (turning) {
			// Masked actions ignore extra pointers; only the first finger down and the final up or
			// cancel change turning.
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				removeCallbacks(turningTask);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				removeCallbacks(turningTask);
				// Turning resumes a full interval after the finger lifts.
				postDelayed(turningTask, turningTime);
			}
		}
		// Events are always passed on, so swiping still works while turning is paused.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (turning) {
			removeCallbacks(turningTask);
			// Detaching removed the task, so turning restarts with a full interval.
			postDelayed(turningTask, turningTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The flag is left as it is, so a later attach can resume turning.
		removeCallbacks(turningTask);
		super.onDetachedFromWindow();
	}

	private int dp(int value) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** ViewPager whose swiping can be switched off. */
	private static class CBViewPager extends ViewPager {
		private boolean canScroll = true;

		CBViewPager(Context context) {
			super(context);
		}

		void setCanScroll(boolean canScroll) {
			this.canScroll = canScroll;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// With canScroll false, both touch methods return false: the pager neither intercepts
			// nor handles drags, and touches go on to its children or parents.
			return canScroll && super.onTouchEvent(ev);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return canScroll && super.onInterceptTouchEvent(ev);
		}
	}
}
