/*
 * Fills a list with designer cards from DesignerListItem records. It loads the avatar and case
 * picture through the shared ImageLoader and writes the name, case count, years, price, company
 * and star rating into views cached in a ViewHolder.
 */
package com.miledex.sixteenhourapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.entity.DesignerListItem;

import java.util.List;

public class DesignerAdapter extends BaseAdapter{
	
	private Activity mContext;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private List<DesignerListItem> list;
	
	
	public DesignerAdapter(Activity context,List<DesignerListItem> list,ImageLoader mImageLoader,DisplayImageOptions options){
		this.mContext = context;
		this.mImageLoader = mImageLoader;
		this.options = options;
		this.list = list;
	}
	
	/**
	 * Replaces the list reference and redraws; getCount calls size() directly, so neither this
	 * list nor the one passed to the constructor may be null.
	 */
	public void updateData(List<DesignerListItem> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the position-only getItem of other adapters here, this returns the actual record.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DesignerListItem designerListItem = list.get(position);
		ViewHolder hodler;
		// A new row inflates the card layout and caches every child view in the tag; a recycled
		// row reuses those lookups.
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.designer_list_item, null);
			hodler.imageBg = (ImageView) convertView.findViewById(R.id.designer_item_bg);
			hodler.imageHead = (ImageView) convertView.findViewById(R.id.designer_item_headimg);
			hodler.name = (TextView) convertView.findViewById(R.id.designer_item_name);
			hodler.years = (TextView) convertView.findViewById(R.id.designer_item_years);
			hodler.title = (TextView) convertView.findViewById(R.id.designer_item_title);
			hodler.price = (TextView) convertView.findViewById(R.id.designer_item_price);
			hodler.company = (TextView) convertView.findViewById(R.id.designer_item_company);
			hodler.star = (RatingBar) convertView.findViewById(R.id.designer_item_star);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		// The item holds relative picture paths, and both are prefixed with the same fixed host
		// before loading into the head and background images.
		mImageLoader.displayImage("http://static.images.example"+designerListItem.getAvatarPic(),hodler.imageHead,
						options);
		mImageLoader.displayImage("http://static.images.example"+designerListItem.getCasePic(),hodler.imageBg,
						options);
		hodler.name.setText(designerListItem.getDesignerName());
		// Case count and employment time are wrapped in fixed Chinese text, e.g. a case number of
		// 12 becomes "共12套装修方案".
		hodler.title.setText("共"+designerListItem.getCaseNumber()+"套装修方案");
		hodler.years.setText(designerListItem.getEmploymentTime()+"从业时间");
		hodler.price.setText(designerListItem.getPrice());
		hodler.company.setText(designerListItem.getCorporateName());
		// The star level is converted with Float.valueOf before it is set on the rating bar; if it
		// arrives as text such as "4.5", a value that is not a number throws NumberFormatException
		// during binding.
		hodler.star.setRating(Float.valueOf(designerListItem.getStarLeve()));
		return convertView;
	}
	
	
	/**
	 * Holds one card's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView imageBg;
		ImageView imageHead;
		TextView name;
		TextView years;
		TextView title;
		TextView price;
		TextView company;
		RatingBar star;
	}

}
