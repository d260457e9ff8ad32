/*
 * Shows a paged news list for one plate, identified by keyId, with a banner carousel above the
 * list and pull-to-refresh and load-more. On view creation it queues a cached-JSON load (messages
 * 1 then 801) and sends a GetPushListByPlateID request. The reply comes back as message 100; page
 * 1 is saved to the cache, then parsed into message 800. Both paths end in updateListInfo, which
 * fills listviewtData, the list given to the adapter. Handler messages 3, 21 and 22 then refresh
 * the adapter, finish the pull-to-refresh and end load-more.
 */
package com.miledex.sixteenhourapp.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import com.miledex.sixteenhourapp.entity.AllNewsEntity;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyList;

import java.util.ArrayList;
import java.util.List;

public class SixteenNumFragment extends BaseFragment implements
		PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener, DialogInterface.OnClickListener {

	/**
	 * Carousel items from the most recently parsed entity; updateListInfo replaces it on every
	 * parse.
	 */
	private List<MNewsInfo> lunboList = new ArrayList<MNewsInfo>();

	private List<MNewsInfo> newsList = new ArrayList<MNewsInfo>();

	/**
	 * Items the carousel holders and page indicator are built from; showPic reads it after
	 * updateListInfo points it at lunboList.
	 */
	private List<MNewsInfo> adData = new ArrayList<MNewsInfo>();
	/**
	 * Null until onCreateView and again after onDestroyView; the handler checks it for null so
	 * that results arriving late are dropped.
	 */
	private List<MNewsInfo> listviewtData = null;

	private NewsListViewAdapter adapter;
	private AllNewsEntity mAllNewsEntity;
	private int tag;
	/**
	 * Sent as PageSize on every request.
	 */
	private int CURRENT_PAGE_SIZE = 20;

	/**
	 * Page number to request next, starting at 1; onCreateView and onRefresh reset it, and page 1
	 * also sends browsing history and is cached.
	 */
	private int currentPage = 1;

	PullToRefreshView swipeLayout;

	MyList newsListview;

	WebView content_webview;

	LinearLayout has_no_data_layout;// 暂无内容View
	private TextView has_no_data_layout_text;


	private String tabName;
	private String keyId;




	public SixteenNumFragment() {
		super();

	}

	public SixteenNumFragment(String tabName,String mkeyId) {
		super();
		this.tabName = tabName;
		this.keyId=mkeyId;
	}

	/**
	 * Builds the request for currentPage; offline it instead stops both the refresh and the
	 * load-more indicators.
	 */
	public void getNewsDataByPagerChange() {
		if (NetworkUtil.isNetworkConnected(getActivity())) {
			StringBuilder history = new StringBuilder();
			StringBuilder label = new StringBuilder();

			// Only the first page sends history and labels; for ids a and b history becomes "a,b,"
			// and labels are joined the same way with "|", each with a trailing separator.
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

			// map is shared, so it is cleared to drop keys left by an earlier request.
			map.clear();
			map.put("PlateID", keyId);
			map.put("PageIndex", Integer.toString(currentPage));
			map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));
			// 最近浏览的历史新闻ID
			map.put("RecentBrowseNewsID", history.toString());
			// 最近浏览的标签
			map.put("RecentBrowseLabels", label.toString());

			// Uses the stored city, falling back to the default when none has been saved.
			map.put("City",
					PreferenceUtils.getPrefString(getActivity(), "city", "成都市"));
			map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
			// Tag 100 is the value the handler's case 100 branch checks before parsing.
			createHttpReq(map, "GetPushListByPlateID", 100, mHandler);
		} else {
			ToastUtils.showToast( "网络连接失败"
					);
			mHandler.sendEmptyMessage(21);
			mHandler.sendEmptyMessage(22);
		}
	}



	@Override
	public void onDestroyView() {
		// Drops queued messages so no handler case touches views after they are destroyed.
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
		// Reset so a recreated view starts again from the first page.
		currentPage = 1;
		listviewtData = new ArrayList<>();
		View view = inflater.inflate(R.layout.news_list_main_layout, null, false);// 主界面
		swipeLayout = (PullToRefreshView) view
				.findViewById(R.id.news_swipe_layout);
		has_no_data_layout = (LinearLayout) view
				.findViewById(R.id.has_no_data_layout);
		has_no_data_layout.setOnClickListener(this);
		has_no_data_layout_text = (TextView) view
				.findViewById(R.id.has_no_data_layout_text);
		newsListview = (MyList) view.findViewById(R.id.news_listview);
		adapter = new NewsListViewAdapter(tabName,getActivity(), listviewtData,
				mImageLoader, options);

		// The header is added before setAdapter, which older ListView versions require.
		newsListview.addHeaderView(headerAdView);

		newsListview.setAdapter(adapter);

		newsListview.setOnItemClickListener(onItemClickListener);
		swipeLayout.setOnRefreshListener(this, 0);
		swipeLayout.setOnLoadListener(this);
		// The network request and the cache load are both started; the cache message runs only
		// after onCreateView returns.
		getNewsDataByPagerChange();// 获取新闻数据
		mHandler.sendEmptyMessage(1);

		swipeLayout.addHeadViews(headWeatherView, 0);
		return view;

	}

	@Override
	public void initViews(View view) {

	}

	@Override
	public void initViewListener() {

	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				// List positions count header rows; with one header, a tap on row 3 maps to item
				// 2.
				if(newsListview.getHeaderViewsCount()>0){
					position =position-newsListview.getHeaderViewsCount();
				}
				MNewsInfo mNewsInfo = listviewtData.get(position);
				PreferenceUtils.setPrefString(getActivity(),
						"readId" + listviewtData.get(position).getKeyID(),
						listviewtData.get(position).getKeyID());
				if (mNewsInfo != null) {
					// For types 1, 3 and 4 the hit count is raised locally; a non-numeric count is
					// ignored and the item still opens.
					if (mNewsInfo.getNewsType() == 1
							|| mNewsInfo.getNewsType() == 3
							|| mNewsInfo.getNewsType() == 4) {
						try {
							String hits = mNewsInfo.getHits();
							mNewsInfo.setHits(String
									.valueOf(Integer.parseInt(hits) + 1));
							listviewtData.set(position, mNewsInfo);
						} catch (Exception e) {

						}

					}
					// Records the visit with a timestamp in the database, which the next page-1
					// request reads back as history.
					dbManage.insertNewsId(mNewsInfo.getKeyID(),
							String.valueOf(System.currentTimeMillis()));
					BaseActivity.intentNext(mNewsInfo, getActivity(),keyId);
					UserRole.mNewsInfo = mNewsInfo;
					adapter.notifyDataSetChanged();

					// 点击过的信息改变颜色：16hour+新闻id标志
					PreferenceUtils.setPrefString(getActivity(), "16hour"
							+ mNewsInfo.getKeyID(), mNewsInfo.getKeyID());
				}

			} catch (Exception e) {
			}
		}
	};

	Handler mHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:// 加载缓存数据
				String dbJson = queryNewsJson(tabName);
				// Cached JSON of 10 characters or fewer is treated as no cache, and the
				// empty-state view is shown.
				if (dbJson!=null&&dbJson.length() > 10) {
					jsonParseData("parseAllNews", 801, dbJson, mHandler);
				} else {

					swipeLayout.setVisibility(View.GONE);
					has_no_data_layout.setVisibility(View.VISIBLE);
					has_no_data_layout_text.setText("暂无内容");
				}

				break;
			case 801:// 处理缓存数据
				mAllNewsEntity = (AllNewsEntity) msg.obj;
				if (listviewtData == null) {
					return;
				}
				// false keeps currentPage unchanged, so cached data does not move paging forward.
				updateListInfo(mAllNewsEntity, false);
				break;
			case 100: // 请求返回
				Bundle b = msg.getData();
				if (b != null) {
					if (b.getString("req_state").equals("success")) {
						tag = b.getInt("tagId");
						final String res = b.getString("req_msg"); // 返回的信息
						b.remove("req_msg");
						if (isSuccess(res)) {

							if (tag == 100) { // 获取新闻信息并更新
								if (currentPage == 1) {
									// Only the first page is cached, so the cache always mirrors
									// the top of the list.
									dbManage.saveNewsByNewsType(tabName, res);
								}
								jsonParseData("parseAllNews", 800, res,
										mHandler);
							}
						} else { // 数据非处理失败返回
							if (tag == 131) {
								ToastUtils.showToast( "加载失败"
										);
							} else if (tag == 902) {
								mHandler.sendEmptyMessage(2);
							}
							// On failure the adapter is refreshed and load-more is ended so the
							// indicators do not stay on.
							mHandler.sendEmptyMessage(3);
							mHandler.sendEmptyMessage(22);
						}
					} else {
						ToastUtils.showToast( "网络不给力"
								);
						mHandler.sendEmptyMessage(3);
						mHandler.sendEmptyMessage(22);
					}
				}
				b.clear();
				break;
			case 800: // 更新UI
				mAllNewsEntity = (AllNewsEntity) msg.obj;
				if (listviewtData == null) {
					return;
				}
				updateListInfo(mAllNewsEntity, true);
				break;

			case 3: // 更新UI
				adapter.notifyDataSetChanged();
				// isfirstRefresh is set by onRefresh, so the refresh-finished UI in case 21 runs
				// once per pull.
				if (isfirstRefresh) {
					mHandler.sendEmptyMessage(21);
					isfirstRefresh = false;
				}
				break;
			case 21:// 更新第一次刷新后的UI
				swipeLayout.finishRefreshing();
				cdt2.start();
				if (newsList != null) {
					text_tuijian.setText("16HOUR为您推荐了" + newsList.size() + "条内容");
				}
				lashenAnimation(getActivity(), text_tuijian);
				cdt.start();

				break;
			case 22:// 加载更多结束
				swipeLayout.setLoading(false);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Merges a parsed entity into the list; addPage is true only for network results, which are
	 * what advance currentPage.
	 */
	private void updateListInfo(AllNewsEntity mAllNewsEntity,
			boolean addPage) {
		lunboList = mAllNewsEntity.getLunboList(); // 轮播图数据
		newsList = mAllNewsEntity.getTabList(); // 列表数据

		if (currentPage == 1) {
			// The empty state appears only when both lists are present and empty; a null list
			// falls through to the normal path.
			if (lunboList != null && lunboList.size() < 1 && newsList != null
					&& newsList.size() < 1) {
				swipeLayout.setVisibility(View.GONE);
				has_no_data_layout.setVisibility(View.VISIBLE);
				has_no_data_layout_text.setText("暂无内容");
			} else {
				if (lunboList == null || lunboList.size() < 1) {
					cyclicviewpager.setVisibility(View.GONE);
				} else {
					cyclicviewpager.setVisibility(View.VISIBLE);
					adData = lunboList;
					showPic(); // 顶部轮播框
				}
				if (newsList != null && newsList.size() > 0) {
					if (currentPage == 1) {
						// Clearing on page 1 stops the network copy of page 1 from being added
						// after the cached copy.
						listviewtData.clear();
					}

					if (addPage) {
						// Advances only when items arrived, so after page 1 returns 20 items the
						// next onLoad asks for page 2.
						currentPage++;
					}
				}
				if (listviewtData != null) {
					if (newsList == null || newsList.size() < 1) {
						// An empty page turns off load-more.
						swipeLayout.setHasMoreData(false);
						mHandler.sendEmptyMessage(3);
					} else {
						swipeLayout.setHasMoreData(true);
						for (int i = 0; i < newsList.size(); i++) { // 更新列表数据
							listviewtData.add(newsList.get(i));
						}
						mHandler.sendEmptyMessage(3); // 更新
					}
					swipeLayout.setVisibility(View.VISIBLE);
					has_no_data_layout.setVisibility(View.GONE);
					mHandler.sendEmptyMessage(22); // 加载更多结束
					mHandler.sendEmptyMessage(4);
				}
			}

		} else {

			// Later pages append to the items already shown.
			if (newsList != null && newsList.size() > 0) {

				if (currentPage == 1) {
					listviewtData.clear();
				}

				if (addPage) {
					currentPage++;
				}
			}

			if (listviewtData != null) {
				if (newsList == null || newsList.size() < 1) {
					swipeLayout.setHasMoreData(false);
				} else {
					for (int i = 0; i < newsList.size(); i++) {
						listviewtData.add(newsList.get(i));
					}
					mHandler.sendEmptyMessage(3);
				}
				swipeLayout.setVisibility(View.VISIBLE);
				has_no_data_layout.setVisibility(View.GONE);
				mHandler.sendEmptyMessage(22);
				mHandler.sendEmptyMessage(4);
			}
		}

	}

	// 轮播框
	public void showPic() {
		// Stops auto-scrolling before the pages are replaced.
		cyclicviewpager.stopTurning();

		List<String> imageList = new ArrayList<String>();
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

			// With more than one image the carousel turns every 3500 ms; a single image gets no
			// auto-scroll and no swiping.
			if (imageList.size() > 1) {
				cyclicviewpager.startTurning(3500L);
				cyclicviewpager.setmPageIndicator(new int[] {
						R.drawable.dot_focus_false, R.drawable.dot_focus_true },
						adData, false);
			} else {
				cyclicviewpager.setPagingEnabled(false);
				cyclicviewpager.setmPageIndicator(new int[] {
						R.drawable.dot_focus_false, R.drawable.dot_focus_true },
						adData, true);
			}
		}

	}

	/**
	 * 更换城市
	 **/
	public void updateCityKeyId(String keyId) {

		// Switches plate and reloads from the first page.
		this.keyId=keyId;
		onRefresh();
	}

	// 加载更多数据
	@Override
	public void onLoad() {
		// Requests currentPage, which updateListInfo already advanced past the last page loaded.
		getNewsDataByPagerChange();

	}

	// 刷新数据
	@Override
	public void onRefresh() {
		currentPage = 1;
		isfirstRefresh = true;
		getNewsDataByPagerChange();
		getWeatherData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Tapping the empty-state view retries the request when a network is available.
		case R.id.has_no_data_layout:
			if (NetworkUtil.isNetworkConnected(getActivity())) {
				getNewsDataByPagerChange();
			} else {
				ToastUtils.showToast( "网络连接失败"
						);
			}
			break;
		}

	}
	/**
	 * Opens the carousel item at the position it was built with, using the current keyId.
	 */
	class ShowPicViewPagerOnClick implements android.view.View.OnClickListener {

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
	public void onClick(DialogInterface dialog, int which) {

	}

	@Override
	public void updateList(Intent intent) {
		// Only type "1" is handled; other types leave the list unchanged.
		if (intent.getStringExtra("type").equals("1")) {// 查看/取消了收藏
			updateListLike(listviewtData, adapter, intent);
		}

	}

}
