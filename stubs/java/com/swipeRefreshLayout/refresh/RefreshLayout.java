// Stand-in for the pull-to-refresh library's RefreshLayout: the support library's SwipeRefreshLayout
// (whose own pull gesture calls onRefresh) plus load-more: a scroll of the list inside that stops on
// its last row calls onLoad() while loading is allowed and there is more data.
package com.swipeRefreshLayout.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class RefreshLayout extends SwipeRefreshLayout {
	public interface OnLoadListener {
		void onLoad();
	}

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

	/** A refresh reloads from the start, so there is more data again. */
	@Override
	public void setOnRefreshListener(final OnRefreshListener listener) {
		super.setOnRefreshListener(listener == null ? null : new OnRefreshListener() {
			@Override
			public void onRefresh() {
				hasMoreData = true;
				listener.onRefresh();
			}
		});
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
