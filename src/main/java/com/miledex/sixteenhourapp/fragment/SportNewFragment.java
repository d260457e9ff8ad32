/*
 * Shows a paged news feed for one plate, identified by keyId, with a carousel header,
 * pull-to-refresh and load-more. Each request goes through getNewsDataByPagerChange, and the
 * network reply comes back to mHandler as message 100. A good reply is cached under tabName when
 * it is the first page and parsed into message 800; offline, the cached JSON is parsed into
 * message 801 instead. Both paths end in updateListInfo, which fills listviewtData (the list the
 * adapter shows) and moves currentPage forward only for network pages. currentPage and
 * isfirstRefresh are shared by the request code, the handler and the refresh callbacks.
 */
package com.miledex.sixteenhourapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.R;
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

public class SportNewFragment extends BaseFragment implements PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener {

	private String tabName;

	private String keyId;
	private List<MNewsInfo> lunboList = new ArrayList<MNewsInfo>();
	private List<MNewsInfo> newsList = new ArrayList<MNewsInfo>();;// 新闻数据集合

	private List<MNewsInfo> adData = new ArrayList<MNewsInfo>();// 轮播图数据集合

	/**
	 * Backing list given to the adapter in onCreateView; it is null before the view exists and
	 * after onDestroyView, and updateListInfo does nothing while it is null.
	 */
	private List<MNewsInfo> listviewtData = null;

	private AllNewsEntity mAllNewsEntity;

	/**
	 * Page size sent with every request; currentPage is the index of the next page to ask for,
	 * starting at 1.
	 */
	private int CURRENT_PAGE_SIZE = 20;
	private int currentPage = 1;
	
	PullToRefreshView swipeLayout;
	MyList newsListview;

	WebView content_webview;

	private NewsListViewAdapter adapter;

	/**
	 * Tag of the last successful reply, read from the reply bundle; only tag 100, the news list
	 * request, is parsed.
	 */
	private int tag;
	
	LinearLayout has_no_data_layout;
	private TextView has_no_data_layout_text;

	public SportNewFragment() {
	}

	public SportNewFragment(String tabName, String mkeyId) {
		this.tabName = tabName;
		this.keyId = mkeyId;
	}

	/**
	 * Requests currentPage. Only on page 1 does it send personalisation data: up to 10 recently
	 * viewed news IDs, each followed by ",", and up to 100 label IDs, each followed by "|". For
	 * example, IDs a and b give "a,b,". Later pages send both fields as empty strings.
	 */
	public void getNewsDataByPagerChange() {
		if (NetworkUtil.isNetworkConnected(getActivity())){
			StringBuilder history = new StringBuilder();
			StringBuilder label = new StringBuilder();
			if (currentPage == 1) {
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

			// The shared request map is cleared first so that keys from an earlier request do not
			// leak into this one.
			map.clear();
			map.put("PlateID", keyId);
			map.put("PageIndex", Integer.toString(currentPage));
			map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));
			map.put("RecentBrowseNewsID", history.toString());
			map.put("RecentBrowseLabels", label.toString());
			map.put("City",PreferenceUtils.getPrefString(getActivity(), "city", "成都市"));
			map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
			// The reply comes back to mHandler as message 100, with tag 100 in its bundle.
			createHttpReq(map, "GetPushListByPlateID", 100, mHandler);
		} else{
			if (isAdded()) {
				ToastUtils.showToast(getString(R.string.netError));
			}
			// Offline path: message 1 falls back to the cached JSON, while 21 and 22 stop the
			// pull-to-refresh and load-more indicators.
			mHandler.sendEmptyMessage(1);
			mHandler.sendEmptyMessage(21);
			mHandler.sendEmptyMessage(22);
		}
	}

	/**
	 * Runs every UI step of the fragment on the main thread, keyed by message code. 1 loads the
	 * cache, 3 refreshes the list, 21 ends a refresh, 22 ends a load-more, 800 and 801 apply
	 * parsed data, and 100 handles a network reply.
	 */
	Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String dbJson = queryNewsJson(tabName);
				// A cached string of 10 characters or fewer is treated as no cache, and the
				// empty-state layout is shown.
				if (dbJson != null && dbJson.length() > 10) {
					jsonParseData("parseAllNews", 801, dbJson, mHandler);
				} else {
					swipeLayout.setVisibility(View.GONE);
					has_no_data_layout.setVisibility(View.VISIBLE);
					has_no_data_layout_text.setText("暂无内容");
				}
				break;
			case 3:
				adapter.notifyDataSetChanged();
				// Only the first data update after a pull-to-refresh sends message 21, so the
				// recommendation banner and timers run once per refresh.
				if (isfirstRefresh) {
					mHandler.sendEmptyMessage(21);
					isfirstRefresh = false;
				}
				break;
			case 21:
				swipeLayout.finishRefreshing();
		    	
		        cdt2.start();	
		        if (newsList != null) {
		        	// Reports the size of the last page received, not the total number of items in
		        	// the list.
		        	text_tuijian.setText("16HOUR为您推荐了"+newsList.size()+"条内容");
				}
		        lashenAnimation(getActivity(),text_tuijian);
				cdt.start();
				
				break;
			case 22:
				swipeLayout.setLoading(false);
				break;
			case 800:
				mAllNewsEntity = (AllNewsEntity) msg.obj;
				// Network data passes addPage=true, so currentPage moves forward; cached data
				// (801) passes false, so the next request still asks for the same page.
				updateListInfo(mAllNewsEntity, true);
				break;
			case 801:
				mAllNewsEntity = (AllNewsEntity) msg.obj;
				updateListInfo(mAllNewsEntity, false);
				break;
			case 100:
				LoadingDialog.cancelDialog();
				Bundle bundle = msg.getData();
				if (bundle != null) {
					if (bundle.getString("req_state").equals("success")) {
						tag = bundle.getInt("tagId");
						String res = bundle.getString("req_msg");
						bundle.remove("req_msg");
						if (isSuccess(res)) {
							if (tag == 100) {
								if (currentPage == 1){
									// Only the first page is cached, so the offline fallback
									// always shows page 1.
									dbManage.saveNewsByNewsType(tabName,res);
								}
								jsonParseData("parseAllNews", 800, res, mHandler);
							} 
						} else {
							// On a failed reply, message 3 and message 22 are still sent so the
							// list and the load-more indicator do not stay stuck.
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
			    }
		    };
		};

	@Override
	public void onDestroyView() {
		// Drops queued messages so that none of them runs against views that have been torn down.
		mHandler.removeCallbacksAndMessages(null);
		if (lunboList != null) {
			lunboList.clear();
		}
		lunboList = null;
		if (newsList != null) {
			newsList.clear();
		}
		newsList = null;
		if (listviewtData != null) {
			listviewtData.clear();
		}
		listviewtData = null;
		if (cyclicviewpager != null) {
			cyclicviewpager.stopTurning();
		}
		super.onDestroyView();
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initUniversalImage();
		initDBManage();
		initWeatherHeadViews();
		initAdHeaderView();
		// Starts from page 1 each time the view is rebuilt, because the list and adapter are
		// created again here.
		currentPage = 1;
		listviewtData = new ArrayList<MNewsInfo>();
		View view = inflater.inflate(R.layout.news_list_main_layout, null, false);
		swipeLayout = (PullToRefreshView) view.findViewById(R.id.news_swipe_layout);
		has_no_data_layout = (LinearLayout) view.findViewById(R.id.has_no_data_layout);
        has_no_data_layout.setOnClickListener(this);
        has_no_data_layout_text = (TextView) view.findViewById(R.id.has_no_data_layout_text);
		newsListview = (MyList) view.findViewById(R.id.news_listview);
		adapter = new NewsListViewAdapter(tabName,getActivity(), listviewtData, mImageLoader, options);
		// The carousel header is added before setAdapter, since older ListView versions reject
		// headers added after the adapter is set. It is removed again at the end of this method,
		// and updateListInfo puts it back only when there is carousel data.
		newsListview.addHeaderView(headerAdView);
		newsListview.setAdapter(adapter);
		newsListview.setOnItemClickListener(onItemClickListener);
		swipeLayout.setOnRefreshListener(this,0);
		swipeLayout.setOnLoadListener(this);
		
		getNewsDataByPagerChange();
		swipeLayout.addHeadViews(headWeatherView,0);
		newsListview.removeHeaderView(headerAdView);
		return view;
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// ListView positions include header rows, so the header count is subtracted to get
				// the data index; with one header, tapping position 1 reads item 0.
				if (newsListview.getHeaderViewsCount() > 0) {
					position -=  newsListview.getHeaderViewsCount();
				}
				MNewsInfo mNewsInfo = listviewtData.get(position);
				// Stores a "readId"+keyID preference to mark the item as read.
				PreferenceUtils.setPrefString(getActivity(), "readId" + listviewtData.get(position).getKeyID(), listviewtData.get(position).getKeyID());
				if (mNewsInfo != null) {
					// For news types 1, 3 and 4 the shown hit count goes up by one locally; a hits
					// value that is not a number is left unchanged.
					if (mNewsInfo.getNewsType() == 1 || mNewsInfo.getNewsType() == 3 || mNewsInfo.getNewsType() == 4) {
						try {
							String hits = mNewsInfo.getHits();
							mNewsInfo.setHits(String.valueOf(Integer.parseInt(hits) + 1));
							listviewtData.set(position, mNewsInfo);
						} catch (Exception e) {
						}
					}
					// Records the view time in the database; this feeds the history IDs sent with
					// the next page-1 request.
					dbManage.insertNewsId(mNewsInfo.getKeyID(), String.valueOf(System.currentTimeMillis()));
					BaseActivity.intentNext(mNewsInfo,getActivity(),keyId);
					UserRole.mNewsInfo = mNewsInfo;
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}

	};
	
	/**
	 * Applies one parsed page. On page 1, the empty-state layout is shown only when both lists are
	 * present and empty. Otherwise the carousel header is rebuilt, and a non-empty page replaces
	 * the list. On later pages items are appended. In both cases duplicates are removed. An empty
	 * page turns off load-more.
	 */
	private void updateListInfo(AllNewsEntity mAllNewsEntity, boolean addPage) {
		if (listviewtData != null) {
			lunboList = mAllNewsEntity.getLunboList();
			newsList = mAllNewsEntity.getTabList();

			if (currentPage == 1) {// 第一页
					if (lunboList != null && lunboList.size() < 1 && newsList != null && newsList.size() < 1) {
						swipeLayout.setVisibility(View.GONE);
						has_no_data_layout.setVisibility(View.VISIBLE);
						has_no_data_layout_text.setText("暂无内容");
					} else {
						if (lunboList == null || lunboList.size() < 1) {
							// The header is always removed first, so re-adding it never leaves two
							// copies in the list.
							newsListview.removeHeaderView(headerAdView);
						} else {
							newsListview.removeHeaderView(headerAdView);
							newsListview.addHeaderView(headerAdView);
							adData = lunboList;
							showPic();
						}
						
					if (newsList != null && newsList.size() > 0) {
						if (currentPage == 1) {
							listviewtData.clear();
						}
					
						// Example: a network reply for page 1 with 20 items clears the list, adds
						// the 20 items and sets currentPage to 2, so the next onLoad asks for page
						// 2.
						if (addPage) {
							currentPage += 1;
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
						// An empty page means there is nothing left to load, so load-more is
						// turned off.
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
				if (newsList != null && newsList.size() > 0) {
					if (currentPage == 1) {
						listviewtData.clear();
					}
					if (addPage) {
						currentPage += 1;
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
	}

	/**
	 * Rebuilds the carousel from adData's picture URLs, and does nothing further when there are
	 * none. More than one image turns every 3500 ms with a page indicator; a single image has
	 * paging turned off.
	 */
	public void showPic() {
		cyclicviewpager.stopTurning();
		final List<String> imageList = new ArrayList<String>();
		for (int i = 0; i < adData.size(); i++) {
			imageList.add(adData.get(i).getPicUrl());
		}
		if (imageList != null && imageList.size() > 0) {
			cyclicviewpager.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
				@Override
				public NetworkImageHolderView createHolder() {
					return new NetworkImageHolderView(adData, getActivity(),keyId);
				}
			}, imageList);
			if (imageList.size() > 1) {
				cyclicviewpager.startTurning(3500);
				cyclicviewpager.setmPageIndicator(new int[] { R.drawable.dot_focus_false, R.drawable.dot_focus_true },adData,false);
			} else {
				cyclicviewpager.setPagingEnabled(false);
				cyclicviewpager.setmPageIndicator(new int[] { R.drawable.dot_focus_false, R.drawable.dot_focus_true },adData,true);
			}
		}

	}

	/**
	 * Click handler that opens the carousel item at the position fixed when it was created.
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
				BaseActivity.intentNext(mNewsInfo,getActivity(),keyId);
			}
		}

	}

	@Override
	public void initViews(View view) {
	}

	@Override
	public void initViewListener() {
	}

	/**
	 * Load-more asks for currentPage, which the last network page has already moved forward.
	 */
	@Override
	public void onLoad() {
		getNewsDataByPagerChange();
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes the next reply replace the list and send the personalisation
		// fields. isfirstRefresh makes message 3 end the refresh animation.
		currentPage = 1;
		isfirstRefresh = true;
		getNewsDataByPagerChange();
		getWeatherData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The empty-state layout doubles as a retry button when the network is up.
		case R.id.has_no_data_layout:
			if (NetworkUtil.isNetworkConnected(getActivity())) {
				getNewsDataByPagerChange();
			} else {
				ToastUtils.showToast(getString(R.string.netError));
			}
			break;
		}
	}

	@Override
	public void updateList(Intent intent) {
		// Only intents whose "type" extra is "1" update the like state of the list; other types
		// are ignored.
		if ((intent.getStringExtra("type")).equals("1")) {
			updateListLike(listviewtData, adapter, intent);
		}
	};

}
