/*
 * Shows a paged list of exposure entries with pull-to-refresh, load-more, a weather header that
 * slides out once and a button that opens the compose screen or the login screen. initViews wires
 * the views, starts a network request for the current page and posts message 1, which parses
 * cached JSON stored under tabName. Network replies come back to mHandler as message 100 and are
 * parsed into message 800. Cached data is parsed into message 801. Both feed updateListInfo, which
 * fills mList, the list the adapter also reads, and then sends the messages that stop the refresh
 * and loading indicators.
 */
package com.miledex.sixteenhourapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talterio.imagebrowse.view.RippleView;
import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.LoginActivity;
import com.miledex.sixteenhourapp.MainActivity;
import com.miledex.sixteenhourapp.MakeBrokeNewsActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.ShowMakeBrokeNewsDetailActivity;
import com.miledex.sixteenhourapp.adapter.ExposureAdapter;
import com.miledex.sixteenhourapp.base.BaseFragment;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.ExposureEntitiy;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 曝光  标签的fragment
 */
public class ExposureFragment extends BaseFragment implements
		PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener {
	/** 每页的条目数*/
	private static final int CURRENT_PAGE_SIZE = 20;
	/**
	 * Number of pixels the weather header's top margin drops per animation step; with the 5 ms
	 * sleep, a 95-pixel header takes 10 steps.
	 */
	private static final int PROGRESS_VALUE = 10;
	private PullToRefreshView swipeLayout;
	private ListView newsListview;
	private LinearLayout has_no_data_layout;
	private TextView has_no_data_layout_text;
	private RippleView rippleWriteExposure;

	private ExposureAdapter adapter;
	/**
	 * Same list object the adapter was built with. It is created in onCreateView and set to null
	 * in onDestroyView, so updateListInfo ignores replies that arrive after the view is gone.
	 */
	private List<ExposureEntitiy> mList = null;
	/**
	 * 1-based page index sent as PageIndex. It is reset to 1 by onCreateView and onRefresh, and
	 * advanced only when a network reply (isLoadMore true) brings rows.
	 */
	private int currentPage = 1;
	/**下拉刷新的动画进度*/
	private int animProgress = 0;
	
	
	/**
	 * Target top margin for the exit animation: the negated height of the weather layout, so the
	 * header moves up by its own height.
	 */
	private int weacherViewHeight=0;
	private String tabName;

	private String plateId;


	/**
	 * Decides whether initViews adds the weather header and whether message 4 schedules the exit
	 * animation. Message 4 clears it the first time, so the animation runs once per fragment
	 * instance.
	 */
	private boolean showWeatherAnim=true;

	public ExposureFragment() {
		super();
	}
	
	/**
	 * tabName is the key for reading and saving the cached first page; mkeyId is passed on as
	 * PlateId when a detail screen is opened.
	 */
	public ExposureFragment(String tabName,String mkeyId) {
		super();
		this.tabName = tabName;
		this.plateId=mkeyId;
	}

	/** 方法描述：通过上下页拉加载数据 **/
	public void getNewsDataByPagerChange() {
		// Without a network, messages 21 and 22 still stop the refresh and load-more indicators so
		// the pull gesture does not stay stuck.
		if (NetworkUtil.isNetworkConnected(getActivity())) {
			map.clear();
			map.put("City",PreferenceUtils.getPrefString(getActivity(), "city", "成都市"));
			map.put("PageIndex", Integer.toString(currentPage));
			map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));
			createHttpReq(map, "GetExclusiveNewsList", 100, mHandler);

		} else {
			ToastUtils.showToast("网络连接失败");
			mHandler.sendEmptyMessage(21);
			mHandler.sendEmptyMessage(22);
		}
	}

	@Override
	public void onDestroyView() {
		// Drops pending messages, including the delayed message 2, so nothing touches views after
		// they are destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if(mList!=null)mList.clear();
		mList = null;
		if(cyclicviewpager!=null)cyclicviewpager.stopTurning();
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
		initTemWeatherHeadViews();
		initWeatherHeadViews();
		initAdHeaderView();
		currentPage = 1;
		mList = new ArrayList<ExposureEntitiy>();
		View view = inflater.inflate(R.layout.exposure_fragment, null, false);
		initViews(view);
		return view;
	}

	/** 方法描述：开始天气view的动画向上出去 */
	public void startWeatherExitAnim() {
		// animProgress is not reset here, so a run starts from the margin the previous run ended
		// at.
		weacherViewHeight = -headWeacherView1.relativeWeacherLayout
				.getHeight();
		new ShowWeacherAnim().execute("");
	}

	/**
	 * @category 下拉刷新的动画
	 */
	private class ShowWeacherAnim extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Overshoots by up to one step: with a target of -95 the margins go 0, -10, …, -90,
			// -100 and then stop. Only values are computed on this background thread;
			// onProgressUpdate applies them on the UI thread.
			while (animProgress > weacherViewHeight) {
				animProgress = animProgress - PROGRESS_VALUE;
				publishProgress(animProgress);
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			RelativeLayout.LayoutParams weacherViewParams = (RelativeLayout.LayoutParams) headWeacherView1.relativeWeacherLayout
					.getLayoutParams();
			weacherViewParams.topMargin = values[0];
			headWeacherView1.relativeWeacherLayout
					.setLayoutParams(weacherViewParams);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			// Once the header has slid out, it is taken off the list and rebuilt, so a new header
			// exists if one is added later.
			newsListview.removeHeaderView(headWeatherView);
			initWeatherHeadViews();
			swipeLayout.setShowWeacherAnim(false);
			super.onPostExecute(result);
		}
	}

	/** 方法描述：用新取得的数据更新列表 **/
	private void updateListInfo(List<ExposureEntitiy> newsList, boolean isLoadMore) {
		// Both branches below do the same work, except that on page 1 an empty, non-null reply
		// shows the no-data layout. For example, page 1 from the network with 20 rows clears
		// mList, sets currentPage to 2, appends the rows and sends 3, 22 and 4. Cached rows (801,
		// isLoadMore false) clear and fill mList but leave currentPage at 1, so the network reply
		// then replaces them.
		if (mList != null) {
			/* 是否第一页 */
			if (currentPage == 1) {
				if (newsList != null && newsList.size() < 1) {
					swipeLayout.setVisibility(View.GONE);
					has_no_data_layout.setVisibility(View.VISIBLE);
					has_no_data_layout_text.setText("暂无内容");
				} else {
					if (newsList != null && newsList.size() > 0) {
						if (currentPage == 1) {
							mList.clear();
						}
						if (isLoadMore) {
							currentPage++;
						}
					}
					if (mList != null) {
						if (newsList != null && newsList.size() > 0) {
							for (int i = 0; i < newsList.size(); i++) {
								mList.add(newsList.get(i));
							}
							mHandler.sendEmptyMessage(3);
						} else {
							// A null or empty page means nothing follows, so load-more is switched
							// off.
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
						mList.clear();
					}
					if (isLoadMore) {
						currentPage++;
					}
				}
				if (mList != null) {
					if (newsList != null && newsList.size() > 0) {
						for (int i = 0; i < newsList.size(); i++) {
							mList.add(newsList.get(i));
						}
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
	 * @category 初始化listview的加并开始下载数据
	 * @return void
	 */
	@Override
	public void initViews(View view) {
		// mList must already exist, which onCreateView ensures before calling this. Header views
		// are added before setAdapter.
		swipeLayout = (PullToRefreshView) view
				.findViewById(R.id.news_swipe_layout);
		
		rippleWriteExposure = (RippleView) view.findViewById(R.id.rippleWriteExposure);
		
		has_no_data_layout = (LinearLayout) view
				.findViewById(R.id.has_no_data_layout);
		has_no_data_layout.setOnClickListener(this);
		has_no_data_layout_text = (TextView) view
				.findViewById(R.id.has_no_data_layout_text);
		newsListview = (ListView) view.findViewById(R.id.news_listview);
		adapter = new ExposureAdapter(mList,getActivity(), mImageLoader, options);
		if (showWeatherAnim) {
			newsListview.addHeaderView(headWeatherView);
		}
		// Hidden until updateListInfo receives rows and makes it visible again.
		swipeLayout.setVisibility(View.GONE);
		newsListview.addHeaderView(headerAdView);
		newsListview.setAdapter(adapter);
		newsListview.setOnItemClickListener(onItemClickListener);
		swipeLayout.setOnRefreshListener(this, 0);
		swipeLayout.setOnLoadListener(this);
		rippleWriteExposure.setOnClickListener(this);
		// The network request and the cached-data message 1 both end in updateListInfo, usually
		// cache first.
		getNewsDataByPagerChange();
		mHandler.sendEmptyMessage(1);
		swipeLayout.addHeadViews(temHeadWeatherView, 0);
		newsListview.removeHeaderView(headerAdView);
	}

	@Override
	public void initViewListener() {
	}

	@Override
	public void onLoad() {
		// currentPage already points past the last loaded page because updateListInfo advanced it.
		getNewsDataByPagerChange();
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		getNewsDataByPagerChange();
		getWeatherData();
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.rippleWriteExposure){
			
			// When logged in, the compose screen is started through the activity, so its result
			// goes to the activity's onActivityResult with MainActivity's request code, not to
			// this fragment.
			if(SixteenHourAppApplication.getInstance().isLoginState()){
				Intent intent_advice = new Intent(getActivity(), MakeBrokeNewsActivity.class);
				intent_advice.putExtra("broke_source", "broke");
				getActivity().startActivityForResult(intent_advice, MainActivity.MAKE_BROKE_REQUESTCODE);
			}
			else {
				Intent intent_headimg=new Intent(getActivity(),LoginActivity.class);
				startActivity(intent_headimg);
			}
		}
		// Tapping the no-data layout retries the current page.
		if (v.getId() == R.id.has_no_data_layout) {
			if (NetworkUtil.isNetworkConnected(getActivity())) {
				getNewsDataByPagerChange();
			} else {
				ToastUtils.showToast("网络连接失败");
			}
		}
	}

	@Override
	public void updateList(Intent intent) {
		intent.getStringExtra("type").equals("1");
	}
	
	
	/**点击进入新闻详情*/
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// ListView positions count header rows. With one header, position 3 maps to mList
				// index 2. A tap on a header gives a negative index, and the resulting exception
				// is caught and ignored.
				if (newsListview.getHeaderViewsCount() > 0) {
					position = position - newsListview.getHeaderViewsCount();
				}
				// Stores a read marker keyed by "readId" plus the entry's key; the later
				// notifyDataSetChanged redraws the rows after it is saved.
				PreferenceUtils.setPrefString(getActivity(), "readId"
						+ mList.get(position).getKeyID(),
						mList.get(position).getKeyID());
				ExposureEntitiy mExposureEntitiy = mList.get(position);
				String keyId=mExposureEntitiy.getKeyID();
				Intent intent = new Intent(getActivity(),
						ShowMakeBrokeNewsDetailActivity.class);
				intent.putExtra("keyId", keyId);
				intent.putExtra("PlateId", plateId);
				startActivity(intent);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	};


	Handler mHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes: 800 and 801 are parsed lists from network and cache, 1 loads the
			// cache, 2 starts the exit animation, 3 refreshes the adapter, 4 decides on the
			// weather animation, 21 ends pull-to-refresh, 22 ends load-more and 100 is the HTTP
			// reply.
			switch (msg.what) {
			case 800:
				List<ExposureEntitiy> expLists = (List<ExposureEntitiy>) msg.obj;
				updateListInfo(expLists, true);
				break;
			case 801:
				List<ExposureEntitiy> expList = (List<ExposureEntitiy>) msg.obj;
				updateListInfo(expList, false);
				break;
				case 1:
					// Cached JSON is only parsed when it is longer than 10 characters. Otherwise
					// the no-data layout shows, and with a network connection a loading dialog
					// shows until the network reply arrives.
					String dbJson=queryNewsJson(tabName);
					if(dbJson!=null&&dbJson.length()>10){
						jsonParseData("parseExposureList", 801, dbJson, mHandler);
					}else{
						swipeLayout.setVisibility(View.GONE);
						has_no_data_layout.setVisibility(View.VISIBLE);
						has_no_data_layout_text.setText("暂无内容");
						if (NetworkUtil.isNetworkConnected(getActivity())) {
							LoadingDialog.createLoadingDialog(getActivity(), "请求中...", true);
						}
					}
					swipeLayout.setShowWeacherAnim(true);
					break;
			case 2:
				startWeatherExitAnim();
				break;
			case 3:
				adapter.notifyDataSetChanged();
				mHandler.sendEmptyMessage(21);
				break;
			case 4:
				if (showWeatherAnim) {
					/** 每次只开启一次天气动画 */
					showWeatherAnim = false;
					// Waits 2000 ms after the first data arrives before sliding the weather header
					// out.
					sendEmptyMessageDelayed(2, 2000);
				} else {
					swipeLayout.setShowWeacherAnim(false);
				}
				break;
			case 21:
				swipeLayout.finishRefreshing();
				break;
			case 22:
				swipeLayout.setLoading(false);
				break;
			case 100:
				LoadingDialog.cancelDialog();
				mHandler.sendEmptyMessage(21);
				Bundle bundle = msg.getData();
				if (bundle != null) {
					// Two checks apply: req_state must be "success", and isSuccess must accept the
					// body. Only page 1 bodies are saved under tabName, so message 1 later shows
					// the first page from cache.
					if (bundle.getString("req_state").equals("success")) {
						int tag = bundle.getInt("tagId");
						String res = bundle.getString("req_msg");
						bundle.remove("req_msg");/** 删除这条数据 */
						Log.e("ExposureFragment", "res = " + res);
						if (isSuccess(res)) {
							if (tag == 100) {
								if (currentPage == 1) {
									dbManage.saveNewsByNewsType(tabName, res);
								}
								jsonParseData("parseExposureList", 800, res,
										mHandler);
							}
						} else {
							if (tag == 131) {
								ToastUtils.showToast("加载失败");
							} else if (tag == 902) {
								mHandler.sendEmptyMessage(2);
							}
							// Whatever the tag, a failed body ends the load-more indicator.
							mHandler.sendEmptyMessage(22);
						}
					} else {
						ToastUtils.showToast("网络不给力");
						mHandler.sendEmptyMessage(22);
					}
				}
				bundle.clear();
				break;
			}
		}
	};
}
