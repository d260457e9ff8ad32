/*
 * Feeds a comparison table to a VHBaseAdapter table view, with column headers from titleData and
 * cells from the rows of contentData, all as TextViews built in code. Column 0 is a 90dp label
 * column and every other column is 120dp wide. Each header past column 0 carries a 删除 text. When
 * the adapter's context is a HouseCompareDetailActivity, tapping that text passes the column index
 * to its updataUI. Section rows are bold on grey; other rows are white with a bold label cell.
 */
package com.miledex.sixteenhourapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.HouseCompareDetailActivity;

import java.util.ArrayList;

/**
 * 楼盘对比表格的数据：titleData为标题行（第0项为"楼盘名称"，其后为各楼盘名），
 * contentData每行第0项为项目名，其后每个楼盘一格；比列数多一格的行是分组标题行。
 * 楼盘标题下的"删除"把该列从对比中去掉。
 */
public class VHTableAdapter implements VHBaseAdapter {

	private static final int LABEL_WIDTH_DP = 90;
	private static final int CELL_WIDTH_DP = 120;

	private final Context context;
	private final ArrayList<String> titleData;
	private final ArrayList<ArrayList<String>> contentData;

	public VHTableAdapter(Context context, ArrayList<String> titleData, ArrayList<ArrayList<String>> contentData) {
		this.context = context;
		this.titleData = titleData;
		this.contentData = contentData;
	}

	@Override
	public int getContentRows() {
		return contentData.size();
	}

	@Override
	public int getContentColumn() {
		// The column count comes from the title row with the label column included, e.g. 3 for
		// "楼盘名称" plus two buildings.
		return titleData.size();
	}

	@Override
	public Object getItem(int position) {
		return contentData.get(position);
	}

	@Override
	public View getTitleView(final int position, ViewGroup parent) {
		// The header cell is built at its column's width, and a building header then passes those
		// params on to its wrapper.
		TextView name = cell(titleData.get(position), position);
		name.setTypeface(Typeface.DEFAULT_BOLD);
		name.setBackgroundColor(Color.parseColor("#f5f5f5"));
		if (position == 0) {
			return name;
		}
		LinearLayout title = new LinearLayout(context);
		title.setOrientation(LinearLayout.VERTICAL);
		// The wrapper takes over the cell's fixed-width params so the header keeps its column's
		// width, and the name then just fills the wrapper.
		title.setLayoutParams(name.getLayoutParams());
		title.setBackgroundColor(Color.parseColor("#f5f5f5"));
		name.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		title.addView(name);
		TextView delete = new TextView(context);
		delete.setText("删除");
		delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		delete.setTextColor(Color.parseColor("#ff5a5f"));
		delete.setGravity(Gravity.CENTER);
		delete.setPadding(0, 0, 0, dp(6));
		// position is final, so each listener sends its own header's column index.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes this building's column; the activity rebuilds the table.
				if (context instanceof HouseCompareDetailActivity) {
					((HouseCompareDetailActivity) context).updataUI(position);
				}
			}
		});
		title.addView(delete, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return title;
	}

	@Override
	public View getTableCellView(int row, int column, View convertView, ViewGroup parent) {
		ArrayList<String> rowData = contentData.get(row);
		// Missing or null cells show as empty text, so a row shorter than the title row doesn't
		// throw.
		String text = column < rowData.size() && rowData.get(column) != null ? rowData.get(column) : "";
		// A recycled TextView is reused as it is; only a new cell gets sized for this column.
		TextView view = convertView instanceof TextView ? (TextView) convertView : cell(text, column);
		view.setText(text);
		// Typeface and background are set in both branches, so a recycled cell drops the previous
		// row's style.
		if (isSectionRow(row)) {
			view.setTypeface(Typeface.DEFAULT_BOLD);
			view.setBackgroundColor(Color.parseColor("#eeeeee"));
		} else {
			view.setTypeface(column == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			view.setBackgroundColor(Color.WHITE);
		}
		return view;
	}

	@Override
	public void OnClickContentRowItem(int position, View view) {
	}

	/** Section rows (基本信息 and the like) carry one more cell than there are columns. */
	private boolean isSectionRow(int row) {
		// With 3 columns, a row of 4 cells is a section row and a row of 3 is a normal row.
		return contentData.get(row).size() > titleData.size();
	}

	private TextView cell(String text, int column) {
		TextView view = new TextView(context);
		view.setText(text == null ? "" : text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		view.setTextColor(Color.parseColor("#333333"));
		view.setGravity(Gravity.CENTER);
		view.setPadding(dp(6), dp(8), dp(6), dp(8));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(column == 0 ? LABEL_WIDTH_DP : CELL_WIDTH_DP),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Leaves a 1px gap to the right of and below each cell.
		lp.setMargins(0, 0, 1, 1);
		view.setLayoutParams(lp);
		return view;
	}

	private int dp(int value) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 90dp at density 2.75 is
		// 247.5, plus 0.5 gives 248.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
