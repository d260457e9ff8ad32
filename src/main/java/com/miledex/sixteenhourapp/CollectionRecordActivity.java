/*
 * Shows a shop's payment records in two ways: a paged list fetched from a pay-list endpoint by
 * MyAsyncTask, and a filtered search sent through the inherited createHttpReq and answered in
 * httpReqResult. The background task hands each parsed page to handler on the main thread, which
 * fills hash_listmap for PaymentAdapter, while search replies fill RecordList for SearchAdapter.
 * Three panels share one screen: content_linear for the list, query_linear for the filter form and
 * search_linear for search results. Back navigation steps from results to form to list before
 * leaving. The form keeps its choices in payKind, payStatus, queryStartTime and queryEndTime, and
 * the list and the search keep separate page counters, indexPage and page.
 */
package com.miledex.sixteenhourapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.adapter.MyAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.TimePickerDialog;
import com.miledex.sixteenhourapp.entity.QueryResult;
import com.miledex.sixteenhourapp.httpReq.HttpClientUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionRecordActivity extends BaseActivity implements
		PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener,TimePickerDialog.TimePickerDialogInterface{

	/**
	 * Pull-to-refresh container around the main list; its refresh and load callbacks are this
	 * activity's onRefresh and onLoad.
	 */
	private PullToRefreshView mPullListView;

	private ListView newsListview;
	private LinearLayout relativeNewsLayout;
	private LinearLayout has_no_data_layout;
	private TextView has_no_data_layout_text;
	/**
	 * Total row count taken from totalRow in the last successful list reply; it is written on the
	 * background thread and compared with the page size in onLoad.
	 */
	private int count = 0;
	private PaymentAdapter adapter;
	private MyAsyncTask mAsyncTask;
	/**
	 * 1-based page number sent as pn; onRefresh resets it to 1 and onLoad raises it.
	 */
	private int indexPage = 1;
	/**
	 * Page size sent as ps; nothing changes it, so onLoad always compares totalRow with 20.
	 */
	private int indexPageCount = 20;
	/**
	 * Holds the row being built in doInBackground; each row gets a new map before it is added.
	 */
	private HashMap<String, Object> hash_map;
	/**
	 * Rows shown by PaymentAdapter; only handler changes it, on the main thread, and a page-1
	 * reply clears it first.
	 */
	private ArrayList<HashMap<String, Object>> hash_listmap = new ArrayList<HashMap<String, Object>>();
	LinearLayout content_linear;
	LinearLayout query_linear;
	LinearLayout search_linear;
	/**
	 * Pull-to-refresh container for search results; its listeners re-run getQueryResult with page
	 * reset to 1 or raised by one.
	 */
	PullToRefreshView refresh_Layout;
	private int clicked=0;
	private ListView listsView;
	/**
	 * Closes the activity when an "action.finish" broadcast arrives; initViews registers it and
	 * onDestroy unregisters it, so the two must stay paired.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("action.finish")) {
				finish();
			}			
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread. That is why messages sent from doInBackground update views and hash_listmap
	 * safely. For what 1, the refresh and load-more indicators are ended through queued messages 4
	 * and 6, which run after this message finishes.
	 */
	Handler handler = new Handler() { 
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 1) {
					// arg1 carries the indexPage the request was made for, so only a page-1 reply
					// clears before appending.
					hash_listmap.clear();
				}
				hash_listmap.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				if (hash_listmap != null && hash_listmap.size() > 0) {
					mPullListView.setVisibility(View.VISIBLE);
					has_no_data_layout.setVisibility(View.GONE);
				} else {
					mPullListView.setVisibility(View.GONE);
					has_no_data_layout.setVisibility(View.VISIBLE);
					has_no_data_layout_text
							.setText("暂无内容");
				}
				adapter.notifyDataSetChanged();
				handler.sendEmptyMessage(4);
				handler.sendEmptyMessage(6);

				break;
			case 4:
				mPullListView.finishRefreshing();
				break;
			case 6:
				mPullListView.setLoading(false);
				break;
			case 5:
				Toast.makeText(CollectionRecordActivity.this, getString(R.string.netError), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Handles taps for every view that registers this activity as its listener; ids without a case
	 * fall to default and do nothing.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.toDayTextView:
			// The today shortcut ignores the form's choices: all pay kinds, only status "103" with
			// the spinner moved to its second item to match, and the current day from 00:00:00 to
			// 23:59:59.
			payKind="";
			payStatus="103";
			payStatusSpinner.setSelection(1);
			queryStartTime=dateToTime(System.currentTimeMillis()+"")+" 00:00:00";
			queryEndTime=dateToTime(System.currentTimeMillis()+"")+" 23:59:59";
			startTime.setText("");
			startTime.setHint("只能查询三个月之内");
			endTime.setText("");
			// Starting at page 1 makes httpReqResult clear RecordList before adding the reply.
			page=1;
			getQueryResult();
			com.miledex.sixteenhourapp.dialog.LoadingDialog.createLoadingDialog(CollectionRecordActivity.this, "加载中");

			break;
		case R.id.startTimeRelative:
			// A new start picker is built on each tap, limited to the span from three months
			// before now up to now; positiveListener reads its fields when it is confirmed.
			mStartTimePickerDialog=new TimePickerDialog(this);
			Calendar ca = Calendar.getInstance();
			ca.setTime(new Date()); 
			ca.add(Calendar.MONTH, -3);//三个月前
			resultDate = ca.getTime();
			mStartTimePickerDialog.setMinDate(resultDate.getTime());  
			mStartTimePickerDialog.setMaxDate(System.currentTimeMillis());
			mStartTimePickerDialog.showDateAndTimePickerDialog();
			break;
		case R.id.endTimeRelative:
			// The end picker needs a start picker to exist; negativeListener nulls both, so
			// cancelling either one forces a new start choice first.
			if(null==mStartTimePickerDialog){
				Toast.makeText(CollectionRecordActivity.this, "请先选择起始时间", Toast.LENGTH_SHORT).show();
				return;
			}
			mEndTimePickerDialog=new TimePickerDialog(this);
			// mEndMinDate is the chosen start time in milliseconds, set in positiveListener, so
			// the end cannot be picked before the start.
			mEndTimePickerDialog.setMinDate(mEndMinDate);  
			mEndTimePickerDialog.setMaxDate(System.currentTimeMillis()); 
			mEndTimePickerDialog.showDateAndTimePickerDialog();
			break;
		case R.id.queryButton:
			page=1;
			getQueryResult();
			com.miledex.sixteenhourapp.dialog.LoadingDialog.createLoadingDialog(CollectionRecordActivity.this, "加载中");

			break;
		// Same three-step back navigation as onBackPressed: search results go to the form, the
		// form goes to the list, and the list closes the activity.
		case R.id.rippleViewIcon1:
			if(search_linear.getVisibility()==View.VISIBLE){
				content_linear.setVisibility(View.GONE);
				query_linear.setVisibility(View.VISIBLE);
				search_linear.setVisibility(View.GONE);
				textTitle.setText("收款记录");
				clicked=0;
			}else if(query_linear.getVisibility()==View.VISIBLE){
				textRight.setVisibility(View.GONE);
				textTitle.setText("收款记录");
				content_linear.setVisibility(View.VISIBLE);
				query_linear.setVisibility(View.GONE);
				search_linear.setVisibility(View.GONE);
				textRight.setText("查询");
				textRight.setVisibility(View.VISIBLE);
				if (hash_listmap != null && hash_listmap.size() > 0) {
					mPullListView.setVisibility(View.VISIBLE);
					has_no_data_layout.setVisibility(View.GONE);
				} else {
					mPullListView.setVisibility(View.GONE);
					has_no_data_layout.setVisibility(View.VISIBLE);
					has_no_data_layout_text.setText("暂无内容");
				}

			}else{
				finish();
			}

			break;
		case R.id.text_drag_send:
			Intent intent = new Intent(CollectionRecordActivity.this, QueryColocationActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that initViews registered; unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * initViews must run before initViewListener, which sets listeners on mPullListView and
	 * refresh_Layout, the views that initViews looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommended_property_layout2);

		SixteenHourAppApplication.getInstance().addActivity(this);
		super.initTitleViews();
		super.initDBManage();
		super.initUniversalImage();
		initViews();
		initViewListener();
	}

	private Spinner payKindSpinner,payStatusSpinner;
	private TextView startTime,endTime;
	private TextView toDayTextView;
	private RelativeLayout startTimeRelative,endTimeRelative;
	private Button queryButton;
	@SuppressWarnings("deprecation")
	@Override
	public void initViews() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(1000);
		intentFilter.addAction("action.finish");
		registerReceiver(receiver, intentFilter);

		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		imageIcon2.setVisibility(View.GONE);
		textRight.setVisibility(View.GONE);
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);

		textTitle.setText("收款记录");
		textRight.setVisibility(View.VISIBLE);
		textRight.setText("查询");
		textRight.setTextSize(16f);
		textRight.setTextColor(Color.parseColor("#ffffff"));
		has_no_data_layout = (LinearLayout)findViewById(R.id.has_no_data_layout);
		relativeNewsLayout = (LinearLayout)findViewById(R.id.relativeNewsLayout);
		relativeNewsLayout.setBackgroundColor(Color.parseColor("#f1f1f1"));
		mPullListView = (PullToRefreshView) findViewById(R.id.recommend_refresh_Layout);

		content_linear=(LinearLayout) findViewById(R.id.content_linear);
		query_linear=(LinearLayout) findViewById(R.id.query_linear);
		search_linear=(LinearLayout) findViewById(R.id.search_linear);
		refresh_Layout=(PullToRefreshView) findViewById(R.id.refresh_Layout);

		content_linear.setVisibility(View.VISIBLE);
		query_linear.setVisibility(View.GONE);
		search_linear.setVisibility(View.GONE);
		refresh_Layout.setVisibility(View.GONE);


		mPullListView.setVisibility(View.VISIBLE);

		has_no_data_layout.setOnClickListener(this);
		has_no_data_layout_text = (TextView)findViewById(R.id.has_no_data_layout_text);

		newsListview = (ListView) findViewById(R.id.recommended_property_list);
		listsView=(ListView) findViewById(R.id.listView);
		listsView.setVisibility(View.GONE);
		newsListview.setVisibility(View.VISIBLE);
		// The field adapter, a PaymentAdapter over hash_listmap, backs the main list.
		adapter = new PaymentAdapter();
		newsListview.setAdapter(adapter);

		// The Thread is used only as a Runnable: post runs its run method on the main thread,
		// which calls the inner run, so no thread is started.
		mPullListView.post(new Thread(new Runnable() {
			@Override
			public void run() {
				mPullListView.finishRefreshing();
			}
		}));
		// First page load; cancelDialog is called at the start of doInBackground, before the
		// request is sent.
		com.miledex.sixteenhourapp.dialog.LoadingDialog.createLoadingDialog(CollectionRecordActivity.this, "正在获取数据", true);
		mAsyncTask = new MyAsyncTask();
		// Each load creates a new cached thread pool to run its task on.
		mAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
		textRight.setOnClickListener(this);


		payKindSpinner=(Spinner) findViewById(R.id.payKindSpinner);
		payStatusSpinner=(Spinner) findViewById(R.id.payStatusSpinner);
		toDayTextView=(TextView) findViewById(R.id.toDayTextView);
		toDayTextView.setOnClickListener(this);

		startTimeRelative=(RelativeLayout) findViewById(R.id.startTimeRelative);
		endTimeRelative=(RelativeLayout) findViewById(R.id.endTimeRelative);
		startTime=(TextView) findViewById(R.id.startTime);
		endTime=(TextView) findViewById(R.id.endTime);
		queryButton=(Button) findViewById(R.id.queryButton);

		startTimeRelative.setOnClickListener(this);
		endTimeRelative.setOnClickListener(this);
		queryButton.setOnClickListener(this);

		// Item order matters: payKind sends the chosen kind's index, and payStatus maps indexes 1
		// and 2 to status codes.
		List<String> payKindLists=new ArrayList<String>();
		List<String> payStatusLists=new ArrayList<String>();
		payKindLists.add("全部");
		payKindLists.add("支付宝");
		payKindLists.add("微信");
		payKindLists.add("现金");
		payKindLists.add("pos");
		payKindLists.add("线下二维码");
		payStatusLists.add("全部");
		payStatusLists.add("支付成功");
		payStatusLists.add("支付失败");
		MyAdapter payStatusAdapter=new MyAdapter(CollectionRecordActivity.this);
		payStatusSpinner.setAdapter(payStatusAdapter);
		payStatusAdapter.setDatas(payStatusLists);
		// This local shadows the field adapter only inside this method; the PaymentAdapter field
		// set on newsListview is unaffected.
		MyAdapter adapter=new MyAdapter(CollectionRecordActivity.this);
		payKindSpinner.setAdapter(adapter);
		adapter.setDatas(payKindLists);
		payKindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// Index 0, "全部", sends an empty PayType; any other index is sent as its number, so
				// "微信" at index 2 gives "2".
				if(position==0){
					payKind="";
				}else{
					payKind=position+"";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		payStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Index 1 gives "103", the code the today shortcut uses and that SearchAdapter
				// passes on for "支付成功"; index 2 gives "104"; index 0 sends an empty PayState.
				if(position==1){
					payStatus="103";
				}else if(position==2){
					payStatus="104";
				}else if(position==0){
					payStatus="";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	@Override
	public void initViewListener() {
		mPullListView.setOnRefreshListener(this, 0);
		mPullListView.setOnLoadListener(this);
		// Search results page through page: refresh starts again at 1, and load asks for the next
		// number and shows it in a toast.
		refresh_Layout.setOnRefreshListener(new PullToRefreshView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				page=1;
				getQueryResult();
			}
		}, 4098);

		refresh_Layout.setOnLoadListener(new PullToRefreshView.OnLoadListener() {
			@Override
			public void onLoad() {
				page++;
				Toast.makeText(CollectionRecordActivity.this, page+"", Toast.LENGTH_LONG).show();
				getQueryResult();
			}
		});

	}

	/**
	 * The check compares the fixed page size 20 with totalRow, not with the rows already held.
	 * With totalRow 15 the load indicator just stops; with totalRow 45 each pull-up requests the
	 * next indexPage, and handler appends its reply.
	 */
	@Override
	public void onLoad() {
		if (indexPageCount < count) {
			indexPage++;
			mAsyncTask = new MyAsyncTask();
			mAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
		} else {
			mPullListView.setLoading(false);
		}

	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 makes the reply clear hash_listmap, so it replaces the list instead
		// of appending.
		indexPage = 1;
		mAsyncTask = new MyAsyncTask();
		mAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	public void onBackPressed() {
		// Only the list panel falls through to the default back action; the other two panels step
		// back one level.
		if(search_linear.getVisibility()==View.VISIBLE){
			content_linear.setVisibility(View.GONE);
			query_linear.setVisibility(View.VISIBLE);
			search_linear.setVisibility(View.GONE);
			textTitle.setText("收款记录");
			clicked=0;
		}else if(query_linear.getVisibility()==View.VISIBLE){
			textRight.setVisibility(View.GONE);
			textTitle.setText("收款记录");
			content_linear.setVisibility(View.VISIBLE);
			query_linear.setVisibility(View.GONE);
			search_linear.setVisibility(View.GONE);
			textRight.setText("查询");
			textRight.setVisibility(View.VISIBLE);
			if (hash_listmap != null && hash_listmap.size() > 0) {
				mPullListView.setVisibility(View.VISIBLE);
				has_no_data_layout.setVisibility(View.GONE);
			} else {
				mPullListView.setVisibility(View.GONE);
				has_no_data_layout.setVisibility(View.VISIBLE);
				has_no_data_layout_text.setText("暂无内容");
			}

		}else{
			super.onBackPressed();
		}
	}


	/**
	 * Fetches one page of the payment list for indexPage and reports to handler; its other
	 * AsyncTask callbacks are empty, so every result travels through messages.
	 */
	private class MyAsyncTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {

			// map is shared with getQueryResult; clearing it here drops the search keys before
			// this request.
			map.clear();
			map.put("ps", Integer.toString(indexPageCount));
			map.put("pn", Integer.toString(indexPage));
			map.put("eId", LoginAccount.getInstance().getLoginUserID());
			map.put("sId", UserRole.storeId);
			try {
				com.miledex.sixteenhourapp.dialog.LoadingDialog.cancelDialog();
				String res = HttpClientUtils.net("https://pay.gateway.example/api/pay/list", map,
						"POST");
				System.out.println(">>>>>>>ee>>" + res);
				JSONObject jsonObject = new JSONObject(res);
				// The rows are gathered here and put into hash_listmap by handler on the main
				// thread, where the list reads them. A page-1 reply, even one with isOk false,
				// replaces the list, so an empty one leads to the "暂无内容" placeholder.
				ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

				if (jsonObject.getBoolean("isOk")) {

					// getString returns the nested page object's JSON text, which is parsed again
					// into jsonObject1.
					JSONObject jsonObject1 = new JSONObject(jsonObject.getString("page"));
					// count is updated from each successful reply, so onLoad uses the latest
					// total.
					count=jsonObject1.getInt("totalRow");
					JSONArray jsonArray = new JSONArray(jsonObject1.getString("list"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						hash_map = new HashMap<String, Object>();
						hash_map.put("name", jsonObject2.getString("name"));
						hash_map.put("pay", jsonObject2.getString("pay"));
						hash_map.put("status_str", jsonObject2.getString("status_str"));
						hash_map.put("pId", jsonObject2.getString("pId"));
						hash_map.put("completed", jsonObject2.getString("completed"));
						// status is kept as an int and becomes text only when it is passed as a
						// detail extra.
						hash_map.put("status", jsonObject2.getInt("status"));
						hash_map.put("channel", jsonObject2.getString("channel"));

						rows.add(hash_map);
					}
				}

				// This is sent only when the whole response parsed. A network, JSON or missing-key
				// exception skips it; the catch below stops the refresh and loading indicators and
				// shows the network error.
				handler.obtainMessage(1, indexPage, 0, rows).sendToTarget();

			} catch (Exception e) {

				e.printStackTrace();
				handler.sendEmptyMessage(4);
				handler.sendEmptyMessage(6);
				handler.sendEmptyMessage(5);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Void result) {

		}

	}

	/**
	 * Binds hash_listmap rows to payment_list_item views, reusing recycled rows through a
	 * ViewHolder stored in the view's tag.
	 */
	private class PaymentAdapter extends BaseAdapter {

		class ViewHolder {
			TextView payment_item_name;
			TextView payment_item_source;
			TextView payment_item_time;
			TextView payment_item_price;
			RelativeLayout payment_layout;
		}

		@Override
		public int getCount() {
			return hash_listmap.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself rather than the row; callers read the data by indexing
			// hash_listmap.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			View view = arg1;
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.payment_list_item, null);
				holder.payment_item_price=(TextView)view.findViewById(R.id.payment_item_price);
				holder.payment_item_time=(TextView)view.findViewById(R.id.payment_item_time);
				holder.payment_item_source=(TextView)view.findViewById(R.id.payment_item_source);
				holder.payment_item_name=(TextView)view.findViewById(R.id.payment_item_name);
				holder.payment_layout=(RelativeLayout) view.findViewById(R.id.payment_layout);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.payment_item_price.setTextColor(getResources().getColor(R.color.color_ff9000));
			// The price view shows channel, the time view shows completed, and the name view
			// further down shows pay with " 元" added.
			holder.payment_item_price.setText(hash_listmap.get(position).get("channel").toString());
			holder.payment_item_time.setText(hash_listmap.get(position).get("completed").toString());
			// The color choice depends on status_str being exactly "支付成功", not on the numeric
			// status.
			if(hash_listmap.get(position).get("status_str").toString().equals("支付成功")){
				holder.payment_item_source.setTextColor(Color.parseColor("#097b29"));
			}else{
				holder.payment_item_name.setTextColor(getResources().getColor(R.color.color_gray3));
			}
			holder.payment_item_source.setTextSize(14f);
			holder.payment_item_source.setText(hash_listmap.get(position).get("status_str").toString());
			holder.payment_item_name.setTextSize(18f);
			holder.payment_item_name.setTextColor(getResources().getColor(R.color.color_toolbar));
			holder.payment_item_name.setText(hash_listmap.get(position).get("pay").toString()+" 元");
			// Each bind makes a new click listener that captures this position; it stores pId in
			// UserRole.pId and passes the other fields as string extras to
			// CollectionDetailActivity.
			holder.payment_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserRole.pId=hash_listmap.get(position).get("pId").toString();
					Intent intent = new Intent(CollectionRecordActivity.this, CollectionDetailActivity.class);
					intent.putExtra("name", hash_listmap.get(position).get("name").toString());
					intent.putExtra("pay", hash_listmap.get(position).get("pay").toString());
					intent.putExtra("completed", hash_listmap.get(position).get("completed").toString());
					intent.putExtra("status_str", hash_listmap.get(position).get("status_str").toString());
					intent.putExtra("status", hash_listmap.get(position).get("status").toString());
					startActivity(intent);
				}
			});
			return view;
		}

	}

	/**
	 * Runs when either picker is confirmed. It always rebuilds the start from
	 * mStartTimePickerDialog and rebuilds the end only if an end picker exists. Only the minute is
	 * zero-padded, so minute 7 becomes "07" while hour 9 stays "9". The start ends in ":00" and
	 * the end in ":59", so the chosen end minute is included.
	 */
	@Override
	public void positiveListener() {
		int sYear = mStartTimePickerDialog.getYear();  
		int sMonth=mStartTimePickerDialog.getMonth();
		int sDay=mStartTimePickerDialog.getDay();
		int sHour=mStartTimePickerDialog.getHour();
		int sMinute=mStartTimePickerDialog.getMinute();
		String sMinuteString=sMinute+"";
		if(sMinute<10){
			sMinuteString="0"+sMinute;
		}
		queryStartTime=sYear+"-"+sMonth+"-"+sDay+" "+sHour+":"+sMinuteString+":00";
		if(null!=mEndTimePickerDialog){
			int eYear = mEndTimePickerDialog.getYear();  
			int eMonth=mEndTimePickerDialog.getMonth();
			int eDay=mEndTimePickerDialog.getDay();
			int eHour=mEndTimePickerDialog.getHour();
			int eMinute=mEndTimePickerDialog.getMinute();
			String eMinuteString=eMinute+"";
			if(eMinute<10){
				eMinuteString="0"+eMinute;
			}
			queryEndTime=eYear+"-"+eMonth+"-"+eDay+" "+eHour+":"+eMinuteString+":59";
			endTime.setText(eYear+"-"+eMonth+"-"+eDay+" "+eHour+":"+eMinuteString);
		}
		try {
			// dateToStamp uses SimpleDateFormat's default lenient parsing, which accepts the
			// unpadded month, day and hour; if parsing fails, queryStartTime is already set but
			// mEndMinDate and the start label keep their old values.
			mEndMinDate=dateToStamp(sYear+"-"+sMonth+"-"+sDay+" "+sHour+":"+sMinuteString);
			startTime.setText(sYear+"-"+sMonth+"-"+sDay+" "+sHour+":"+sMinuteString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Clearing both pickers makes endTimeRelative refuse until a start is chosen again; query
	 * times that were already built stay as they are.
	 */
	@Override
	public void negativeListener() {
		mStartTimePickerDialog=null;
		mEndTimePickerDialog=null;
	}
	/**
	 * Milliseconds of the chosen start minute, used as the end picker's minimum; it stays 0 until
	 * a start is confirmed.
	 */
	private long mEndMinDate;
	private TimePickerDialog mStartTimePickerDialog;
	private TimePickerDialog mEndTimePickerDialog;
	Date resultDate;
	private String payStatus="";
	private String payKind="";
	/**
	 * Parses with the "yyyy-MM-dd HH:mm" pattern in the default time zone and throws
	 * ParseException for text it cannot read.
	 */
	public long dateToStamp(String s) throws ParseException {  
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
		Date date = simpleDateFormat.parse(s);  
		long ts = date.getTime();  
		return ts;  
	}
	private int page=1;

	//时间戳转日期
	public String dateToTime(String s){
		// The pattern ends in a space, so the returned date text ends with one before callers
		// append a time.
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd ");
		//调用Long.parseLong将字符类型转成long类型
		String sd = sdf.format(new Date(Long.parseLong(String.valueOf(s))));
		return sd;
	}
	/**
	 * Empty until the today shortcut or a picker sets them; getQueryResult sends them as they are.
	 */
	private String queryStartTime="",queryEndTime="";
	HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * Puts the filter values and page into the shared map and sends it as "LoadScanPayRecord" with
	 * tag 501, which httpReqResult matches. It overwrites only these six keys and does not clear
	 * map, so keys put by MyAsyncTask stay in it.
	 */
	public void getQueryResult(){

		map.put("PayeeId", LoginAccount.getInstance().getLoginUserID());
		map.put("PayType", payKind);
		map.put("PayState", payStatus);
		map.put("StartDate", queryStartTime);
		map.put("EndDate", queryEndTime);
		map.put("PageIndex", page+"");
		createHttpReq(map,"LoadScanPayRecord", 501);
	}
	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		case HTTP_REQ_RESULT:
			com.miledex.sixteenhourapp.dialog.LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if(bundle!=null && bundle.getString("req_state").equals("success")){
				int tag = bundle.getInt("tagId");
				String res = bundle.getString("req_msg");
				Log.d("news_detail", res);
				if(501==tag){
					refresh_Layout.finishRefreshing();
					try {
						// Page 1 replaces the results and later pages append. refresh_Layout's
						// refresh and a new query reset page to 1, and its load increments it.
						if(page==1){
							RecordList.clear();
						}
						Gson gson=new Gson();
						QueryResult result= gson.fromJson(res.toString(), QueryResult.class);
						// queryCount holds the size of this page only, not the running total.
						queryCount=result.getData().getRecordList().size();
						RecordList.addAll(result.getData().getRecordList());
						// The title is replaced by the total amount, which is why back navigation
						// sets it back to "收款记录".
						textTitle.setText("总收入："+result.getData().getTotalAmount());

						// A successful search switches to the results panel, showing listsView and
						// refresh_Layout.
						listsView.setVisibility(View.VISIBLE);
						search_linear.setVisibility(View.VISIBLE);
						query_linear.setVisibility(View.GONE);
						content_linear.setVisibility(View.GONE);
						refresh_Layout.setVisibility(View.VISIBLE);
						// 下拉刷新
						refresh_Layout.post(new Runnable() {
							@Override
							public void run() {
								refresh_Layout.finishRefreshing();
							}
						});
						setSerachAdapter(result);
					} catch (Exception e) {
						// A parse failure is only printed; the refresh was already ended above and
						// the panels stay as they were.
						e.printStackTrace();
					}
				}
			}
			break;

		default:
			break;
		}

	}
	/**
	 * Search results shown by SearchAdapter; httpReqResult replaces them on page 1 and appends on
	 * later pages.
	 */
	List<QueryResult.Data.RecordList> RecordList=new ArrayList<QueryResult.Data.RecordList>();
	private void setSerachAdapter(QueryResult result){
		// A new SearchAdapter is set on each reply and reads RecordList directly.
		listsView.setAdapter(new SearchAdapter());
	}

	/**
	 * Same row layout and recycling as PaymentAdapter, but over the RecordList entries from the
	 * Gson result.
	 */
	private class SearchAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return RecordList.size();
		}

		@Override
		public Object getItem(int position) {
			return RecordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			View view = arg1;
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.payment_list_item, null);
				holder.payment_item_price=(TextView)view.findViewById(R.id.payment_item_price);
				holder.payment_item_time=(TextView)view.findViewById(R.id.payment_item_time);
				holder.payment_item_source=(TextView)view.findViewById(R.id.payment_item_source);
				holder.payment_item_name=(TextView)view.findViewById(R.id.payment_item_name);
				holder.payment_layout=(RelativeLayout) view.findViewById(R.id.payment_layout);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.payment_item_price.setTextColor(getResources().getColor(R.color.color_ff9000));
			holder.payment_item_price.setText(RecordList.get(position).getPayType());
			holder.payment_item_time.setText(RecordList.get(position).getPayTime());
			// The color depends on the PayState text, as in PaymentAdapter.
			if(RecordList.get(position).getPayState().equals("支付成功")){
				holder.payment_item_source.setTextColor(Color.parseColor("#097b29"));
			}else{
				holder.payment_item_name.setTextColor(getResources().getColor(R.color.color_gray3));
			}
			holder.payment_item_source.setTextSize(14f);
			holder.payment_item_source.setText(RecordList.get(position).getPayState());
			holder.payment_item_name.setTextSize(18f);
			holder.payment_item_name.setTextColor(getResources().getColor(R.color.color_toolbar));
			// Money is shown as given, without the " 元" suffix that PaymentAdapter adds.
			holder.payment_item_name.setText(RecordList.get(position).getMoney());
			holder.payment_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getId() is turned into text for UserRole.pId before CollectionDetailActivity
					// starts.
					UserRole.pId=RecordList.get(position).getId().toString();
					Intent intent = new Intent(CollectionRecordActivity.this, CollectionDetailActivity.class);
					// The name extra is a fixed prefix plus the store name.
					intent.putExtra("name", "示例网—"+RecordList.get(position).getStoreName());
					intent.putExtra("pay", RecordList.get(position).getMoney());
					intent.putExtra("completed", RecordList.get(position).getPayTime());
					intent.putExtra("status_str", RecordList.get(position).getPayState());
					// The status extra is "103" only when PayState equals "支付成功". Any other text
					// gives "101".
					if(RecordList.get(position).getPayState().equals("支付成功")){
						intent.putExtra("status", "103");

					}else{
						intent.putExtra("status", "101");
					}
					startActivity(intent);
				}
			});
			return view;
		}
		class ViewHolder {
			TextView payment_item_name;
			TextView payment_item_source;
			TextView payment_item_time;
			TextView payment_item_price;
			RelativeLayout payment_layout;
		}
	}
	/**
	 * Number of records in the most recent search page.
	 */
	private int queryCount=0;
}
