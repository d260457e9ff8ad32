/*
 * Lists the exchange records tied to the KeyID passed in the starting intent. initViews reads
 * KeyID, sets up the title bar, binds WelfareAdapter to exchangeList and calls loadingData, which
 * sends GetPackageInfo with the user's phone and KeyID under tag 100. httpReqResult passes a
 * successful tag-100 reply to jsonParseData with 101 as the result code. The case 101 branch
 * expects msg.obj to be a List of ExchangeRecord, copies it into exchangeList and pushes it to the
 * adapter. Tapping a record opens ShopDetailActivity for that record's KeyID.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miledex.sixteenhourapp.adapter.WelfareAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.ExchangeRecord;
import com.miledex.sixteenhourapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 兑换记录列表
 *
 */
public class PacksActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Taken from the "KeyID" intent extra and sent as a request parameter; it is null when the
	 * extra is absent.
	 */
	private String keyID;
	private ListView packsList;
	
	private WelfareAdapter welfare_adapter;
	/**
	 * Backs both the adapter and onItemClick, so list positions match adapter positions.
	 */
	private List<ExchangeRecord> exchangeList = new ArrayList<ExchangeRecord>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_record);
		// initViews must run before initViewListener, because it is initViews that assigns
		// packsList.
		initTitleViews();
		initViews();
		initViewListener();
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
	public void onClick(View v) {
		int btnId = v.getId();
		switch (btnId) {
		case R.id.rippleViewIcon1:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void initViews() {
		keyID = getIntent().getStringExtra("KeyID");
		
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);	
		imageIcon2.setVisibility(View.GONE);
		textRight.setVisibility(View.GONE);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE);
		
		textTitle.setText("兑换记录");
		packsList = (ListView)findViewById(R.id.exchange_list);
		welfare_adapter = new WelfareAdapter(this, exchangeList);
		packsList.setAdapter(welfare_adapter);
		loadingData();
	}

	@Override
	public void initViewListener() {
		packsList.setOnItemClickListener(this);
	}
	/**
	 * 
	 * @description 请求数据
	 *
	 */
	private void loadingData() {
		LoadingDialog.createLoadingDialog(this, "正在获取数据...", false);
		map.clear();
		map.put("TelePhone", loginAccount.getLoginUserPhone());
		map.put("KeyID", keyID);
		createHttpReq(map, "GetPackageInfo", 100);
	}
	@Override
	public void httpReqResult(Message msg) {
		// Closes the loading dialog for every message, including the parsed result 101.
		LoadingDialog.cancelDialog();
		switch (msg.what) {
		case HTTP_REQ_RESULT:
		{
			Bundle bundle = msg.getData();
			if(bundle != null){
				String req_status = bundle.getString("req_state");
				// A failed request shows the network-error toast. A successful request whose body
				// fails isSuccess shows nothing.
				if (req_status.equals("success")){
					int tag_id = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("WelfareActivity", "res = " + res);
					// Only the reply to this screen's tag-100 request is parsed, and the parsed
					// list comes back as message 101.
					if (isSuccess(res) && tag_id == 100) {
						jsonParseData("parseExchangeRecord", 101, res);
					}
				}else {
					ToastUtils.showToast(getString(R.string.netError));
				}
			}
			break;
		}
		case 101:
		{
			List<ExchangeRecord> list = (List<ExchangeRecord>)msg.obj;
			// Clears before copying, so each result replaces the shown records instead of adding
			// to them.
			exchangeList.clear();
			for (int i = 0; i < list.size(); i++) {
				exchangeList.add(list.get(i));
			}
			welfare_adapter.updateData(exchangeList);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The position indexes exchangeList. The extras pass coupon_used as the string "true" and
		// isRecords as boolean false.
		String keyId = exchangeList.get(position).getKeyID();
		Intent intent = new Intent();
		intent.setClass(PacksActivity.this, ShopDetailActivity.class);
		intent.putExtra("KeyID", keyId);
		intent.putExtra("coupon_used", "true");
		intent.putExtra("isRecords", false);//是否兑换记录
		startActivity(intent);
	}
}
