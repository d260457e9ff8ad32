/*
 * Lists merchant benefit entries with a picture, store name, category, address and optional
 * discount, and it opens FuliDetailActivity when a row's layout is tapped. The loader comes from
 * the caller. All binding runs inside one try block, so an exception prints its trace and the row
 * is returned with whatever was set before it. compareDate is a separate helper that tells whether
 * a date string lies after the current second.
 */
package com.miledex.sixteenhourapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.FuliDetailActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.bitmap.BitmapUtils;
import com.miledex.sixteenhourapp.entity.FuliEntity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FuliAdapter extends BaseAdapter {

	private Context mContext;
	private List<FuliEntity> data;
	private ViewHolder holder = null;
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;

	public FuliAdapter(Context context, List<FuliEntity> listdata,ImageLoader loader, DisplayImageOptions option) {
		mContext = context;
		data = listdata;
		mImageLoader = loader;
		// The display options are built here with no_sport for all three drawables.
		options = BitmapUtils.initImageOptions(R.drawable.no_sport, R.drawable.no_sport, R.drawable.no_sport);
	}

	// getCount()方法是返回条目数量
	@Override
	public int getCount() {
		return data.size();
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
	public View getView(final int position, View convertview, ViewGroup parentview) {
		// A row is inflated and its children looked up only when nothing is recycled; otherwise
		// the holder comes from the tag.
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(mContext).inflate(R.layout.fuli_list_item, null);
			holder.mall_img = (ImageView) convertview.findViewById(R.id.mall_img);
			holder.mall_name = (TextView) convertview.findViewById(R.id.mall_name);
			holder.mall_category = (TextView) convertview.findViewById(R.id.mall_category);
			holder.mall_addr = (TextView) convertview.findViewById(R.id.mall_addr);
			holder.mall_discount = (TextView) convertview.findViewById(R.id.mall_discount);
			holder.mall_layout = (LinearLayout) convertview.findViewById(R.id.mall_layout);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		try{
		holder.mall_name.setText(data.get(position).getStoreName());//商家名称
		holder.mall_category.setText(data.get(position).getCateringType());//分类
		holder.mall_addr.setText(data.get(position).getStoreAddress());//商家地址
		// An empty discount string hides the label; any other value, null included, leaves the
		// label visible with that value as its text.
		if(!"".equals(data.get(position).getAgio())){
			holder.mall_discount.setVisibility(View.VISIBLE);
			holder.mall_discount.setText(data.get(position).getAgio());//折扣
		}else{
			holder.mall_discount.setVisibility(View.GONE);
		}
		
		//大图地址
		mImageLoader.displayImage("http://static.appcdn.example"+data.get(position).getPicUrl()+"?imageView2/1/320/320", holder.mall_img,options);
		// A new listener on each bind captures the final position, so a recycled row opens the
		// detail of the entry it now shows. The extras carry KeyID, the store name as title and
		// the picture path without the host prefix.
		holder.mall_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,FuliDetailActivity.class);
				intent.putExtra("KeyID", data.get(position).getKeyID());
				intent.putExtra("title", data.get(position).getStoreName());
				intent.putExtra("imageUrl", data.get(position).getPicUrl());
				mContext.startActivity(intent);
			}
		});
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertview;
	}
	
	public static class ViewHolder {
		TextView mall_name;
		ImageView mall_img;
		TextView mall_category;
		TextView mall_addr;
		TextView mall_discount;
		LinearLayout mall_layout;
	}
	
	/**
	 * 比较日期早晚
	 * @param date
	 * @return
	 * @throws ParseException
	 */
	public boolean compareDate(String date) throws ParseException{
		// Uses a pattern with second precision; a string in any other format makes parse throw
		// ParseException.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The current time is formatted and parsed back, which drops its milliseconds so both
		// sides compare at second precision. A date equal to the current second returns false, and
		// one a second later returns true.
		String date2 = df.format(new Date());
		return df.parse(date).getTime()>df.parse(date2).getTime();
	}
	
}
