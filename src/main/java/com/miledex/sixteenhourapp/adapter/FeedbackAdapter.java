/*
 * Shows a feedback conversation in which each entry is a map of strings with "type", "datetime"
 * and "content" keys. getItemViewType sorts entries into user rows and server-reply rows, and each
 * kind has its own layout and holder class. getView inflates, caches and fills the holder that
 * matches the type. updateListview replaces the whole list and triggers a redraw.
 */
package com.miledex.sixteenhourapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miledex.sixteenhourapp.R;

import java.util.ArrayList;
import java.util.Map;

public class FeedbackAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each map needs a "type" entry; "datetime" and "content" are only read for display, and a
	 * missing one gives null text.
	 */
	private ArrayList<Map<String, String>> dataList;

	public FeedbackAdapter(Context context,
			ArrayList<Map<String, String>> dataList) {
		this.dataList = dataList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// "custom" maps to 0, "server" maps to 1, and any other value also gives 0. A map with no
		// "type" key makes equals throw.
		int viewtype = 0;
		if (dataList.get(position).get("type").equals("custom")) {
			viewtype = 0;
		} else if (dataList.get(position).get("type").equals("server")) {
			viewtype = 1;
		}
		return viewtype;
	}

	// Return the number of types of Views that will be created
	@Override
	public int getViewTypeCount() {
		// This must match the two values getItemViewType returns, so the list view recycles a row
		// only into a position of the same type and the tag casts below hold.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through getItem or getItemId; rows read dataList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the holder for this position's type gets set; the other stays null and is not
		// touched in this call.
		ViewHolderCustom holderCustom = null;
		ViewHolderServer holderServer = null;
		// The type is computed once and reused for inflation, holder lookup and binding, so all
		// three steps agree.
		int viewType = getItemViewType(position);
		if (convertView == null) {
			// Custom
			if (viewType == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.opinion_item_custom_layout, null);
				holderCustom = new ViewHolderCustom();
				holderCustom.dateTimeCustom = (TextView) convertView
						.findViewById(R.id.opinion_item_custom_datetime_textview);
				holderCustom.contentCustom = (TextView) convertView
						.findViewById(R.id.opinion_item_custom_content_textview);
				convertView.setTag(holderCustom);
			}
			// Server
			else if (viewType == 1) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.opinion_item_server_layout, null);
				holderServer = new ViewHolderServer();
				holderServer.dateTimeServer = (TextView) convertView
						.findViewById(R.id.opinion_item_server_datetime_textview);
				holderServer.contentServer = (TextView) convertView
						.findViewById(R.id.opinion_item_server_content_textview);
				convertView.setTag(holderServer);
			}
		} else {
			// Custom
			if (viewType == 0) {
				// The cast holds because, with two view types declared, a recycled view always
				// comes from a row of the same type.
				holderCustom = (ViewHolderCustom) convertView.getTag();
			}
			// Server
			else if (viewType == 1) {
				holderServer = (ViewHolderServer) convertView.getTag();
			}
		}
		// 自定义开始
		if (viewType == 0) {
			holderCustom.dateTimeCustom.setText(dataList.get(position).get(
					"datetime"));
			holderCustom.contentCustom.setText(dataList.get(position).get(
					"content"));
		}
		// 服务器回复
		else if (viewType == 1) {
			holderServer.dateTimeServer.setText(dataList.get(position).get(
					"datetime"));
			holderServer.contentServer.setText(dataList.get(position).get(
					"content"));
		}
		return convertView;
	}

	/**
	 * 更新listview数据
	 * 
	 * @param data
	 */
	public void updateListview(ArrayList<Map<String, String>> data) {
		// Keeps the passed list itself, not a copy.
		this.dataList = data;
		notifyDataSetChanged();
	}

	/**
	 * 自定义
	 */
	class ViewHolderCustom {
		TextView dateTimeCustom;
		TextView contentCustom;
	}

	/**
	 * 服务端
	 */
	class ViewHolderServer {
		TextView dateTimeServer;
		TextView contentServer;
	}

}
