/*
 * Shows a full list of preferential offers, one entity per position, using the same row layout
 * SportNewsAdapter uses for its single offer row. Each bind sizes the image to screen width at
 * 16:9 and fills in sponsor, address, offer text, counts and a countdown whose day and hour
 * figures are coloured. It also hides the layout's footer, which SportNewsAdapter uses to open the
 * full offer list.
 */
package com.miledex.sixteenhourapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.entity.SportPerferentialEntity;
import com.miledex.sixteenhourapp.utils.Utils;

import java.util.List;

public class SportTehuiAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Must be non-null: getCount calls size() on it directly.
	 */
	private List<SportPerferentialEntity> data;
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder holder=null;
	private FrameLayout.LayoutParams ps;
	private WindowManager wm;
	private int width,height;//宽，高
	
	public SportTehuiAdapter(Context context,List<SportPerferentialEntity> list,ImageLoader imageLoader,DisplayImageOptions option) {
		mContext = context;
		data = list;
		mImageLoader=imageLoader;
		options=option;

		wm =(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		width=wm.getDefaultDisplay().getWidth();//获取屏幕宽
		// Integer division, e.g. a 720-pixel-wide screen gives 720*9/16 = 405.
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

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		SportPerferentialEntity sportPerferentialEntity = data.get(position);
		if (convertview==null) {
			holder=new ViewHolder();
			convertview=LayoutInflater.from(mContext).inflate(R.layout.sport_news_listitem_preferential, null);
			holder.tehName=(TextView)convertview.findViewById(R.id.soprt_news_listitem_preferential_name);
			holder.tehTitle=(TextView)convertview.findViewById(R.id.soprt_news_listitem_preferential_title);
			holder.tehAddr=(TextView)convertview.findViewById(R.id.soprt_news_listitem_preferential_addr);
			holder.tehTag=(TextView)convertview.findViewById(R.id.soprt_news_listitem_preferential_text);
			holder.tehInteresting=(TextView)convertview.findViewById(R.id.soprt_news_listitem_preferential_interesting);
			holder.tehJoin=(TextView)convertview.findViewById(R.id.soprt_news_listitem_preferential_join);
			holder.redEnd=(TextView)convertview.findViewById(R.id.soprt_news_listitem_preferential_time);
			holder.tehImg=(ImageView)convertview.findViewById(R.id.soprt_news_listitem_preferential_img);
			holder.tehButtom=(RelativeLayout)convertview.findViewById(R.id.soprt_news_listitem_preferential_buttom);
			holder.fLayout=(FrameLayout)convertview.findViewById(R.id.soprt_news_listitem_layout);
			convertview.setTag(holder);
		}else {
			holder=(ViewHolder) convertview.getTag();
		}
		//设置图片长宽比例为16:9
		ps=(FrameLayout.LayoutParams)holder.tehImg.getLayoutParams();
		ps.width=wm.getDefaultDisplay().getWidth();//获取屏幕宽
		ps.height=height;
		holder.tehImg.setLayoutParams(ps);
		// Both the name and the title views show the sponsor.
		holder.tehName.setText(sportPerferentialEntity.getSponsor());
		holder.tehTitle.setText(sportPerferentialEntity.getSponsor());
		// These labels use a full-width colon "：", while SportNewsAdapter's offer row uses ": ".
		holder.tehAddr.setText("地点："+sportPerferentialEntity.getAddress());
		holder.tehTag.setText("优惠："+sportPerferentialEntity.getFavourInfo());
		holder.tehInteresting.setText(sportPerferentialEntity.getHits()+"");
		holder.tehJoin.setText(sportPerferentialEntity.getShowNum()+"");

		String s=sportPerferentialEntity.getCountdownStr();//设置剩余时间
        SpannableStringBuilder  builder = new SpannableStringBuilder(s);
        // Countdown text not in the "3天12小时" form is shown whole in #f3572e. Otherwise the day
        // and hour numbers are red and the rest is black.
        if (!Utils.isNumeric(s)) {
        	holder.redEnd.setText(s);
        	holder.redEnd.setTextColor(Color.parseColor("#f3572e"));
		}else {
			// Requires s to contain 天 followed later by 小时, else indexOf gives -1 and substring
			// throws. For "3天12小时", num1 = 1 and num2 = 4, so spans [0,1) and [2,4) colour "3" and
			// "12", and num1+1 skips the 天 character.
			int num1=s.substring(0, s.indexOf("天")).length();//剩余天数
			int num2=s.substring(0, s.indexOf("小时")).length();//剩余小时
			// Resets the base colour because a recycled row may still carry red from the
			// non-numeric branch.
			holder.redEnd.setTextColor(Color.parseColor("#000000"));
			ForegroundColorSpan red1 = new ForegroundColorSpan(Color.parseColor("#f3572e"));  
			builder.setSpan(red1, 0, num1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan red2 = new ForegroundColorSpan(Color.parseColor("#f3572e"));  
			builder.setSpan(red2, num1+1, num2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			holder.redEnd.setText(builder);
		}
        
		// getPicUrls() must be non-null; only its first picture is shown. With none, any pending
		// load is cancelled and the image cleared, so a recycled row does not keep an earlier
		// offer's picture.
		if (sportPerferentialEntity.getPicUrls().size()>0) {
			mImageLoader.displayImage(sportPerferentialEntity.getPicUrls().get(0), holder.tehImg, options);
		}else {
			mImageLoader.cancelDisplayTask(holder.tehImg);
			holder.tehImg.setImageDrawable(null);
		}
		// Hidden on every bind, so no recycled row shows the footer.
		holder.tehButtom.setVisibility(View.GONE);
		return convertview;
	}
	private class ViewHolder{
		TextView tehName;
		TextView tehTitle;
		TextView tehAddr;
		TextView tehTag;
		TextView tehInteresting;
		TextView tehJoin;
		TextView redEnd; //剩余时间
		ImageView tehImg;
		RelativeLayout tehButtom;
		FrameLayout fLayout;
	}
}
