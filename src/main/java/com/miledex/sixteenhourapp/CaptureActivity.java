package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.http.HttpUtils;
import com.miledex.sixteenhourapp.httpReq.HttpClientUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扫码收款: decodes the customer's payment code from a camera frame with zxing, charges the order
 * ("pId" extra, created by ConfirmReceiptActivity) through the pay gateway's scanner call, polls
 * the query call until it is paid, then opens SweepSuccessActivity. The camera is a device that
 * hands its preview frames to onPreviewFrame; frames arriving while a code is being charged are
 * ignored. The decoded text is also set as the result under "result".
 */
public class CaptureActivity extends BaseActivity {

	private static final int MSG_PAYING = 1;
	private static final int MSG_PAY_SUCCESS = 2;
	private static final int MSG_PAY_FAIL = 3;
	/** Gateway status of a paid and of a failed order (CollectionRecordActivity's list). */
	private static final int STATUS_PAID = 103;
	private static final int STATUS_FAILED = 104;
	private static final int QUERY_TIMES = 10;
	private static final long QUERY_INTERVAL = 2000;
	private TextView captureAmount, captureState;
	private String price, pId;
	private final MultiFormatReader reader = new MultiFormatReader();
	/** True from a successful decode until the charge has failed (or for good once it is paid). */
	private boolean charging = false;

	@SuppressLint("HandlerLeak")
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PAYING:
				captureState.setText("正在收款...");
				LoadingDialog.createLoadingDialog(CaptureActivity.this, "正在收款...", false);
				break;
			case MSG_PAY_SUCCESS:
				LoadingDialog.cancelDialog();
				startActivity(new Intent(CaptureActivity.this, SweepSuccessActivity.class));
				finish();
				break;
			case MSG_PAY_FAIL:
				LoadingDialog.cancelDialog();
				ToastUtils.showToast((String) msg.obj);
				captureState.setText(R.string.capture_hint);
				synchronized (CaptureActivity.this) {
					charging = false;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		SixteenHourAppApplication.getInstance().addActivity(this);
		initTitleViews();
		initViews();
		initViewListener();
		// ConfirmReceiptActivity's back closes the whole collection chain.
		addBroadcast("action.finish");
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
	public void initViews() {
		price = getIntent().getStringExtra("price");
		pId = getIntent().getStringExtra("pId");
		if (pId == null) {
			pId = UserRole.pId;
		}
		imageTitle.setVisibility(View.GONE);
		imageIcon2.setVisibility(View.GONE);
		textRight.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("扫码收款");
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);
		captureAmount = (TextView) findViewById(R.id.capture_amount);
		captureState = (TextView) findViewById(R.id.capture_state);
		captureAmount.setText("收款金额: ¥" + (price == null ? "" : price));
	}

	@Override
	public void initViewListener() {
	}

	/**
	 * A camera preview frame (NV21/YUV: the first width*height bytes are the luminance plane).
	 * Returns true when it held a code and charging started.
	 */
	public boolean onPreviewFrame(byte[] data, int width, int height) {
		return decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
	}

	/** The same for a frame handed in as a Bitmap. */
	public boolean onPreviewFrame(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		return decode(new RGBLuminanceSource(width, height, pixels));
	}

	private synchronized boolean decode(LuminanceSource source) {
		if (charging || isFinishing()) {
			return false;
		}
		String code;
		try {
			code = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return false;
		} finally {
			reader.reset();
		}
		charging = true;
		setResult(RESULT_OK, new Intent().putExtra("result", code));
		charge(code);
		return true;
	}

	/** Runs the gateway calls off the main thread; the outcome comes back through payHandler. */
	private void charge(final String code) {
		payHandler.sendEmptyMessage(MSG_PAYING);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String error = "收款失败";
				try {
					Map<String, String> form = new HashMap<String, String>();
					form.put("sId", UserRole.storeId);
					form.put("eId", LoginAccount.getInstance().getLoginUserID());
					form.put("pId", pId);
					form.put("code", code);
					JSONObject scan = new JSONObject(HttpClientUtils.net(HttpUtils.AddressAction.PAY_SCANNER, form, "POST"));
					if (scan.optBoolean("isOk")) {
						error = "暂未查到支付结果,请稍后在收款记录中查看";
						Map<String, String> query = new HashMap<String, String>();
						query.put("pId", pId);
						for (int i = 0; i < QUERY_TIMES; i++) {
							JSONObject result = new JSONObject(HttpClientUtils.net(HttpUtils.AddressAction.PAY_QUERY, query, "POST"));
							if (!result.optBoolean("isOk")) {
								error = result.optString("error", "收款失败");
								break;
							}
							int status = result.optInt("status");
							if (status == STATUS_PAID) {
								payHandler.sendEmptyMessage(MSG_PAY_SUCCESS);
								return;
							}
							if (status == STATUS_FAILED) {
								error = result.optString("error", "收款失败");
								break;
							}
							Thread.sleep(QUERY_INTERVAL);
						}
					} else {
						error = scan.optString("error", error);
					}
				} catch (Exception e) {
					error = getString(R.string.netError);
				}
				payHandler.obtainMessage(MSG_PAY_FAIL, error).sendToTarget();
			}
		}).start();
	}

	@Override
	public void receiveBroadcast(Intent intent, String action) {
		if ("action.finish".equals(action)) {
			finish();
		}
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
	protected void onDestroy() {
		payHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void httpReqResult(Message msg) {
	}
}
