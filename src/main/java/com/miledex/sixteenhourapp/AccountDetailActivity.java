/*
 * Lists the user's account bill records in a pull-to-refresh list. initViews turns on the refresh
 * spinner and sends a QueryBillRecords request with tag 125. A successful reply goes to
 * jsonParseData, whose parsed list comes back to httpReqResult as message 101 in msg.obj. That
 * list replaces dataList, and the screen shows either the list or the no-data view. Message 6 to
 * the local handler then loads the list into the adapter and queues messages 4 and 2 to stop the
 * loading and refreshing indicators. Pulling down clears the list, redraws it empty and sends the
 * same request again.
 */
package com.miledex.sixteenhourapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.swipeRefreshLayout.refresh.RefreshLayout;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.AccountDetailAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.AccountBillRecordEntity;
import com.miledex.sixteenhourapp.json.AppJsonParse;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户账变明细记录界面
 *
 */
public class AccountDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener{

	private View listViewHeadView = null;
	private MyList mListView;
	private LinearLayout linearNoData;
	private RefreshLayout mPullListView;
	/**
	 * The list currently shown. It starts as the same list the adapter is built with, and each
	 * parse result replaces it.
	 */
	private List<AccountBillRecordEntity> dataList = new ArrayList<AccountBillRecordEntity>();
	private AccountDetailAdapter adapter;
	private AppJsonParse appJsonParse;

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.account_detail_activity);
		initTitleViews();
		initViews();
		initViewListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rippleViewIcon1:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void initViews() {
		// 最右边
		imageIcon2.setVisibility(View.GONE);
		// logo
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("明细");
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);
		
		listViewHeadView = getLayoutInflater().inflate(R.layout.listview_header, null);
		adapter = new AccountDetailAdapter(dataList, this);
		linearNoData = (LinearLayout) findViewById(R.id.linearNoData);
		
		mPullListView = (RefreshLayout) findViewById(R.id.swipe_container);
		mListView = (MyList) findViewById(R.id.listview);
		mListView.addHeaderView(listViewHeadView);
		mListView.setAdapter(adapter);
		mPullListView.setOnRefreshListener(this);
		
		// Posting to the view's queue makes the spinner turn on after the current onCreate work
		// has finished, not while the layout is still being set up.
		mPullListView.post(new Thread(new Runnable() {
			@Override
			public void run() {
				mPullListView.setRefreshing(true);
			}
		}));

		// The first load is sent here directly instead of through onRefresh, so dataList is not
		// cleared and redrawn first. The parameters and tag are the same as in loadingData.
		map.clear();
		map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
		createHttpReq(map,"QueryBillRecords", 125);
	}

	@Override
	public void initViewListener() {

	}

	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		// Network replies arrive under the inherited HTTP_REQ_RESULT code. The parse result
		// arrives in the same switch as 101, so both stages of a load are handled here.
		case HTTP_REQ_RESULT:
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String req_state = bundle.getString("req_state");
				if (req_state.equals("success")) {
					int tagId = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					
					Log.e("AccountDetailActivity", "res = "+res);
					if (isSuccess(res)) {
						if (tagId == 125) {
							jsonParseData("parseAccountBillRecord", 101, res);
						}
					}else{
						// If the body check fails, or the request itself fails, the list area is
						// swapped for the no-data view.
						linearNoData.setVisibility(View.VISIBLE);
						mPullListView.setVisibility(View.GONE);
					}
				}else {
					ToastUtils.showToast(getString(R.string.netError));
					linearNoData.setVisibility(View.VISIBLE);
					mPullListView.setVisibility(View.GONE);
				}
				
			}
			break;
		case 101: // json解析账户信息明细
			// The parsed list replaces the field rather than being merged into it. msg.obj must be
			// the List of AccountBillRecordEntity produced by parseAccountBillRecord, or the cast
			// fails.
			dataList = (List<AccountBillRecordEntity>) msg.obj;
			if (dataList == null || dataList.size() == 0) {
				linearNoData.setVisibility(View.VISIBLE);
				mPullListView.setVisibility(View.GONE);
			}else{
				linearNoData.setVisibility(View.GONE);
				mPullListView.setVisibility(View.VISIBLE);
			}
			// Message 6 is sent whether the list is empty or not, so the adapter is always redrawn
			// and both indicators are reset.
			handler.sendEmptyMessage(6);
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 6:// 刷新ListViewData
			{
				adapter.updateListView(dataList);
				// 移除底部视图
				if (mListView.getFooterViewsCount() > 0 && listViewHeadView != null) {
					mListView.removeFooterView(listViewHeadView);
				}

				// Messages 4 and 2 are queued, not handled inline, so the indicators stop only
				// after this adapter update has returned.
				handler.sendEmptyMessage(4);
				handler.sendEmptyMessage(2);
				break;
			}

			case 2:
				mPullListView.setRefreshing(false);
				break;

			case 4:
				mPullListView.setLoading(false);
				break;

			case 5:
				mPullListView.setHasMoreData(false);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Sends the same request as initViews: the user's phone as TelePhone with tag 125, so the
	 * reply is handled by the same 125 branch.
	 */
	private void loadingData() {
		map.clear();
		map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
		createHttpReq(map,"QueryBillRecords", 125);
	}

	@Override
	public void onRefresh() {
		// Clearing and sending message 6 empties the list on screen before the new request goes
		// out. Message 6 also queues message 2, so the pull spinner stops before the reply
		// arrives.
		dataList.clear();
		handler.sendEmptyMessage(6);
		loadingData();
	}

	@Override
	public void onLoad() {
		
	}
}
