/*
 * A vertical layout that builds a table from a VHBaseAdapter. On top is a title row whose column 0
 * is fixed while the other titles sit in a sideways scroller. Below it is a vertical scroller
 * holding a fixed column 0 beside a second sideways scroller with the remaining cells. The two
 * sideways scrollers are linked as partners, so scrolling either one moves the other. onMeasure
 * then equalises heights between the fixed and scrolling halves of each row. setAdapter must run
 * before any of this exists.
 */
package com.miledex.sixteenhourapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.miledex.sixteenhourapp.adapter.VHBaseAdapter;

/**
 * 可上下、左右滚动的表格：标题行固定在顶部，第0列固定在左侧，其余单元格随滚动移动，
 * 标题行与内容区左右同步滚动。单元格与标题由VHBaseAdapter提供。
 */
public class VHTableView extends LinearLayout {

	/** Shows through the 1px gaps the adapter leaves between cells. */
	private static final int LINE_COLOR = 0xffdddddd;

	/**
	 * Kept so that row clicks reach the adapter set at click time, not the one captured at build
	 * time.
	 */
	private VHBaseAdapter adapter;
	/**
	 * Null whenever there is no table; onMeasure uses it to skip height matching.
	 */
	private LinearLayout titleRow;
	private View titleFixedCell;
	private LinearLayout titleCells;
	/**
	 * Holds one column-0 cell per row, stacked to line up with the rows in contentRows.
	 */
	private LinearLayout fixedColumn;
	private LinearLayout contentRows;

	public VHTableView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public VHTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Builds the whole table anew from the adapter. */
	public void setAdapter(VHBaseAdapter adapter) {
		this.adapter = adapter;
		// Every call rebuilds from scratch, and a null adapter leaves the view empty.
		removeAllViews();
		titleRow = null;
		if (adapter == null) {
			return;
		}
		Context context = getContext();
		// The column count includes the fixed column 0, so a count of 1 leaves both sideways
		// scrollers empty.
		int columns = adapter.getContentColumn();
		int rows = adapter.getContentRows();

		// Title row: column 0 fixed, the others scroll sideways with the content.
		titleRow = new LinearLayout(context);
		titleRow.setOrientation(HORIZONTAL);
		titleRow.setBackgroundColor(LINE_COLOR);
		titleFixedCell = adapter.getTitleView(0, titleRow);
		titleRow.addView(titleFixedCell);
		final SyncScrollView titleScroll = new SyncScrollView(context);
		titleCells = new LinearLayout(context);
		titleCells.setOrientation(HORIZONTAL);
		// Titles for columns 1 onward go into the scroller, in the same order as the cells of each
		// content row.
		for (int c = 1; c < columns; c++) {
			titleCells.addView(adapter.getTitleView(c, titleCells));
		}
		titleScroll.addView(titleCells);
		// Zero width with weight 1 gives the scroller all the width left after the fixed title
		// cell.
		titleRow.addView(titleScroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Content: column 0 fixed, other cells in a sideways scroller, all inside a vertical one.
		ScrollView verticalScroll = new ScrollView(context);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(HORIZONTAL);
		fixedColumn = new LinearLayout(context);
		fixedColumn.setOrientation(VERTICAL);
		fixedColumn.setBackgroundColor(LINE_COLOR);
		final SyncScrollView contentScroll = new SyncScrollView(context);
		contentRows = new LinearLayout(context);
		contentRows.setOrientation(VERTICAL);
		contentRows.setBackgroundColor(LINE_COLOR);
		for (int r = 0; r < rows; r++) {
			// Each cell is created fresh with no view passed in for reuse, so every row holds its
			// own views.
			fixedColumn.addView(adapter.getTableCellView(r, 0, null, fixedColumn));
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(HORIZONTAL);
			for (int c = 1; c < columns; c++) {
				row.addView(adapter.getTableCellView(r, c, null, row));
			}
			// Copied into a final so each click listener reports its own row index.
			final int position = r;
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (VHTableView.this.adapter != null) {
						// Passes the row index and the clicked row view to the adapter.
						VHTableView.this.adapter.OnClickContentRowItem(position, v);
					}
				}
			});
			contentRows.addView(row);
		}
		contentScroll.addView(contentRows);
		body.addView(fixedColumn);
		// Same weight rule as the title row, so the scrolling cells start where the fixed column
		// ends.
		body.addView(contentScroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		verticalScroll.addView(body, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 gives the vertical scroller all the height below the title
		// row.
		addView(verticalScroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		// Linked both ways, so either scroller drives the other.
		titleScroll.partner = contentScroll;
		contentScroll.partner = titleScroll;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The first pass yields each half's natural height, which matchHeight then compares.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (titleRow == null) {
			return;
		}
		// The fixed column and the scrolling part are separate views: give each row the height
		// of its taller half, then measure again.
		boolean changed = matchHeight(titleFixedCell, titleCells);
		// Row r of the fixed column pairs with row r of contentRows, and stops at the shorter
		// count.
		for (int r = 0; r < fixedColumn.getChildCount() && r < contentRows.getChildCount(); r++) {
			changed |= matchHeight(fixedColumn.getChildAt(r), contentRows.getChildAt(r));
		}
		// The second pass runs only if a minimum height was raised. Heights are now equal, so
		// later measures change nothing.
		if (changed) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Raises the shorter of a and b, and every child of b, to the taller measured height. Example:
	 * 40 and 56 set a's minimum to 56.
	 */
	private static boolean matchHeight(View a, View b) {
		int h = Math.max(a.getMeasuredHeight(), b.getMeasuredHeight());
		boolean changed = false;
		if (a.getMeasuredHeight() < h) {
			a.setMinimumHeight(h);
			changed = true;
		}
		if (b.getMeasuredHeight() < h) {
			b.setMinimumHeight(h);
			changed = true;
		}
		// When b is a row, its cells are stretched too, so their backgrounds fill the row instead
		// of leaving a strip.
		if (b instanceof ViewGroup) {
			// Cells of the scrolling row fill the row's height.
			ViewGroup row = (ViewGroup) b;
			for (int i = 0; i < row.getChildCount(); i++) {
				View cell = row.getChildAt(i);
				if (cell.getMeasuredHeight() < h) {
					cell.setMinimumHeight(h);
					changed = true;
				}
			}
		}
		return changed;
	}

	/** A sideways scroller that moves its partner along with it. */
	private static class SyncScrollView extends HorizontalScrollView {
		/**
		 * Set once in setAdapter; while null, scrolling moves only this view.
		 */
		SyncScrollView partner;

		SyncScrollView(Context context) {
			super(context);
			setHorizontalScrollBarEnabled(false);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			// Stops the echo: when the title scrolls to 50, the content scrolls to 50, and its
			// callback finds the title already at 50.
			if (partner != null && partner.getScrollX() != l) {
				partner.scrollTo(l, 0);
			}
		}
	}
}
