/*
 * Lists food offers, one row per Food, with a picture, store name, discount text, expiry and
 * address. It builds its own loader and options with default_16img for all three drawables and
 * caches row views in a ViewHolder held as the row's tag. updateData swaps in a new list and
 * redraws.
 */
package com.miledex.sixteenhourapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.bitmap.BitmapUtils;
import com.miledex.sixteenhourapp.entity.Food;

import java.util.List;

public class FoodAdapter extends BaseAdapter{
	private Activity activity;
	private List<Food> list;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder holder = null;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	
	public FoodAdapter(Activity activity, List<Food> list) {
		super();
		this.activity =  activity;
		this.list = list;
		mImageLoader =  BitmapUtils.initImageLoader();
		options = BitmapUtils.initImageOptions(R.drawable.default_16img, R.drawable.default_16img, R.drawable.default_16img);
		
	}
	
	/**
	 * Keeps the passed list itself rather than a copy, then asks the view to redraw.
	 */
	public void updateData(List<Food> list){
		this.list = list;
		this.notifyDataSetChanged();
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

	@SuppressWarnings("resource")
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		Food food = list.get(position);
		// Child views are inflated and looked up only for fresh rows; recycled rows take their
		// holder from the tag.
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(activity).inflate(R.layout.food_item, null);
			holder.img = (ImageView) convertview.findViewById(R.id.food_item_img);
			holder.name = (TextView) convertview.findViewById(R.id.food_item_name);
			holder.zhekou = (TextView) convertview.findViewById(R.id.food_item_zhekou);
			holder.time = (TextView) convertview.findViewById(R.id.food_item_time);
			holder.addr = (TextView) convertview.findViewById(R.id.food_item_addr);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		//大图地址
		mImageLoader.displayImage("http://static.appcdn.example"+food.getPicUrl()+"?imageView2/1/220/120", holder.img,options);
		holder.name.setText(food.getStoreName());
		holder.zhekou.setText(food.getAgio());
		holder.time.setText(food.getExpiryDate());
		holder.addr.setText(food.getAddress());
		return convertview;
	}

	class ViewHolder{
		ImageView img;
		TextView  name;
		TextView zhekou;//折扣
		TextView time;//有效期
		TextView addr;//地址
	}
}
