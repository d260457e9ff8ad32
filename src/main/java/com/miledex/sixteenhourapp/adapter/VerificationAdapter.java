/*
 * Shows PavilionUser coupons in verification_item rows, each with sponsor, offer text, a validity
 * range and a status label. The row background is chosen from the use status and the ticket type.
 * Inflated rows are reused through a ViewHolder kept in the view tag.
 */
package com.miledex.sixteenhourapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.entity.PavilionUser;

import java.util.List;

public class VerificationAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it only holds the holder of the row being bound.
	 */
	private ViewHolder holder;
	private Context context;
	private List<PavilionUser> mList;
	public VerificationAdapter(Context context,List<PavilionUser> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position number itself rather than the PavilionUser stored at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * NewApi is suppressed for View.setBackground, which lint flags on platform levels below 16.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.verification_item, null);
			holder.verification_adapter_name = (TextView)convertView.findViewById(R.id.verification_adapter_name);
			holder.verification_adapter_use = (TextView)convertView.findViewById(R.id.verification_adapter_use);
			holder.verification_adapter_directions = (TextView)convertView.findViewById(R.id.verification_adapter_directions);
			holder.verification_adapter_time= (TextView)convertView.findViewById(R.id.verification_adapter_time);
			holder.verification_adapter_bg= (LinearLayout)convertView.findViewById(R.id.verification_adapter_bg);
			convertView.setTag(holder);
		} else  {
			// A recycled row already carries its holder in the tag, so no lookups are repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.verification_adapter_name.setText(mList.get(position).getSponsor());
		holder.verification_adapter_directions.setText(mList.get(position).getFavourInfo());
		// The validity text joins the release and use-end time strings with " - " after the 有效期
		// label.
		holder.verification_adapter_time.setText("有效期:"+mList.get(position).getReleaseTimeStr()+" - "+mList.get(position).getUseEndTimeStr());
		// Status 0 shows 点击使用, and ticket type 0 gets coupon_unuse while any other type gets
		// coupon_green. Status 1 shows coupon_used with 已使用. Every other status value also uses
		// coupon_used but shows 已失效.
		if (mList.get(position).getUseStatus() == 0) {
			if (mList.get(position).getTicketType() == 0) {
				holder.verification_adapter_bg.setBackground(context.getResources().getDrawable(R.drawable.coupon_unuse));
			}else{
				holder.verification_adapter_bg.setBackground(context.getResources().getDrawable(R.drawable.coupon_green));
			}
			holder.verification_adapter_use.setText("点击使用");
		}else if (1== mList.get(position).getUseStatus()) {
			holder.verification_adapter_bg.setBackground(context.getResources().getDrawable(R.drawable.coupon_used));
			holder.verification_adapter_use.setText("已使用");
		}else{
			holder.verification_adapter_bg.setBackground(context.getResources().getDrawable(R.drawable.coupon_used));
			holder.verification_adapter_use.setText("已失效");
		}
		return convertView;
	}

	class ViewHolder {
		TextView verification_adapter_use,verification_adapter_name,verification_adapter_directions,verification_adapter_time;
		LinearLayout verification_adapter_bg;
	}

}
