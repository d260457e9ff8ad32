/*
 * Binds a list of string maps to rows that each show a project name, a check box and a delete
 * icon, reading each map through the keys ProjectName and IsChecked. The box is ticked only when
 * IsChecked is exactly "true". Toggling a box passes its row position to the onCheckedChanged
 * listener given to setOnCheckedChanged. Tapping the delete icon calls getList(position) on
 * HouseCompareListActivity, so that activity must be the Context passed in, and the listener must
 * be set before any box is toggled.
 */
package com.miledex.sixteenhourapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miledex.sixteenhourapp.HouseCompareListActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.db.DBManage;

import java.util.ArrayList;
import java.util.HashMap;

public class HouseCompareAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Holds the holder of the row being bound; every getView call overwrites it, so it only has
	 * meaning during that call.
	 */
	private ViewHolder holder = null;
	private onCheckedChanged listener;
	public DBManage dbManage; 

	// 初始化控件
	private class ViewHolder {
		TextView house_name;
		CheckBox img_choice;
		ImageView img_delete;
	}

	public HouseCompareAdapter(Context context, ArrayList<HashMap<String, String>> data2, DBManage dbManage) {
		mContext = context;
		data = data2;
		this.dbManage = dbManage;
	}
	
	@Override
	public int getCount() {
		
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.house_compre_list_item, null);
			holder.house_name = (TextView) convertview.findViewById(R.id.house_name);
			holder.img_choice = (CheckBox) convertview.findViewById(R.id.img_choice);
			holder.img_delete = (ImageView) convertview.findViewById(R.id.img_delete);

			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		// 加载数据
		holder.house_name.setText(data.get(position).get("ProjectName"));
		// The old listener is removed first because a recycled row still carries a listener bound
		// to its earlier position; without this, setChecked below would report the new state for
		// the wrong row.
		holder.img_choice.setOnCheckedChangeListener(null);
		if(data.get(position).get("IsChecked").equals("true")){
			holder.img_choice.setChecked(true);;
		}else{
			holder.img_choice.setChecked(false);
		}
		if(data.size() != 0){
			holder.img_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean choice) {
					// The position is captured per bind, so the callback always refers to the row
					// this view currently shows.
					listener.getChoiceData(position, choice);
				}
			});
		}
		// 监听删除
		holder.img_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((HouseCompareListActivity)mContext).getList(position);
			}
		});
		return convertview;
	}
	
	public void setOnCheckedChanged(onCheckedChanged listener){
		this.listener = listener;
		
	}
	public interface onCheckedChanged{
		
		void getChoiceData(int position, boolean choice);
		
	}

}
