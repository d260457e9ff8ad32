/*
 * Supplies a list of strings to a Spinner, one TextView per item, using Android's stock spinner
 * layouts for the closed view and for the drop-down rows. setDatas replaces the list and redraws,
 * and a null list becomes an empty one.
 */
package com.miledex.sixteenhourapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉框（Spinner）的文字选项，位置即选项在列表中的下标
 */
public class MyAdapter extends BaseAdapter {

	private final Context context;
	private List<String> datas = new ArrayList<String>();

	public MyAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<String> datas) {
		// Keeps the given list itself rather than a copy, so later changes to it show on the next
		// redraw.
		this.datas = datas == null ? new ArrayList<String>() : datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public String getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so the Spinner's selected id equals the index in datas.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	private View bind(int position, View convertView, ViewGroup parent, int layout) {
		// A recycled view is reused only when it is a TextView. Both stock layouts have a TextView
		// at their root, so the cast on a freshly inflated view holds.
		TextView view = convertView instanceof TextView ? (TextView) convertView
				: (TextView) LayoutInflater.from(context).inflate(layout, parent, false);
		view.setText(getItem(position));
		return view;
	}
}
