/*
 * Shows a paged list of server push messages, either system or personal, chosen by which list
 * arrives non-empty in the launching intent; `flag` records that choice and steers both the
 * request and the parsing. Each resume, refresh or load-more calls `loadingData`, which sends a
 * request tagged 501. Its reply in `httpReqResult` records the total Count and hands the body to
 * `jsonParseData`, whose result comes back tagged 502. Case 502 fills the message list in place,
 * and handler message 2 then refreshes the adapter and stops the pull and loading indicators.
 * Tapping a row opens the detail screen, and a 321 result from it triggers the same UI refresh.
 */
package com.miledex.sixteenhourapp;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.CardsAnimationAdapter;
import com.miledex.sixteenhourapp.adapter.ShowServerMessageAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.MessagePersonalList;
import com.miledex.sixteenhourapp.entity.MessageSysList;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.DisplayUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFromServerActivity extends  BaseActivity implements AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener,PullToRefreshView.PullToRefreshListener,PullToRefreshView.OnLoadListener {
	
	private PullToRefreshView mPullListView;
	private MyList listview;
	
	private LinearLayout no_server_message;
	private View listViewHeadView = null;
	private ShowServerMessageAdapter adapter;
	private List<MessageSysList> messageSysList = new ArrayList<MessageSysList>();
	private List<MessagePersonalList> messagePersonalList = new ArrayList<MessagePersonalList>();
	private CardsAnimationAdapter animationAdapter;
	private Dialog mDialog;
	/**
	 * Total message count reported in `data.Count` of the latest 501 reply; `onLoad` compares it
	 * against the page size.
	 */
	private int count = 0;
	/**
	 * 1-based page number sent as PageIndex; reset to 1 by resume and refresh, and advanced by
	 * `onLoad`.
	 */
	private int indexPage = 1;
	/**
	 * Page size sent as PageSize; a page shorter than this ends load-more for system messages.
	 */
	private int indexPageCount = 10;
	private int flag = 0;// 1 表示 系统消息 ， 2 表示 个人消息

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rippleViewIcon1:
			finish();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// Every resume refetches from page 1, so returning from a detail screen reloads the list
		// from the start.
		indexPage = 1;
		loadingData();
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
		setContentView(R.layout.message_from_server_activity);
		super.initTitleViews();
		initDBManage();
		initViews();
		initViewListener();
	}

	/**
	 * Builds one map per row of the locally stored server messages, with keys title, content and
	 * datetime. The cursor is closed after it is read, and null is returned when the query yields
	 * no cursor.
	 */
	public List<Map<String, String>> getServerMessage() {
		Cursor cursor = dbManage.queryAllServerMessage();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (null != cursor) {
			while (cursor.moveToNext()) {
				Map<String, String> datamap = new HashMap<String, String>();
				datamap.put("title", cursor.getString(cursor.getColumnIndex("Title")));
				datamap.put("content", cursor.getString(cursor.getColumnIndex("Content")));
				datamap.put("datetime", cursor.getString(cursor.getColumnIndex("DateTime")));
				list.add(datamap);
			}
			cursor.close();
			return list;
		} else {
			return null;
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		return false;
	}
	
	/**
	 * Sends the tapped message's fields to the detail screen, taken from the system list when it
	 * has entries and otherwise from the personal list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		try {
			// Row 0 is the header view added in `initViews`, so it is skipped and later rows are
			// shifted down by one to index the data list.
			if (position == 0) {
				return;
			}
			position -= 1;
			Intent intent = new Intent();
			
			if (null != messageSysList && messageSysList.size() > 0) {
				intent.putExtra("KeyID", messageSysList.get(position).getKeyID());
				intent.putExtra("Title", messageSysList.get(position).getTitle());
				intent.putExtra("PushTime", messageSysList.get(position).getPushTimeStr());
				intent.putExtra("Content", messageSysList.get(position).getContent());
				intent.putExtra("biaoti", "系统消息");
				intent.setClass(MessageFromServerActivity.this, MessageFromServerShowActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else if (null != messagePersonalList && messagePersonalList.size() > 0) {
				intent.putExtra("KeyID", messagePersonalList.get(position).getKeyID());
				intent.putExtra("Title", messagePersonalList.get(position).getTitle());
				intent.putExtra("PushTime", messagePersonalList.get(position).getPushTimeStr());
				intent.putExtra("Content", messagePersonalList.get(position).getContent());
				intent.putExtra("biaoti", "个人消息");
				intent.setClass(MessageFromServerActivity.this, MessageFromServerShowActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			// The detail screen finishes with result 321 when its title back icon is used, and
			// `onActivityResult` checks for that together with request code 123.
			startActivityForResult(intent, 123);
			
		} catch (Exception e) {
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only refreshes the current views through handler message 2; it does not fetch from the
		// server, because `onResume` already reloads page 1.
		if (requestCode == 123 && resultCode == 321) {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Builds a two-button dialog at screen width minus 40 pixels with `chat_dialog_layout` hidden.
	 * Confirm closes it and posts message 2; cancel only closes it.
	 */
	public void showDialog(String title, String text_sure, String text_cancel) {
		mDialog = new Dialog(this, R.style.Translucent_NoTitle);
		mDialog.setContentView(R.layout.chat_dialog);
		mDialog.setCancelable(true);
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = DisplayUtil.getWidth(this) - 40;
		dialogWindow.setAttributes(lp);
		mDialog.show();

		TextView ttitle = (TextView) mDialog.findViewById(R.id.chat_dialog_title);
		Button sure = (Button) mDialog.findViewById(R.id.chat_dialog_sure);
		Button cancel = (Button) mDialog.findViewById(R.id.chat_dialog_cancel);
		RelativeLayout layout = (RelativeLayout) mDialog.findViewById(R.id.chat_dialog_layout);

		layout.setVisibility(View.GONE);

		ttitle.setText(title);
		sure.setText(text_sure);
		cancel.setText(text_cancel);

		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				handler.sendEmptyMessage(2);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});

	}


	/**
	 * Runs on the main thread. Message 2 is the shared end-of-request step, and it fans out to 4
	 * and 6 so that the refresh and load indicators always stop together.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 2:// 更新界面
				if (null != adapter) {
					adapter.notifyDataSetChanged();
				}
				// A footer is removed only when the list has one, and only if it is the inflated
				// header view object.
				if(listview.getFooterViewsCount() > 0){
					if(null != listViewHeadView){
						listview.removeFooterView(listViewHeadView);
					}
				}
				handler.sendEmptyMessage(4);
				handler.sendEmptyMessage(6);
				break;
			case 4:
				mPullListView.finishRefreshing();
				break;
			case 5:
				if (listview.getVisibility() == View.VISIBLE) {
					listview.setVisibility(View.GONE);
				}
				break;
			case 6:
				mPullListView.setLoading(false);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds the request from the logged-in phone, the current page, the page size and the city
	 * saved in preferences. An empty string is sent when no city is stored.
	 */
	private void loadingData() {
		
		String city = PreferenceUtils.getPrefString(this, "city", "");
		
		map.clear();
		map.put("TelePhone",LoginAccount.getInstance().getLoginUserPhone());
		map.put("PageIndex", Integer.toString(indexPage));
		map.put("PageSize", Integer.toString(indexPageCount));
		map.put("City", city);
		
		// When `flag` is still 0 because neither intent list had entries, no Type parameter is
		// sent.
		if (2 == flag) {
			map.put("Type", "2");
		}else if (1 == flag) {
			map.put("Type", "1");
		}
		
		createHttpReq(map, "GetSysPushMessage", 501);
	}
	
	@Override
	public void onRefresh() {
		indexPage = 1;
		loadingData();
	}

	/**
	 * The guard compares the total Count with the page size and does not use the page index. For
	 * example, with Count 25 every call advances `indexPage`, while with Count 8 it just clears
	 * the loading state.
	 */
	@Override
	public void onLoad() {
		if (indexPageCount < count) {
			indexPage++;
			loadingData();
		}else {
			mPullListView.setLoading(false);
		}
	}

	/**
	 * Reads both message lists from the intent before anything else, because the adapter, the
	 * title and `flag` all depend on which list is non-empty.
	 */
	@Override
	public void initViews() {
		messageSysList = (List<MessageSysList>) getIntent().getSerializableExtra("messageSysList");
		messagePersonalList = (List<MessagePersonalList>) getIntent().getSerializableExtra("messagePersonalList");
		
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		imageIcon2.setVisibility(View.GONE);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE);
		
		no_server_message = (LinearLayout) findViewById(R.id.no_server_message);
		mPullListView = (PullToRefreshView) findViewById(R.id.swipe_container);
		listview = (MyList) findViewById(R.id.list);

		listViewHeadView = getLayoutInflater().inflate(R.layout.listview_header, null);

		if (null != messageSysList && messageSysList.size() > 0) {
			adapter = new ShowServerMessageAdapter(this, messageSysList, null, dbManage);
			textTitle.setText("系统消息");
			flag = 1;
		}else if (null != messagePersonalList && messagePersonalList.size() > 0) {
			adapter = new ShowServerMessageAdapter(this, null, messagePersonalList, dbManage);
			textTitle.setText("个人消息");
			flag = 2;
		}
		// The header is added before `setAdapter`, which older `ListView` versions require. It is
		// also the reason row positions are offset by one in `onItemClick`.
		listview.addHeaderView(listViewHeadView);
		animationAdapter = new CardsAnimationAdapter(adapter);
		animationAdapter.setAbsListView(listview);
		listview.setAdapter(animationAdapter);
		
		handler.sendEmptyMessage(3);
		// Posted so that `finishRefreshing` runs after the refresh view has been laid out.
		mPullListView.post(new Thread(new Runnable() {
			@Override
			public void run() {
				mPullListView.finishRefreshing();
			}
		}));
	}

	@Override
	public void initViewListener() {
		mPullListView.setOnRefreshListener(this, 0);
		mPullListView.setOnLoadListener(this);
		listview.setOnItemLongClickListener(this);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		case 100: {
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (null == bundle) {

			} else {
				String req_state = bundle.getString("req_state");
				if (req_state.equals("success")) {

					// The tag identifies the request: 501 is the list fetch, and no other tag is
					// handled here.
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("MessageFromServerActivity", "res = " + res);

					if (isSuccess(res)) {
						if (501 == tag) {
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(res);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Count is read before parsing, so `onLoad` uses the total from the
							// most recent reply.
							count = jsonObject.optJSONObject("data").optInt("Count");
							// An empty result stops the indicators at once, and parsing still runs
							// so that page 1 can show the empty-state view.
							if (0 == count) {
								handler.sendEmptyMessage(2);
							}
							
							// Parsing goes to a type-specific parser chosen by `flag`, and its
							// list comes back as a message with `what` 502.
							if (1 == flag) {
								jsonParseData("parseSysMessageList", 502, res);
							}else if (2 == flag) {
								jsonParseData("parsePersonalMessageList", 502, res);
							}
						}
					} else {
						if (tag == 501) {
							handler.sendEmptyMessage(2);
							ToastUtils.showToast("加载失败");
						}
					}
				} else {
					handler.sendEmptyMessage(2);
					ToastUtils.showToast("网络不给力");
				}
			}
			break;
		}
		// The parsed page arrives in `msg.obj` and is written into the same list objects that
		// `initViews` passed to the adapter.
		case 502: {
			if (1 == flag) {
				List<MessageSysList> msgLists = (List<MessageSysList>) msg.obj;
				// Page 1 replaces the contents. The empty-state view shows only when that first
				// page has no entries, e.g. 0 returned gives VISIBLE and 3 returned gives GONE.
				if (indexPage == 1) {
					messageSysList.clear();
					for (int i = 0; i < msgLists.size(); i++) {
						messageSysList.add(msgLists.get(i));
					}
					if (msgLists.size() == 0) {
						no_server_message.setVisibility(View.VISIBLE);
					} else {
						no_server_message.setVisibility(View.GONE);
					}
					if (msgLists.size() < indexPageCount
							&& messageSysList.size() > indexPageCount) {
						no_server_message.setVisibility(View.GONE);
					}
				} else {
					// Later pages append to what is already loaded.
					no_server_message.setVisibility(View.GONE);
					for (int i = 0; i < msgLists.size(); i++) {
						messageSysList.add(msgLists.get(i));
					}
				}
				// For system messages load-more is switched off once a page comes back short.
				if (msgLists.size() < indexPageCount) {
					mPullListView.setHasMoreData(false);
				}
			}else if (2 == flag) {
				List<MessagePersonalList> msgLists = (List<MessagePersonalList>) msg.obj;
				if (indexPage == 1) {
					messagePersonalList.clear();
					for (int i = 0; i < msgLists.size(); i++) {
						messagePersonalList.add(msgLists.get(i));
					}
					if (msgLists.size() == 0) {
						no_server_message.setVisibility(View.VISIBLE);
					} else {
						no_server_message.setVisibility(View.GONE);
					}
					if (msgLists.size() < indexPageCount
							&& messagePersonalList.size() > indexPageCount) {
						mPullListView.setHasMoreData(false);
						no_server_message.setVisibility(View.GONE);
					}
				} else {
					no_server_message.setVisibility(View.GONE);
					for (int i = 0; i < msgLists.size(); i++) {
						messagePersonalList.add(msgLists.get(i));
					}
					// For personal messages on later pages, load-more is switched off only when a
					// page comes back with no entries at all.
					if(0 == msgLists.size()){
						mPullListView.setHasMoreData(false);
					}
				}
			}

			// Sent after every 502 so that the adapter redraws and both indicators stop.
			handler.sendEmptyMessage(2);
		}
		}
	}
	
}
