/*
 * Shows a paged, searchable list of stores in a pull-to-refresh view. Each page is fetched with a
 * LoadStore request, and the JSON last cached under tabName is used instead when offline. Replies
 * and parse results come back to mHandler as messages: network pages arrive as 800 and cached ones
 * as 801, and both end in updateListInfo. updateListInfo fills listviewtData, the list the adapter
 * shows, and advances currentPage, which the next request sends as PageIndex. Messages 21 and 22
 * stop the refresh and load-more indicators, and message 3 redraws the list before sending both.
 */
package com.miledex.sixteenhourapp.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.ExchangeRecordsActivity;
import com.miledex.sixteenhourapp.LoginActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.ScoreExplanationActivity;
import com.miledex.sixteenhourapp.adapter.FuliAdapter;
import com.miledex.sixteenhourapp.base.BaseFragment;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.FuliEntity;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyList;

import java.util.ArrayList;
import java.util.List;

public class FuliFragment extends BaseFragment implements 
		PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener,
		DialogInterface.OnClickListener {
	/**
	 * 初始化分栏id
	 */
	private String keyId;
	/**
	 * Key under which the last successful LoadStore response is saved to and read back from the
	 * local database.
	 */
	private String tabName;

	/**
	 * Passed to ScoreExplanationActivity under the extra scoreExplan.
	 */
	private String IntegralExplain;

	private PullToRefreshView swipeLayout;
	
	private TextView has_no_data_layout_text;
	
	private LinearLayout has_no_data_layout;
	
	private LinearLayout mall_serach_layout;
	
	private EditText mall_search;
	/**
	 * 每页现实的数量
	 */
	private int CURRENT_PAGE_SIZE = 20;
	/**
	 * 页码
	 */
	private int currentPage = 1;
	
	
	/**
	 * Lets afterTextChanged skip the first time the search box turns blank; each later blank edit
	 * reloads the first page.
	 */
	private boolean firstIn = false;
	
	/**
	 * 文章列表的数据
	 */
	private FuliAdapter fuliAdapter = null;
	/**
	 * Backing list handed to FuliAdapter, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<FuliEntity> listviewtData = null;
	private MyList newsListview = null;
	
	private List<FuliEntity> mAllNewsEntity = null;

	/**
	 * After updateListInfo this points at the last parsed page, the same list object as
	 * mAllNewsEntity.
	 */
	private List<FuliEntity> newsList = new ArrayList<FuliEntity>();

	/**
	 * tabName and keyId are plain fields, not Bundle arguments, so an instance built through the
	 * no-arg constructor has both null.
	 */
	@SuppressLint("ValidFragment")
	public FuliFragment(String tabName, String mkeyId) {
		this.tabName = tabName;
		this.keyId = mkeyId;
	}
	public FuliFragment() {
		
	}

	/**
	 * 查询数据
	 * @param searchTxt 搜索的商店名称
	 */
	public void getSportData(String searchTxt){
		if (NetworkUtil.isNetworkConnected(getActivity())) {
			// map is shared across requests, so it is cleared first to drop earlier parameters;
			// the reply comes back to mHandler as message 100.
			map.clear();
			map.put("PageIndex", Integer.toString(currentPage));
			map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));
			map.put("StoreName", searchTxt);
			createHttpReq(map, "LoadStore", 100, mHandler);
		} else {
			// When offline on the first page, message 1 shows the JSON last cached for tabName.
			// Messages 21 and 22 then stop the pull-down and pull-up indicators so neither keeps spinning.
			if (currentPage == 1) {
				mHandler.sendEmptyMessage(1);
			}
			if (isAdded()) {
				ToastUtils.showToast(this.getString(R.string.netError));
			}
			mHandler.sendEmptyMessage(21);
			mHandler.sendEmptyMessage(22);
		}
	}

	@Override
	public void onDestroyView() {
		// Dropping pending messages first keeps queued redraws, indicator stops and parse results
		// from reaching views that are gone; the listeners check the nulled lists before clearing
		// them.
		mHandler.removeCallbacksAndMessages(null);
		if (newsList != null) {
			newsList.clear();
		}
		newsList = null;
		if (listviewtData != null) {
			listviewtData.clear();
		}
		listviewtData = null;
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化图片加载器
		initUniversalImage();
		// 创建数据库
		initDBManage();
		// 加载天气头部
		initWeatherHeadViews();
		View view = inflater.inflate(R.layout.news_list_main_layout, null, false);
		this.initViews(view);
		return view;
	}

	@Override
	public void initViews(View view) {
		swipeLayout = ((PullToRefreshView) view
				.findViewById(R.id.news_swipe_layout));
		has_no_data_layout = ((LinearLayout) view
				.findViewById(R.id.has_no_data_layout));
		mall_serach_layout = (LinearLayout) view.findViewById(R.id.mall_serach_layout);
		mall_search = (EditText) view.findViewById(R.id.mall_search);
		// Submitting the search empties both lists and the adapter, then requests page 1 filtered
		// by the typed store name; returning true consumes the action.
		mall_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(newsList!=null)
				{
					newsList.clear();
				}
				
				if(listviewtData!=null) {
					listviewtData.clear();
					fuliAdapter.notifyDataSetChanged();
				}
				currentPage=1;
				getSportData(mall_search.getText().toString());
				return true;
			}
		});
		mall_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Typed text does nothing until it is submitted; only clearing the box reloads,
				// bringing back the unfiltered list.
				if(!"".equals(s.toString().trim())) {
					
				} else {
					// 第一次清空时不重新加载
					if (!firstIn) {
						firstIn = true;
					} else {
						if(newsList!=null)
						{
							newsList.clear();
						}
						
						if(listviewtData!=null) {
							listviewtData.clear();
							fuliAdapter.notifyDataSetChanged();
						}
						currentPage=1;
						getSportData(mall_search.getText().toString());
					}
					
				}
			}
		});
		mall_serach_layout.setVisibility(View.VISIBLE);
		has_no_data_layout.setOnClickListener(this);
		// Created before the adapter so that FuliAdapter receives this exact list.
		listviewtData = new ArrayList<FuliEntity>();
		has_no_data_layout_text = ((TextView) view
				.findViewById(R.id.has_no_data_layout_text));
		newsListview = (MyList) view.findViewById(R.id.news_listview);
		newsListview.setDividerHeight(0);
		fuliAdapter = new FuliAdapter(getActivity(), listviewtData, mImageLoader, options);
		// Reset so the first request and the first parsed result are treated as page 1.
		currentPage=1;
		newsListview.setAdapter(fuliAdapter);
		// 设置下拉刷新监听器
		swipeLayout.setOnRefreshListener(this, 0);
		// 设置上拉加载监听器
		swipeLayout.setOnLoadListener(this);
		// 第一次刷新数据，数据在此里面添加
		getSportData(mall_search.getText().toString());
		// 这是设置天气
		swipeLayout.addHeadViews(headWeatherView, 0);
	}
	
	@Override
	public void initViewListener() {

	}

	@Override
	public void onLoad() {
		// currentPage is not reset here: it already holds the page after the last network page
		// that had items, e.g. 2 after a first page of 20.
		getSportData(mall_search.getText().toString());
	}

	@Override
	public void onRefresh() {
		// Back on page 1, updateListInfo replaces the shown rows instead of appending to them.
		currentPage = 1;
		// 重新获取第一页数据
		getSportData(mall_search.getText().toString());
		// 查询新的天气信息
		getWeatherData();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shop_record:
				// Both buttons require a login; otherwise LoginActivity opens instead of the
				// target screen.
				if (SixteenHourAppApplication.getInstance().isLoginState()) {
					Intent intent_set = new Intent(getActivity(), ExchangeRecordsActivity.class);
					startActivity(intent_set);
				} else {
					Intent intent_headimg = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent_headimg);
				}
				break;
			case R.id.shop_explain:
				if (SixteenHourAppApplication.getInstance().isLoginState()) {
					Intent intent_set = new Intent(getActivity(), ScoreExplanationActivity.class);
					intent_set.putExtra("scoreExplan", IntegralExplain);
					startActivity(intent_set);
				} else {
					Intent intent_headimg = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent_headimg);
				}
				break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	@Override
	public void updateList(Intent intent) {
		String string = intent.getStringExtra("type");
		if (string.equals("1")) {
		}
	}

	/**
	 * 处理消息
	 */
	@SuppressLint("NewApi")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 刷新列表
					// 从数据库里面获取json
				String dbJson = queryNewsJson(tabName);
				// Cached JSON of ten characters or fewer counts as no data and shows the empty
				// view with the swipe layout hidden.
				if (dbJson != null && dbJson.length() > 10) {
						// 解析json
					jsonParseData("parseFuliList",801, dbJson, mHandler);
				} else {
						// No Data view
					swipeLayout.setVisibility(View.GONE);
					has_no_data_layout.setVisibility(View.VISIBLE);
					has_no_data_layout_text.setText("暂无内容");
				}
				break;
			case 3:
				// 对列表进行更新
				fuliAdapter.notifyDataSetChanged();
				// Sent after the redraw so both indicators stop once the new rows are in.
				mHandler.sendEmptyMessage(21);
				mHandler.sendEmptyMessage(22);
				break;
			case 21:
				swipeLayout.finishRefreshing();
				break;
			case 22:
				swipeLayout.setLoading(false);
				break;
				// 获取网络json数据
			case 100:
				LoadingDialog.cancelDialog();
				Bundle bundle = msg.getData();
				if (bundle != null) {
					// The bundle carries req_state, tagId and req_msg; only a success state with
					// tag 100 and a body passing isSuccess is cached and parsed, and every other
					// path just stops the indicators.
					if (bundle.getString("req_state").equals("success")) {
						int tag = bundle.getInt("tagId");
						String res = bundle.getString("req_msg");
						bundle.remove("req_msg");
						Log.e("FuliFragment","res = "+res);
						if (isSuccess(res) && tag == 100) {
							// Saving the raw body under tabName is what message 1 later reads when
							// the device is offline.
							dbManage.saveNewsByNewsType(tabName, res);
							jsonParseData("parseFuliList",800, res, mHandler);
						} else {
							mHandler.sendEmptyMessage(21);
							mHandler.sendEmptyMessage(22);
						}
					} else {
						ToastUtils.showToast("网络不给力");
						mHandler.sendEmptyMessage(21);
						mHandler.sendEmptyMessage(22);
					}

				}
				bundle.clear();
				break;
			// 对最新的数据进行获取
			case 800:
				// Network results pass addPage true so the page index advances; cached results at
				// 801 pass false.
				mAllNewsEntity = (List<FuliEntity>) msg.obj;
				updateListInfo(mAllNewsEntity, true);
				break;
			// 本地缓存数据的获取
			case 801:
				mAllNewsEntity = (List<FuliEntity>) msg.obj;
				updateListInfo(mAllNewsEntity, false);
				break;

			}
		};
	};


	/**
	 * @param mAllNewsEntity 文章entity
	 * @param addPage 是否加1个页码
	 */
	private void updateListInfo(List<FuliEntity> mAllNewsEntity, boolean addPage) {
		// Keeps a reference to the parsed list rather than copying it.
		newsList = mAllNewsEntity;
		// 当前是第一页，应该先清除排序，重新文章的排列。
		if (currentPage == 1) {
			if (newsList != null && newsList.size() > 0) {
				if (listviewtData != null) {
					listviewtData.clear();
				}
				if (addPage) {
					// Example: a first network page of 20 items clears the list, moves currentPage
					// to 2 and shows 20 rows; the same page from cache leaves currentPage at 1, so
					// the next load asks for page 1 again and replaces the rows.
					currentPage = currentPage + 1;
				}
			}
			if (listviewtData != null) {
				if (newsList != null && newsList.size() > 0) {// 如果有数据
					for (int i = 0; i < newsList.size(); i++) {
						listviewtData.add(newsList.get(i));
					}
					swipeLayout.setHasMoreData(true);
					mHandler.sendEmptyMessage(3);
				} else {// 没数据
					swipeLayout.setHasMoreData(false);
					mHandler.sendEmptyMessage(21);
				}
				swipeLayout.setVisibility(View.VISIBLE);
				has_no_data_layout.setVisibility(View.GONE);

				mHandler.sendEmptyMessage(22);
			}
		} else {
			// Later pages append: page 2 with 5 items gives 25 rows and currentPage 3, while an
			// empty page keeps currentPage and sets no more data without sending message 21.
			if (newsList != null && newsList.size() > 0) {
				if (addPage) {
					currentPage = currentPage + 1;
				}
			}
			if (listviewtData != null) {
				if (newsList != null && newsList.size() > 0) {// 如果有数据
					for (int i = 0; i < newsList.size(); i++) {
						listviewtData.add(newsList.get(i));
					}
					mHandler.sendEmptyMessage(3);
				} else {// 没数据
					swipeLayout.setHasMoreData(false);
				}
				swipeLayout.setVisibility(View.VISIBLE);
				has_no_data_layout.setVisibility(View.GONE);

				// Ends load-more whether or not message 3 was sent above.
				mHandler.sendEmptyMessage(22);
			}
		}
	}

}
