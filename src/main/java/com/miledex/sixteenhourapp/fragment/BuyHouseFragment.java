/*
 * Shows a paged, pull-to-refresh news feed for one plate id, with a banner carousel and a row of
 * image shortcuts above it. getNewsDataByPagerChange builds the request parameters, and on page 1
 * it adds recently read news ids and stored label ids from the local database. The reply comes
 * back to mHandler as message 100, is cached on page 1 and parsed into message 800. Without a
 * network, the cached JSON for tabName is parsed instead and arrives as message 801.
 * updateListInfo merges each parsed page into listviewtData, and messages 3, 21 and 22 then redraw
 * the adapter and stop the loading animations, with currentPage and isfirstRefresh shared between
 * refresh, load-more and the handler.
 */
package com.miledex.sixteenhourapp.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.HouseMainActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.RecommendedPropertyActivity;
import com.miledex.sixteenhourapp.ReservationCarActivity;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.adapter.NewsListViewAdapter;
import com.miledex.sixteenhourapp.banner.CBViewHolderCreator;
import com.miledex.sixteenhourapp.banner.NetworkImageHolderView;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.base.BaseFragment;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.AllNewsEntity;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyList;

import java.util.ArrayList;
import java.util.List;

/**
 * 买房模块 Fragment，显示楼盘相关的资讯列表
 */
public class BuyHouseFragment extends BaseFragment implements
         PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener,
        DialogInterface.OnClickListener {
	/**
	 * Holds the last entity delivered by message 800 or 801.
	 */
	private AllNewsEntity mAllNewsEntity ;
	
	/**
	 * 1-based page sent as PageIndex. It is reset to 1 by onRefresh and onCreateView and advanced
	 * only in updateListInfo after a network page that contains news, so onLoad asks for the next
	 * page.
	 */
	private int currentPage = 1;
	/**
	 * Sent as PlateID with every request and passed as moduleId to the shortcut activities.
	 */
	private String keyId;// 当前页面的id
	private String tabName;
	MyList newsListview;
	/**
	 * tagId of the last successful reply; only tag 100 leads to parsing.
	 */
	private int tag;
	private List<MNewsInfo> lunboList = new ArrayList<MNewsInfo>();
	private List<MNewsInfo> newsList = new ArrayList<MNewsInfo>();
	private List<MNewsInfo> adData = new ArrayList<MNewsInfo>();
	
	/**
	 * Backing list handed to the adapter. onDestroyView sets it to null, which is why messages 800
	 * and 801 check it before merging.
	 */
	private List<MNewsInfo> listviewtData = null;
	private NewsListViewAdapter adapter;
	
	/**
	 * Sent as PageSize, so each request asks for up to 20 items.
	 */
	private int CURRENT_PAGE_SIZE = 20;
	PullToRefreshView swipeLayout;
	LinearLayout has_no_data_layout;

	private TextView has_no_data_layout_text;

	WebView content_webview;
	public BuyHouseFragment() {
		super();
	}

	/**
	 * tabName keys the offline cache and the adapter, and mkeyId becomes the plate id for every
	 * request.
	 */
	public BuyHouseFragment(String tabName, String mkeyId) {
		this.tabName = tabName;
		this.keyId = mkeyId;
	}

	/**
	 * 根据当前页面更新楼盘的数据
	 */
	public void getNewsDataByPagerChange() {
	 boolean netWorkState = NetworkUtil.isNetworkConnected(getActivity());
// Offline, message 1 shows cached data, and messages 21 and 22 end the refresh and load-more
// animations so the spinner does not stay up.
if (!netWorkState) {// 判断是否连接网络
			mHandler.sendEmptyMessage(1);
			// getString needs the fragment attached to its activity.
			if (isAdded()) {
				ToastUtils.showToast(getString(R.string.netError));
			}
			mHandler.sendEmptyMessage(21);
			mHandler.sendEmptyMessage(22);
			return;
		} 
		else {
			StringBuilder history = new StringBuilder();
			StringBuilder label = new StringBuilder();
			// Only the first page carries reading history: up to 10 recent news ids joined with
			// commas and up to 100 label ids joined with |, each with a trailing separator, so ids
			// A and B give A,B,. Later pages send empty strings.
			if (currentPage == 1) {// 若为第一次加载数据
				List<String> like_id = new ArrayList<String>();
				List<String> labellist = new ArrayList<String>();
				if (dbManage == null) {
					initDBManage();
				}
				like_id = dbManage.queryHistoryNewsId(10);
				if (like_id != null && like_id.size() > 0) {
					for (int i = 0; i < like_id.size(); i++) {
						history.append(like_id.get(i));
						history.append(",");
					}
				}
				labellist = dbManage.queryLabelsId(100);
				if (labellist != null && labellist.size() > 0) {
					for (int i = 0; i < labellist.size(); i++) {
						label.append(labellist.get(i));
						label.append("|");
					}
				}
			}
			// map is inherited and reused, so it is cleared to drop the parameters of an earlier
			// request.
			map.clear();
			map.put("PlateID", keyId);
			map.put("PageIndex", Integer.toString(currentPage));
			map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));
			map.put("City",
					PreferenceUtils.getPrefString(getActivity(), "city", "成都市"));

			map.put("RecentBrowseNewsID", history.toString());
			map.put("RecentBrowseLabels", label.toString());
			map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
			// Tag 100 is how message 100 later recognises this reply as a feed page.
			createHttpReq(map, "GetPushListByPlateID", 100, mHandler);
		}
	}
	
	/**
	 * Pending handler messages are dropped before the lists are nulled, so no queued case touches
	 * them. The carousel is stopped so it no longer turns pages.
	 */
	@Override
	public void onDestroyView() {
		// 去除刷新的消息的处理
		mHandler.removeCallbacksAndMessages(null);
		if (lunboList != null) {
			lunboList.clear();
			lunboList = null;
		}
		if (newsList != null) {
			newsList.clear();
			newsList = null;
		}

		if (listviewtData != null) {
			listviewtData.clear();
			listviewtData = null;
		}

		if (cyclicviewpager != null) {
			cyclicviewpager.stopTurning();
		}

		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews(View view) {
	}

	@Override
	public void initViewListener() {
	}

	/**
	 * 更新关键字Id并刷新
	 */

	public void updateBuyKeyId(String keyId) {
		this.keyId = keyId;
		// Changing the plate restarts from page 1 through onRefresh.
		onRefresh();
	}


	@Override
	public void onLoad() {
		// Uses currentPage as left by the last merged page, so calls made before a reply arrives
		// request the same page again.
		getNewsDataByPagerChange();
	}

	@Override
	public void onRefresh() {
		// isfirstRefresh makes the next message 3 also send message 21 once, which ends the pull
		// animation and shows the recommendation count; the weather header is fetched again too.
		currentPage = 1;
		isfirstRefresh = true;
		getNewsDataByPagerChange();
		
		getWeatherData();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The shared helpers and the header views are built before inflation because the adapter
		// and the list below use them.
		initUniversalImage();
		initDBManage();
		initWeatherHeadViews();
		initAdHeaderView();
		initHouseHeaderView();
		currentPage = 1;
		listviewtData = new ArrayList<MNewsInfo>();
		View view = inflater.inflate(R.layout.news_list_main_layout, null,
				false);
		swipeLayout = (PullToRefreshView) view.findViewById(R.id.news_swipe_layout);
		
		has_no_data_layout = (LinearLayout) view.findViewById(R.id.has_no_data_layout);
		has_no_data_layout.setOnClickListener(this);
		has_no_data_layout_text = (TextView) view.findViewById(R.id.has_no_data_layout_text);
		newsListview = (MyList) view.findViewById(R.id.news_listview);
		adapter = new NewsListViewAdapter(tabName, getActivity(),
				listviewtData, mImageLoader, options);
		// The house header is added before setAdapter, because on older Android versions ListView
		// rejects addHeaderView once an adapter is set.
		newsListview.addHeaderView(headerHouseView);
		newsListview.setAdapter(adapter);
		newsListview.setOnItemClickListener(onItemClickListener);
		
		// The shortcut images and the empty-state layout all route to onClick(View).
		maifang_img1.setOnClickListener(this);
		maifang_img2.setOnClickListener(this);
		maifang_img3.setOnClickListener(this);
		shangye_img4.setOnClickListener(this);
		
		swipeLayout.setOnRefreshListener(this, 0);
		swipeLayout.setOnLoadListener(this);
		// Fetches page 1 as soon as the view exists.
		getNewsDataByPagerChange();
		swipeLayout.addHeadViews(headWeatherView, 0);
		return view;
	}
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// Positions include header rows, so with two headers a tap at position 3 maps to
				// listviewtData index 1.
				if (newsListview.getHeaderViewsCount() > 0) {
					position = position - newsListview.getHeaderViewsCount();
				}
				
					final MNewsInfo mNewsInfo = listviewtData.get(position);
					// Stores a preference keyed by readId plus the item id, holding that id.
					PreferenceUtils.setPrefString(getActivity(), "readId"+listviewtData.get(position).getKeyID(), listviewtData.get(position).getKeyID());
					if (mNewsInfo != null) {
						// For news types 1, 3 and 4, the shown hit count is raised locally, so 7
						// becomes 8; a non-numeric count is left unchanged.
						if (mNewsInfo.getNewsType() == 1
								|| mNewsInfo.getNewsType() == 3
								|| mNewsInfo.getNewsType() == 4) {
							try {
								String hits = mNewsInfo.getHits();
								mNewsInfo.setHits("" + (Integer.parseInt(hits) + 1));
								listviewtData.set(position, mNewsInfo);
							} catch (Exception e) {
							}
						}
						
						// Records the id with the current time in milliseconds, which feeds the
						// history sent with the next page-1 request.
						dbManage.insertNewsId(mNewsInfo.getKeyID(),
								String.valueOf(System.currentTimeMillis()));
						
						BaseActivity.intentNext(mNewsInfo, getActivity(),keyId);
						UserRole.mNewsInfo = mNewsInfo;
						// Redraws the list so the new hit count shows.
						adapter.notifyDataSetChanged();
					}
	

			} catch (Exception e) {
			}
		}
	};
	@SuppressLint("NewApi")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 离线缓存，因为没有网络连接，没有相关的数据显示
			//从数据库中获取数据显示
				String dbJson = queryNewsJson(tabName);
				// A cached string of 10 characters or fewer counts as no cache, and the
				// empty-state layout is shown instead.
				if (dbJson != null&&dbJson.length()>10) {
					jsonParseData("parseAllNews", 801, dbJson, mHandler);
				}
				else {
					swipeLayout.setVisibility(View.GONE);
					has_no_data_layout.setVisibility(View.VISIBLE);
					has_no_data_layout_text.setText("暂无内容");
				}
				break;
			case 100:// 网络请求完毕,data:存放json格式的数据 必须要有请求的状态，请求的类型，请求的数据三个字段
				LoadingDialog.cancelDialog();
				final Bundle bundle = msg.getData();
				if (bundle != null) {
					String req_state = bundle.getString("req_state");
					if (req_state.equals("success")) {
						// tagId says which request this reply answers.
						tag = bundle.getInt("tagId");
						String res = bundle.getString("req_msg");
						bundle.remove("req_msg");
						Log.e("BuyHouseFragment", "res = " + res);
						if (isSuccess(res)) {
							if (tag == 100) {
								// Only page 1 replaces the cache for tabName, so offline mode
								// shows the first page.
								if (currentPage == 1) {
									dbManage.saveNewsByNewsType(tabName,
											res);
								}
								
								jsonParseData("parseAllNews", 800, res,
										mHandler);
							}
						} else {
							// On a failed result, tag 131 shows a load-failure toast and tag 902
							// sends message 2. Every failure then redraws the adapter and ends
							// load-more.
							if (tag == 131) {
								ToastUtils.showToast("加载失败");
							} else if (tag == 902) {
								mHandler.sendEmptyMessage(2);
							}
							mHandler.sendEmptyMessage(3);
							mHandler.sendEmptyMessage(22);
						}
					} else {
						ToastUtils.showToast("网络不给力");
						mHandler.sendEmptyMessage(3);
						mHandler.sendEmptyMessage(22);
					}
				}
				bundle.clear();
				break;
			case 800:
				mAllNewsEntity = (AllNewsEntity) msg.obj;
				// Network data is merged with addPage true, so currentPage advances.
				if (listviewtData != null) {
					updateListInfo(mAllNewsEntity, true);
				}
				break;
			case 801:
				mAllNewsEntity = (AllNewsEntity) msg.obj;
				// Cached data is merged with addPage false, so the next online request still asks
				// for page 1.
				if (listviewtData != null) {
					updateListInfo(mAllNewsEntity, false);
				}
				break;
			case 21:// 数据显示完毕，ListView隐藏正在加载的动画
				swipeLayout.finishRefreshing();
				cdt2.start();
				if (newsList != null) {
					// The count is the size of the last parsed page, not of the whole list.
					text_tuijian.setText("16HOUR为您推荐了"+newsList.size()+"条内容");					
				}
				lashenAnimation(getActivity(), text_tuijian);
				cdt.start();
				break;
			case 22:// ListView隐藏正在加载的动画
				swipeLayout.setLoading(false);
				break;
			case 3:// ListView刷新数据完毕
				adapter.notifyDataSetChanged();
				// Only the first adapter redraw after onRefresh sends message 21; later pages only
				// redraw.
				if(isfirstRefresh){
					mHandler.sendEmptyMessage(21);
					isfirstRefresh = false;
				}
				break;
			}
		}

		/**
		 * 更新ListInfo
		 * @param mAllNewsEntity
		 * @param addPage 是否增加页码
		 */
		private void updateListInfo(AllNewsEntity mAllNewsEntity,boolean addPage) {
			// Both fields are replaced with the parsed lists before any check.
			lunboList = mAllNewsEntity.getLunboList();
			newsList = mAllNewsEntity.getTabList();
			// On page 1, a reply whose carousel and news lists are both present and empty changes
			// nothing, so the earlier content stays in place.
			if (currentPage == 1) {
				if (!((lunboList != null && lunboList.size() < 1)
						&& (newsList != null && newsList.size() < 1))) {
					// Without carousel items the ad header is removed. With them, both headers are
					// removed and added again so the ad header sits above the house header, and
					// the carousel is rebuilt from adData.
					if (lunboList == null || lunboList.size() < 1) {
						newsListview.removeHeaderView(headerAdView);
					} else {
						newsListview.removeHeaderView(headerAdView);
						newsListview.removeHeaderView(headerHouseView);
						newsListview.addHeaderView(headerAdView);
						newsListview.addHeaderView(headerHouseView);
						adData = lunboList;
					 showPic();
					
					}
					// The list is cleared only when a page with news arrives, so an empty reply
					// does not wipe what is shown; with addPage true, page 1 becomes 2.
					if (newsList != null && newsList.size() > 0) {
						if (currentPage == 1) {
							listviewtData.clear();
						}
						if (addPage) {
							currentPage++;
						}
						
					}
					if (listviewtData != null) {
						if (newsList != null && newsList.size() > 0) {
							for (int i = 0; i < newsList.size(); i++) {
								listviewtData.add(newsList.get(i));
							}
							// Duplicates across pages are dropped after appending.
							listviewtData = removeDuplicate(listviewtData);
							mHandler.sendEmptyMessage(3);
						} else {
							// An empty page 1 marks that there is no more data but still redraws
							// the adapter.
							swipeLayout.setHasMoreData(false);
							mHandler.sendEmptyMessage(3);
						}
						swipeLayout.setVisibility(View.VISIBLE);
						has_no_data_layout.setVisibility(View.GONE);
						mHandler.sendEmptyMessage(22);
						mHandler.sendEmptyMessage(4);
					}
				}
			} else {
				// Later pages are merged the same way, but an empty page only stops load-more and
				// does not redraw.
				if (newsList != null && newsList.size() > 0) {
					if (currentPage == 1) {
						listviewtData.clear();
					}
					if (addPage) {
						currentPage++;
					}
					
				}
					if (listviewtData != null) {
						if (newsList != null && newsList.size() > 0) {
							for (int i = 0; i < newsList.size(); i++) {
								listviewtData.add(newsList.get(i));
							}
							listviewtData = removeDuplicate(listviewtData);
							mHandler.sendEmptyMessage(3);
						} else {
							swipeLayout.setHasMoreData(false);
						}
						swipeLayout.setVisibility(View.VISIBLE);
						has_no_data_layout.setVisibility(View.GONE);
						mHandler.sendEmptyMessage(22);
						mHandler.sendEmptyMessage(4);
					}
			}
		
		
		}
	};
	public void showPic(){		
		cyclicviewpager
		.stopTurning();
List<String> imageList = new ArrayList<String>();
// Each carousel item contributes its picture URL, in order.
for (int i = 0; i < adData.size(); i++) {
	imageList.add(adData.get(i).getPicUrl());
}
if (imageList != null && imageList.size() > 0) {
	cyclicviewpager.setPages(
				new CBViewHolderCreator<NetworkImageHolderView>() {
					@Override
					public NetworkImageHolderView createHolder() {
						return new NetworkImageHolderView(adData, getActivity(), keyId);
					}
				}, imageList);
		// With two or more pictures the carousel turns every 3500 ms. A single picture has paging
		// disabled, and the last indicator argument changes to match.
		if (imageList.size() > 1) {
				cyclicviewpager.startTurning(3500L);
			cyclicviewpager.setmPageIndicator(new int[]{R.drawable.dot_focus_false, R.drawable.dot_focus_true}, adData,false);
		} else {
			cyclicviewpager.setPagingEnabled(false);
				cyclicviewpager.setmPageIndicator(new int[]{R.drawable.dot_focus_false, R.drawable.dot_focus_true}, adData,true);
		}
	}
	
	}

	/**
	 * Opens the carousel item at the position captured when the listener was created.
	 */
	class ShowPicViewPagerOnClick implements View.OnClickListener {
		private List<MNewsInfo> list;
		private int lbPosition;

		public ShowPicViewPagerOnClick(List<MNewsInfo> mlist, int mposition) {
			list = mlist;
			lbPosition = mposition;
		}

		@Override
		public void onClick(View v) {
			MNewsInfo mNewsInfo = list.get(lbPosition);
			if (mNewsInfo != null) {
				
				BaseActivity.intentNext(mNewsInfo, getActivity(),keyId);
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	@Override
	public void updateList(Intent intent) {
		// Only type 1 intents update the like state of the rows in listviewtData.
		if (intent.getStringExtra("type").equals("1")) {
			updateListLike(listviewtData, adapter, intent);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maifang_img1:
			// The first and fourth shortcuts open the same activity, with shangye set to false or
			// true.
			Intent intent_house = new Intent(getActivity(),HouseMainActivity.class );
			intent_house.putExtra("moduleId", keyId);
			intent_house.putExtra("shangye", "false");
			startActivity(intent_house);
			break;

		case R.id.maifang_img2:
			Intent intent_car= new Intent(getActivity(),ReservationCarActivity.class );
			startActivity(intent_car);
			break;
		case R.id.maifang_img3:
			Intent intent_recommend_house= new Intent(getActivity(),RecommendedPropertyActivity.class );
			intent_recommend_house.putExtra("RecommendTitle", "最新楼讯");
			intent_recommend_house.putExtra("default_house_type", "1");
			intent_recommend_house.putExtra("moduleId", keyId);
			startActivity(intent_recommend_house);
			break;
			case R.id.has_no_data_layout:// 点击刷新listview
				// A retry keeps currentPage, so it requests the current page again.
				if (v.getId() == R.id.has_no_data_layout) {
					if (NetworkUtil.isNetworkConnected(getActivity())) {
						getNewsDataByPagerChange();
				} else {
					ToastUtils.showToast(getString(R.string.netError));
				}
				}
				break;
			case R.id.shangye_img4:
			Intent intent_shangye = new Intent(getActivity(),HouseMainActivity.class );
			intent_shangye.putExtra("moduleId", keyId);
			intent_shangye.putExtra("shangye", "true");
			startActivity(intent_shangye);
	}
}

}
