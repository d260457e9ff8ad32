/*
 * Binds IntegralEntity items to rows showing a picture, sponsor, required points, a limit count
 * and an exchange button. The picture is sized to a 16:9 box as wide as the display, using a
 * height computed once in the constructor. The button's text and background follow the item's
 * status. Tapping it calls ReceiveIntegral with the item's key and required points on
 * IntegralActivity, so the Context passed in must be that activity.
 */
package com.miledex.sixteenhourapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.IntegralActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.entity.IntegralEntity;

import java.util.List;

public class IntegralAdapter extends BaseAdapter{

	private Context mContext;
	private List<IntegralEntity> data;
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;
	private LinearLayout.LayoutParams ps;
	private WindowManager wm;
	/**
	 * Display width in pixels and the 16:9 height derived from it by integer division; for a
	 * 1080-pixel width, 1080*9/16 = 607.
	 */
	private int width,height;
	/**
	 * Every getView call overwrites this, so it only has meaning during that call.
	 */
	private ViewHolder holder = null;
 
	
	// 初始化控件
	private class ViewHolder {
		ImageView integral_adapter_image;
		TextView integral_adapter_name,integral_adapter_balance,integral_adapter_number,integral_adapter_exchange;
	  
		
	}
	
	public IntegralAdapter(Context context,List<IntegralEntity> listdata, ImageLoader loader, DisplayImageOptions option){
		mContext = context;
		data = listdata;
		mImageLoader = loader;
		options = option;
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);					
		width = wm.getDefaultDisplay().getWidth();

		height=width*9/16;

	}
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		final IntegralEntity integralEntity = data.get(position);
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.integral_adapter_layout, null);
			holder.integral_adapter_image = (ImageView) convertview.findViewById(R.id.integral_adapter_image);
			holder.integral_adapter_name = (TextView) convertview.findViewById(R.id.integral_adapter_name);
			holder.integral_adapter_balance = (TextView) convertview.findViewById(R.id.integral_adapter_balance);
			holder.integral_adapter_number = (TextView) convertview.findViewById(R.id.integral_adapter_number);
			holder.integral_adapter_exchange = (TextView) convertview.findViewById(R.id.integral_adapter_exchange);

			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		// ps is rebound to this image's own LayoutParams, which must be LinearLayout.LayoutParams.
		// The width is read again from the display, while the height keeps its constructor value.
		ps = (LinearLayout.LayoutParams)holder.integral_adapter_image.getLayoutParams();
		ps.width = wm.getDefaultDisplay().getWidth();
		ps.height = height;	
		holder.integral_adapter_image.setLayoutParams(ps);
		// Only the first picture URL is shown, so every item needs at least one, given as a full
		// URL.
		mImageLoader.displayImage(integralEntity.getPicUrls().get(0), holder.integral_adapter_image, options);
		holder.integral_adapter_name.setText(integralEntity.getSponsor());
		// Concatenating with an empty string makes setText receive text rather than a number.
		holder.integral_adapter_balance.setText(integralEntity.getNeedIntegral()+"");
		holder.integral_adapter_number.setText(integralEntity.getLimitNum()+"");
		// Status 0 shows the blue button. Status 1 and every other value show gray, and the text
		// tells already exchanged (1) apart from all gone (any other value). The click handler is
		// attached in every case.
		if(integralEntity.getStatus() == 0){
			holder.integral_adapter_exchange.setText("兑换");
			holder.integral_adapter_exchange.setBackground(mContext.getResources().getDrawable(R.drawable.shape_blue_bg));
		}else if(1 == integralEntity.getStatus()){
			holder.integral_adapter_exchange.setText("已兑换");
			holder.integral_adapter_exchange.setBackground(mContext.getResources().getDrawable(R.drawable.shape_gray_bg));
		}else {
			holder.integral_adapter_exchange.setText("已兑完");
			holder.integral_adapter_exchange.setBackground(mContext.getResources().getDrawable(R.drawable.shape_gray_bg));
		}
		// The key and entity are captured as finals, so a click reports the item bound in this
		// call even after the view is reused.
		final String keyID = integralEntity.getKeyID();
		holder.integral_adapter_exchange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((IntegralActivity)mContext).ReceiveIntegral(keyID,integralEntity.getNeedIntegral());
				
			}
		});
		return convertview;
	}

}
