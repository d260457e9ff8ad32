/*
 * Shows a paged list of discount venues loaded by the "GetPavilionList" request, where
 * pull-to-refresh reloads page 1 and load-more asks for the next page. loadingData builds the
 * request with tag 100, and httpReqResult handles the reply under message code 100, passes a
 * successful body to jsonParseData and gets the parsed list back as message 800. currentPage is
 * shared by all of these: refresh resets it, load-more increments it and a network failure rolls
 * it back. Two filter buttons open a THChoiceDialog over a dimmed background, and the local
 * Handler stops the refresh and load indicators once the list has been updated.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.adapter.SportTehuiAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.THChoiceDialog;
import com.miledex.sixteenhourapp.entity.SportPerferentialEntity;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 特惠馆
 */
public class TehuiActivity extends BaseActivity implements
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
		PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener,THChoiceDialog.OnDiaItemClickListener {

	private PullToRefreshView swipeLayout;
	private SportTehuiAdapter adapter;
	private LinearLayout has_no_data_layout;
	private LinearLayout sport_bar,sport_select_type,sport_select_time,title_bar;
	private TextView has_no_data_layout_text;
	private String tabName = "热点";
    private MyList tehuiListview;
	/**
	 * Backing list handed to the adapter in initViews; it is changed in place, so
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private List<SportPerferentialEntity> tehuiList = new ArrayList<SportPerferentialEntity>();
	/**
	 * Sent as PageSize and also compared with each reply's size to tell when the last page has
	 * been reached.
	 */
	private int CURRENT_PAGE_SIZE = 10;
	/**
	 * One-based page index: set to 1 on refresh or a tap on the empty placeholder, incremented by
	 * onLoad, decremented on a network failure while above 1.
	 */
	private int currentPage = 1;
    private String keyId = "1";
    /**
     * At most one dialog is kept here; null means none is open, which the back key and dismiss
     * callback rely on.
     */
    private THChoiceDialog chooseDialog;
    /**
     * Reused for whichever filter dialog is open; itemClick indexes into it, so it must not change
     * while a dialog is showing.
     */
    private List<String> chooseList = new ArrayList<String>();
    private  View listViewHeadView = null;
    private View sport_bg;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rippleViewIcon1:
			this.finish();
			break;

		// The empty-data placeholder doubles as a retry button that restarts from page 1.
		case R.id.has_no_data_layout:// 重新加载
			currentPage = 1;
			loadingData();
			break;

		case R.id.sport_select_type:// 运动类型
			// An open dialog is closed before chooseList is refilled, so the old dialog never sees
			// the new entries.
			if(chooseDialog != null){
				chooseDialog.dismiss();
				chooseDialog = null;
			}
			chooseList.clear();
			chooseList.add("健身房        ");
			chooseList.add("体育馆        ");
			chooseList.add("运动场        ");
			chooseList.add("其他            ");
			chooseDialog = new THChoiceDialog(TehuiActivity.this,chooseList,sport_select_type);
			chooseDialog.setOnItemClickListener(this);
			chooseDialog.show();
			// sport_bg is the dimming overlay behind the dialog; dismiss() hides it again.
			sport_bg.setVisibility(View.VISIBLE);
			sport_bg.getBackground().setAlpha(90);
			break;

		case R.id.sport_select_time:// 运动时间
			if(chooseDialog != null){
				chooseDialog.dismiss();
				chooseDialog = null;
			}
			chooseList.clear();
			chooseList.add("最新    ");
			chooseList.add("最热    ");
			chooseList.add("免费    ");
			chooseDialog = new THChoiceDialog(TehuiActivity.this,chooseList,sport_select_time);
			chooseDialog.setOnItemClickListener(this);
			chooseDialog.show();
			sport_bg.setVisibility(View.VISIBLE);
			sport_bg.getBackground().setAlpha(90);
			break;
		}
	}

	/**
	 * Message codes: 3 follows a data update and chains to 21, which ends the pull-to-refresh
	 * animation, and 22 ends the load-more state. Posting them defers the work until the current
	 * message has finished.
	 */
	Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				adapter.notifyDataSetChanged();

				if (tehuiListview.getFooterViewsCount() > 0
						&& listViewHeadView != null) {
					tehuiListview.removeFooterView(listViewHeadView);
				}
				mHandler.sendEmptyMessage(21);
				break;
			case 21:
				swipeLayout.finishRefreshing();
				break;
			case 22:
				swipeLayout.setLoading(false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// Umeng session timing must be paired with the onPause call below.
		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list_main_layout);
		// Title views from the base class must exist before initViews touches imageTitle and the
		// icons.
		super.initTitleViews();
		initUniversalImage();
		initViews();
		initViewListener();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		return false;
	}

	/**
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		try {
			Intent i = new Intent(TehuiActivity.this,
					TehuiDetailActivity.class);
			// The list position counts header rows, so the header count is subtracted: with one
			// header, tapping position 1 opens tehuiList index 0. Tapping the header gives -1, get
			// throws, and the catch ignores the tap.
			i.putExtra("keyID",tehuiList.get(position - tehuiListview.getHeaderViewsCount()).getKeyID());
			startActivityForResult(i, 0);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	 

	/**
	 * 获取特惠馆
	 */
	private void loadingData() {
		// map is a request map from the base class; clearing it stops earlier parameters from
		// being sent again. Only PageIndex changes between calls.
		map.clear();
		map.put("PavilionType", "0");//馆分类
		map.put("SortType", "3");
		map.put("PageIndex", Integer.toString(currentPage));//当前页码
		map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));//每页记录数
		createHttpReq(map, "GetPavilionList", 100);
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		loadingData();
	}

	@Override
	public void onLoad() {
		// The page is advanced before the request; the failure branch in httpReqResult undoes
		// this.
		currentPage++;
		loadingData();
	}

	@Override
	public void initViews() {
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		imageIcon2.setVisibility(View.GONE);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE);
		textTitle.setText("特惠馆");
        
		listViewHeadView = getLayoutInflater().inflate(R.layout.listview_header, null);
		swipeLayout = (PullToRefreshView) findViewById(R.id.news_swipe_layout);
		has_no_data_layout = (LinearLayout) findViewById(R.id.has_no_data_layout);
		sport_bar = (LinearLayout) findViewById(R.id.sport_bar);
		sport_select_type = (LinearLayout) findViewById(R.id.sport_select_type);
		sport_select_time = (LinearLayout) findViewById(R.id.sport_select_time);
		title_bar = (LinearLayout) findViewById(R.id.title_bar);
		title_bar.setVisibility(View.VISIBLE);
		sport_bar.setVisibility(View.GONE);
		has_no_data_layout_text = (TextView) findViewById(R.id.has_no_data_layout_text);
       
		tehuiListview = (com.miledex.sixteenhourapp.view.MyList) findViewById(R.id.news_listview);
		adapter = new SportTehuiAdapter(this, tehuiList,mImageLoader, options);
		// The header is added before setAdapter, which older ListView versions require.
		tehuiListview.addHeaderView(listViewHeadView);
		tehuiListview.setAdapter(adapter);
		tehuiListview.setDivider(new ColorDrawable(getResources().getColor(R.color.color_f1f1f1)));
		
		sport_bg = findViewById(R.id.sport_bg);
		
		// First page load as soon as the views are ready.
		loadingData();
	}

	@Override
	public void initViewListener() {
		has_no_data_layout.setOnClickListener(this);
		sport_select_type.setOnClickListener(this);
		sport_select_time.setOnClickListener(this);
		tehuiListview.setOnItemClickListener(this);
		swipeLayout.setOnRefreshListener(this, 0);
		swipeLayout.setOnLoadListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		case 21:
			swipeLayout.finishRefreshing();
			break;
		case 22:
			swipeLayout.setLoading(false);
			break;
		case 100:
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (bundle != null) {
				// On any non-success state a toast is shown, the page advance is undone and both
				// indicators are stopped so the list does not stay stuck loading.
				if (bundle.getString("req_state").equals("success")) {
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("TehuiActivity", "res = " + res);
					bundle.remove("req_msg");
					// The body is parsed only if it passes isSuccess and belongs to this screen's
					// request tag; the parsed list comes back as message 800.
					if (isSuccess(res) && tag == 100) {
						jsonParseData("parseSportPerferentialList", 800, res);
					}
				} else {
					ToastUtils.showToast(getString(R.string.netError));
					if (currentPage > 1) {
						currentPage--;
					}
					mHandler.sendEmptyMessage(21);
					mHandler.sendEmptyMessage(22);
				}
			}
			bundle.clear();
			break;
		case 800:
			List<SportPerferentialEntity> msgLists = (List<SportPerferentialEntity>) msg.obj;
			// Page 1 replaces the whole list, for a refresh or a retry, while later pages append
			// to it.
			if (currentPage == 1) {
				tehuiList.clear();
				for (int i = 0; i < msgLists.size(); i++) {
					tehuiList.add(msgLists.get(i));
					adapter.notifyDataSetChanged();
				}
				if (msgLists.size() == 0) {
					has_no_data_layout.setVisibility(View.VISIBLE);
				} else {
					has_no_data_layout.setVisibility(View.GONE);
				}
				// A short page means the end: 7 results with a page size of 10 turn off load-more.
				if (msgLists.size() < CURRENT_PAGE_SIZE) {
					swipeLayout.setHasMoreData(false);
					if (msgLists.size() > 0) {
						has_no_data_layout.setVisibility(View.GONE);
					}
				}
			} else {
				has_no_data_layout.setVisibility(View.GONE);
				for (int i = 0; i < msgLists.size(); i++) {
					tehuiList.add(msgLists.get(i));
					adapter.notifyDataSetChanged();
				}
				if (msgLists.size() < CURRENT_PAGE_SIZE) {
					swipeLayout.setHasMoreData(false);
				}
			}
			// After the list changes, message 3 refreshes the adapter and ends the refresh
			// animation, and 22 ends load-more.
			mHandler.sendEmptyMessage(3);
			mHandler.sendEmptyMessage(22);
			break;
		}
	}

	/* (non-Javadoc)
	 * @see com.miledex.sixteenhourapp.dialog.THChoiceDialog.OnDiaItemClickListener#itemClick(int)
	 */
	@Override
	public void itemClick(int position) {
		// Choosing a filter only shows its label; the list is not reloaded.
		ToastUtils.showToast(chooseList.get(position));
	}

	/* (non-Javadoc)
	 * @see com.miledex.sixteenhourapp.dialog.THChoiceDialog.OnDiaItemClickListener#dismiss()
	 */
	@Override
	public void dismiss() {
		// Called when the dialog closes; clearing the reference lets the next back press finish
		// the activity.
		sport_bg.setVisibility(View.GONE);
		chooseDialog = null;
	}

	/* (non-Javadoc)
	 * @see com.miledex.sixteenhourapp.dialog.THChoiceDialog.OnDiaItemClickListener#popWindowisShow()
	 */
	@Override
	public boolean popWindowisShow() {
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a dialog open, back closes only the dialog; otherwise it finishes the screen.
		if ((KeyEvent.KEYCODE_BACK == keyCode)) {
			if(chooseDialog != null){
				chooseDialog.dismiss();
				chooseDialog = null;
			}else{
				this.finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
