/*
 * Supplies the cells of the picture grid inside a multi-picture exposure row, one ImageView per
 * URL, using the loader and options handed in by ExposureAdapter. Each cell adds a fixed query
 * suffix to its URL. Tapping a cell opens ImageBrowseActivity with the whole list, starting at the
 * tapped index.
 */
package com.miledex.sixteenhourapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.R;

import java.util.ArrayList;

public class ExposureGridViewImageAdapter extends BaseAdapter{
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;
	private Activity activity;
	private ArrayList<String> imageList = null;
	
	public ExposureGridViewImageAdapter(Activity activity, ArrayList<String> list, ImageLoader mImageLoadere, DisplayImageOptions options){
		this.activity = activity;
		this.imageList = list;
		this.mImageLoader = mImageLoadere;
		this.options = options;
	}
	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		String imagePath = imageList.get(position);
		// Recycled cells are reused as they are, and since no holder is kept, the image view is
		// looked up again on each bind.
		if(view == null){
			view = activity.getLayoutInflater().inflate(R.layout.exposure_gridview_item, null);
		}
		ImageView exposureImage = (ImageView)view.findViewById(R.id.exposureImage);
		mImageLoader.displayImage(imagePath+"?imageView2/1/120/120", exposureImage,
				options);
		// A fresh listener on each bind captures this cell's position, so a recycled cell opens
		// the browser at its current index; for example, the third cell passes selectPager 2.
		exposureImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("objectName", "1");
				intent.putExtra("isShow", true);
				intent.putStringArrayListExtra("imageList", imageList);
				intent.setClass(activity, ImageBrowseActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("selectPager", position);
				activity.startActivity(intent);
			}
		});
		return view;
	}

}
