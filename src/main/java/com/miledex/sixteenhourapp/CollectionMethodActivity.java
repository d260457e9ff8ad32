/*
 * Lets a user pick how to collect the price passed in the launching intent. The scan row opens
 * CaptureActivity with the price and pId. The POS, cash and offline-QR rows each set channel, and
 * when the confirmation dialog reports dismissal they start MyAsyncTask to POST the store,
 * employee, pId and channel. On success the task opens CollectionRecordActivity. On a server error
 * or any exception it stores the text in err_msg and sends what 100 to mHandler, which shows it as
 * a toast on the main thread. An "action.finish" broadcast closes the screen.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.httpReq.HttpClientUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CollectionMethodActivity extends BaseActivity {
	private RelativeLayout layout_saoma, layout_pos, layout_xianjin, layout_weixin;
	private String price, storeName;
	/**
	 * Payment channel sent to the server: "0" POS, "1" cash, "2" offline QR code. It is set on
	 * click, but the background task reads it only when it runs.
	 */
	private String channel;
	private MyAsyncTask mAsyncTask;
	/**
	 * Written on the background thread and read by mHandler when it handles what 100.
	 */
	private String err_msg;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rippleViewIcon1:
			finish();
			break;
		case R.id.layout_saoma:
			ShowToastDialog showToastDialog = new ShowToastDialog();
			// The scan path sets no channel and makes no request here; it only hands the price and
			// pId to CaptureActivity once the dialog is dismissed.
			showToastDialog.showDialog("使用扫码收款", "确定", true, this, true);
			showToastDialog
					.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {

						@Override
						public void onDissmiss() {
							Intent intent = new Intent(CollectionMethodActivity.this, CaptureActivity.class);
							intent.putExtra("price", price);
							intent.putExtra("pId", UserRole.pId);
							startActivity(intent);

						}
					});
			break;
		case R.id.layout_pos:
			// Set before the dialog is shown so that the task started on dismissal posts this
			// channel.
			channel = "0";
			ShowToastDialog showToastDialog2 = new ShowToastDialog();
			showToastDialog2.showDialog("使用POS机收款 " + price + " 元", "确定", true, this, true);
			showToastDialog2
					.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {

						@Override
						public void onDissmiss() {
							mAsyncTask = new MyAsyncTask();
							// Each confirmation builds a new cached thread pool to run a fresh
							// task.
							mAsyncTask.executeOnExecutor(
									Executors.newCachedThreadPool(),
									new Void[] {});
						}
					});
			break;
		case R.id.layout_xianjin:
			channel = "1";
			ShowToastDialog showToastDialog3 = new ShowToastDialog();
			showToastDialog3.showDialog("使用现金收款 " + price + " 元", "确定", true,
					this, true);
			showToastDialog3
					.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {

						@Override
						public void onDissmiss() {
							mAsyncTask = new MyAsyncTask();
							mAsyncTask.executeOnExecutor(
									Executors.newCachedThreadPool(),
									new Void[] {});
						}
					});
			break;
		case R.id.layout_weixin:
			channel = "2";
			ShowToastDialog showToastDialog4 = new ShowToastDialog();
			showToastDialog4.showDialog("线下二维码收款 " + price + " 元", "确定", true,
					this, true);
			showToastDialog4
					.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {

						@Override
						public void onDissmiss() {
							mAsyncTask = new MyAsyncTask();
							mAsyncTask.executeOnExecutor(
									Executors.newCachedThreadPool(),
									new Void[] {});
						}
					});
			break;
		default:
			break;
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action delivered to this receiver is ignored.
			if (intent.getAction().equals("action.finish")) {
				CollectionMethodActivity.this.finish();
			}
		}
	};

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initViews, which onCreate runs once.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_method);
		SixteenHourAppApplication.getInstance().addActivity(this);
		super.initTitleViews();
		initDBManage();
		initUniversalImage();
		initViews();
		initViewListener();

	}

	@Override
	public void initViews() {
		IntentFilter intentFilter = new IntentFilter();
		// Priority only orders delivery of ordered broadcasts, with higher values receiving first.
		intentFilter.setPriority(1000);
		intentFilter.addAction("action.finish");
		registerReceiver(receiver, intentFilter);
		// A missing extra leaves price null, and the dialog text then reads "null" through string
		// concatenation.
		price = getIntent().getStringExtra("price");
		storeName = getIntent().getStringExtra("storeName");
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		imageIcon2.setVisibility(View.GONE);
		textRight.setVisibility(View.GONE);
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);
		textTitle.setText(storeName);

		layout_saoma = (RelativeLayout) findViewById(R.id.layout_saoma);
		layout_pos = (RelativeLayout) findViewById(R.id.layout_pos);
		layout_xianjin = (RelativeLayout) findViewById(R.id.layout_xianjin);
		layout_weixin = (RelativeLayout) findViewById(R.id.layout_weixin);
	}

	@Override
	public void initViewListener() {
		layout_saoma.setOnClickListener(this);
		layout_pos.setOnClickListener(this);
		layout_xianjin.setOnClickListener(this);
		layout_weixin.setOnClickListener(this);

	}

	@Override
	public void httpReqResult(Message msg) {

	}

	private class MyAsyncTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Cleared first so that keys from an earlier request are not posted again.
			map.clear();
			map.put("sId", UserRole.storeId);
			map.put("eId", LoginAccount.getInstance().getLoginUserID());
			map.put("pId", UserRole.pId);
			map.put("channel", channel);
			String res;
			try {
				res = HttpClientUtils.net(
						"https://pay.service.example/api/pay/offline", map,
						"POST");
				System.out.println(">>>>>>>ee>>" + res);
				JSONObject jsonObject = new JSONObject(res);
				// getBoolean throws if "isOk" is missing. That, and any network or parse failure,
				// lands in the catch below, which shows the network error.
				boolean isOk = jsonObject.getBoolean("isOk");
				if (isOk) {
					Intent intent = new Intent(CollectionMethodActivity.this,
							CollectionRecordActivity.class);
					// Success only opens the record screen; this screen stays open until the
					// "action.finish" broadcast or the back icon closes it.
					CollectionMethodActivity.this.startActivity(intent);
				} else {
					err_msg = jsonObject.getString("error");
					// Hands the server's "error" text to mHandler, because the toast must be shown
					// on the main thread.
					mHandler.sendEmptyMessage(100);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any network, JSON or missing-key failure replaces the message with the generic
				// network-error string.
				err_msg = getString(R.string.netError);
				mHandler.sendEmptyMessage(100);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Runs on the main thread. what 100 shows the server's (or the network) error from a failed
	 * offline payment.
	 */
	Handler mHandler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				ToastUtils.showToast(err_msg);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

}
