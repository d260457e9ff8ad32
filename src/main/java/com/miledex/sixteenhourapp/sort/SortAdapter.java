/*
 * Binds a sorted SortModel list to sort_list_item rows and shows a letter header on the first row
 * of each section. Sections come from sortLetters through sectionOf. getPositionForSection finds
 * each section's first row by a linear scan, so headers group correctly only when the list is
 * already sorted by section.
 */
package com.miledex.sixteenhourapp.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miledex.sixteenhourapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按首字母分组的城市列表，每组第一行显示字母标题；名称显示"显示名|值"中的显示名
 */
public class SortAdapter extends BaseAdapter {

	private static final String OTHER = "111";

	private final Context mContext;
	private List<SortModel> list;

	public SortAdapter(Context context, List<SortModel> list) {
		this.mContext = context;
		// A null list becomes an empty one, so getCount and getView never meet null; a non-null
		// list is kept as given, not copied.
		this.list = list == null ? new ArrayList<SortModel>() : list;
	}

	public void updateListView(List<SortModel> list) {
		this.list = list == null ? new ArrayList<SortModel>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sort_list_item, parent, false);
			holder = new ViewHolder();
			holder.letter = (TextView) convertView.findViewById(R.id.sort_item_letter);
			holder.name = (TextView) convertView.findViewById(R.id.sort_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortModel model = list.get(position);
		String letters = model.getSortLetters();
		// Example: with sortLetters A, A, B, the header shows on rows 0 and 2 only.
		if (position == getPositionForSection(sectionOf(letters))) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(OTHER.equals(letters) ? "#" : letters);
		} else {
			holder.letter.setVisibility(View.GONE);
		}
		String name = model.getName() == null ? "" : model.getName();
		int split = name.indexOf("|");
		// Only the text before the first "|" is shown, so "Name|value" displays "Name"; a name
		// without "|" is shown whole.
		holder.name.setText(split >= 0 ? name.substring(0, split) : name);
		return convertView;
	}

	private static int sectionOf(String letters) {
		// Null, empty and "111" all map to '#'; anything else maps to its first character, so
		// headers and lookups treat the first three as one section.
		return letters == null || OTHER.equals(letters) || letters.length() == 0 ? '#' : letters.charAt(0);
	}

	/**
	 * 首字母为section的第一项的位置，没有时返回-1（'#'对应非字母项）
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (sectionOf(list.get(i).getSortLetters()) == section) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		TextView letter;
		TextView name;
	}
}
