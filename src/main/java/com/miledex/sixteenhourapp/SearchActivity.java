/*
 * Runs a keyword search screen that shows recommendation sections until a keyword is entered, then
 * a paged result list. Server calls go through createHttpReq or createOldHttpReq with a tag.
 * Replies are handled in httpReqResult under what 100, where the tag picks a parser, and the
 * parsed list is handled under the follow-up code 101, 102, 103 or 201. UI updates and further
 * requests are posted as small what codes to the handler, so they run in order on the main thread.
 * A keyword search first loads buildings, then chains into paged news requests that append to the
 * same list, driven by pull-to-refresh and load-more.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talterio.imagebrowse.view.RippleView;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.adapter.SearchAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,PullToRefreshView.OnLoadListener,PullToRefreshView.PullToRefreshListener, OnDismissCallback{
	/**
	 * Backing list shared with searchAdapter; it is cleared and appended in place, so the adapter
	 * shows changes after notifyDataSetChanged.
	 */
	private List<MNewsInfo> list=new ArrayList<MNewsInfo>();
	private List<MNewsInfo> interestNews = null;
	private List<MNewsInfo> hotNews = null;
	private SearchAdapter searchAdapter=null;
	private ListView mListView;
	private View listViewHeadView=null;
	
	private PullToRefreshView mRefreshView = null;
	/**
	 * page is the 1-based PageIndex for the next news request and advances only after a non-empty
	 * page; totla is the news page size. Example: after the first 20 results arrive, page becomes
	 * 2, so the next load asks for PageIndex 2.
	 */
	private int page=1,totla=20;
	/**
	 * The last submitted keyword, reused by load-more and refresh so they page the same query even
	 * if the box text changes.
	 */
	private String textName = "";
	
	private EditText editSearch;
	private RippleView rippleCancel;
	
	//推荐结构
	private LinearLayout linearRecommend,linearInterest,linearHotspot;
	private LinearLayout linearInterestContent,linearHotspotContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.search_activity);
		initViews();
		initViewListener();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	public void initViews() {
		// 设置Adapter
		listViewHeadView = getLayoutInflater().inflate(R.layout.listview_header, null);
		
		searchAdapter=new SearchAdapter(this, list);
		
		mRefreshView=(PullToRefreshView) findViewById(R.id.mRefreshView);
		mRefreshView.setStopRefersh(false);
		mRefreshView.removeHead();
		mListView=(ListView) findViewById(R.id.listview);
		
		editSearch = (EditText)findViewById(R.id.editSearch);
		rippleCancel = (RippleView)findViewById(R.id.rippleCancel);
		
		linearRecommend = (LinearLayout)findViewById(R.id.linearRecommend);
		linearInterest = (LinearLayout)findViewById(R.id.linearInterest);
		linearHotspot = (LinearLayout)findViewById(R.id.linearHotspot);
		
		linearInterestContent = (LinearLayout)findViewById(R.id.linearInterestContent);
		linearHotspotContent = (LinearLayout)findViewById(R.id.linearHotspotContent);

		// The header shifts every item position by one, which onItemClick undoes with
		// getHeaderViewsCount.
		mListView.addHeaderView(listViewHeadView);
		mListView.setAdapter(searchAdapter);
		
		//请求推荐内容
		handler.sendEmptyMessage(-1);
	}
	
	@Override
	public void initViewListener() {
		//编辑取消按钮
		rippleCancel.setOnClickListener(this);
		//下拉刷新、加载监听器
		
		mListView.setOnItemClickListener(this);
		mRefreshView.setOnLoadListener(this);
		mRefreshView.setOnRefreshListener(SearchActivity.this, 0);
		
		//回车搜索
		editSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
				// Acting only on ACTION_UP of Enter handles each key press once, since both the
				// down and the up event reach this listener.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					Utils.hideInput(SearchActivity.this, v);//隐藏键盘
					list.clear();
					textName = editSearch.getText().toString();//获取关键字
					
					// An empty keyword brings the recommendations back instead of querying; the
					// list was already cleared above.
					if (textName.equals("")) {
						searchAdapter.notifyDataSetChanged();
						mRefreshView.setVisibility(View.GONE);
						linearRecommend.setVisibility(View.VISIBLE);
					} else {
						LoadingDialog.createLoadingDialog(SearchActivity.this, "搜索中...");//加载加载框
						
						if (linearRecommend.getVisibility() == View.VISIBLE) {
							linearRecommend.setVisibility(View.GONE);
						}
						
						// A new search restarts paging and re-enables load-more that an earlier,
						// exhausted search may have turned off.
						page=1;
						mRefreshView.setHasMoreData(true);
						map.clear();
						//请求房源信息
						handler.sendEmptyMessage(4);
						
						searchAdapter.setSearchContent(textName);
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rippleCancel:
			finish();
			break;
		}
	}

	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		// Every raw reply arrives here; the dialog and refresh indicator are stopped first so they
		// close even on failure or a null bundle.
		case 100:
			//取消加载框
			LoadingDialog.cancelDialog();
			//结束刷新
			handler.sendEmptyMessage(2);
			
			Bundle bundle=msg.getData();
			if (bundle == null) {
				return;
			}
			//判断是否网络错误
			if (bundle.getString("req_state").equals("success")) {
				int tag = bundle.getInt("tagId");
				String res=bundle.getString("req_msg");
				Log.e("SearchActivity", "res = "+res);
				// tagId maps each request to its parser and follow-up code: news search 100 to
				// 101, buildings 200 to 201, category 1 (tag 101) to 102 and category 2 (tag 102)
				// to 103.
				if (isSuccess(res)) {
					//解析json
					if (tag == 100) {
						jsonParseData("parseSearchNews", 101, res);
					}
					if( tag == 200){
						jsonParseData("parseSearchPropertyList", 201, res);
					}
					if (tag == 101) {
						jsonParseData("parseSearchNews", 102, res);
					} else if(tag == 102){
						jsonParseData("parseSearchNews", 103, res);
					}
				}
			}else {
				ToastUtils.showToast(getString(R.string.netError));
			}
			break;
		// Handles one page of news. A non-empty page is appended and page advances. An empty page
		// with no rows at all means nothing matched, so the recommendations return. An empty page
		// after earlier rows means the end, so load-more is turned off.
		case 101:
			List<MNewsInfo> searchList = (List<MNewsInfo>)msg.obj;
			//判断是否有数据
			if (searchList != null) {
				if (searchList.size() > 0) {
					if (linearRecommend.getVisibility() == View.VISIBLE) {
						linearRecommend.setVisibility(View.GONE);
					}
					if (mRefreshView.getVisibility() == View.GONE) {
						mRefreshView.setVisibility(View.VISIBLE);
					}
					for (int i = 0; i < searchList.size(); i++) {
						list.add(searchList.get(i));
					}
					page++;
				} else {
					if (searchList.size() == 0 && list.size() == 0) {
						if (mRefreshView.getVisibility() == View.VISIBLE) {
							mRefreshView.setVisibility(View.GONE);
						}
						if (linearRecommend.getVisibility() == View.GONE) {
							linearRecommend.setVisibility(View.VISIBLE);
						}
					} else {
						mRefreshView.setHasMoreData(false);
					}
				}
			}
			
			//通知页面刷新
			handler.sendEmptyMessage(1);
			handler.sendEmptyMessage(3);
			break;
		// Each interest recommendation becomes a tappable title row, appended to the interest
		// section.
		case 102:
			interestNews = (List<MNewsInfo>)msg.obj;
			if (interestNews != null) {
				if (interestNews.size() > 0) {
					linearInterest.setVisibility(View.VISIBLE);
					for (MNewsInfo mNewsInfo:interestNews) {
						TextView textView=(TextView) getLayoutInflater().inflate(R.layout.hot_news_item, null);
						textView.setText(mNewsInfo.getTitle());
						textView.setOnClickListener( new RecommendNews(mNewsInfo));
						linearInterestContent.addView(textView);
					}
				}
			}
			break;
		// Same as 102, for the hot-topic section.
		case 103:
			hotNews = (List<MNewsInfo>)msg.obj;
			if (hotNews != null) {
				if (hotNews.size() > 0) {
					linearHotspot.setVisibility(View.VISIBLE);
					for (MNewsInfo mNewsInfo:hotNews) {
						TextView textView=(TextView) getLayoutInflater().inflate(R.layout.hot_news_item, null);
						textView.setText(mNewsInfo.getTitle());
						textView.setOnClickListener( new RecommendNews(mNewsInfo));
						linearHotspotContent.addView(textView);
					}
				}
			}
			break;
		// Building matches go at the top of the list. What 0 then requests the first news page, so
		// news is appended after them even when no building matched.
		case 201:
			List<MNewsInfo> msgLists = (List<MNewsInfo>)msg.obj;
			if(msgLists != null && msgLists.size() > 0){
				for(int i=0; i<msgLists.size();i++){
					list.add(msgLists.get(i));
				}
				if (mRefreshView.getVisibility() == View.GONE) {
					mRefreshView.setVisibility(View.VISIBLE);
				}
			}
			handler.sendEmptyMessage(0);
			break;
		}
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Category 1 fills the interest section through tag 101, and category 2 fills the hot
			// section through tag 102; with no network nothing is requested.
			case -1:
				if (NetworkUtil.isNetworkConnected(SearchActivity.this)) {
					//请求最各兴趣热点和最受关注热点
					Map<String, String> map = new HashMap<String, String>();
					map.put("Category", "1");
					createHttpReq(map, "QueryCategoryNews", 101);
					map.put("Category", "2");
					createHttpReq(map, "QueryCategoryNews", 102);
				}
				break;
			// The shared map is cleared first, so keys from the building query (BuildingName,
			// City) are not sent with the news query.
			case 0://请求新闻信息
				if (NetworkUtil.isNetworkConnected(SearchActivity.this)) {
					map.clear();
					map.put("KeyWords", textName);
					map.put("PageSize", String.valueOf(totla));
					map.put("PageIndex", String.valueOf(page));
					createHttpReq(map, "QueryNewsByKeyWords", 100);
				}
				break;
			// The building search skips the network check and paging: it asks for 20 buildings in
			// the saved city, falling back to 成都市.
			case 4:
				map.clear();
				map.put("BuildingName", textName);
				map.put("City", PreferenceUtils.getPrefString(SearchActivity.this, "city", "成都市"));
				map.put("PageSize", "20");
				createOldHttpReq(map, "QueryBuildings", 200);
				break;
			case 1://通知页面刷新
				searchAdapter.notifyDataSetChanged();
				if (mListView.getFooterViewsCount()>0&&null!=listViewHeadView) {
					mListView.removeFooterView(listViewHeadView);
				}
				break;
			case 2:
				mRefreshView.finishRefreshing();
				break;
			case 3://结束加载
				mRefreshView.setLoading(false);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onDestroy() {
		//回收对象
		if (list != null) {
			list.clear();
		}
		list=null;
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Subtracting the header count maps a list position to a list index. Tapping the
			// header gives -1, and the exception this raises is caught, so the tap does nothing.
			MNewsInfo mNewsInfo=list.get(position-mListView.getHeaderViewsCount());
			if (mNewsInfo != null) {
				// NewsType 11 opens a house detail and 101 a building page; any other type is
				// stored in UserRole.mNewsInfo before intentNext.
				if (11 == mNewsInfo.getNewsType()) {
					Intent intent=new Intent();
					intent.setClass(this, HousesDetailActivity.class);
					intent.putExtra("houseId", mNewsInfo.getKeyID());
					intent.putExtra("labels", mNewsInfo.getLabels());
					intent.putExtra("idHouse", "true");
					startActivity(intent);
				} else if(101 == mNewsInfo.getNewsType()){//楼盘
					Intent intent = new Intent();
					intent.setClass(this, BusinessActivity.class);
					intent.putExtra("lp_id", mNewsInfo.getKeyID());
					startActivity(intent);
				}else{
					UserRole.mNewsInfo = mNewsInfo;
					intentNext(mNewsInfo, this);
				}
			}
		} catch (Exception e) {
		}
		
	}
	
	//刷新监听
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads only news from page 1; the building results of the keyword
		// search are not fetched again.
		list.clear();
		handler.sendEmptyMessage(1);
		page=1;
		handler.sendEmptyMessage(0);
	}
	
	@Override
	public void onLoad() {
		// Load-more fetches the next news page using the current page and textName.
		handler.sendEmptyMessage(0);
	}

	//列表项移除回调
	@Override
	public void onDismiss(AbsListView arg0, int[] arg1) {
		
	}
	
	/**
	 * Click handler bound to one recommendation row; it opens that item the same way as a list
	 * item that is neither a house nor a building.
	 */
	private class RecommendNews implements View.OnClickListener{
		private MNewsInfo mNewsInfo;

		public RecommendNews(MNewsInfo mNewsInfo) {
			super();
			this.mNewsInfo = mNewsInfo;
		}

		@Override
		public void onClick(View v) {
			UserRole.mNewsInfo = mNewsInfo;
			intentNext(mNewsInfo, SearchActivity.this);
		}
		
	}
}
