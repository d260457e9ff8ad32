/*
 * Shows the refund amount passed as the "Money" extra, prefixed with ¥. The back icon and the
 * refund button both just finish, and the explain row opens MyPaymentActivity with "flag" set to
 * true.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.base.BaseActivity;

public class DepositRefundActivity extends BaseActivity {
	private Button btnRefund;
	private LinearLayout title_bar;
	private LinearLayout explain;
	private TextView refund_money;
	private String Money;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rippleViewIcon1:
			finish();
			break;
		case R.id.btnRefund:
			// The refund button sends no request; it only closes the screen.
			finish();
			break;
		case R.id.explain:
			Intent i = new Intent(this, MyPaymentActivity.class);
			i.putExtra("flag", true);
			startActivity(i);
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
		setContentView(R.layout.deposit_refund);
		super.initTitleViews();
		initDBManage();
		initUniversalImage();
		initViews();
		initViewListener();

	}

	@Override
	public void initViews() {
		Money = getIntent().getStringExtra("Money");
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		imageIcon2.setVisibility(View.GONE);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE);
		title_bar = (LinearLayout) findViewById(R.id.title_bar);
		// The title bar is made visible here rather than relying on the layout's default.
		title_bar.setVisibility(View.VISIBLE);
		explain = (LinearLayout) findViewById(R.id.explain);
		refund_money = (TextView) findViewById(R.id.refund_money);
		btnRefund = (Button) findViewById(R.id.btnRefund);
		// A missing extra shows "¥null" through string concatenation.
		refund_money.setText("¥" + Money);

	}

	@Override
	public void httpReqResult(Message msg) {

	}

	@Override
	public void initViewListener() {
		btnRefund.setOnClickListener(this);
		explain.setOnClickListener(this);

	}

}
