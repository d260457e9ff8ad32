// Stand-in for the pull-to-refresh library's PullToRefreshView: a vertical LinearLayout holding a
// pull header and the content (a list). Pulling down while the content is at its top and letting go
// past the trigger distance calls onRefresh(); a scroll of the list that stops on its last row calls
// onLoad() while loading is allowed and there is more data.
package com.swipeRefreshLayout.refresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PullToRefreshView extends LinearLayout {
	public interface PullToRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private static final int STATUS_IDLE = 0;
	private static final int STATUS_PULLING = 1;
	private static final int STATUS_RELEASE_TO_REFRESH = 2;
	private static final int STATUS_REFRESHING = 3;
	private static final String PREFS = "pull_to_refresh";

	private final LinearLayout header;
	private final TextView statusText;
	private final int touchSlop;
	private final int triggerDistance;

	private PullToRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private int refreshId;
	private int status = STATUS_IDLE;
	private boolean loading;
	private boolean hasMoreData = true;
	private boolean stopRefresh;
	private boolean dragging;
	private float downY;
	private AbsListView watchedList;

	private final AbsListView.OnScrollListener scrollWatcher = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) loadIfAtLastRow(view);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setOrientation(VERTICAL);
		header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		statusText = new TextView(context);
		statusText.setGravity(Gravity.CENTER);
		header.addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** id keys the remembered time of this list's last refresh. */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		refreshListener = listener;
		refreshId = id;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
		watchList();
	}

	/** Ends a refresh: the header closes and the time is remembered. */
	public void finishRefreshing() {
		if (status == STATUS_REFRESHING) {
			getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
					.putLong("updated_at" + refreshId, System.currentTimeMillis()).apply();
		}
		status = STATUS_IDLE;
		setHeaderHeight(0);
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
	}

	public void setNoMoreDate(boolean noMoreData) {
		hasMoreData = !noMoreData;
	}

	/** true stops pulls from refreshing. */
	public void setStopRefersh(boolean stop) {
		stopRefresh = stop;
	}

	/** Adds a view (e.g. the weather) to the pull header at the given index. */
	public void addHeadViews(View view, int index) {
		if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
		header.addView(view, Math.min(index, header.getChildCount()));
	}

	/** Hides the pull header; a pull still refreshes. */
	public void removeHead() {
		header.setVisibility(GONE);
	}

	/** While the list shows its own weather animation, the header's added views are hidden. */
	public void setShowWeacherAnim(boolean show) {
		for (int i = 0; i < header.getChildCount(); i++) {
			View child = header.getChildAt(i);
			if (child != statusText) child.setVisibility(show ? GONE : VISIBLE);
		}
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (loadListener != null) watchList();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && startsPull(ev)) {
				dragging = true;
				pullTo(ev);
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			return canPull();
		case MotionEvent.ACTION_MOVE:
			if (!dragging && !startsPull(ev)) return true;
			dragging = true;
			pullTo(ev);
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				if (status == STATUS_RELEASE_TO_REFRESH) {
					startRefreshing();
				} else {
					status = STATUS_IDLE;
					setHeaderHeight(0);
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging && status != STATUS_REFRESHING) {
				status = STATUS_IDLE;
				setHeaderHeight(0);
			}
			dragging = false;
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}

	private boolean canPull() {
		return refreshListener != null && !stopRefresh && isEnabled() && status != STATUS_REFRESHING;
	}

	private boolean startsPull(MotionEvent ev) {
		return canPull() && ev.getY() - downY > touchSlop && !contentScrolledDown();
	}

	private boolean contentScrolledDown() {
		View content = watchedList != null ? watchedList : findList(this);
		if (content == null && getChildCount() > 1) content = getChildAt(1);
		return content != null && content.canScrollVertically(-1);
	}

	/** The header follows the finger at half its travel. */
	private void pullTo(MotionEvent ev) {
		int distance = Math.max((int) ((ev.getY() - downY) / 2), 0);
		setHeaderHeight(distance);
		status = distance >= triggerDistance ? STATUS_RELEASE_TO_REFRESH : STATUS_PULLING;
		showStatus();
	}

	private void startRefreshing() {
		status = STATUS_REFRESHING;
		hasMoreData = true;
		setHeaderHeight(triggerDistance);
		showStatus();
		refreshListener.onRefresh();
	}

	private void loadIfAtLastRow(AbsListView list) {
		int count = list.getCount();
		if (loadListener == null || loading || !hasMoreData || status == STATUS_REFRESHING || count == 0) return;
		if (list.getLastVisiblePosition() >= count - 1) {
			loading = true;
			loadListener.onLoad();
		}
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

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = header.getLayoutParams();
		params.height = height;
		header.setLayoutParams(params);
	}

	private void showStatus() {
		String text;
		if (status == STATUS_REFRESHING) {
			text = "正在刷新…";
		} else if (status == STATUS_RELEASE_TO_REFRESH) {
			text = "释放立即刷新";
		} else {
			text = "下拉可以刷新";
		}
		long updatedAt = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("updated_at" + refreshId, 0);
		if (updatedAt > 0) {
			text += "\n上次更新于 " + DateFormat.format("MM-dd HH:mm", updatedAt);
		}
		statusText.setText(text);
	}
}
