/*
 * Binds each MNewsInfo in a list to a row showing its title, source and a thumbnail. Rows are
 * recycled through a holder kept in each view's tag.
 */
package com.miledex.sixteenhourapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.entity.MNewsInfo;

import java.util.List;

public class SportRedAdapter extends BaseAdapter {
    private List<MNewsInfo> data;
    private Context mContext;
    public ImageLoader mImageLoader;
    public DisplayImageOptions options;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder holder=null;


	public SportRedAdapter(Context context,List<MNewsInfo> list,ImageLoader imageLoader,DisplayImageOptions option){
		mContext=context;
		data=list;
		mImageLoader=imageLoader;
		options=option;
	}
	@Override
	public int getCount() {
		// A null list yields zero rows.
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
	/**
	 * Every bind sets all three views, so a recycled row never keeps text or an image from its
	 * previous item.
	 */
	@Override	public View getView(int position, View convertview, ViewGroup parent) {
		//getView由ListView滚动自动调用;
		MNewsInfo sportRedEntity = data.get(position);
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(mContext).inflate( R.layout.sport_news_red_item,null);
			holder.redTitle = (TextView)convertview.findViewById(R.id.soprt_news_red_item_title);
			holder.redSouce = (TextView)convertview.findViewById(R.id.sport_news_red_item_source);
			holder.redImage = (ImageView)convertview.findViewById(R.id.sport_news_red_item_picture);
			convertview.setTag(holder);
		}else {
			holder = (ViewHolder) convertview.getTag();
		}
		//item
		holder.redTitle.setText(sportRedEntity.getTitle());
		holder.redSouce.setText(sportRedEntity.getSource());
		// Puts a fixed host in front of getPicUrl() and adds a fixed query string after it, so
		// getPicUrl() must be a path on that host rather than a full URL.
		mImageLoader.displayImage("http://static.media-host.example"+sportRedEntity.getPicUrl()+"?imageView2/1/220/120",  holder.redImage, options);
		return convertview;
	}
	//item
	private class ViewHolder {
		TextView redTitle;
		TextView redSouce;
		ImageView redImage;
    }

}
