/*
 * Lists the user's point-exchange records and lets the user redeem a code. initViews loads the
 * records with the "IntegralExchangeRecord" request, tag 100. Confirming with non-empty input
 * sends "ExchangePackage" with tag 200. httpReqResult takes replies under what 100 and tells them
 * apart by the bundle's tagId: a record reply is parsed with tag 101 into exchangeList, and a
 * successful redemption clears the input and reloads the list. Tapping a row opens a package, shop
 * or verification detail screen, chosen from that record's fields.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miledex.sixteenhourapp.adapter.WelfareAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.ExchangeRecord;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WelfareActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private WelfareAdapter welfare_adapter;
	private ListView welfare_list;
	private List<ExchangeRecord> exchangeList = new ArrayList<ExchangeRecord>();
	private EditText welfare_edit;
	private Button welfare_confirm;
	private TextView welfare_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welfare);
		SixteenHourAppApplication.getInstance().addActivity(this);
	    initTitleViews();
		initViews();
		initViewListener();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welfare_confirm:
			// Input that is only whitespace counts as empty and shows the welfare_txt hint instead
			// of sending; the code that is sent is the untrimmed text.
			if (!"".equals(welfare_edit.getText().toString().trim())) {
				welfare_txt.setVisibility(View.GONE);
				getCdkey();
			} else {
				welfare_txt.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.rippleViewIcon1:
			// Hides the soft keyboard so it closes together with the screen.
			Utils.keyboardHide(this);
			finish();
			break;
		}
	}

	@Override
	public void initViews() {
		imageIcon2.setVisibility(View.GONE);
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		
		textTitle.setText("我的福利券");
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);
		
		welfare_list = (ListView) findViewById(R.id.welfare_list);
		welfare_edit = (EditText) findViewById(R.id.welfare_edit);
		welfare_confirm = (Button) findViewById(R.id.welfare_confirm);
		welfare_txt = (TextView) findViewById(R.id.welfare_txt);
		welfare_adapter = new WelfareAdapter(this, exchangeList);
		welfare_list.setAdapter(welfare_adapter);

		loadingData();
	}

	@Override
	public void initViewListener() {
		welfare_confirm.setOnClickListener(this);
		welfare_list.setOnItemClickListener(this);
	}

	private void loadingData() {
		LoadingDialog.createLoadingDialog(this, "正在获取数据...", false);
		map.clear();
		map.put("TelePhone", loginAccount.getLoginUserPhone());
		// Asks for up to 999 records in a single page; this screen does no paging.
		map.put("PageSize", "999");
		createHttpReq(map, "IntegralExchangeRecord", 100);
	}
	
	private void getCdkey() {
		LoadingDialog.createLoadingDialog(this, "正在提交数据...", false);
		map.clear();
		map.put("TelePhone", loginAccount.getLoginUserPhone());
		map.put("CDKey", welfare_edit.getText().toString());
		createHttpReq(map, "ExchangePackage", 200);
	}

	@Override
	public void httpReqResult(Message msg) {
		LoadingDialog.cancelDialog();
		switch (msg.what) {
		case 100:
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String state = bundle.getString("req_state");
				if (state.equals("success")) {
					// Tells the record-list request (100) apart from the redemption request (200).
					int tagId = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("WelfareActivity", "res = " + res);
					if (isSuccess(res)) {
						if (tagId == 100) {
							jsonParseData("parseExchangeRecord", 101, res);
						} else if (tagId == 200) {
							ToastUtils.showToast("兑换成功!");
							welfare_txt.setVisibility(View.GONE);
							welfare_edit.setText("");
							// Reloads the records after a successful redemption so the list
							// reflects it.
							loadingData();
						}
					}
				} else {
					// Only a non-success state shows the network error; a body that fails
					// isSuccess gets no message here.
					ToastUtils.showToast(getString(R.string.netError));
				}
			}
			break;

		case 101:
			@SuppressWarnings("unchecked")
			List<ExchangeRecord> list = (List<ExchangeRecord>) msg.obj;
			// Refilled in place; onItemClick indexes this same list, so a tapped position maps to
			// the record that the adapter was given.
			exchangeList.clear();
			for (int i = 0; i < list.size(); i++) {
				exchangeList.add(list.get(i));
			}
			welfare_adapter.updateData(exchangeList);
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A non-zero IsPackage opens PacksActivity with the KeyID. Otherwise a Type of 1 opens
		// ShopDetailActivity, and any other type opens VerificationDetailActivity.
		int type = exchangeList.get(position).getIsPackage();
		String keyId = exchangeList.get(position).getKeyID();
		if(type==0){
		if(1==exchangeList.get(position).getType()){
			Intent intent=new Intent();
			intent.setClass(this, ShopDetailActivity.class);
			intent.putExtra("KeyID", exchangeList.get(position)
					.getKeyID());
			intent.putExtra("coupon_used", "false");
			intent.putExtra("isRecords", true);
			startActivity(intent);
		}else{
		Intent i = new Intent(WelfareActivity.this,
				VerificationDetailActivity.class);
		i.putExtra("verification_detail_id", String.valueOf(exchangeList
				.get(position).getExchangeID()));
		i.putExtra("verification_detail_name", exchangeList.get(position)
				.getSponsor());// 获取商家名称
		// The regex removes HTML tags together with any whitespace that follows them, plus tabs,
		// carriage returns and newlines, e.g. "<p>Free tea</p>\n" becomes "Free tea".
		i.putExtra("verification_detail_directions", exchangeList
				.get(position).getFavourInfo()
				.replaceAll("</?[^>]+>\\s*|\t|\r|\n", ""));// 获取商品描述信息（去除HTML标签）
		// Shows the validity period as "start - end".
		i.putExtra("verification_detail_time", exchangeList.get(position)
				.getReleaseTimeStr()+" - "+ exchangeList.get(position).getEndTimeStr());// 优惠起止时间
		i.putExtra("verification_detail_status", String.valueOf(exchangeList
				.get(position).getIsUsed()));// 验证是否使用
		i.putExtra("verification_detail_TicketType","2");
		i.putExtra("verification_detail_code", exchangeList.get(position)
				.getCDKey());// 验证码
		// String.valueOf turns a null address into the text "null".
		i.putExtra("verification_detail_addr", String.valueOf(exchangeList
				.get(position).getAddress()));// 商家地址
		startActivity(i);
		}
		}else{
			Intent intent = new Intent(WelfareActivity.this, PacksActivity.class);
			intent.putExtra("KeyID", keyId);
			startActivity(intent);
		}
	}
}
