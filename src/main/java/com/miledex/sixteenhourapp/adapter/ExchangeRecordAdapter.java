/*
 * Feeds a list view with one row per exchange record, showing sponsor, required points, redemption
 * code, expiry text and a picture. The constructor gets its image loader and display options from
 * BitmapUtils, with default_16img for all three drawables. updateData swaps in a new list and asks
 * the view to redraw. getView inflates a row only when no recycled one is offered, and it caches
 * the child views in a ViewHolder stored as the row's tag so later binds skip the lookups.
 */
package com.miledex.sixteenhourapp.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.miledex.sixteenhourapp.entity.ExchangeRecord;

import java.util.List;

public class ExchangeRecordAdapter  extends BaseAdapter{
	private Activity activity;
	private List<ExchangeRecord> list;
	/**
	 * Reassigned on every getView call; it only holds the holder of the row being bound at that
	 * moment.
	 */
	private ViewHolder holder = null;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	
	public ExchangeRecordAdapter(Activity activity, List<ExchangeRecord> list) {
		super();
		this.activity =  activity;
		this.list = list;
		mImageLoader =  BitmapUtils.initImageLoader();
		options = BitmapUtils.initImageOptions(R.drawable.default_16img, R.drawable.default_16img, R.drawable.default_16img);
	}
	
	/**
	 * Keeps the passed list itself rather than a copy, so later changes to that list show on the
	 * next redraw.
	 */
	public void updateData(List<ExchangeRecord> list){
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
		ExchangeRecord exchangeEntity = list.get(position);
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(activity).inflate(R.layout.exchange_record_item, null);
			holder.name = (TextView) convertview.findViewById(R.id.exchange_rd_name);
			holder.score = (TextView) convertview.findViewById(R.id.exchange_rd_score);
			holder.time = (TextView) convertview.findViewById(R.id.exchange_rd_time);
			holder.code = (TextView) convertview.findViewById(R.id.exchange_rd_code);
			holder.image = (ImageView) convertview.findViewById(R.id.exchange_record_img);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		holder.name.setText(exchangeEntity.getSponsor());//商家
		// The number gets the "积分" (points) suffix, and only the digits are colored red below.
		SpannableStringBuilder builder = new SpannableStringBuilder(exchangeEntity.getNeedIntegral()+"积分");
		ForegroundColorSpan redSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_red));
		// The span ends at the length of the number alone. For 150 points the text "150积分" is red
		// on indexes 0 to 3, which covers "150" and leaves the suffix plain.
		builder.setSpan(redSpan, 0,
				(exchangeEntity.getNeedIntegral()+"").length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.score.setText(builder);//需要积分
		
		SpannableStringBuilder builder2 = new SpannableStringBuilder("兑换码:"+exchangeEntity.getCDKey());
		ForegroundColorSpan blackSpan =  new ForegroundColorSpan(activity.getResources().getColor(R.color.color_gray3));
		// Indexes 0 to 4 cover exactly the four characters of the "兑换码:" label, so only the label
		// turns gray and the code after it keeps the default color.
		builder2.setSpan(blackSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.code.setText(builder2);//兑换码
		
		holder.time.setText("有效期至:"+exchangeEntity.getEndTimeStr());//有效期
		//地址
		mImageLoader.displayImage("http://static.appcdn.example"+exchangeEntity.getPicUrlList().get(0)+"?imageView2/1/220/120", holder.image,options);
		return convertview;
	}

	/**
	 * One instance per inflated row, kept as that row's tag.
	 */
	class ViewHolder{
		TextView name;//商家
		TextView score;//需要积分
		TextView time;//有效期
		TextView code;//兑换码
		ImageView image;
	}
}
