/*
 * Shows a paged, pull-to-refresh news list for the plate ID passed in the "keyid" intent extra.
 * initViews builds the list and starts the first request through loadingData, which sends
 * "GetPushListByPlateID" with result tag 100. httpReqResult checks that reply and has
 * jsonParseData parse it with result code 800. Both httpReqResult and mHandler route 800 to
 * updateListInfo, which merges the page into listviewtData and posts messages 3 and 22 back to
 * mHandler. A pull refresh also sets isfirstRefresh, so the adapter update is followed by a banner
 * with the item count that cdt hides three seconds later.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.NewsListViewAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.AllNewsEntity;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ReadActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener {



	/**
	 * Built in initViews over listviewtData; message 3 calls notifyDataSetChanged after the list
	 * changes.
	 */
	private NewsListViewAdapter adapter;
	private LinearLayout has_no_data_layout;//如果说数据为空，提示布局
	private TextView has_no_data_layout_text;
	private AllNewsEntity mAllNewsEntity;
	private MyList newsListview;
	private RelativeLayout show_tuijian_layout;

	private TextView text_tuijian;
	private PullToRefreshView swipeLayout;
	private LinearLayout title_bar;
	private String tabName = "热点";
	/**
	 * Set only by onRefresh and cleared either by message 3, after it posts the banner message 21,
	 * or by stopRefreshing when no rows arrive, so the banner appears once per successful pull
	 * refresh.
	 */
	public boolean isfirstRefresh = false;
	/**
	 * Holds the last page returned by the server; message 21 reports its size, so a 20-item page
	 * shows "16HOUR为您推荐了20条内容".
	 */
	private List<MNewsInfo> newsList = new ArrayList<MNewsInfo>();
	private List<MNewsInfo> adData = new ArrayList<MNewsInfo>();//广告数据集合
	private List<MNewsInfo> listviewtData = null;//ListView中显示的数据

	/**
	 * 当前请求的页数,当前页号
	 */
	private int CURRENT_PAGE_SIZE = 20, currentPage = 1;

	/**
	 * Replaced in initViews by the "keyid" extra; sent as PlateID and passed on to intentNext when
	 * an item opens.
	 */
	private String keyId = "1";

	private View listViewHeadView = null;

	/**
	 * Message codes: 3 refreshes the adapter, 21 ends the pull refresh and shows the banner, 22
	 * ends load-more, 800 applies a parsed page.
	 */
	Handler mHandler = new Handler(){
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 3:
				adapter.notifyDataSetChanged();
				// The header view is removed as a footer only when the list has at least one
				// footer.
				if(newsListview.getFooterViewsCount() > 0 && listViewHeadView != null)
					newsListview.removeFooterView(listViewHeadView);
				if(isfirstRefresh) {
					mHandler.sendEmptyMessage(21);
					isfirstRefresh = false;
				}
				break;
			case 21://停止下拉刷新
				swipeLayout.finishRefreshing();
				show_tuijian_layout.setVisibility(View.VISIBLE);

				text_tuijian.setText("16HOUR为您推荐了"+newsList.size()+"条内容");
				lashenAnimation(ReadActivity.this, text_tuijian);
				cdt.start();
				break;
			case 22://停止上拉加载
				swipeLayout.setLoading(false);
				break;
			case 800://加载新闻列表数据
				mAllNewsEntity = (AllNewsEntity) msg.obj;
				updateListInfo(mAllNewsEntity,true);
				break;

			}
		};
	};

	/**
	 * Runs 3000 ms with 1000 ms ticks; the ticks do nothing, and onFinish hides the recommendation
	 * banner.
	 */
	public CountDownTimer cdt = new CountDownTimer(3*1000,1000) {

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			show_tuijian_layout.setVisibility(View.GONE);
		}
	};

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
			// Retry from the empty-data layout re-enables load-more and requests the current page
			// again; currentPage is left as it is.
			case R.id.has_no_data_layout:
				swipeLayout.setHasMoreData(true);
				loadingData();
				break;
			case R.id.rippleViewIcon1://返回
				finish();
				break;
			default:
				break;
		}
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
	public void onDestroy() {
		// cdt is cancelled so its onFinish cannot touch the banner after the activity is gone.
		map.clear();
		cdt.cancel();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list_main_layout);

		// Title views must exist before initViews, which sets their visibility, image and text.
		super.initTitleViews();

		// Must run before initViews, because the adapter is built there with mImageLoader and
		// options.
		initUniversalImage();

		initViews();
		// Listeners are attached after initViews has looked up newsListview and swipeLayout.
		initViewListener();

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view,
								   int position, long arg3) {
		// Returns false so long presses are not consumed; initViewListener never registers this
		// listener.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
							long arg3) {
		try {
			// Header views shift positions: with one header, tapping position 3 reads
			// listviewtData index 2.
			MNewsInfo mNewsInfo = listviewtData.get(position-newsListview.getHeaderViewsCount());//防止在headview的情况下,position和newslist不对应
			// Records the item as read under the key "readId" plus its keyID.
			PreferenceUtils.setPrefString(this, "readId" + listviewtData.get(position-newsListview.getHeaderViewsCount()).getKeyID(), listviewtData.get(position-newsListview.getHeaderViewsCount()).getKeyID());
			if(mNewsInfo != null) {
				// Types 1, 3 and 4 bump the hit count shown in the row, e.g. "12" becomes "13". A
				// non-numeric count throws inside the inner try, leaves the count unchanged, and
				// the item still opens.
				if(mNewsInfo.getNewsType()==1||mNewsInfo.getNewsType()==3||mNewsInfo.getNewsType()==4){
					try{
						//把点击后的点击量+1
						String hits=mNewsInfo.getHits();
						mNewsInfo.setHits(String.valueOf(Integer.parseInt(hits)+1));
						listviewtData.set(position-newsListview.getHeaderViewsCount(), mNewsInfo);
						adapter.notifyDataSetChanged();
					}catch(Exception e){}
				}
				intentNext(mNewsInfo, this,keyId);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 加载当前Tab
	 */
	private void loadingData(){
		StringBuilder label = new StringBuilder();
		// Only the first page sends recently browsed labels; later pages send an empty
		// RecentBrowseLabels.
		if(currentPage == 1) {
			List<String> labellist = new ArrayList<String>();
			if(dbManage==null){
				initDBManage();
			}
			labellist = dbManage.queryLabelsId(100);
			if(labellist != null && labellist.size() > 0) {
				// Each label is followed by "|", so ["a","b"] becomes "a|b|".
				for(int i=0;i<labellist.size();i++) {
					label.append(labellist.get(i));
					label.append("|");
				}
			}
		}
		// map is shared with the base class, so it is cleared before each request to drop keys
		// left from earlier calls.
		map.clear();
		map.put("PlateID", keyId);
		map.put("PageIndex", Integer.toString(currentPage));
		map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));
		map.put("RecentBrowseLabels", label.toString());
		map.put("City", PreferenceUtils.getPrefString(this,"city","成都市"));
		map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
		// Tag 100 is the value httpReqResult checks before parsing the reply.
		createHttpReq(map, "GetPushListByPlateID", 100);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Page 1 makes updateListInfo clear the old rows once the new page has items.
		currentPage = 1;
		isfirstRefresh = true;
		loadingData();
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoad() {
		// Uses currentPage, which updateListInfo has already moved past the last page it received.
		loadingData();
	}

	@Override
	public void initViews() {
		keyId = getIntent().getStringExtra("keyid");

		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		imageIcon2.setVisibility(View.GONE);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE);
		textTitle.setText("阅读");

		listViewHeadView = getLayoutInflater().inflate(R.layout.listview_header, null);
		listviewtData = new ArrayList<MNewsInfo>();

		swipeLayout = (PullToRefreshView)findViewById(R.id.news_swipe_layout);

		has_no_data_layout = (LinearLayout)findViewById(R.id.has_no_data_layout);
		title_bar= (LinearLayout)findViewById(R.id.title_bar);

		show_tuijian_layout = (RelativeLayout)findViewById(R.id.show_tuijian_layout);
		text_tuijian = (TextView)findViewById(R.id.text_tuijian);



		title_bar.setVisibility(View.VISIBLE);
		has_no_data_layout.setOnClickListener(this);
		has_no_data_layout_text = (TextView)findViewById(R.id.has_no_data_layout_text);
		newsListview = (MyList)findViewById(R.id.news_listview);
		newsListview.addHeaderView(listViewHeadView);
		adapter = new NewsListViewAdapter(tabName, ReadActivity.this,listviewtData, mImageLoader, options);
		// The list stays hidden until updateListInfo receives a page with items.
		swipeLayout.setVisibility(View.GONE);
		newsListview.setAdapter(adapter);

		loadingData();
	}

	@Override
	public void initViewListener() {

		newsListview.setOnItemClickListener(this);
		swipeLayout.setOnRefreshListener(this, 0);
		swipeLayout.setOnLoadListener(this);
	}

	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
			case 21://停止下拉刷新
				swipeLayout.finishRefreshing();
				break;
			case 22://停止上拉加载

				swipeLayout.setLoading(false);
				break;
			case 100://请求新闻
				LoadingDialog.cancelDialog();
				Bundle bundle = msg.getData();
				if (bundle != null) {
					// Any state other than "success" shows the network-error toast and ends a
					// pending pull refresh.
					if (bundle.getString("req_state").equals("success")) {
						int tag = bundle.getInt("tagId");
						String res = bundle.getString("req_msg");

						Log.e("RedActivity","res = "+res);
						bundle.remove("req_msg");

						// A reply that isSuccess rejects ends a pending pull refresh without
						// showing the banner.
						if (isSuccess(res)) {
							if (tag == 100) { //新闻
								jsonParseData("parseAllNews", 800, res);
							}

						} else {
							stopRefreshing();
						}

					} else {
						ToastUtils.showToast(getString(R.string.netError));
						stopRefreshing();
					}
				}
				bundle.clear();
				break;
			case 800://加载新闻列表数据
				mAllNewsEntity = (AllNewsEntity) msg.obj;
				updateListInfo(mAllNewsEntity,true);
				break;

		}
	}

	/**
	 * 更新数据
	 */
	private void updateListInfo(AllNewsEntity mAllNewsEntity,boolean addPage){

		if(listviewtData != null) {

			newsList = mAllNewsEntity.getTabList();
			// On page 1, an empty reply shows "暂无内容", hides the list and disables load-more. A
			// non-empty reply clears old rows and advances the page: 20 items move currentPage
			// from 1 to 2, are appended and deduplicated, then messages 3 and 22 are posted.
			if (currentPage == 1){
				if(newsList != null&&newsList.size() < 1){
					swipeLayout.setVisibility(View.GONE);
					has_no_data_layout.setVisibility(View.VISIBLE);
					has_no_data_layout_text.setText("暂无内容");
				}
				if(newsList != null && newsList.size() > 0) {
					if(currentPage == 1)
						listviewtData.clear();

					if(addPage) currentPage++;
				}
			if(listviewtData!=null){
				if (newsList != null && newsList.size() > 0) {
					for (int i = 0; i < newsList.size(); i++) {
						listviewtData.add(newsList.get(i));
					}
				listviewtData = removeDuplicate(listviewtData);
				mHandler.sendEmptyMessage(3);
				} else {
					swipeLayout.setHasMoreData(false);
					stopRefreshing();
				}
				// Shows the list again unless page 1 came back empty.
				if (newsList == null || newsList.size() > 0) {
					swipeLayout.setVisibility(View.VISIBLE);
					has_no_data_layout.setVisibility(View.GONE);
				}
				// Load-more is stopped after every page, whether or not it had items.
				mHandler.sendEmptyMessage(22);
			}
			}else{
				// Later pages append their items and advance currentPage. An empty page only
				// disables load-more, and the list stays visible.
				if(newsList != null && newsList.size() > 0) {
					if(currentPage == 1)
						listviewtData.clear();

					if(addPage) currentPage++;
				}
				if(listviewtData!=null){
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
				}
			}
		}

	}
	/**
	 * Ends a pending pull refresh without showing the banner.
	 */
	private void stopRefreshing() {
		// Acts only while a pull refresh is pending; clearing the flag keeps message 3 from
		// posting the banner.
		if (isfirstRefresh) {
			isfirstRefresh = false;
			swipeLayout.finishRefreshing();
		}
	}
	/**
	 * Plays R.anim.myscale on the given view; used on the banner text.
	 */
	public static void  lashenAnimation(Context mContext, View v){
		Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.myscale);
		v.startAnimation(shake);
	}
}
