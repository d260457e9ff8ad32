/*
 * Lists the user's saved news items, which come from the local database through
 * dbManage.queryCollect(), and lets the user open them. The list is queried again on every resume.
 * The "empty" layout is then shown or hidden. The right title-bar text acts as a toggle that
 * switches the adapter in and out of edit mode. Tapping an item may increase its hit count,
 * publishes it through the static UserRole.mNewsInfo field and passes it to
 * BaseActivity.intentNext for navigation.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.adapter.NewsListViewAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.view.MyList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyEnshrineActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener {

	private MyList newsListview;// listview控件
	private NewsListViewAdapter adapter;// 新闻适配器
	private LinearLayout has_no_data_layout;
	private TextView has_no_data_layout_text;
	/**
	 * Only passed to the adapter constructor.
	 */
	private String tabName = "热点";
	/**
	 * Replaced by each query rather than mutated; onItemClick indexes it by list position, so it
	 * must hold the same items the adapter shows.
	 */
	private List<MNewsInfo> adData = new ArrayList<MNewsInfo>(); 
	private LinearLayout title_bar;
	/**
	 * Edit-mode flag; starts false, so the first button tap enters edit mode.
	 */
	private boolean isdelete=false;
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rippleViewIcon1:
			finish();
			break;
		case R.id.text_drag_send:
			// The first tap calls updateList(true) and relabels the button "取消". The next tap
			// calls updateList(false) and restores "编辑".
			if(!isdelete){
				isdelete=true;
				adapter.updateList(true);
				textRight.setText("取消");
			}else{
				isdelete=false;
				adapter.updateList(false);
				textRight.setText("编辑");
			}
			break;
		}
	}

	
	@Override
	protected void onResume() { 
		MobclickAgent.onResume(this); 
		// Querying again on each resume picks up favourites added or removed while another screen
		// was in front.
		adData = dbManage.queryCollect();
		adapter.updateList(adData);
		// The empty layout is shown only for a non-null list with zero items; a null result leaves
		// its visibility unchanged.
		if(adData!=null&&adData.size()<1){
			//显示无数据背景
			has_no_data_layout.setVisibility(View.VISIBLE);
			has_no_data_layout_text.setText("暂无内容");
		}else if(adData!=null){
			has_no_data_layout.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this); 
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.enshrine_list_main_layout);
		// These base-class setup calls must come before initViews, which reads the title views,
		// dbManage, mImageLoader and options.
		super.initTitleViews();
		super.initDBManage();
		super.initUniversalImage();
		initViews();
		initViewListener();
	}

	

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// Returns false so the long press is not consumed; initViewListener only registers the
		// item-click listener.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		try{
		MNewsInfo mNewsInfo = adData.get(position);
		if (mNewsInfo != null) {
			// For news types 1, 3 and 4 the hits string is parsed, increased and written back, so
			// "41" becomes "42". A null or non-numeric value throws inside the inner try, which
			// skips the increment but still opens the item.
			if(mNewsInfo.getNewsType()==1||mNewsInfo.getNewsType()==3||mNewsInfo.getNewsType()==4){
				try{
					 String hits = mNewsInfo.getHits();
					 mNewsInfo.setHits(String.valueOf(Integer.parseInt(hits)+1));
					 adData.set(position, mNewsInfo);
					 adapter.notifyDataSetChanged();
				}catch(Exception e){}
			}
			// The outer catch swallows any failure, such as an out-of-range position, so a bad tap
			// simply does nothing.
			UserRole.mNewsInfo = mNewsInfo;
			BaseActivity.intentNext(mNewsInfo, this);
		}
		}catch(Exception e){}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadingData() {
		adData = dbManage.queryCollect();
		adapter.updateList(adData);
	}

	

	public void onRefresh() {

	}

	public void onLoad() {

	}

	@Override
	public void initViews() {
		// The list is queried here so the adapter is built with data; loadingData then queries
		// again and pushes the fresh list into it.
		adData = dbManage.queryCollect();
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		imageIcon2.setVisibility(View.GONE);
		textRight.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE);
		textTitle.setText("我的收藏");
		textRight.setText("编辑");
		textRight.setTextSize(16);
		textRight.setTextColor(Color.parseColor("#ffffff"));
		has_no_data_layout = (LinearLayout) super.findViewById(R.id.has_no_data_layout);
		title_bar=(LinearLayout) super.findViewById(R.id.title_bar);
		title_bar.setVisibility(View.VISIBLE);
		// onClick has no case for this id, so taps on the empty layout have no effect.
		has_no_data_layout.setOnClickListener(this);
		has_no_data_layout_text = (TextView) super.findViewById(R.id.has_no_data_layout_text);
		newsListview = (MyList) super.findViewById(R.id.news_listview);
		adapter = new NewsListViewAdapter(tabName, this, adData, mImageLoader, options, dbManage,true);
		newsListview.setAdapter(adapter);
		loadingData();
		if(adData!=null&&adData.size()<1){
			//显示无数据背景
			has_no_data_layout.setVisibility(View.VISIBLE);
			has_no_data_layout_text.setText("暂无内容");
		}
	}

	@Override
	public void initViewListener() {
		newsListview.setOnItemClickListener(this);
		textRight.setOnClickListener(this);
	}

	@Override
	public void httpReqResult(Message msg) {

	}
	
	/**
	 * Only ever shows the empty layout. Unlike onResume, it neither gives the new list to the
	 * adapter nor hides the layout.
	 */
	public void getList(){
		adData = dbManage.queryCollect();
		if(adData!=null&&adData.size()<1){
			//显示无数据背景
			has_no_data_layout.setVisibility(View.VISIBLE);
			has_no_data_layout_text.setText("暂无内容");
		}
	}

}
