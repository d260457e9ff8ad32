/*
 * Shows case entries in company_case_list_item rows and loads each case picture with Universal
 * Image Loader from a fixed host, the case's picture path and a fixed query string. The isShow
 * flag given at construction picks one of two layouts. With isShow, the picture is tall and the
 * text gets 20-pixel margins and "type/area" size text. Without it, the picture is shorter and the
 * size text shows the area only. Tapping a row's zone layout opens CaseDetaliActivity with the
 * adapter's type string and the case's key, company and designer IDs. Rows are recycled through a
 * ViewHolder kept in the view tag, and updateList swaps the list and redraws.
 */
package com.miledex.sixteenhourapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.bitmap.BitmapUtils;
import com.miledex.sixteenhourapp.decoration.CaseDetaliActivity;
import com.miledex.sixteenhourapp.entity.CaseEntity;
import com.miledex.sixteenhourapp.utils.DisplayUtil;

import java.util.List;

public class AllCasesAdapter extends BaseAdapter {

	private Activity activity;
	private List<CaseEntity> list;
	/**
	 * A single field that is overwritten on each getView call; it holds only the row currently
	 * being bound.
	 */
	private ViewHolder holder = null;
	private boolean isShow;
	private String type;

	public AllCasesAdapter(Activity activity, List<CaseEntity> list,
			boolean isShow, String type) {
		this.activity = activity;
		this.list = list;
		this.isShow = isShow;
		this.type = type;
		// The loader and options declared at the end of the class are set up once here and shared
		// by every row.
		mImageLoader = BitmapUtils.initImageLoader();
		options = BitmapUtils.initImageOptions(R.drawable.default_16img,
				R.drawable.default_16img, R.drawable.default_16img);
	}

	public void updateList(List<CaseEntity> list) {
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

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Final so the click listener below can capture this row's case.
		final CaseEntity mCaseEntity = list.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(
					R.layout.company_case_list_item, null);
			holder.name = (TextView) view.findViewById(R.id.company_case_name);
			holder.style = (TextView) view.findViewById(R.id.house_style);
			holder.size = (TextView) view.findViewById(R.id.house_size);
			holder.price = (TextView) view.findViewById(R.id.house_price);
			holder.zoneLayout = (LinearLayout) view
					.findViewById(R.id.sport_news_caf_item_layout);
			holder.image = (ImageView) view
					.findViewById(R.id.sport_news_caf_item_img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (isShow) {
			ImageView image = holder.image;
			// The casts require the image to sit in a LinearLayout and the text views in a
			// RelativeLayout, or a ClassCastException is thrown.
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) image
					.getLayoutParams();
			// Integer math: if DisplayUtil.getWidth returns 1080, then (1080-20)*9/16 = 9540/16 =
			// 596 pixels.
			layoutParams.height = (DisplayUtil.getWidth(activity)-20) * 9 / 16;
			image.setLayoutParams(layoutParams);

			TextView name = holder.name;
			RelativeLayout.LayoutParams layoutParams1 = (android.widget.RelativeLayout.LayoutParams) name
					.getLayoutParams();
			// Because isShow is fixed for each adapter, recycled rows never carry margins set by
			// the other branch.
			layoutParams1.leftMargin = 20;
			name.setLayoutParams(layoutParams1);

			TextView style = holder.style;
			RelativeLayout.LayoutParams layoutParams2 = (android.widget.RelativeLayout.LayoutParams) style
					.getLayoutParams();
			layoutParams2.rightMargin = 20;
			style.setLayoutParams(layoutParams2);

			TextView size = holder.size;
			RelativeLayout.LayoutParams layoutParams3 = (android.widget.RelativeLayout.LayoutParams) size
					.getLayoutParams();
			layoutParams3.leftMargin = 20;
			size.setLayoutParams(layoutParams3);

			TextView price = holder.price;
			RelativeLayout.LayoutParams layoutParams4 = (android.widget.RelativeLayout.LayoutParams) price
					.getLayoutParams();
			layoutParams4.rightMargin = 20;
			price.setLayoutParams(layoutParams4);

			holder.size.setText(mCaseEntity.getHouseType() + "/"
					+ mCaseEntity.getAcreage() + "㎡");

		} else {
			ImageView image = holder.image;
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) image
					.getLayoutParams();
			// If the width is 1080, then (1080-30)*3/8 = 3150/8 = 393 pixels after integer
			// division.
			layoutParams.height = (DisplayUtil.getWidth(activity)-30) * 3 / 8;
			image.setLayoutParams(layoutParams);
			holder.size.setText(mCaseEntity.getAcreage() + "㎡");
		}
		holder.name.setText(mCaseEntity.getCaseName());
		holder.style.setText(mCaseEntity.getDesignStyle());
		holder.price.setText(mCaseEntity.getPrice() + "万");

		// Builds the URL from the fixed host, the case's picture path and a fixed query string;
		// the same placeholder drawable is used for all three option states.
		mImageLoader.displayImage("http://static.images.example"
				+ mCaseEntity.getCasePic() + "?imageView2/1/220/120",
				holder.image, options);

		// A new listener is set on every bind, so a recycled row opens the case it now shows
		// rather than an earlier one.
		holder.zoneLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(activity,
						CaseDetaliActivity.class);
				intent.putExtra("Type", type);
				intent.putExtra("KeyId", mCaseEntity.getKeyId());
				intent.putExtra("CompanyId", mCaseEntity.getCompanyId());
				intent.putExtra("DesignerId", mCaseEntity.getDesignerId());
				activity.startActivity(intent);
				
			}
		});
		return view;
	}

	class ViewHolder {
		LinearLayout zoneLayout;
		TextView name, style, size, price;
		ImageView image;
	}

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
}
