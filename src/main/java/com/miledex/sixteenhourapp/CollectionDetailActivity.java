/*
 * Shows one order's store name, amount, status, time and number from intent extras. A
 * collect-payment row appears only for status "100" or "101". Tapping that row opens
 * CollectionMethodActivity with the amount and UserRole.pId. A receiver registered in initViews
 * finishes the screen on an action.finish broadcast and is unregistered in onDestroy.
 */
package com.miledex.sixteenhourapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.umeng.analytics.MobclickAgent;

public class CollectionDetailActivity extends BaseActivity {
	private RelativeLayout layout_shoukuan;
	private TextView store_name, order_money, order_state, order_time,
			order_num;
	private String name, pay, status_str, completed;
	private String status;

	/**
	 * Lets another screen close this one by broadcasting action.finish, for example once the
	 * payment flow is done.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.finish")) {
				finish();
			}
		}
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.layout_shoukuan:// 点击收款
			// Passes the amount as price, together with the current UserRole.pId.
			Intent intent = new Intent(this, CollectionMethodActivity.class);
			intent.putExtra("price", pay);
			intent.putExtra("pId", UserRole.pId);
			startActivity(intent);
			break;
		case R.id.rippleViewIcon1:// 返回
			finish();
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
	protected void onDestroy() {
		// Matches the registration in initViews, which runs in every onCreate, so the receiver is
		// registered here.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_datail);
		SixteenHourAppApplication.getInstance().addActivity(this);
		// Binds the title views before initViews changes their visibility and icon.
		super.initTitleViews();
		initDBManage();
		initUniversalImage();
		initViews();
		initViewListener();
	}

	@Override
	public void initViews() {
		IntentFilter intentFilter = new IntentFilter();
		// Priority 1000 places this receiver early among those receiving an ordered action.finish
		// broadcast.
		intentFilter.setPriority(1000);
		intentFilter.addAction("action.finish");
		registerReceiver(receiver, intentFilter);
		name = getIntent().getStringExtra("name");
		pay = getIntent().getStringExtra("pay");
		completed = getIntent().getStringExtra("completed");
		status_str = getIntent().getStringExtra("status_str");
		status = getIntent().getStringExtra("status");
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		imageIcon2.setVisibility(View.GONE);
		textRight.setVisibility(View.GONE);
		imageIcon1.setVisibility(View.VISIBLE);
		relativeLayout.setBackgroundColor(getResources().getColor(
				R.color.color_white));
		imageIcon1.setImageResource(R.drawable.black_back_icon);

		layout_shoukuan = (RelativeLayout) findViewById(R.id.layout_shoukuan);
		store_name = (TextView) findViewById(R.id.store_name);
		order_money = (TextView) findViewById(R.id.order_money);
		order_state = (TextView) findViewById(R.id.order_state);
		order_time = (TextView) findViewById(R.id.order_time);
		order_num = (TextView) findViewById(R.id.order_num);

		store_name.setText(name);
		order_money.setText("¥ " + pay + "元");
		order_state.setText(status_str);
		order_time.setText(completed);
		// The order number shown is UserRole.pId, not an extra from the intent.
		order_num.setText(UserRole.pId);
		// Only statuses "100" and "101" offer collection. Every other status hides the row, so
		// onClick never sees it.
		if (status.equals("100") || status.equals("101")) {
			layout_shoukuan.setVisibility(View.VISIBLE);
		} else {
			layout_shoukuan.setVisibility(View.GONE);
		}
	}

	@Override
	public void initViewListener() {
		layout_shoukuan.setOnClickListener(this);
	}

	@Override
	public void httpReqResult(Message msg) {

	}

}
