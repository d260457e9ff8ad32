/*
 * Shows ScoreEntity rows, each with its name on the left and its content on the right, and builds
 * the row views in code instead of from a layout. getView builds a row only when there is no view
 * to recycle, stores its two TextViews in a ViewHolder kept as the row's tag, and on reuse only
 * resets their text. updateData swaps the list and redraws. A null list shows no rows.
 */
package com.miledex.sixteenhourapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.entity.ScoreEntity;

import java.util.List;

/**
 * 积分规则/明细列表：左边名称，右边分值（如 "签到"  "+5"）
 */
public class ScoreAdapter extends BaseAdapter {

	private final Context context;
	private List<ScoreEntity> list;

	public ScoreAdapter(Context context, List<ScoreEntity> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Keeps the given list itself, and null is accepted; getCount then reports zero rows.
	 */
	public void updateData(List<ScoreEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ScoreEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// 15dp in pixels, truncated: at density 2.0 that is 30px, at 1.5 it is 22.5, cut to
			// 22.
			int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
			row.setPadding(padding, padding, padding, padding);
			// AbsListView params, because a list row needs that LayoutParams type from its parent.
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			holder.name = new TextView(context);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			holder.name.setTextColor(Color.parseColor("#333333"));
			// Width 0 with weight 1 lets the name take all the width the content text leaves.
			row.addView(holder.name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			holder.content = new TextView(context);
			holder.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			holder.content.setTextColor(Color.parseColor("#ff8a00"));
			row.addView(holder.content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// The else branch below reads this tag back when the row is recycled.
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the text is rebound; sizes and colours came with the view when it was built.
		ScoreEntity entity = getItem(position);
		holder.name.setText(entity.getName());
		holder.content.setText(entity.getContent());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView content;
	}
}
