/*
 * Loads the logged-in user's successful payment records from the server and shows them in a list,
 * with an empty-state layout when there are none. The flow runs in a fixed order. loadingData
 * sends the request with tag 100. httpReqResult then handles that reply as case 100, checks it and
 * hands the body to jsonParseData with tag 200. Case 200 copies the parsed list into mList, shows
 * or hides the empty layout and notifies PaymentAdapter, which renders rows from mList. Amounts
 * are shown with two decimals and the 元 suffix.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.PaymentEntity;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PaymentRecordActivity extends BaseActivity {
	private ListView listview;
	private PaymentAdapter paymentAdapter;
	/**
	 * Backing list for PaymentAdapter. Only case 200 of httpReqResult refills it, and any change
	 * must be followed by notifyDataSetChanged.
	 */
	private List<PaymentEntity> mList = new ArrayList<PaymentEntity>();
	/**
	 * Keeps at least one integer digit and exactly two decimals, e.g. 5 gives "5.00", 1234.5 gives
	 * "1234.50" and 0.456 gives "0.46".
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.00");
	private LinearLayout dataEmpty;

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
		setContentView(R.layout.vip_list);

		// The title views must be set up before initViews, which hides, shows and fills
		// imageTitle, textTitle and the icons.
		super.initTitleViews();
		initDBManage();
		initViews();
		initViewListener();
	}

	@Override
	public void initViews() {

		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("支付记录");

		imageIcon2.setVisibility(View.GONE);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE);

		dataEmpty = (LinearLayout) findViewById(R.id.vip_list_empty);
		listview = (ListView) findViewById(R.id.vip_list);

		listview.setDivider(new ColorDrawable(
				getResources().getColor(R.color.color_gray3)));
		listview.setDividerHeight(1);
		paymentAdapter = new PaymentAdapter();
		listview.setAdapter(paymentAdapter);
		// The request is sent only after the adapter is attached, so the result handler can always
		// notify it.
		loadingData();
	}

	private void loadingData() {
		LoadingDialog.createLoadingDialog(this, "正在获取数据...");
		// The shared request map is cleared first so that keys from an earlier request are not
		// sent. UserId carries the logged-in phone number and IsSuccess is "1".
		map.clear();
		map.put("UserId", LoginAccount.getInstance().getLoginUserPhone());
		map.put("IsSuccess", "1");
		// Tag 100 comes back as msg.what in httpReqResult.
		createHttpReq(map, "LoadPaymentRecord", 100);
	}

	@Override
	public void initViewListener() {

	}

	@Override
	public void httpReqResult(Message msg) {
		// Dismissed before the switch, so any reply closes the loading dialog, including message
		// 200 and failed requests.
		LoadingDialog.cancelDialog();
		switch (msg.what) {
		case 100:
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String state = bundle.getString("req_state");
				// If the state is not "success" or isSuccess rejects the body, nothing else
				// happens: the list and the empty layout keep their previous state.
				if (state.equals("success")) {
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("PaymentActivity", "res = " + res);
					if (isSuccess(res)) {
						// The parsed result is expected back as message 200, with the list in
						// msg.obj.
						jsonParseData("parsePaymentRecord", 200, res);
					}
				}
			}
			break;

		case 200:
			// Items are copied into mList rather than replacing it, because the adapter reads the
			// mList field.
			List<PaymentEntity> msgLists = (List<PaymentEntity>) msg.obj;
			mList.clear();
			for (int i = 0; i < msgLists.size(); i++) {
				mList.add(msgLists.get(i));
			}
			// The empty layout shows only for a zero-length result, e.g. 0 records makes it
			// visible and 3 records hide it.
			if (msgLists.size() == 0) {
				dataEmpty.setVisibility(View.VISIBLE);
			} else {
				dataEmpty.setVisibility(View.GONE);
			}

			paymentAdapter.notifyDataSetChanged();
			break;
		}
	}

	private class PaymentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row reads its entity from mList by position. A recycled convertView reuses its
			// ViewHolder, so findViewById runs only when a row is first inflated.
			PaymentEntity vEntity = mList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PaymentRecordActivity.this)
						.inflate(R.layout.payment_adapter, null);
				holder.date = (TextView) convertView
						.findViewById(R.id.paymentDate);
				holder.title = (TextView) convertView
						.findViewById(R.id.paymentTitle);
				holder.money = (TextView) convertView
						.findViewById(R.id.paymentMoney);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.date.setText(vEntity.getAddTime());
			holder.title.setText(vEntity.getBuildName());
			holder.money
					.setText(fnum.format(vEntity.getMoney()) + "元");
			return convertView;
		}

	}

	class ViewHolder {
		TextView date, title, money;

	}
}
