/*
 * Lists ExchangeRecord entries using two row layouts chosen by the record's isPackage value. A
 * value of 1 gives a package row with the sponsor name and a picture. A value of 0 gives a ticket
 * row with name, required points, expiry, redeem code and picture. getItemViewType drives both
 * inflation and binding inside getView, and each holder kind is cached in its view's tag. Images
 * are loaded with an ImageLoader and options that the adapter builds itself through BitmapUtils.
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

public class WelfareAdapter extends BaseAdapter{

	private Activity activity;
	private List<ExchangeRecord> list;

	private ImageLoader mImageLoader;
	private DisplayImageOptions options ;

	/**
	 * Both holder fields are reassigned in getView and only refer to the row being bound.
	 */
	private PacksViewHolder packsViewHolder = null;
	private TicketViewHolder ticketViewHolder = null;

	public WelfareAdapter(Activity activity, List<ExchangeRecord> list){
		this.activity = activity;
		this.list = list;
		this.mImageLoader = BitmapUtils.initImageLoader();
		this.options = BitmapUtils.initImageOptions(R.drawable.default_16img,R.drawable.default_16img,R.drawable.default_16img);
	}

	/**
	 * Replaces the list reference and asks the attached views to rebind.
	 */
	public void updateData(List<ExchangeRecord> list){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {

		// A null or empty list, or an isPackage value other than 0 or 1, yields -1. That value
		// equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so such rows are left out of recycling.
		int type = -1;

		if (list != null && list.size() > 0){
			if ( list.get(position).getIsPackage() == 0 ){
				type = 0;
			}else if ( list.get(position).getIsPackage() == 1 ){
				type = 1;
			}
		}

		return type ;
	}

	@Override
	public int getViewTypeCount() {
		// Covers types 0 and 1, the values getItemViewType returns apart from -1.
		return 2;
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

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {

		int itemViewType = getItemViewType(position);
		final ExchangeRecord exchangeEntity = list.get(position);

		if ( null == convertview){

			if (itemViewType == 1){

				packsViewHolder = new PacksViewHolder();

				convertview = LayoutInflater.from(activity).inflate(R.layout.welfare_packs_item, null);

				packsViewHolder.packsName = (TextView) convertview.findViewById(R.id.packs_name);
				packsViewHolder.packsImage = (ImageView) convertview.findViewById(R.id.packs_img);

				convertview.setTag(packsViewHolder);

			}else if ( itemViewType == 0){

				ticketViewHolder = new TicketViewHolder();

				convertview = LayoutInflater.from(activity).inflate(R.layout.exchange_record_item, null);

				ticketViewHolder.ticketName = (TextView) convertview.findViewById(R.id.exchange_rd_name);        // 名称
				ticketViewHolder.ticketScore = (TextView) convertview.findViewById(R.id.exchange_rd_score);        // 积分
				ticketViewHolder.ticketTime = (TextView) convertview.findViewById(R.id.exchange_rd_time);        // 有效期
				ticketViewHolder.ticketCode = (TextView) convertview.findViewById(R.id.exchange_rd_code);          // 兑换码
				ticketViewHolder.ticketImage = (ImageView) convertview.findViewById(R.id.exchange_record_img);    // 图片

				convertview.setTag(ticketViewHolder);
			}else {
				// For the ignored type a blank View with no tag is returned, and the binding steps
				// below skip it.
				convertview = new View(activity);
			}

		}else {

			// For types 0 and 1 the list hands back only a view of the same type, so the tag cast
			// matches that type.
			if (itemViewType == 1){
				packsViewHolder = (PacksViewHolder) convertview.getTag();
			}else if ( itemViewType == 0){
				ticketViewHolder = (TicketViewHolder) convertview.getTag();
			}
		}

		if (itemViewType == 1){

			packsViewHolder.packsName.setText(exchangeEntity.getSponsor());
			// Only the first picture path is used, appended to the fixed image host with a query
			// suffix, so the list needs at least one entry.
			mImageLoader.displayImage("http://static.images.example"+exchangeEntity.getPicUrlList().get(0)+"?imageView2/1/220/120" , packsViewHolder.packsImage, options);

		} else if ( itemViewType == 0){

			ticketViewHolder.ticketName.setText(exchangeEntity.getSponsor());

			// The span covers just the digits. For 200 the text is "200积分", and characters 0 to 3
			// are red.
			SpannableStringBuilder score = new SpannableStringBuilder(exchangeEntity.getNeedIntegral()+"积分");
			ForegroundColorSpan scoreSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_red));
			score.setSpan(scoreSpan, 0, (exchangeEntity.getNeedIntegral() + "").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ticketViewHolder.ticketScore.setText(score);

			SpannableStringBuilder code = new SpannableStringBuilder("兑换码:" + exchangeEntity.getCDKey());
			ForegroundColorSpan codeSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_gray3));
			// Characters 0 to 4 cover the four-character 兑换码: label, so only the label is gray and
			// the code keeps the default color.
			code.setSpan(codeSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ticketViewHolder.ticketCode.setText(code);

			ticketViewHolder.ticketTime.setText("有效期至:" + exchangeEntity.getEndTimeStr());
			mImageLoader.displayImage("http://static.images.example"+exchangeEntity.getPicUrlList().get(0)+"?imageView2/1/220/120" , ticketViewHolder.ticketImage, options);
		}

		return convertview;
	}

	class TicketViewHolder{              // exchange_record_item

		ImageView ticketImage;          // 门票图片
		TextView ticketName;             // 门票名称
		TextView ticketScore;            // 积分
		TextView ticketTime;             // 有效期
		TextView ticketCode;             // 兑换码

	}

	/**
	 * Holds the two child views of a welfare_packs_item row.
	 */
	class PacksViewHolder{

		ImageView packsImage;
		TextView packsName;

	}
}
