/*
 * Shows one news plate as a pull-to-refresh, paged list with an optional image carousel above it,
 * first from a locally cached JSON copy and then from the network. onCreateView starts both loads:
 * a network request for the current page, answered on mHandler with what 100, and what 1, which
 * reads the cached JSON for tabName. Each JSON string is parsed off to mHandler as what 800
 * (network) or 801 (cache), and both reach updateListInfo. updateListInfo fills listviewtData, the
 * list the adapter shows, and advances currentPage. Handler messages 21 and 22 end the refresh and
 * load-more spinners.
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
import com.miledex.sixteenhourapp.adapter.NewsListViewAdapter;
import com.miledex.sixteenhourapp.banner.CBViewHolderCreator;
import com.miledex.sixteenhourapp.banner.NetworkImageHolderView;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.base.BaseFragment;
import com.miledex.sixteenhourapp.entity.AllNewsEntity;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyList;

import java.util.ArrayList;
import java.util.List;

/*
 * 资讯fragment
 */
public class FashionFragment extends BaseFragment implements
		PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener {
	private List<MNewsInfo> lunboList = new ArrayList<MNewsInfo>();// 轮播列表
	private List<MNewsInfo> newsList = new ArrayList<MNewsInfo>();// 热推列表
	private List<MNewsInfo> adData = new ArrayList<MNewsInfo>();// viewpager的数据
	/**
	 * Rows shown by the adapter; null before onCreateView and after onDestroyView, and
	 * updateListInfo does nothing while it is null.
	 */
	private List<MNewsInfo> listviewtData = null;
	private NewsListViewAdapter adapter;
	private AllNewsEntity mAllNewsEntity;
	private String tabName;
	private String keyId;
	private int tag;
	/**
	 * Sent as PageSize with each request.
	 */
	private int CURRENT_PAGE_SIZE = 20;
	PullToRefreshView swipeLayout;
	LinearLayout has_no_data_layout;
	private TextView has_no_data_layout_text;
	WebView content_webview;
	MyList newsListview;

	/**
	 * Next page index to request. Only a network result with at least one news row advances it, so
	 * a cached result or an empty page leaves it unchanged.
	 */
	private int currentPage = 1;

	public FashionFragment() {

	}

	/**
	 * tab names both the cache entry and the adapter's tab, and mkeyId is sent as PlateID and
	 * handed on when an item is opened; the no-argument constructor leaves both null.
	 */
	public FashionFragment(String tab, String mkeyId) {
		tabName = tab;
		keyId = mkeyId;
	}

	/**
	 * Requests page currentPage of this plate. The shared map is cleared first because it is
	 * reused between requests; the city falls back to "成都市" when no preference is stored. Without
	 * a network it stops both spinners at once, since no reply will arrive to end them.
	 */
	public void getNewsDataByPagerChange() {
		if (NetworkUtil.isNetworkConnected(getActivity())) {
			map.clear();
			map.put("PlateID", keyId);
			map.put("PageIndex", Integer.toString(currentPage));
			map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));
			map.put("City",PreferenceUtils.getPrefString(getActivity(), "city", "成都市"));
			map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
			createHttpReq(map, "GetPushListByPlateID", 100, mHandler);
		} else {
			ToastUtils.showToast(getString(R.string.netError));
			mHandler.sendEmptyMessage(21);
			mHandler.sendEmptyMessage(22);
		}
	}

	@Override
	public void onDestroyView() {
		// Drops queued messages first so no pending parse or spinner message reaches views that
		// are being torn down.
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
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initUniversalImage();
		initDBManage();
		initWeatherHeadViews();
		initAdHeaderView();
		// Resets paging for a newly created view, so the first network reply replaces the list
		// rather than appending to it.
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
		// The ad header is added before setAdapter and removed again below; updateListInfo puts it
		// back only when carousel data arrives.
		newsListview.addHeaderView(headerAdView);
		newsListview.setAdapter(adapter);
		newsListview.setOnItemClickListener(onItemClickListener);

		swipeLayout.setOnRefreshListener(this, 0);
		swipeLayout.setOnLoadListener(this);
		getNewsDataByPagerChange();
		// Loads the cached copy while the network request is still pending.
		mHandler.sendEmptyMessage(1);
		swipeLayout.addHeadViews(headWeatherView, 0);
		newsListview.removeHeaderView(headerAdView);

		return view;
	}

	/*
	 * 更新列表
	 */
	private void updateListInfo(AllNewsEntity mAllNewsEntity, boolean isReq) {

		if (listviewtData != null) {

			lunboList = mAllNewsEntity.getLunboList();
			newsList = mAllNewsEntity.getTabList();

			if (currentPage == 1) {//第一页
				if (lunboList != null && lunboList.size() < 1 && newsList != null && newsList.size() < 1) {

					swipeLayout.setVisibility(View.GONE);
					has_no_data_layout.setVisibility(View.VISIBLE);
					has_no_data_layout_text.setText("暂无内容");

				} else {
					if (lunboList == null || lunboList.size() < 1) {
						newsListview.removeHeaderView(headerAdView);

					} else {
						// Removed before it is added so a second result on page 1 does not stack a
						// second copy of the header.
						newsListview.removeHeaderView(headerAdView);
						newsListview.addHeaderView(headerAdView);
						adData = lunboList;
						showPic();

					}

					if (newsList != null && newsList.size() > 0) {

						if (currentPage == 1) {
							listviewtData.clear();
						}
						if (isReq) {
							currentPage++;
						}
					}
					
					if (listviewtData != null){
						if (newsList != null && newsList.size() > 0) {
							for (int i = 0; i < newsList.size(); i++) {
								listviewtData.add(newsList.get(i));
							}
							
							// Rows that come from both the cache and the network are merged here;
							// the returned list replaces the field.
							listviewtData = removeDuplicate(listviewtData);
							mHandler.sendEmptyMessage(3);
						} else {
							// An empty page tells the swipe layout that load-more has reached the
							// end.
							swipeLayout.setHasMoreData(false);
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
					if (isReq) {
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

	}

	/*
	 * 轮播
	 */
	public void showPic() {
		// Rebuilds the carousel from adData with one picture URL per item.
		cyclicviewpager.stopTurning();
		List<String> imageList = new ArrayList<String>();
		for (int i = 0; i < adData.size(); i++) {
			imageList.add(adData.get(i).getPicUrl());
		}
		if (imageList != null && imageList.size() > 0) {
			cyclicviewpager
					.setPages(
							new CBViewHolderCreator<NetworkImageHolderView>() {
								@Override
								public NetworkImageHolderView createHolder() {
									return new NetworkImageHolderView(adData,getActivity(),keyId);
								}
							}, imageList);
			// More than one image auto-advances every 3500 ms; a single image has paging turned
			// off and a different final indicator flag.
			if (imageList.size() > 1) {
				cyclicviewpager.startTurning(3500L);

				cyclicviewpager
						.setmPageIndicator(
								new int[] { R.drawable.dot_focus_false,
										R.drawable.dot_focus_true }, adData,
								false);
			} else {
				cyclicviewpager.setPagingEnabled(false);
				cyclicviewpager
						.setmPageIndicator(
								new int[] { R.drawable.dot_focus_false,
										R.drawable.dot_focus_true }, adData,
								true);
			}
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// List positions count header views, so with the ad header present a tap at
				// position 3 maps to row 2 of listviewtData.
				if(newsListview.getHeaderViewsCount()>0){
					position = position-newsListview.getHeaderViewsCount();
				}
				MNewsInfo mNewsInfo = listviewtData.get(position);
				if (mNewsInfo != null) {
					// For news types 1, 3 and 4 the hit count shown in the row goes up by one; a
					// count that does not parse as an integer is left as it is.
					if (mNewsInfo.getNewsType() == 1 || mNewsInfo.getNewsType() == 3 || mNewsInfo.getNewsType() == 4) {
						try {
							String hits = mNewsInfo.getHits();
							mNewsInfo.setHits(String.valueOf(Integer.parseInt(hits) + 1));
							listviewtData.set(position, mNewsInfo);
						} catch (Exception e) {
						}
					}
					// Records the item's key ID with the current time in milliseconds before
					// opening it, then redraws the list.
					dbManage.insertNewsId(mNewsInfo.getKeyID(),
							String.valueOf(System.currentTimeMillis()));
					BaseActivity.intentNext(mNewsInfo, getActivity(),keyId);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void initViews(View contentView) {

	}

	@Override
	public void initViewListener() {

	}

	@Override
	public void onLoad() {
		getNewsDataByPagerChange();
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes the next network reply clear the list instead of appending to
		// it.
		currentPage = 1;
		getNewsDataByPagerChange();
		getWeatherData();
	}

	Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				// A cached string of 10 characters or fewer is treated as no cache and shows the
				// placeholder.
				String str = queryNewsJson(tabName);
				if (str != null && str.length() > 10) {
					jsonParseData("parseAllNews", 801, str, mHandler);
				} else {
					swipeLayout.setVisibility(View.GONE);
					has_no_data_layout.setVisibility(View.VISIBLE);
					has_no_data_layout_text.setText("暂无内容");
				}
			}
				break;
			case 100:
				// The refresh spinner stops as soon as any network reply arrives, successful or
				// not.
				mHandler.sendEmptyMessage(21);
				Bundle bundle = msg.getData();
				if (bundle != null) {
					if (bundle.getString("req_state").equals("success")) {
						tag = bundle.getInt("tagId");
						String res = bundle.getString("req_msg");
						// The response body is removed from the bundle once it has been read into
						// res.
						bundle.remove("req_msg");
						if (isSuccess(res)) {
							if (tag == 100) { // 获取资讯列表

								// Only the first page is written to the cache, so the next cached
								// load shows page 1 again.
								if (currentPage == 1) {
									dbManage.saveNewsByNewsType(tabName, res);
								}

								jsonParseData("parseAllNews", 800, res, mHandler);
							}

						} else {
							if (tag == 131) {
								ToastUtils.showToast("加载失败");
							} else if (tag == 902) {
								mHandler.sendEmptyMessage(2);
							}
							mHandler.sendEmptyMessage(22);
						}
					} else {
						ToastUtils.showToast("网络不给力");
						mHandler.sendEmptyMessage(22);
					}
				}
				bundle.clear();
				break;
			// Network data, so isReq is true and the page can advance.
			case 800: // 网络返回的数据，页码加1
				mAllNewsEntity = (AllNewsEntity) msg.obj;
				updateListInfo(mAllNewsEntity, true);
				break;

			// Cached data, so isReq is false and the page index does not move.
			case 801: // 本地缓存的数据，页码不变
				mAllNewsEntity = (AllNewsEntity) msg.obj;
				updateListInfo(mAllNewsEntity, false);
				break;
			case 3:
				adapter.notifyDataSetChanged();
				// After the new rows are drawn, the refresh spinner is stopped as well.
				mHandler.sendEmptyMessage(21);
				break;
			case 21:
				swipeLayout.finishRefreshing();
				break;
			case 22:
				swipeLayout.setLoading(false);
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.has_no_data_layout) {
			if (NetworkUtil.isNetworkConnected(getActivity())) {
				getNewsDataByPagerChange();
			} else {
				ToastUtils.showToast(getString(R.string.netError));
			}
		}
	}

	/**
	 * Opens the carousel item at the position fixed at construction, looked up in the given list
	 * when clicked.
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
	public void updateList(Intent intent) {
		// Only type "1" updates are applied, using the shown list and its adapter.
		if (intent.getStringExtra("type").equals("1")) {
			updateListLike(listviewtData, adapter, intent);
		}
	}
}
