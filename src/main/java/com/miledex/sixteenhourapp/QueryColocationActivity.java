/*
 * Lets a payee query received payments, either by filter (pay type, pay state, start and end time)
 * or through a one-tap "today" shortcut. The filter values live in fields that are set by the
 * spinner listeners, the time picker callback and the today button. getQueryResult sends these
 * fields, and httpReqResult parses the JSON reply with Gson into RecordList, puts the total amount
 * in the title and refreshes the list through the handler. The screen switches between the query
 * form (query_linear) and the results (search_linear), and back navigation returns from the
 * results to the form before leaving. The start time must be picked before the end time, because
 * the end picker's minimum comes from the start choice.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.graphics.Color;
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
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.TimePickerDialog;
import com.miledex.sixteenhourapp.entity.QueryResult;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class QueryColocationActivity extends BaseActivity implements
		PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener,
		TimePickerDialog.TimePickerDialogInterface {
	PullToRefreshView refresh_Layout;
	ListView listView;
	public LinearLayout search_linear, query_linear;
	TextView toDayTextView, startTime, endTime;
	Spinner payKindSpinner, payStatusSpinner;
	RelativeLayout startTimeRelative, endTimeRelative;
	Button queryButton;
	/**
	 * what 1 redraws the list and what 4 ends pull-to-refresh. httpReqResult sends both on the
	 * failure path.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 4:

				refresh_Layout.finishRefreshing();
				break;
			case 1:
				searchAdapter.notifyDataSetChanged();
				break;

			}

			super.handleMessage(msg);
		}

	};
	private TimePickerDialog mStartTimePickerDialog;
	private TimePickerDialog mEndTimePickerDialog;
	/**
	 * Strings such as "y-M-d H:mm:ss", built by positiveListener or the today button and sent as
	 * StartDate and EndDate.
	 */
	private String queryStartTime, queryEndTime;
	HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * page is only ever 1 in this class, so each reply to tag 501 clears RecordList. queryCount
	 * holds the size of the last reply.
	 */
	private int page = 1, queryCount;
	private Date resultDate;
	List<QueryResult.Data.RecordList> RecordList = new ArrayList<QueryResult.Data.RecordList>();
	/**
	 * Epoch milliseconds of the chosen start time, set in positiveListener and used as the end
	 * picker's minimum.
	 */
	private long mEndMinDate;
	/**
	 * An empty string means no filter. Both fields stay null until a spinner selection or the
	 * today button sets them.
	 */
	private String payStatus, payKind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_colocation);
		SixteenHourAppApplication.getInstance().addActivity(this);
		super.initTitleViews();
		initDBManage();
		initUniversalImage();

		initViews();
		initViewListener();
	}

	@Override
	public void initViews() {

		refresh_Layout = (PullToRefreshView) findViewById(R.id.refresh_Layout);
		listView = (ListView) findViewById(R.id.listView);
		search_linear = (LinearLayout) findViewById(R.id.search_linear);
		query_linear = (LinearLayout) findViewById(R.id.query_linear);
		toDayTextView = (TextView) findViewById(R.id.toDayTextView);
		payKindSpinner = (Spinner) findViewById(R.id.payKindSpinner);
		payStatusSpinner = (Spinner) findViewById(R.id.payStatusSpinner);
		startTimeRelative = (RelativeLayout) findViewById(R.id.startTimeRelative);
		startTime = (TextView) findViewById(R.id.startTime);
		endTimeRelative = (RelativeLayout) findViewById(R.id.endTimeRelative);
		endTime = (TextView) findViewById(R.id.endTime);
		queryButton = (Button) findViewById(R.id.queryButton);

		// Posted so that it runs after layout, ending any refresh indicator that is showing.
		refresh_Layout.post(new Thread(new Runnable() {

			@Override
			public void run() {
				refresh_Layout.finishRefreshing();

			}
		}));
		toDayTextView.setOnClickListener(this);
		startTimeRelative.setOnClickListener(this);
		endTimeRelative.setOnClickListener(this);
		queryButton.setOnClickListener(this);

		textTitle.setText("收款记录");
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textRight.setVisibility(View.GONE);
		imageIcon2.setVisibility(View.GONE);
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);
		List<String> payKindLists = new ArrayList<String>();
		List<String> payStatusLists = new ArrayList<String>();
		payKindLists.add("全部");
		payKindLists.add("支付宝");
		payKindLists.add("微信");
		payKindLists.add("现金");
		payKindLists.add("pos");
		payKindLists.add("线下二维码");

		payStatusLists.add("全部");
		payStatusLists.add("支付成功");
		payStatusLists.add("支付失败");
		MyAdapter payStatusAdapter = new MyAdapter(QueryColocationActivity.this);
		payStatusSpinner.setAdapter(payStatusAdapter);
		payStatusAdapter.setDatas(payStatusLists);

		MyAdapter adapter = new MyAdapter(QueryColocationActivity.this);
		payKindSpinner.setAdapter(adapter);
		adapter.setDatas(payKindLists);
		payKindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position becomes the type code: position 0 ("all") gives "", and any
				// other position gives its index, e.g. 微信 at position 2 gives "2". The order of
				// payKindLists must therefore match the server's codes.
				if (position == 0) {
					payKind = "";
				} else {
					payKind = position + "";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		payStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner has three positions: 1 gives "103", 2 gives "104" and 0 gives "".
				if (position == 1) {
					payStatus = "103";
				} else if (position == 2) {
					payStatus = "104";
				} else if (position == 0) {
					payStatus = "";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		searchAdapter = new SearchAdapter();
		listView.setAdapter(searchAdapter);

	}

	@Override
	public void initViewListener() {
		refresh_Layout.setOnRefreshListener(
				QueryColocationActivity.this, 1025);
		refresh_Layout.setOnLoadListener(this);
		refresh_Layout.setLoading(false);

	}

	@Override
	public void onBackPressed() {
		// When query_linear is hidden the results are showing. Back then returns to the form and
		// restores the title, which a reply replaces with the total. The return icon in onClick
		// does the same.
		if (query_linear.getVisibility() == View.GONE) {
			query_linear.setVisibility(View.VISIBLE);
			search_linear.setVisibility(View.GONE);
			textTitle.setText("收款记录");
		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toDayTextView:
			// The shortcut sets the filter fields and the spinners to all types and the success
			// state, with a range from 00:00:00 to 23:59:59 today.
			payKind = "";
			payKindSpinner.setSelection(0);
			payStatus = "103";
			payStatusSpinner.setSelection(1);
			queryStartTime = dateToTime(System.currentTimeMillis() + "")
					+ " 00:00:00";
			queryEndTime = dateToTime(System.currentTimeMillis() + "")
					+ " 23:59:59";
			// Clears the displayed start and end choices. The picker dialogs and mEndMinDate are
			// left unchanged.
			startTime.setText("");
			startTime.setHint("只能查询三个月之内");
			endTime.setText("");
			query_linear.setVisibility(View.GONE);
			search_linear.setVisibility(View.VISIBLE);
			// The response cancels this loading dialog in httpReqResult.
			getQueryResult();
			LoadingDialog.createLoadingDialog(this, "加载中");

			break;

		case R.id.startTimeRelative:

			mStartTimePickerDialog = new TimePickerDialog(
					QueryColocationActivity.this);
			Calendar ca = Calendar.getInstance();
			ca.setTime(new Date());
			// The start choice is limited to the last three months, up to now.
			ca.add(Calendar.MONTH, -3);
			resultDate = ca.getTime();
			mStartTimePickerDialog.setMinDate(resultDate.getTime());
			mStartTimePickerDialog.setMaxDate(System.currentTimeMillis());

			mStartTimePickerDialog.showDateAndTimePickerDialog();
			break;
		case R.id.endTimeRelative:
			// The end picker needs the start dialog to exist because its minimum, mEndMinDate,
			// comes from the start choice. negativeListener resets the start dialog to null.
			if (null == mStartTimePickerDialog) {
				Toast.makeText(QueryColocationActivity.this, "请先选择起始时间", Toast.LENGTH_SHORT)
						.show();
			} else {
				mEndTimePickerDialog = new TimePickerDialog(
						QueryColocationActivity.this);
				mEndTimePickerDialog.setMinDate(mEndMinDate);
				mEndTimePickerDialog.setMaxDate(System.currentTimeMillis());
				mEndTimePickerDialog.showDateAndTimePickerDialog();
			}

			break;
		case R.id.queryButton:
			// Sends whatever the filter fields hold at this moment, including null times if no
			// start or end time was picked.
			getQueryResult();
			LoadingDialog.createLoadingDialog(this, "加载中");

			query_linear.setVisibility(View.GONE);
			search_linear.setVisibility(View.VISIBLE);
			break;
		case R.id.rippleViewIcon1:
			if (query_linear.getVisibility() == View.GONE) {
				query_linear.setVisibility(View.VISIBLE);
				search_linear.setVisibility(View.GONE);
				textTitle.setText("收款记录");
			} else {
				finish();
			}
			break;

		}

	}

	public void getQueryResult() {

		// The map is not cleared. Each call overwrites the same seven keys.
		map.put("PayeeId", LoginAccount.getInstance().getLoginUserID());
		map.put("PayType", payKind);
		map.put("PayState", payStatus);
		map.put("StartDate", queryStartTime);
		map.put("EndDate", queryEndTime);
		map.put("PageIndex", page + "");
		// The largest int is used as the page size, so one request returns every matching record.
		map.put("PageSize", Integer.MAX_VALUE + "");
		createHttpReq(map, "LoadScanPayRecord", 501);

	}

	public String dateToTime(String s) {
		// The input is epoch milliseconds as a decimal string, formatted in the default time zone.
		// The pattern ends with a space.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
		String sd = sdf.format(new Date(Long.parseLong(String.valueOf(s))));
		return sd;
	}

	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		case HTTP_REQ_RESULT:
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String state = bundle.getString("req_state");
				if (state.equals("success")) {
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.d("news_detail", res);
					// Only replies with tag 501 are handled here.
					if (501 == tag) {
						try {
							if (page == 1) {
								RecordList.clear();
							}
							Gson gson = new Gson();

							QueryResult result = gson.fromJson(
									res.toString(), QueryResult.class);
							// Records the number of records in this reply.
							queryCount = result.getData().getRecordList()
									.size();
							RecordList.addAll(result.getData().getRecordList());
							// While results are showing, the title holds the total amount. Back
							// navigation restores the plain title.
							textTitle.setText("总收入："
									+ result.getData().getTotalAmount());
							refresh_Layout.post(new Thread(new Runnable() {

								@Override
								public void run() {
									refresh_Layout.finishRefreshing();

								}
							}));
							refresh_Layout.setLoading(true);
							handler.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
							handler.sendEmptyMessage(4);
							Toast.makeText(QueryColocationActivity.this, "数据解析失败",
									Toast.LENGTH_SHORT).show();
						}
					}

				}
			}
			break;

		}
	}

	private class SearchAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = getLayoutInflater().inflate(
						R.layout.payment_list_item, null);
				holder.payment_item_price = (TextView) convertView
						.findViewById(R.id.payment_item_price);
				holder.payment_item_time = (TextView) convertView
						.findViewById(R.id.payment_item_time);
				holder.payment_item_source = (TextView) convertView
						.findViewById(R.id.payment_item_source);
				holder.payment_item_name = (TextView) convertView
						.findViewById(R.id.payment_item_name);

				holder.payment_layout = (RelativeLayout) convertView
						.findViewById(R.id.payment_layout);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Colors and sizes are set on every bind because rows are recycled. Without this, a
			// reused row could keep the green color of an earlier success row.
			holder.payment_item_price.setTextColor(getResources().getColor(
					R.color.color_ff9000));

			// payment_item_price shows the pay type and payment_item_name shows the amount.
			holder.payment_item_price.setText(RecordList.get(position)
					.getPayType());
			holder.payment_item_time.setText(RecordList.get(position)
					.getPayTime());
			// Success is detected by the state text. The same test chooses the status extra below.
			if (RecordList.get(position).getPayState().equals("支付成功")) {
				holder.payment_item_source.setTextColor(Color
						.parseColor("#097b29"));

			} else {
				holder.payment_item_source.setTextColor(getResources().getColor(
						R.color.color_gray3));
			}
			holder.payment_item_source.setTextSize(14);
			holder.payment_item_source.setText(RecordList.get(position)
					.getPayState());
			holder.payment_item_name.setTextSize(18);
			holder.payment_item_name.setTextColor(getResources().getColor(
					R.color.color_toolbar));
			holder.payment_item_name.setText(RecordList.get(position)
					.getMoney());

			holder.payment_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The record id is stored in the static UserRole.pId before the detail screen
					// starts, alongside the intent extras.
					UserRole.pId = RecordList.get(position).getId().toString();

					Intent intent = new Intent(QueryColocationActivity.this,
							CollectionDetailActivity.class);
					intent.putExtra("name", "16小时网—"
							+ RecordList.get(position).getStoreName());
					intent.putExtra("pay", RecordList.get(position).getMoney());
					intent.putExtra("completed", RecordList.get(position)
							.getPayTime());
					intent.putExtra("status_str", RecordList.get(position)
							.getPayState());
					// "103" is the same value that payStatus uses for the success filter.
					if (RecordList.get(position).getPayState().equals("支付成功")) {
						intent.putExtra("status", "103");
					} else {
						intent.putExtra("status", "101");
					}

					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView payment_item_price, payment_item_time,
					payment_item_source, payment_item_name;
			RelativeLayout payment_layout;

		}

	}

	SearchAdapter searchAdapter;

	/**
	 * Called by the positive button of either dialog. It always reads the start dialog and reads
	 * the end dialog only once that dialog has been created. Only the minutes are zero-padded,
	 * e.g. hour 9 and minute 5 give "9:05".
	 */
	@Override
	public void positiveListener() {
		int sYear = mStartTimePickerDialog.getYear();
		int sMonth = mStartTimePickerDialog.getMonth();
		int sDay = mStartTimePickerDialog.getDay();
		int sHour = mStartTimePickerDialog.getHour();
		int sMinute = mStartTimePickerDialog.getMinute();
		String sMinuteString = sMinute + "";
		if (sMinute < 10) {
			sMinuteString = "0" + sMinute;
		}

		// Start times end in ":00" and end times in ":59", so the whole chosen end minute is
		// included.
		queryStartTime = sYear + "-" + sMonth + "-" + sDay + " " + sHour + ":"
				+ sMinuteString + ":00";
		if (null != mEndTimePickerDialog) {
			int eYear = mEndTimePickerDialog.getYear();
			int eMonth = mEndTimePickerDialog.getMonth();
			int eDay = mEndTimePickerDialog.getDay();
			int eHour = mEndTimePickerDialog.getHour();
			int eMinute = mEndTimePickerDialog.getMinute();
			String eMinuteString = eMinute + "";
			if (eMinute < 10) {
				eMinuteString = "0" + eMinute;
			}
			queryEndTime = eYear + "-" + eMonth + "-" + eDay + " " + eHour
					+ ":" + eMinuteString + ":59";
			endTime.setText(eYear + "-" + eMonth + "-" + eDay + " " + eHour
					+ ":" + eMinuteString);
		}

		try {
			// mEndMinDate is parsed from the same text with pattern "yyyy-MM-dd HH:mm", which also
			// accepts unpadded fields such as "9:05". If parsing fails, queryStartTime is already
			// set but the start label is not updated.
			mEndMinDate = dateToStamp(sYear + "-" + sMonth + "-" + sDay + " "
					+ sHour + ":" + sMinuteString);
			startTime.setText(sYear + "-" + sMonth + "-" + sDay + " " + sHour
					+ ":" + sMinuteString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void negativeListener() {
		// Cancelling either dialog drops both, so the end picker stays blocked until a new start
		// time is chosen.
		mStartTimePickerDialog = null;
		mEndTimePickerDialog = null;

	}

	@Override
	public void onLoad() {

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh repeats the query with the current filters from the first page.
		page = 1;
		queryCount = 0;

		getQueryResult();

	}

	public long dateToStamp(String s) throws ParseException {
		// Throws ParseException for text that does not match the pattern. positiveListener catches
		// it.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		Date date = simpleDateFormat.parse(s);
		long ts = date.getTime();
		return ts;
	}
}
