/*
 * Lists the logged-in user's exchange records. loadingData shows a loading dialog and calls
 * createHttpReq for "IntegralExchangeRecord", tagged 100, with the user's phone and a page size of
 * 999. httpReqResult closes the dialog. A successful, valid tag-100 response goes to jsonParseData
 * with code 101, and case 101 takes the parsed list from msg.obj. That step drops package entries,
 * toggles the empty view and refreshes the adapter. Tapping a type-1 record opens
 * ShopDetailActivity; any other type opens VerificationDetailActivity with the details as string
 * extras.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miledex.sixteenhourapp.adapter.ExchangeRecordAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.ExchangeRecord;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换记录
 */
public class ExchangeRecordsActivity extends BaseActivity {
	private ListView recordList;
	/**
	 * The same list instance is given to the adapter and refilled in place on each load.
	 */
	private List<ExchangeRecord> exchangeList = new ArrayList<ExchangeRecord>();
	private ExchangeRecordAdapter exchangeAdapter;
	private LinearLayout exchange_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_record);

		SixteenHourAppApplication.getInstance().addActivity(this);
		initTitleViews();
		initViews();
		initViewListener();
		// onResume also calls loadingData, so the first display requests the data twice.
		loadingData();
	}

	@Override
	public void initViews() {
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		imageIcon2.setVisibility(View.GONE);
		textRight.setVisibility(View.GONE);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE);
		textTitle.setText("兑换记录");
		recordList = (ListView) findViewById(R.id.exchange_list);
		exchange_empty = (LinearLayout) findViewById(R.id.exchange_empty);
		exchangeAdapter = new ExchangeRecordAdapter(ExchangeRecordsActivity.this, exchangeList);
		recordList.setAdapter(exchangeAdapter);
		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Type 1 is shown as a product detail; every other type is shown as a redeemable
				// voucher.
				if (1 == exchangeList.get(position).getType()) {
					// 商品详情
					Intent intent = new Intent();
					intent.setClass(ExchangeRecordsActivity.this, ShopDetailActivity.class);
					intent.putExtra("KeyID", exchangeList.get(position).getKeyID());
					intent.putExtra("coupon_used", "false");
					intent.putExtra("isRecords", true);
					startActivity(intent);
				} else {
					// 兑换详情
					Intent i = new Intent(ExchangeRecordsActivity.this, VerificationDetailActivity.class);
					i.putExtra("verification_detail_id", String.valueOf(exchangeList.get(position).getExchangeID()));
					i.putExtra("verification_detail_name", exchangeList.get(position).getSponsor());
					i.putExtra("verification_detail_directions", exchangeList.get(position).getFavourInfo()
							.replaceAll("</?[^>]+>\\s*|\t|\r|\n", ""));
					// Builds "release - end" from the two time strings.
					i.putExtra("verification_detail_time", new StringBuilder(
							String.valueOf(exchangeList.get(position).getReleaseTimeStr())).append(" - ")
							.append(exchangeList.get(position).getEndTimeStr()).toString());
					i.putExtra("verification_detail_status", String.valueOf(exchangeList.get(position).getIsUsed()));
					// The ticket type is always "2" for records opened from this list.
					i.putExtra("verification_detail_TicketType", "2");
					i.putExtra("verification_detail_code", exchangeList.get(position).getCDKey());
					i.putExtra("verification_detail_addr", String.valueOf(exchangeList.get(position).getAddress()));
					startActivity(i);
				}
			}
		});
	}

	@Override
	public void initViewListener() {

	}

	@Override
	public void onResume() {
		loadingData();
		super.onResume();
	}

	/**
	 * 加载数据
	 */
	public void loadingData() {
		LoadingDialog.createLoadingDialog(ExchangeRecordsActivity.this, "正在获取数据...", false);
		map.clear();
		map.put("TelePhone", loginAccount.getLoginUserPhone());
		// A page size of 999 asks for the whole history in one page, so no paging is done here.
		map.put("PageSize", "999");
		createHttpReq(map, "IntegralExchangeRecord", 100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rippleViewIcon1:
			ExchangeRecordsActivity.this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void httpReqResult(Message msg) {
		// Runs for every message, including the parse result 101, so the dialog is closed even
		// after the parse step.
		LoadingDialog.cancelDialog();
		switch (msg.what) {
		case HTTP_REQ_RESULT:
			Bundle bundle = msg.getData();
			if (bundle != null) {
				if (bundle.getString("req_state").equals("success")) {
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("ExchangeRecordsActivity", "res = " + res);
					// A response that fails isSuccess is dropped without any message to the user.
					if (isSuccess(res)) {
						if (tag == 100) {
							jsonParseData("parseExchangeRecord", 101, res);
						}
					}
				} else {
					ToastUtils.showToast(this.getString(R.string.netError));
				}
			}
			break;
		case 101:
			List<ExchangeRecord> list = (List<ExchangeRecord>) msg.obj;
			// Cleared first so that repeated loads, such as on each onResume, do not duplicate
			// rows.
			exchangeList.clear();
			// Packages are not listed here
			for (int i = 0; i < list.size(); i++) {
				// Only entries with isPackage 0 are kept; packages are filtered out before
				// counting for the empty view.
				if (list.get(i).getIsPackage() == 0) {
					exchangeList.add(list.get(i));
				}
			}
			if (exchangeList.size() == 0) {
				exchange_empty.setVisibility(View.VISIBLE);
			} else {
				exchange_empty.setVisibility(View.GONE);
			}
			// The adapter gets the same list it already holds, after the list's contents have
			// changed.
			exchangeAdapter.updateData(exchangeList);
			break;
		default:
			break;
		}
	}

}
