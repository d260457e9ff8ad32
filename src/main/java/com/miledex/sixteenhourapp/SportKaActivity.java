/*
 * Shows a paged, pull-to-refresh list of SportZoneEntity items and opens a detail screen for the
 * tapped one. Pull-to-refresh, load-more, a tap on the empty-state layout and an update broadcast
 * each set currentPage and then call loadingData, which sends a GetSportsManList request tagged
 * 100. httpReqResult passes a successful reply to jsonParseData with code 800. Case 800 then
 * replaces or extends sportKaList, and mHandler refreshes the adapter and stops both spinners with
 * codes 21 and 22. A failed request steps currentPage back, so the next load asks for the same
 * page again.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.adapter.SportKaAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.SportZoneEntity;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MenuImageView;
import com.miledex.sixteenhourapp.view.MyList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SportKaActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener
{
	private LinearLayout has_no_data_layout;
	private MyList sportKaListview;
	private LinearLayout title_bar;
	private TextView has_no_data_layout_text;
	private MenuImageView new_list_button;
	private SportKaAdapter adapter;
	private PullToRefreshView swipeLayout;
	private String tabName = "运动";
	private List<SportZoneEntity> sportKaList = new ArrayList<SportZoneEntity>();
	/**
	 * Page length sent as PageSize; case 800 compares each reply against the literal 10, so the
	 * two must change together.
	 */
	private int CURRENT_PAGE_SIZE = 10;
	/**
	 * One-based page index; only onRefresh and the empty-state tap reset it to 1, and the failure
	 * paths never take it below 1.
	 */
	private int currentPage = 1;
	/**
	 * Forwarded to the detail screen as "bankuai_id".
	 */
	private String keyId = "1";

	private View listViewHeadView = null;
	private LinearLayout sport_bar;
	private View sport_bg;

	// Reloads the list when an update broadcast arrives.
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Registered in initViews and unregistered in onDestroy, so updates arrive only while
			// the activity exists.
			if (intent.getAction().equals("action.updata.aportkalist.data"))
			{
				onRefresh();
			}
		}
	};

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		case R.id.rippleViewIcon1:
			finish();
			break;
		// Retries from page 1 and re-enables load-more, the same steps as onRefresh.
		case R.id.has_no_data_layout:
			currentPage = 1;
			swipeLayout.setHasMoreData(true);
			loadingData();
			break;
		case R.id.new_list_button:
			// Only logged-in users reach the compose screen; others are sent to log in instead.
			if (SixteenHourAppApplication.getInstance().isLoginState())
			{
				Intent news = new Intent(this, MakeBrokeNewsActivity.class);
				news.putExtra("broke_source", "sport");
				this.startActivity(news);
			}
			else
			{
				Intent intent = new Intent(this, LoginActivity.class);
				this.startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onResume()
	{
		// Umeng session tracking needs onResume and onPause paired on every screen.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the title and list views are looked up.
		setContentView(R.layout.news_list_main_layout);
		super.initTitleViews();
		initUniversalImage();
		initViews();
		// Must follow initViews, because it sets listeners on fields that initViews assigns.
		initViewListener();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3)
	{
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		try
		{
			Intent i = new Intent(SportKaActivity.this, SportKaDetailActivity.class);
			// The list's positions count the header view, so one header is subtracted: position 1
			// maps to sportKaList index 0. A tap on the header gives index -1, and the empty catch
			// swallows the exception that follows.
			i.putExtra("sport_ka_id", sportKaList.get(position - sportKaListview.getHeaderViewsCount()).getKeyID());
			i.putExtra("bankuai_id", keyId);
			this.startActivity(i);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadingData()
	{
		// map is shared, so it is cleared first to drop parameters left over from an earlier
		// request.
		map.clear();
		map.put("PageIndex", Integer.toString(currentPage));
		map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));
		// Tag 100 is the value httpReqResult checks before parsing the reply.
		createHttpReq(map, "GetSportsManList", 100);
	}

	@Override
	public void onRefresh()
	{
		currentPage = 1;
		swipeLayout.setHasMoreData(true);
		loadingData();
	}

	@Override
	public void onLoad()
	{
		// The page is advanced before the request; httpReqResult moves it back if the request
		// fails.
		currentPage = currentPage + 1;
		loadingData();
	}

	@Override
	public void initViews()
	{
		// getStringExtra returns null when the starter gives no "bankuai_id", which replaces the
		// default "1".
		this.keyId = getIntent().getStringExtra("bankuai_id");
		// Shows the text title "运动咖" with a back icon and hides the second icon.
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		imageIcon2.setVisibility(View.GONE);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE);
		textTitle.setText("运动咖");
		listViewHeadView = getLayoutInflater().inflate(R.layout.listview_header, null);
		new_list_button = (MenuImageView) findViewById(R.id.new_list_button);
		new_list_button.setVisibility(View.VISIBLE);
		swipeLayout = (PullToRefreshView) findViewById(R.id.news_swipe_layout);
		has_no_data_layout = (LinearLayout) findViewById(R.id.has_no_data_layout);
		sport_bar = (LinearLayout) findViewById(R.id.sport_bar);
		title_bar = (LinearLayout)findViewById(R.id.title_bar);
		title_bar.setVisibility(View.VISIBLE);
		sport_bar.setVisibility(View.GONE);
		has_no_data_layout_text = (TextView) findViewById(R.id.has_no_data_layout_text);
		sportKaListview = (MyList) findViewById(R.id.news_listview);
		sportKaListview.setDivider(new ColorDrawable(getResources().getColor(R.color.color_gray1)));
		sportKaListview.setDividerHeight(10);
		// mImageLoader and options come from initUniversalImage, which onCreate runs first.
		adapter = new SportKaAdapter(sportKaList, this, mImageLoader, options);
		// Older ListView versions only accept a header before setAdapter, so this order must stay.
		sportKaListview.addHeaderView(listViewHeadView);
		sportKaListview.setAdapter(adapter);
        sport_bg = findViewById(R.id.sport_bg);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(1000);
		intentFilter.addAction("action.updata.aportkalist.data");
		registerReceiver(receiver, intentFilter);
		// Loads page 1 as soon as the views exist.
		loadingData();
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void initViewListener()
	{
		has_no_data_layout.setOnClickListener(this);
		sportKaListview.setOnItemClickListener(this);
		swipeLayout.setOnRefreshListener(this, 0);
		swipeLayout.setOnLoadListener(this);
		new_list_button.setOnClickListener(this);
	}

	@Override
	public void httpReqResult(Message msg)
	{
		switch (msg.what)
		{
		case HTTP_REQ_RESULT:
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (bundle != null)
			{
				if (bundle.getString("req_state").equals("success"))
				{
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("SportKaActivity", "res = " + res);
					// The response text is removed once it has been read, and the whole bundle is
					// cleared after the switch.
					bundle.remove("req_msg");
					if (isSuccess(res))
					{
						if (tag == 100)
						{
							jsonParseData("parseSportKaList", 800, res);
						}
					}
					else
					{
						// Undoes onLoad's increment, so a failed page 3 leaves currentPage at 2
						// and the next load asks for 3 again.
						if (currentPage > 1)
						{
							currentPage = currentPage - 1;
						}
						// Stops both the refresh and the load-more spinners, because the request
						// may have come from either.
						mHandler.sendEmptyMessage(21);
						mHandler.sendEmptyMessage(22);
					}
				}
				else
				{
					if (currentPage > 1)
					{
						currentPage = currentPage - 1;
					}
					ToastUtils.showToast(getString(R.string.netError));
					mHandler.sendEmptyMessage(21);
					mHandler.sendEmptyMessage(22);
				}
			}
			bundle.clear();
			break;
		case 800:
			List<SportZoneEntity> msgLists = (List<SportZoneEntity>) msg.obj;
			// Page 1 replaces the list, and an empty first page shows the no-data layout.
			if (currentPage == 1)
			{
				sportKaList.clear();
				for (int i = 0; i < msgLists.size(); i++)
				{
					sportKaList.add(msgLists.get(i));
				}
				if (msgLists.size() == 0)
				{
					has_no_data_layout.setVisibility(View.VISIBLE);
				}
				else
				{
					has_no_data_layout.setVisibility(View.GONE);
				}
				// A short page means no more data. For example, 7 items on any page turns off
				// load-more until the next refresh.
				if (msgLists.size() < 10)
				{
					swipeLayout.setHasMoreData(false);
				}
			}
			else
			{
				// Later pages are appended, so the no-data layout is hidden even when such a page
				// is empty.
				has_no_data_layout.setVisibility(View.GONE);
				for (int i = 0; i < msgLists.size(); i++)
				{
					sportKaList.add(msgLists.get(i));
				}
				if (msgLists.size() < 10)
				{
					swipeLayout.setHasMoreData(false);
				}
			}
			// The adapter is refreshed through mHandler, which also ends both spinners.
			mHandler.sendEmptyMessage(3);
			break;
		case 21:
			swipeLayout.finishRefreshing();
			break;
		case 22:
			swipeLayout.setLoading(false);
			break;
		}
	}

	Handler mHandler = new Handler()
	{
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 3:
				// sportKaList is the adapter's backing list, so notifying it is enough to show the
				// new rows.
				adapter.notifyDataSetChanged();
				if (sportKaListview.getFooterViewsCount() > 0)
				{
					if (listViewHeadView != null)
					{
						sportKaListview.removeFooterView(listViewHeadView);
					}
				}
				mHandler.sendEmptyMessage(21);
				mHandler.sendEmptyMessage(22);
				break;
			// Codes 21 and 22 match the ones httpReqResult handles, so either path can stop the
			// spinners.
			case 21:
				swipeLayout.finishRefreshing();
				break;
			case 22:
				swipeLayout.setLoading(false);
				break;
			}
		}
	};

}
