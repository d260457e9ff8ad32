/*
 * Lists news search results: each row shows the item's time and its title, with the last
 * case-insensitive match of the search text coloured. Some news types also get a type label. Child
 * views are looked up with findViewById on every bind, with no holder cache.
 */
package com.miledex.sixteenhourapp.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.entity.MNewsInfo;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

	
	private Activity activity ;
	private List<MNewsInfo> list ;
	/**
	 * Starts empty so titles can be bound before any search text is set.
	 */
	private String searchContent = "";
	
	public SearchAdapter(Activity activity, List<MNewsInfo> list){
		this.activity = activity;
		this.list = list;
	}
	
	public void setSearchContent(String searchContent) {
		this.searchContent = searchContent;
	}
	
	@Override
	public int getCount() {
		// Requires a non-null list.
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
	public View getView(int position, View view, ViewGroup parent) {
		final MNewsInfo searchEntity = list.get(position);
		
		// Only a null view is inflated; a recycled view is rebound in place.
		if(view == null){
			
			view = activity.getLayoutInflater().inflate(R.layout.search_news_item, null);
		}

		TextView newsTypeTV = (TextView) view.findViewById(R.id.newsType);
		TextView newstTitleTV = (TextView) view.findViewById(R.id.textNewsTitle);
		TextView newstTimeTV = (TextView) view.findViewById(R.id.textTime);
		
		// 设置新闻时间
		newstTimeTV.setText(searchEntity.getAddTime());
		
			//设置新闻标题
			String content = searchEntity.getTitle();
			
			SpannableStringBuilder builder;
            ForegroundColorSpan redSpan ;
            // Case-insensitive, last occurrence: title "Rates rise" with search "r" lowers to
            // "rates rise", where the last "r" is at index 6, so indices 6 to 7 are coloured.
            int textPositoin = content.toLowerCase().lastIndexOf(searchContent.toLowerCase());
            if (textPositoin >= 0)
            {
                builder = new SpannableStringBuilder(content);
                redSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_toolbar));

                builder.setSpan(redSpan, textPositoin, searchContent.length() + textPositoin,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                newstTitleTV.setText(builder);
            } else {
                
            	// Setting the plain title also drops any span left on a recycled view.
            	newstTitleTV.setText(content);
            }
		
            // 获取新闻类型
	        int type = searchEntity.getNewsType();
	        // 根据新闻类型来设置新闻类型的显示状态
	        if( type == 1) {
	        	newsTypeTV.setVisibility(View.GONE);
	        } else if(type == 2) {
	        	newsTypeTV.setVisibility(View.GONE);
	        } else if(type == 3) {
	        	newsTypeTV.setVisibility(View.VISIBLE);
	        	newsTypeTV.setText("视频");
		    }else if(type == 4) {
		    	newsTypeTV.setVisibility(View.VISIBLE);
	        	newsTypeTV.setText("图集");
		    }else if(type == 5) {
		    	newsTypeTV.setVisibility(View.VISIBLE);
	        	newsTypeTV.setText("专题");
		    }else if(type == 11) {
		    	newsTypeTV.setVisibility(View.GONE);
		    }else {
		    	newsTypeTV.setVisibility(View.GONE);
		    }
			
		return view;
	}
}
