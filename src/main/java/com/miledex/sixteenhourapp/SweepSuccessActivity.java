/*
 * Shows the scan-payment success screen, titled with a return icon. That icon and the Back key
 * both open ConfirmReceiptActivity and finish this screen, so it does not stay in the back stack.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;

/**
 * 扫码收款成功
 * 
 */
public class SweepSuccessActivity extends BaseActivity {
	@Override
	public void onClick(View v) {
		// Only the return icon (rippleViewIcon1) reacts; every other click is ignored.
		switch (v.getId()) {
		case R.id.rippleViewIcon1:
			Intent intent = new Intent(this, ConfirmReceiptActivity.class);
			startActivity(intent);
			finish();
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sweep_success);

		SixteenHourAppApplication.getInstance().addActivity(this);

		// The title views are set up before initViews, which then changes their visibility and
		// text.
		super.initTitleViews();
		initDBManage();
		initUniversalImage();

		/**
		 * 初始化Views
		 */
		initViews();

		/**
		 * 注册Views监听器
		 */
		initViewListener();
	}

	@Override
	public void initViews() {
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		imageIcon2.setVisibility(View.GONE);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE);
		textTitle.setText("扫码收款");
	}

	@Override
	public void httpReqResult(Message msg) {
	}

	@Override
	public void initViewListener() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is sent to ConfirmReceiptActivity instead of the previous screen. Returning true
		// stops the default finish from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(this, ConfirmReceiptActivity.class);
			startActivity(intent);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
