/*
 * Face panel that puts a 7-column grid into the given container. Each of the 56 FACES gets a cell,
 * plus one delete cell at the end. A tap on an emoji sends its FaceSpan text to the listener, and
 * a tap on the last cell calls onFaceDeleted.
 */
package com.miledex.sixteenhourapp.emoji;

import android.app.Activity;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.miledex.sixteenhourapp.utils.DisplayUtil;

/**
 * 表情面板：在toolView中放入表情网格，最后一格为删除
 */
public class SelectFaceHelper {

	private static final int COLUMNS = 7;

	private final Activity activity;
	private OnFaceOprateListener mFaceOpreateListener;

	public SelectFaceHelper(Activity activity, View toolView) {
		this.activity = activity;
		// The grid is added only when toolView is a ViewGroup; otherwise no panel appears. It is
		// 200 dp tall.
		if (toolView instanceof ViewGroup) {
			((ViewGroup) toolView).addView(createGrid(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(activity, 200)));
		}
	}

	public void setFaceOpreateListener(OnFaceOprateListener listener) {
		mFaceOpreateListener = listener;
	}

	private GridView createGrid() {
		GridView grid = new GridView(activity);
		grid.setNumColumns(COLUMNS);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new FaceAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps before a listener is set are dropped.
				if (mFaceOpreateListener == null) {
					return;
				}
				// Position 56, equal to FACES.length, is the delete cell after the last emoji.
				if (position == ParseEmojiMsgUtil.FACES.length) {
					mFaceOpreateListener.onFaceDeleted();
				} else {
					mFaceOpreateListener.onFaceSelected(
							ParseEmojiMsgUtil.faceSpannable(ParseEmojiMsgUtil.FACES[position]));
				}
			}
		});
		return grid;
	}

	private class FaceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra cell for delete: 57 cells over 7 columns is 8 full rows plus 1 cell in a
			// ninth.
			return ParseEmojiMsgUtil.FACES.length + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused; all their settings are applied again below, so none carry
			// over from another position.
			TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
			int padding = DisplayUtil.dip2px(activity, 6);
			cell.setPadding(0, padding, 0, padding);
			cell.setGravity(Gravity.CENTER);
			// The unit defaults to sp.
			cell.setTextSize(22);
			if (position == ParseEmojiMsgUtil.FACES.length) {
				// Glyph for the delete cell.
				cell.setText("\u232B");
			} else {
				cell.setText(new String(Character.toChars(ParseEmojiMsgUtil.FACES[position])));
			}
			return cell;
		}
	}

	public interface OnFaceOprateListener {
		void onFaceSelected(SpannableString spanEmojiStr);

		void onFaceDeleted();
	}
}
