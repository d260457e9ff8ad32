/*
 * Shows a paged, searchable list of school-district housing entries from the server and lets the
 * user share either the whole list or one entry. Every page request goes to SchoolHouseIndex with
 * tag 501. A successful reply goes to jsonParseData, and the parsed list comes back to
 * httpReqResult as message 502, where page 1 replaces recommendList and later pages are appended.
 * The shared fields searchText, indexPage and count drive paging: pull-down resets to page 1, and
 * pull-up advances only when the last page was full. A broadcast with the schoolDist action
 * carries one entry's details and opens the share board for it.
 */
package com.miledex.sixteenhourapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talterio.imagebrowse.view.RippleView;
import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.adapter.CardsAnimationAdapter;
import com.miledex.sixteenhourapp.adapter.SchoolDistrictAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.SchoolAroundHouse;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;
import com.miledex.sixteenhourapp.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校周边
 */
public class SchoolDistrictsActivity extends BaseActivity implements
		PullToRefreshView.PullToRefreshListener, ClearEditText.OnKeyEditChangeListener, ClearEditText.OnTextIconDelListener, PullToRefreshView.OnLoadListener {

	private RippleView house_back_icon;
	private TextView title;
	private ImageView imageMapSwitch;
	private TextView textDataEmpty;
	private PullToRefreshView mPullListView;
	private ListView recommendListView;
	private List<SchoolAroundHouse> recommendList = new ArrayList<SchoolAroundHouse>();
	private SchoolDistrictAdapter schoolDistrictAdapter;
	private LinearLayout layout_house;
	private View listViewHeadView = null, listViewfootView = null;
	private CardsAnimationAdapter animationAdapter;
	/**
	 * Title and phone number used to build the share link and card.
	 */
	private String  shareTitle = "",  telephone = "";
	/**
	 * Size of the most recent page. onLoad compares it with indexPageCount to decide whether
	 * another page may exist: with a page size of 10, a page of 10 rows allows page 2, while a
	 * page of 7 stops loading.
	 */
	private int count = 0;
	/**
	 * 1-based page sent as PageIndex. The value 1 also tells the 502 branch to replace the rows
	 * rather than append.
	 */
	private int indexPage = 1;
	private int indexPageCount = 10;
	private ClearEditText editText;
	/**
	 * An empty value means the unfiltered listing. A non-empty value switches the result display
	 * into search mode and is sent as KeyWords by handler message 1.
	 */
	private String searchText = "";
	private TextView text_detail;


	/**
	 * Message codes: 1 requests the current page with searchText as keywords, 2 posts 4 and 6 to
	 * stop both the pull-down and pull-up indicators, and 8 reattaches the edit listeners that
	 * del() removed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// The request map is shared by all requests, so it is cleared first to keep
					// earlier keys out of this one.
					map.clear();
					map.put("KeyWords", searchText);
					map.put("PageIndex", Integer.toString(indexPage));
					map.put("PageSize", Integer.toString(indexPageCount));
					createHttpReq(map, "SchoolHouseIndex", 501);
					break;
				case 2:
					handler.sendEmptyMessage(4);
					handler.sendEmptyMessage(6);
					break;
				case 4:
					mPullListView.finishRefreshing();
					break;
				case 6:

					mPullListView.setLoading(false);
					break;
				case 8:
					editText.setOnKeyEditChangeListener(SchoolDistrictsActivity.this);
					editText.setOnClickListener(SchoolDistrictsActivity.this);
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		MobclickAgent.onResume(SchoolDistrictsActivity.this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages, such as the delayed 8 from del(), so none of them touch views
		// after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		if(recommendList!=null){
			recommendList.clear();
		}
		// Pairs with the registerReceiver call in initViews.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(SchoolDistrictsActivity.this);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.houses_list_view);
		// initViews registers the receiver and starts the first load; initViewListener then
		// attaches the refresh and load listeners.
		initDBManage();
		initUniversalImage();
		initViews();
		initViewListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.house_back_icon:
			    Utils.keyboardHide(SchoolDistrictsActivity.this);
				finish();
				break;
			// The top-right image opens the share board for the whole list.
			case  R.id.imageMapSwitch:
				shareToList();
				break;
		}
	}

	@Override
	public void initViews() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.schoolDist");
		registerReceiver(receiver, intentFilter);
		listViewHeadView = getLayoutInflater().inflate(
				R.layout.listview_header, null);
		listViewfootView = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		// The footer's detail text is shown only while a search is active.
		text_detail= (TextView) listViewfootView.findViewById(R.id.text_detail);
		house_back_icon = (RippleView)findViewById(R.id.house_back_icon);
		layout_house = (LinearLayout)findViewById(R.id.layout_house);
		title = (TextView)findViewById(R.id.title);
		imageMapSwitch = (ImageView)findViewById(R.id.imageMapSwitch);
		textDataEmpty = (TextView)findViewById(R.id.textDataEmpty);
		mPullListView = (PullToRefreshView)findViewById(R.id.swipe_container);
		recommendListView = (ListView)findViewById(R.id.listview);
		layout_house.setVisibility(View.GONE);
		editText = (ClearEditText)findViewById(R.id.filter_edit_list);
		editText.setBackground(getResources().getDrawable(R.drawable.shape_edit_search));
		// The cursor stays hidden until editChange shows it on the first text change.
		editText.setCursorVisible(false);
		title.setText("学区通");
		imageMapSwitch.setVisibility(View.VISIBLE);
		house_back_icon.setOnClickListener(this);
		imageMapSwitch.setOnClickListener(this);
		schoolDistrictAdapter = new SchoolDistrictAdapter(this,recommendList);
		recommendListView.addHeaderView(listViewHeadView);
		recommendListView.addFooterView(listViewfootView);
		animationAdapter = new CardsAnimationAdapter(schoolDistrictAdapter);
		animationAdapter.setAbsListView(recommendListView);
		recommendListView.setAdapter(animationAdapter);
		// post runs the Thread object's run() on the UI thread after layout, which just calls the
		// inner Runnable; no new thread is started.
		mPullListView.post(new Thread(new Runnable() {
			@Override
			public void run() {
				mPullListView.finishRefreshing();
			}
		}));
		editText.setHint("请输入学校名称或者街道名称");
		editText.setOnKeyEditChangeListener(this);
		editText.setOnTextIconDelListener(this);
		editText.setOnClickListener(this);
		mPullListView.setStopRefersh(false);
		// The dialog is cancelled when the first HTTP_REQ_RESULT arrives.
		LoadingDialog.createLoadingDialog(this, "正在获取数据", true);
		// First page, with no keywords.
		loadingData();
	}

	@Override
	public  void initViewListener(){
		//上拉和下拉刷新监听
		mPullListView.setOnRefreshListener(this, 0);
		mPullListView.setOnLoadListener(this);
	}

	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
			// The loading dialog is closed for every reply, whether it succeeded or failed.
			case HTTP_REQ_RESULT:
				LoadingDialog.cancelDialog();
				Bundle bundle = msg.getData();
				if (bundle != null) {
					// req_state reports whether the transport succeeded. isSuccess then checks the
					// body itself.
					if(bundle.getString("req_state").equals("success")){
						final int tag = bundle.getInt("tagId");
						String res = bundle.getString("req_msg");
						Log.d("news_detail", res);
						if(isSuccess(res)){
							// Only tag 501 is parsed. The parsed list returns as message 502.
							if(501 == tag){
								jsonParseData("parseSchoolAroundHouse", 502, res);
							}
						}else{
							// On a server-side failure or a network failure, message 2 stops the
							// spinners so the list is not left in a loading state.
							if(tag==501){
								handler.sendEmptyMessage(2);
								ToastUtils.showToast("加载失败");
							}
						}
					}else{
						handler.sendEmptyMessage(2);
						ToastUtils.showToast("网络不给力");
					}
				}
				break;
			case 502:
				List<SchoolAroundHouse> msgLists = (List<SchoolAroundHouse>) msg.obj;
				// Records this page's size for the next onLoad check.
				count  =  msgLists.size();
				// Page 1 means a refresh or a new search, so the rows are replaced. For example,
				// page 1 with 10 items followed by page 2 with 4 items gives 14 rows, and count
				// becomes 4.
				if (indexPage == 1) {
					recommendList.clear();
					for (int i = 0; i < msgLists.size(); i++) {
						recommendList.add(msgLists.get(i));
					}
				} else {
					for (int i = 0; i < msgLists.size(); i++) {
						recommendList.add(msgLists.get(i));
					}
				}
				if(recommendListView.getFooterViewsCount()>0&&listViewHeadView!=null){
					recommendListView.removeFooterView(listViewHeadView);
				}
				// Search mode shows the footer detail and passes searchText to the adapter. With
				// no matches, the list is hidden and the empty-result text is shown instead.
				if (!searchText.equals("")) {
					text_detail.setVisibility(View.VISIBLE);
					if (recommendList.size() != 0) {
						recommendListView.setVisibility(View.VISIBLE);
						textDataEmpty.setVisibility(View.GONE);
						schoolDistrictAdapter.updateData(recommendList, true);
						schoolDistrictAdapter.setSearchText(searchText);
					} else {
						schoolDistrictAdapter.updateData(null,true);
						recommendListView.setVisibility(View.GONE);
						textDataEmpty.setVisibility(View.VISIBLE);
						textDataEmpty.setText("没有符合条件的信息");
					}
				} else {
					// Unfiltered mode always shows the list and hides both the footer detail and
					// the empty text.
					recommendListView.setVisibility(View.VISIBLE);
					textDataEmpty.setVisibility(View.GONE);
					text_detail.setVisibility(View.GONE);
					schoolDistrictAdapter.updateData(recommendList, false);
				}
				// Stops both indicators after every page that parsed successfully.
				handler.sendEmptyMessage(2);
				break;
		}

	}

	@Override
	public void onLoad() {
		// The guard means the previous page was full, so there may be more rows. The search branch
		// refetches through handler message 1 with searchText as keywords. The plain branch uses
		// loadingData, which sends empty keywords.
		if (!searchText.equals("")) {
			if(indexPageCount<=count){
				indexPage++;
				handler.sendEmptyMessage(1);
			}else{
				mPullListView.setLoading(false);
			}
		} else {
			if(indexPageCount<=count){
				indexPage++;
				loadingData();
			}else{
				mPullListView.setLoading(false);
			}

		}
	}

	//刷新
	@Override
	public void onRefresh() {
		// loadingData always sends empty KeyWords, so a refresh fetches the first unfiltered page.
		indexPage = 1;
		loadingData();
	}

	private void loadingData() {
		map.clear();
		map.put("KeyWords","");
		map.put("PageIndex", Integer.toString(indexPage));
		map.put("PageSize", Integer.toString(indexPageCount));
		createHttpReq(map, "SchoolHouseIndex", 501);
	}

	@Override
	public void del() {
		// The listeners are detached while the field is cleared, so clearing cannot start a
		// search. Message 8 restores them one second later.
		editText.setOnKeyEditChangeListener(null);
		editText.setOnClickListener(null);
		searchText = "";
		indexPage =1;
		recommendList.clear();
		loadingData();
		handler.sendEmptyMessageDelayed(8,1000);
	}

	@Override
	public void editChange(String text) {
		// Each text change restarts the search at page 1 with the rows cleared, and the request is
		// sent through handler message 1.
		editText.setCursorVisible(true);
		searchText = text;
		indexPage =1;
		recommendList.clear();
		handler.sendEmptyMessage(1);
	}

	@Override
	public void empty() {
		// When the field becomes empty, the first unfiltered page is reloaded.
		searchText = "";
		indexPage =1;
		recommendList.clear();
		loadingData();
	}



	//================================= 分享 =================================================
	private String shareImageUrl, textContent = "", shareWebUrl;
	/**
	 * Set by the receiver to the shared entry's KeyID. It is used in the single-entry link and by
	 * the share listener.
	 */
	private String NewsKeyId;

	/**
	 * Relies on the fields the receiver has just filled: entry id, picture, address and school
	 * name.
	 */
	private void shareTo(){
		shareWebUrl = "http://service.app.example/sDistrict.html?ID="+NewsKeyId+"&plateID=18&telephone="+telephone;
		mShareListener = new BaseActivity.CustomShareListener(this,NewsKeyId);
		mShareAction = new ShareAction(this)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
						// Spaces in the link are encoded as %20 before it is shared.
						UMWeb web = new UMWeb(shareWebUrl.replace(" ", "%20"));
						web.setTitle(shareTitle);
						// A null or empty description becomes an empty string.
						if (textContent != null && !textContent.equals("")) {
							web.setDescription(textContent);
						} else {
							web.setDescription("");
						}
						// A non-empty picture path is appended to the static host. Otherwise the
						// app icon is used as the thumbnail.
						if (shareImageUrl != null && !"".equals(shareImageUrl)) {
							web.setThumb(new UMImage(SchoolDistrictsActivity.this, "http://static.app.example" + shareImageUrl));
						} else {
							web.setThumb(new UMImage(SchoolDistrictsActivity.this, R.drawable.app_icon));
						}
						new ShareAction(SchoolDistrictsActivity.this).withMedia(web)
								.setPlatform(share_media)
								.setCallback(mShareListener)
								.share();
					}
				});
		mShareAction.open();
	}

	private void shareToList(){
		// Whole-list share: fixed title and text, and a thumbnail from the first row's picture
		// when the list has rows.
		shareTitle = "学区查询神器--学区通";
		textContent = "快速查询户籍所在位置能读哪个小学，该小学对口摇号初中有哪些";
		shareImageUrl = recommendList.isEmpty() ? "" : recommendList.get(0).getPicUrl();
		shareWebUrl = "http://service.app.example/districtList.html?plateID=19";
		// Passes whatever NewsKeyId the last single-entry share left behind, which is null before
		// any such share.
		mShareListener = new BaseActivity.CustomShareListener(this,NewsKeyId);
		mShareAction = new ShareAction(this)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
						UMWeb web = new UMWeb(shareWebUrl.replace(" ", "%20"));
						web.setTitle(shareTitle);
						if (textContent != null && !textContent.equals("")) {
							web.setDescription(textContent);
						} else {
							web.setDescription("");
						}
						if (shareImageUrl != null && !"".equals(shareImageUrl)) {
							web.setThumb(new UMImage(SchoolDistrictsActivity.this, "http://static.app.example" + shareImageUrl));
						} else {
							web.setThumb(new UMImage(SchoolDistrictsActivity.this, R.drawable.app_icon));
						}
						new ShareAction(SchoolDistrictsActivity.this).withMedia(web)
								.setPlatform(share_media)
								.setCallback(mShareListener)
								.share();
					}
				});
		mShareAction.open();

	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Copies the entry's extras into the share fields, then opens the share board for that
			// entry.
			if(intent.getAction().equals("action.schoolDist")) {
				NewsKeyId = intent.getStringExtra("KeyID");
				shareImageUrl = intent.getStringExtra("PicUrl");
				textContent = intent.getStringExtra("Address");
			    shareTitle = intent.getStringExtra("SchoolName");
				shareTo();
			}
		}
	};

    // 分享
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards activity results to the share API so the platform callbacks can finish.
		UMShareAPI.get(SchoolDistrictsActivity.this).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = false;
		// Back sets RESULT_OK with an empty intent, closes the activity and hides the keyboard.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			Utils.keyboardHide(SchoolDistrictsActivity.this);
		} else {
			status = super.onKeyDown(keyCode, event);
		}
		return status;
	}
}
