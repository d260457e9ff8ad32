/*
 * Shows a list of MNewsInfo items as rows holding a picture and a title, for use by an Android
 * list widget. A row is inflated from hot_gather_item only when no recycled view is passed in.
 * Each bind looks up both child views again, starts an asynchronous Universal Image Loader request
 * for the item's picture path appended to a fixed host prefix, and sets the title.
 */
package com.miledex.sixteenhourapp.adapter;

import android.app.Activity;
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

public class HotGatherAdapter extends BaseAdapter{



	private Activity activity;
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;
	private List<MNewsInfo> hotImage;
	

	
	public HotGatherAdapter(Activity activity, ImageLoader mImageLoader,DisplayImageOptions options,List<MNewsInfo> hotImage){
		this.activity = activity;
		this.mImageLoader = mImageLoader;
		this.options = options;
		this.hotImage = hotImage;
	}
	
	@Override
	public int getCount() {
		
		return hotImage.size();
	}

	@Override
	public Object getItem(int position) {
		
		return hotImage.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MNewsInfo mNewsInfo = hotImage.get(position);
		if(view==null){
			view = activity.getLayoutInflater().inflate(R.layout.hot_gather_item, null);
			
		}
		ImageView imagePhoto = (ImageView)view.findViewById(R.id.imagePhoto);
		TextView textPhotoTitle = (TextView) view.findViewById(R.id.textPhotoTitle);
		// getPicUrl is concatenated as is after the host prefix, so its value has to supply any
		// leading path separator.
		mImageLoader.displayImage("http://static.media.example"+mNewsInfo.getPicUrl(), imagePhoto,options);
		textPhotoTitle.setText(mNewsInfo.getTitle());
		
		return view;
	}

}
