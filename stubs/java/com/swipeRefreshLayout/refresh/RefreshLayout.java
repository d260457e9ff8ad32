// Stand-in for the pull-to-refresh library's RefreshLayout: the support library's SwipeRefreshLayout
// (its pull gesture refreshes) plus load-more: a scroll of the list inside that stops on
// its last row calls onLoad() while loading is allowed and there is more data.
package com.swipeRefreshLayout.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class RefreshLayout extends SwipeRefreshLayout {
	public interface OnLoadListener {
		void onLoad();
	}

	private OnRefreshListener refreshListener;
	private boolean notified;
	private OnLoadListener loadListener;
	private boolean loading;
	private boolean hasMoreData = true;
	private AbsListView watchedList;

	private final AbsListView.OnScrollListener scrollWatcher = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState != SCROLL_STATE_IDLE || loadListener == null || loading || !hasMoreData || isRefreshing()) {
				return;
			}
			int count = view.getCount();
			if (count > 0 && view.getLastVisiblePosition() >= count - 1) {
				loading = true;
				loadListener.onLoad();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	public RefreshLayout(Context context) {
		super(context);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The listener is told when the user lets go past the trigger, not at the end of the spinner's
	 * animation (animations need frames drawn); a refresh reloads from the start, so there is more
	 * data again.
	 */
	@Override
	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
		super.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				notifyRefresh();
			}
		});
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		super.setRefreshing(refreshing);
		if (!refreshing) notified = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean wasRefreshing = isRefreshing();
		boolean handled = super.dispatchTouchEvent(ev);
		if (!wasRefreshing && isRefreshing()) notifyRefresh();
		return handled;
	}

	private void notifyRefresh() {
		if (notified) return;
		notified = true;
		hasMoreData = true;
		if (refreshListener != null) refreshListener.onRefresh();
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
		watchList();
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (loadListener != null) watchList();
	}

	private void watchList() {
		AbsListView list = findList(this);
		if (list != null && list != watchedList) {
			list.setOnScrollListener(scrollWatcher);
			watchedList = list;
		}
	}

	private static AbsListView findList(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof AbsListView) return (AbsListView) child;
			if (child instanceof ViewGroup) {
				AbsListView found = findList((ViewGroup) child);
				if (found != null) return found;
			}
		}
		return null;
	}
}
