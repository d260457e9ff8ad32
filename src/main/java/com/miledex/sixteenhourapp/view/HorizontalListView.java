/*
 * Lays out every adapter item as a child in one row and scrolls it sideways. onMeasure rebuilds
 * the children through fillChildren whenever dataChanged has been set by setAdapter or by the
 * adapter's observer. onLayout places the children edge to edge and derives maxScrollX. Touch
 * handling drags, flings through a Scroller clamped to 0..maxScrollX, or turns a tap into
 * performItemClick. Children are never dropped for being off screen, so each child's index equals
 * its adapter position.
 */
package com.miledex.sixteenhourapp.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向排列、可左右滑动的列表。点击某项回调OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * True at start, so the first measure pass builds the children.
	 */
	private boolean dataChanged = true;
	/**
	 * Item view types by position from the last fill, used to decide which old child may be
	 * reused.
	 */
	private int[] viewTypes = new int[0];
	/**
	 * Rightmost scroll offset, set in onLayout; it is 0 when the content fits.
	 */
	private int maxScrollX = 0;
	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private VelocityTracker velocityTracker;
	private float startX, startY, lastX;
	private boolean dragging = false;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			// requestLayout leads to onMeasure, where the flag triggers a rebuild.
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Old children are dropped and the type table is cleared, so no view from the previous
		// adapter is handed back as convertView; any fling stops and the list returns to its
		// start.
		removeAllViewsInLayout();
		viewTypes = new int[0];
		scroller.forceFinished(true);
		scrollTo(0, 0);
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// The item's left edge is aligned to the left padding, capped so the list does not
			// scroll past its end.
			scrollTo(Math.min(getChildAt(position).getLeft() - getPaddingLeft(), maxScrollX), 0);
		}
	}

	/** Rebuilds one child per item, handing each old child back as convertView when its type matches. */
	private void fillChildren() {
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		int[] types = new int[count];
		for (int i = 0; i < count; i++) {
			types[i] = adapter.getItemViewType(i);
			// Only the child at the same position with the same view type is reused; new positions
			// and changed types get null.
			View convert = i < old.size() && i < viewTypes.length && viewTypes[i] == types[i] ? old.get(i) : null;
			View child = adapter.getView(i, convert, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			// addViewInLayout attaches the child without requesting another layout pass.
			addViewInLayout(child, -1, lp, true);
		}
		viewTypes = types;
		dataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			fillChildren();
		}
		int vPad = getPaddingTop() + getPaddingBottom();
		int totalWidth = getPaddingLeft() + getPaddingRight();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Fixed widths are exact; WRAP_CONTENT and MATCH_PARENT both measure unbounded, so
			// those children take their content width.
			int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, vPad, lp.height);
			child.measure(childWidthSpec, childHeightSpec);
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Width is the sum of the children plus horizontal padding, and height is the tallest
		// child plus vertical padding; each is then fitted to the parent's specs.
		setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec), resolveSize(maxHeight + vPad, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (dataChanged) {
			// Data changed after measuring: measure again before placing.
			measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Example: three 200px children with no padding in a 500px view give 600 - 500 = 100.
		maxScrollX = Math.max(0, left + getPaddingRight() - (r - l));
		if (getScrollX() > maxScrollX) {
			// Pulls the view back when the content has shrunk below the current offset.
			scrollTo(maxScrollX, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Clamped each frame while the fling runs; postInvalidate keeps computeScroll coming
			// until the Scroller finishes.
			scrollTo(clamp(scroller.getCurrX()), 0);
			postInvalidate();
		}
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(x, maxScrollX));
	}

	/** True once the finger has moved sideways past the touch slop. */
	private boolean checkStartDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - startX);
		// A drag starts only for mostly horizontal motion past the slop. lastX is reset so the
		// first scroll step does not jump by the slop, and the parent is told not to intercept the
		// rest of the gesture.
		if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
			dragging = true;
			lastX = ev.getX();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startX = lastX = ev.getX();
				startY = ev.getY();
				// A touch during a fling stops it and takes the gesture.
				dragging = !scroller.isFinished();
				scroller.forceFinished(true);
				break;
			case MotionEvent.ACTION_MOVE:
				checkStartDrag(ev);
				break;
			default:
				break;
		}
		// Returning true takes the remaining events away from the children and sends them to
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startX = lastX = ev.getX();
				startY = ev.getY();
				scroller.forceFinished(true);
				break;
			case MotionEvent.ACTION_MOVE:
				if (checkStartDrag(ev)) {
					// A finger moving left 10px raises scrollX by 10, revealing items further
					// right.
					scrollTo(clamp(getScrollX() + (int) (lastX - ev.getX())), 0);
					lastX = ev.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					int vx = (int) velocityTracker.getXVelocity();
					if (Math.abs(vx) > minFlingVelocity) {
						// Velocity is negated because a rightward swipe must move the offset
						// toward 0; the fling is bounded to 0..maxScrollX.
						scroller.fling(getScrollX(), 0, -vx, 0, 0, maxScrollX, 0, 0);
						postInvalidate();
					}
				} else {
					// Touch x is in view coordinates; adding scrollX converts it to child layout
					// coordinates.
					clickAt(ev.getX() + getScrollX(), ev.getY());
				}
				endTouch();
				break;
			case MotionEvent.ACTION_CANCEL:
				endTouch();
				break;
			default:
				break;
		}
		return true;
	}

	private void endTouch() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void clickAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				// The child index doubles as the adapter position, and the first child hit wins.
				performItemClick(child, i, adapter.getItemId(i));
				return;
			}
		}
	}
}
