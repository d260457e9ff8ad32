/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout and keeps the tabs in
 * step with a bound ViewPager. setViewPager registers this view as the pager's page-change
 * listener and rebuilds the tabs. After that, a tab click only moves the pager, and the pager's
 * onPageSelected callback is what recolors the tabs and scrolls the selected one toward the
 * middle. selectedIndex is shared by setCurrentItem and notifyDataSetChanged, so a rebuild keeps
 * the selection within range. All other page events pass unchanged to the optional outer listener.
 */
package com.miledex.sixteenhourapp.external.viewpagerlibrary;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滚动的标签栏：每页一个标签，标题取自适配器的getPageTitle（适配器实现IconPagerAdapter时带图标）。
 * 点击标签切换页面，选中的标签高亮并滚动到中间；页面事件再转给setOnPageChangeListener给出的监听。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private static final int COLOR_NORMAL = Color.parseColor("#666666");
	private static final int COLOR_SELECTED = Color.parseColor("#e8383d");

	/**
	 * Sole child of this scroll view; a tab's child index equals its page index.
	 */
	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	/**
	 * Last index applied by setCurrentItem; clamped during a rebuild when the page count shrinks.
	 */
	private int selectedIndex = 0;
	/**
	 * Pending scroll task, kept so that a newer selection or detaching the view can cancel it.
	 */
	private Runnable tabSelector;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		// HorizontalScrollView allows only one child, so all tabs go inside this layout. Its
		// WRAP_CONTENT width lets it grow past the screen width and scroll.
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Rebinding the same pager only refreshes the tabs, which avoids registering the listener
		// a second time.
		if (viewPager == view) {
			notifyDataSetChanged();
			return;
		}
		// Unregister from the previous pager first so it stops driving this indicator.
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		// Order matters: the tabs must exist before setCurrentItem can mark one of them.
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition, Context context) {
		setViewPager(view, initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Throws rather than silently selecting nothing, so a pager must be bound first.
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		selectedIndex = item;
		// When the page changes, the pager fires onPageSelected, which calls back into this method
		// with the same index and repeats the same coloring.
		viewPager.setCurrentItem(item);
		int count = tabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View tab = tabLayout.getChildAt(i);
			boolean selected = i == item;
			// Every child is a TextView added by addTab, which makes the cast that follows hold.
			// An out-of-range item leaves every tab unselected and triggers no scroll.
			tab.setSelected(selected);
			((TextView) tab).setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			if (selected) {
				animateToTab(i);
			}
		}
	}

	/** Rebuilds the tabs from the bound pager's adapter. */
	@Override
	public void notifyDataSetChanged() {
		// Cleared first so a rebuild never duplicates tabs; an unbound pager leaves the bar empty.
		tabLayout.removeAllViews();
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		// Icons are used only when the adapter also implements IconPagerAdapter; otherwise 0 is
		// passed, meaning no icon.
		IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A null title becomes an empty tab instead of failing.
			addTab(i, title == null ? "" : title, iconAdapter == null ? 0 : iconAdapter.getIconResId(i));
		}
		// Example: selectedIndex 5 with 3 pages clamps to 2. With 0 pages it becomes -1, and the
		// selection step below is skipped.
		if (selectedIndex >= count) {
			selectedIndex = count - 1;
		}
		if (count > 0) {
			// Math.max guards against a negative index left by an earlier setCurrentItem call.
			setCurrentItem(Math.max(selectedIndex, 0));
		}
		requestLayout();
	}

	private void addTab(final int index, CharSequence text, int iconResId) {
		TextView tab = new TextView(getContext());
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tab.setTextColor(COLOR_NORMAL);
		// 12 dp converted to pixels; at density 2.0 this is 24 px on each side.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		tab.setPadding(padding, 0, padding, 0);
		// 0 means no icon, which is the value notifyDataSetChanged passes for plain adapters.
		if (iconResId != 0) {
			tab.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// index is final and captured per tab, so each click targets its own page.
				if (viewPager != null) {
					// onPageSelected follows from the pager and updates the tabs.
					viewPager.setCurrentItem(index);
				}
			}
		});
		tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/** Scrolls so the given tab sits in the middle. */
	private void animateToTab(final int position) {
		final View tab = tabLayout.getChildAt(position);
		// Cancel any pending scroll so only the latest selection takes effect.
		if (tabSelector != null) {
			removeCallbacks(tabSelector);
		}
		tabSelector = new Runnable() {
			@Override
			public void run() {
				// Centers the tab. Example: tab left 300, tab width 100 and view width 400 give
				// 300 - 150 = 150. smoothScrollTo clamps targets that fall before the start or
				// past the end.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				tabSelector = null;
			}
		};
		// Posted so the tab's position and width are read after layout, which matters right after
		// a rebuild, before the new tabs have been measured.
		post(tabSelector);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Only one listener is kept; a new call replaces the previous one.
		this.listener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The tabs update before the outer listener hears of the change.
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops any pending scroll so it cannot run after the view has left the window.
		if (tabSelector != null) {
			removeCallbacks(tabSelector);
		}
	}
}
