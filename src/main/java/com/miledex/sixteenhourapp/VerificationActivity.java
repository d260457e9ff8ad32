/*
 * Lists the coupons that belong to the logged-in user's phone number and opens a detail screen for
 * the tapped row. Handler message 1 checks the network, shows a loading dialog and sends the
 * request with tag 100. httpReqResult passes a successful reply to the parser, and the parsed list
 * comes back as message 102. That message refills pavilionList in place, so the adapter built over
 * that list redraws. initViews and onResume both post message 1, so the list is fetched again each
 * time the screen resumes.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.VerificationAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.PavilionUser;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用验证
 */
public class VerificationActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView mListview;
	/**
	 * Backing list shared with the adapter; it is only cleared and refilled, never replaced, so
	 * notifyDataSetChanged shows the new rows.
	 */
	private List<PavilionUser> pavilionList = new ArrayList<PavilionUser>();
	private VerificationAdapter adapter;
	private RelativeLayout no_pavilion_data;

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification_activity);
		initUniversalImage();
		initTitleViews();
		initViews();
		initViewListener();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this); 
	    // Refetches the list each time the screen comes back into view.
	    handler.sendEmptyMessage(1);
		super.onResume();
	}

	@Override
	public void initViews() {
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		imageIcon2.setVisibility(View.GONE);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE);
		textTitle.setText("使用验证");
		no_pavilion_data = (RelativeLayout) findViewById(R.id.no_pavilion_data);
		mListview = (ListView) findViewById(R.id.verification_list);
		adapter = new VerificationAdapter(VerificationActivity.this, pavilionList);
		mListview.setAdapter(adapter);
		// The first fetch is posted only after the adapter is attached, so the reply always has a
		// list to fill.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void initViewListener() {
		mListview.setOnItemClickListener(this);
	}

	@Override
	public void httpReqResult(Message msg) {
		Bundle bundle;
		LoadingDialog.cancelDialog();
		String res;
		switch (msg.what) {
		// Reply to GetPavilionUserByPhone; on success the raw response goes to the parser, whose
		// result arrives as message 102.
		case 100:
			bundle = msg.getData();
			if (bundle != null) {
				if (bundle.getString("req_state").equals("success")) {
					bundle.getInt("tagId");
					res = bundle.getString("req_msg");
					Log.e("VerificationActivity", "res = " + res);
					if (isSuccess(res)) {
						jsonParseData("parsePavilionUser", 102, res);
					}
				} else {
					ToastUtils.showToast(getString(R.string.netError));
				}
			}
			break;
			// Parsed rows arrive in msg.obj and replace the old rows; an empty result shows the
			// no-data view, e.g. 0 rows makes it visible and 3 rows hides it.
			case 102:
				// 超值亭
				List<PavilionUser> msgLists = (List<PavilionUser>) msg.obj;
				pavilionList.clear();
				for (int i = 0; i < msgLists.size(); i++) {
					pavilionList.add(msgLists.get(i));
				}
				if (msgLists.size() == 0) {
					// 显示无数据图片
					no_pavilion_data.setVisibility(View.VISIBLE);
				} else {
					no_pavilion_data.setVisibility(View.GONE);
				}
				if (msgLists.size() < 10 && pavilionList.size() > 10) {
					no_pavilion_data.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				break;
		}
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Without a connection only a toast is shown and no loading dialog is opened.
				if (NetworkUtil.isNetworkConnected(VerificationActivity.this)) {
					LoadingDialog.createLoadingDialog(VerificationActivity.this, "请求中...", true);
					// The shared request map is cleared so only the phone number is sent.
					map.clear();
					map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
					createHttpReq(map, "GetPavilionUserByPhone", 100);
				} else {
					ToastUtils.showToast(getString(R.string.netError));
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the tapped row's fields one by one as extras: the time joins the release and end
		// times with " - ", status and ticket type go through String.valueOf, and the code is sent
		// empty.
		Intent intent = new Intent(VerificationActivity.this, VerificationDetailActivity.class);
		intent.putExtra("verification_detail_id", pavilionList.get(position).getKeyID());
		intent.putExtra("verification_detail_name", pavilionList.get(position).getSponsor());
		intent.putExtra("verification_detail_directions", pavilionList.get(position).getFavourInfo());
		intent.putExtra("verification_detail_time", pavilionList.get(position).getReleaseTimeStr() + " - " + pavilionList.get(position).getUseEndTimeStr());
		intent.putExtra("verification_detail_status", String.valueOf(pavilionList.get(position).getUseStatus()));
		intent.putExtra("verification_detail_TicketType", String.valueOf(pavilionList.get(position).getTicketType()));
		intent.putExtra("verification_detail_addr", String.valueOf(pavilionList.get(position).getAddress()));
		intent.putExtra("verification_detail_code", "");
		startActivity(intent);
	}

}
