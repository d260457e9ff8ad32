/*
 * Shows a paged news feed for one plate ID, with a weather header, an optional image carousel and
 * an empty-state view. getNewsDataByPagerChange sends a request tagged 100. mHandler then caches
 * page-one JSON, parses it as message 800 and passes the result to updateListInfo, which merges it
 * into listviewtData and advances currentPage. With no network, message 1 parses the cached JSON
 * as message 801 instead, and currentPage does not advance. The numeric messages chain UI steps: 3
 * refreshes the adapter, 21 ends a pull-to-refresh and 22 stops the load-more spinner.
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

public class FoodFragment extends BaseFragment implements PullToRefreshView.PullToRefreshListener,
		PullToRefreshView.OnLoadListener {

	PullToRefreshView swipeLayout;
	MyList newsListview;
	WebView content_webview;
	LinearLayout has_no_data_layout;

	private TextView has_no_data_layout_text;
	private NewsListViewAdapter adapter;
	private List<MNewsInfo> lunboList = new ArrayList<MNewsInfo>();
	private List<MNewsInfo> newsList = new ArrayList<MNewsInfo>();
	private List<MNewsInfo> adData = new ArrayList<MNewsInfo>();
	private List<MNewsInfo> listviewtData = null;
	private AllNewsEntity mAllNewsEntity;
	private String tabName;
    private String keyId;

	/**
	 * Sent as PageSize on every request.
	 */
	private int CURRENT_PAGE_SIZE = 20;
	/**
	 * One-based index of the next page to request. It is reset to 1 by onCreateView and onRefresh,
	 * and moved forward only after a page with items is merged.
	 */
	private int currentPage = 1;

	/**
	 * tagId of the last successful response, read in handler case 100.
	 */
	private int tag;

	public FoodFragment() {

	}

	/**
	 * Stores the tab name, used as the cache key, and the plate ID sent as PlateID and passed to
	 * the carousel and detail screens.
	 */
	public FoodFragment(String mtabName, String _keyid) {

		tabName = mtabName;
        keyId = _keyid;
	}

	public void getNewsDataByPagerChange() {
		if (NetworkUtil.isNetworkConnected(getActivity())) {

			StringBuilder history = new StringBuilder();

			StringBuilder label = new StringBuilder();

			// Browsing history and labels go only with the first page. Later pages send both
			// fields as empty strings.
			if (currentPage == 1) {
				List<String> lablearray = new ArrayList<String>();
				List<String> like_id = new ArrayList<String>();
				if (dbManage == null) {
					initDBManage();
				}
				// IDs from queryHistoryNewsId(10) are joined with a trailing comma, so IDs a and b
				// become "a,b,".
				like_id = dbManage.queryHistoryNewsId(10);
				int i = 0;
				if (like_id != null && like_id.size() > 0) {
					for (i = 0; i < like_id.size(); i++) {
						history.append(like_id.get(i));
						history.append(",");
					}
				}
				List<String> labellist = new ArrayList<String>();
				// Label IDs are joined with "|" the same way, also ending in a separator.
				labellist = dbManage.queryLabelsId(100);

				if (labellist != null && labellist.size() > 0) {
					for (i = 0; i < labellist.size(); i++) {
						label.append(labellist.get(i));
						label.append("|");
					}
				}
			}
            map.clear();
            map.put("PlateID", keyId);
            map.put("PageIndex", Integer.toString(currentPage));
            map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));
            map.put("RecentBrowseNewsID", history.toString());
            map.put("RecentBrowseLabels", label.toString());
            map.put("City", PreferenceUtils.getPrefString(getActivity(),
                            "city", "成都市"));
            map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());

            createHttpReq(map, "GetPushListByPlateID", 100, mHandler);
		} else {
			// Offline path: message 1 shows the cached feed, then 21 and 22 end any running
			// refresh or load-more animation.
			mHandler.sendEmptyMessage(1);
			if (isAdded()) {
				ToastUtils.showToast(getString(R.string.netError));
			}
			mHandler.sendEmptyMessage(21);
			mHandler.sendEmptyMessage(22);

		}
	}

	@Override
	public void onDestroyView() {
		// Drops queued messages so no handler case touches views after they are destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if (lunboList != null)
			lunboList.clear();
		lunboList = null;

		if (newsList != null)
			newsList.clear();
		newsList = null;

		if (listviewtData != null)
			listviewtData.clear();
		// A null listviewtData makes updateListInfo return early if a parse result still arrives.
		listviewtData = null;

		if (cyclicviewpager != null)
			cyclicviewpager.stopTurning();

		super.onDestroyView();
	}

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
		currentPage = 1;
		listviewtData = new ArrayList<MNewsInfo>();

		View view = inflater.inflate(R.layout.news_list_main_layout, null, false);

		
		swipeLayout = (PullToRefreshView) view.findViewById(R.id.news_swipe_layout);

		
		has_no_data_layout = (LinearLayout) view.findViewById(R.id.has_no_data_layout);
		has_no_data_layout.setOnClickListener(this);
		has_no_data_layout_text = (TextView) view.findViewById(R.id.has_no_data_layout_text);

		newsListview = (MyList) view.findViewById(R.id.news_listview);

		adapter = new NewsListViewAdapter(tabName, getActivity(), listviewtData, mImageLoader, options);
		// The ad header is attached before setAdapter and removed right after, so the list can
		// accept the header again later when carousel data arrives.
		newsListview.addHeaderView(headerAdView);
		newsListview.setAdapter(adapter);
		newsListview.setOnItemClickListener(onItemClickListener);

		

		swipeLayout.setOnRefreshListener(this, 0);
		swipeLayout.setOnLoadListener(this);
		// The request returns through mHandler, so the weather header added below is in place
		// before any result is shown.
		getNewsDataByPagerChange();

		swipeLayout.addHeadViews(headWeatherView, 0);
		
		newsListview.removeHeaderView(headerAdView);
		
		return view;
	}

	/**
	 * 以ListView展示的新闻数据
	 * 
	 * @param mAllNewsEntity
	 * @param addPage
	 */

	private void updateListInfo(AllNewsEntity mAllNewsEntity, boolean addPage) {

		// Null only after onDestroyView.
		if (listviewtData == null) {
			return;
		}

		lunboList = mAllNewsEntity.getLunboList();
		newsList = mAllNewsEntity.getTabList();

		if (currentPage == 1) {
			// The empty state shows only when both lists came back non-null and empty. A null list
			// skips this branch.
			if (lunboList != null && lunboList.size() < 1 && newsList != null && newsList.size() < 1) {
				swipeLayout.setVisibility(View.GONE);
				has_no_data_layout.setVisibility(View.VISIBLE);
				has_no_data_layout_text.setText("暂无内容");
				return;
			}

			if (lunboList == null || lunboList.size() < 1) {
				// The header is always removed first, so re-adding it never leaves two copies.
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

				// Only network results (message 800) advance the page. Cached results (801) keep
				// currentPage at 1, so the next online request still fetches page one with its
				// history. For example, 20 new items on page one set currentPage to 2, and onLoad
				// then asks for PageIndex 2.
				if (addPage) {
					currentPage++;
				}
			}
			if (listviewtData == null) {
				return;
			}
			if (newsList == null || newsList.size() < 1) {
				// An empty page disables further load-more.
				swipeLayout.setHasMoreData(false);
				mHandler.sendEmptyMessage(3);
			} else {
				int i = 0;
				while (i < newsList.size()) {
					listviewtData.add(newsList.get(i));
					i++;
				}
				// removeDuplicate returns the list that replaces listviewtData.
				listviewtData = removeDuplicate(listviewtData);
				mHandler.sendEmptyMessage(3);
			}
			swipeLayout.setVisibility(View.VISIBLE);
			has_no_data_layout.setVisibility(View.GONE);

			mHandler.sendEmptyMessage(22);
			mHandler.sendEmptyMessage(4);

		} else {

			if (newsList != null && newsList.size() > 0) {
				if (currentPage == 1) {
					listviewtData.clear();
				}
				if (addPage) {
					currentPage++;
				}
			}

			if (listviewtData == null) {
				return;
			}
			if (newsList == null || newsList.size() < 1) {
				swipeLayout.setHasMoreData(false);
			} else {

				int i = 0;
				while (i < newsList.size()) {
					listviewtData.add(newsList.get(i));
					i++;
				}
				listviewtData = removeDuplicate(listviewtData);
				mHandler.sendEmptyMessage(3);
			}

			swipeLayout.setVisibility(View.VISIBLE);
			has_no_data_layout.setVisibility(View.GONE);
			mHandler.sendEmptyMessage(22);
			mHandler.sendEmptyMessage(4);
		}
	}

	/**
	 * 初始化轮播图
	 */
	public void showPic() {
		// Stops any running auto-scroll before the pages are replaced.
		cyclicviewpager.stopTurning();

		List<String> imageList = new ArrayList<String>();
		for (int i = 0; i < adData.size(); i++) {
			imageList.add(adData.get(i).getPicUrl());
		}

		if (imageList != null && imageList.size() > 0) {
			cyclicviewpager.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
				@Override
				public NetworkImageHolderView createHolder() {
					return new NetworkImageHolderView(adData, getActivity(), keyId);
				}
			}, imageList);
			// With two or more images, the pager turns every 3500 ms. A single image has paging
			// disabled.
			if (imageList.size() > 1) {
				cyclicviewpager.startTurning(3500);
				cyclicviewpager.setmPageIndicator(new int[] { R.drawable.dot_focus_false, R.drawable.dot_focus_true },
						adData, false);
			} else {
				cyclicviewpager.setPagingEnabled(false);
				cyclicviewpager.setmPageIndicator(new int[] { R.drawable.dot_focus_false, R.drawable.dot_focus_true },
						adData, true);
			}
		}

	}

	@Override
	public void initViews(View view) {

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
		// Resets paging and sets isfirstRefresh, so the next message 3 also sends 21 to finish the
		// refresh animation.
		currentPage = 1;
		isfirstRefresh = true;
		getNewsDataByPagerChange();
		getWeatherData();
	}

	/**
	 * Opens the item at a fixed carousel position when its view is clicked. A null entry is
	 * ignored.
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
				BaseActivity.intentNext(mNewsInfo, getActivity(), keyId);
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.has_no_data_layout:

			// Tapping the empty-state layout retries the request when online, or shows the network
			// error toast otherwise.
			if (NetworkUtil.isNetworkConnected(getActivity())) {
				getNewsDataByPagerChange();
			} else {
				ToastUtils.showToast(getString(R.string.netError));
			}

			break;

		default:
			break;
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {

				if (newsListview.getHeaderViewsCount() > 0) {
					// Converts the list position to a data index. With the carousel header
					// present, position 3 maps to listviewtData index 2.
					position = position - newsListview.getHeaderViewsCount();
				}
				MNewsInfo mNewsInfo = listviewtData.get(position);
				// 标识已读 的
				PreferenceUtils.setPrefString(getActivity(),
						"readId" + listviewtData.get(position).getKeyID(), listviewtData.get(position).getKeyID());
				if (mNewsInfo != null) {
					// Only news types 1, 3 and 4 get a local hit-count increment. A non-numeric
					// hits value throws inside the inner try and leaves the count unchanged.
					if (mNewsInfo.getNewsType() == 1 || mNewsInfo.getNewsType() == 3 || mNewsInfo.getNewsType() == 4) {
						try {
							String hits = mNewsInfo.getHits();
							int nCounts = Integer.parseInt(hits);
							nCounts += 1;
							mNewsInfo.setHits(String.valueOf(nCounts));
							listviewtData.set(position, mNewsInfo);
						} catch (Exception e) {

						}
					}
					// Records the item with the current time in milliseconds. On the first page,
					// getNewsDataByPagerChange sends these recent IDs as RecentBrowseNewsID.
					dbManage.insertNewsId(mNewsInfo.getKeyID(), String.valueOf(System.currentTimeMillis()));
					BaseActivity.intentNext(mNewsInfo, getActivity(), keyId);

					UserRole.mNewsInfo = mNewsInfo;
					adapter.notifyDataSetChanged();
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
			case 100:
				LoadingDialog.cancelDialog();
				Bundle bundle = msg.getData();

				if (bundle != null) {
					// A response whose req_state is not "success" shows a toast and stops both
					// spinners.
					if (bundle.getString("req_state").equals("success")) {

						tag = bundle.getInt("tagId");
						String mString = bundle.getString("req_msg");
						bundle.remove("req_msg");
						if (isSuccess(mString)) {

							if (tag == 100) {
								if (currentPage == 1) {
									// Only page one is cached, and under the tab name. Case 1
									// reads that cache when offline.
									dbManage.saveNewsByNewsType(tabName, mString);
								}
								jsonParseData("parseAllNews", 800, mString,
										mHandler);

							}

						}// 断定是否为有效的json字符串
						else {
							if (tag == 131) {

								ToastUtils.showToast("加载失败");

							} else if (tag == 902) {
								// For tags other than 131 and 902, this failure branch only stops
								// the spinners.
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
				updateListInfo(mAllNewsEntity, true);
				break;

			case 801:
				mAllNewsEntity = (AllNewsEntity) msg.obj;
				updateListInfo(mAllNewsEntity, false);
				break;

			case 22:
				swipeLayout.setLoading(false);
				break;

			case 21:

				swipeLayout.finishRefreshing();
				cdt2.start();

				if (newsList != null) {
					// Reports the item count of the last merged page, not the whole list.
					text_tuijian.setText("16HOUR为您推荐了" + newsList.size() + "条内容");
				}
				lashenAnimation(getActivity(), text_tuijian);
				cdt.start();

				break;

			case 3:
				adapter.notifyDataSetChanged();
				if (isfirstRefresh) {
					mHandler.sendEmptyMessage(21);
					isfirstRefresh = false;
				}
				break;

			case 1:
				// 无网络时显示缓存的数据
				String dbJson = queryNewsJson(tabName);
				// The cached JSON must be longer than 10 characters to be parsed. Otherwise the
				// empty state is shown.
				if (dbJson != null && dbJson.length() > 10) {
					jsonParseData("parseAllNews", 801, dbJson, mHandler);
				} else {
					swipeLayout.setVisibility(View.GONE);
					has_no_data_layout.setVisibility(View.VISIBLE);
					has_no_data_layout_text.setText("暂无内容");
				}
				break;
			default:
				break;
			}

		};

	};

	@Override
	public void updateList(Intent intent) {
		// Only a "type" extra of "1" updates the list, through updateListLike with the same data
		// and adapter.
		if (intent.getStringExtra("type").equals("1")) {
			updateListLike(listviewtData, adapter, intent);
		}
	}
}
