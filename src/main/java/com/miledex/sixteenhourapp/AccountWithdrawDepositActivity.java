/*
 * Lets the user withdraw part of their balance to the bank card passed in through the bankName,
 * bankNumber and bankMoney intent extras. Tapping the code button sends a GetRegisterCode request
 * with tag 200. A successful reply starts a 60-second countdown that keeps the button unclickable
 * and shows the seconds left. Tapping withdraw checks the network, that both fields are filled,
 * and that the amount is a positive number no larger than bankMoney, then sends AccountWithdraw
 * with tag 100. Closing its success dialog closes the screen. A text watcher keeps the amount
 * field to one dot and at most two decimals.
 */
package com.miledex.sixteenhourapp;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 账户提现
 *
 */
public class AccountWithdrawDepositActivity extends BaseActivity {

	private TextView textBank;
	private TextView btnCode;
	private EditText textPrice;
	private EditText textCode;
	private Button btnWichdrawDeposit;
	/**
	 * One timer is created in onCreate and reused. Each successful code reply starts it, and
	 * onDestroy cancels it so no tick updates the button after the activity is gone.
	 */
	private TimeCount time;
	private String bankName;
	private String bankNumber;
	private String bankMoney;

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
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.account_withdraw_deposit_activity);
		initTitleViews();
		time=new TimeCount(60*1000, 1000);
		initViews();
		initViewListener();
	}
	
	/**
	 * Disables btnCode on every tick and enables it again when time runs out. The seconds shown
	 * come from integer division, so 59400 ms left displays as 59.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		 }
		@Override
		public void onFinish() {// 计时完毕时触发
			btnCode.setText("重新获取验证码");
			btnCode.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished){// 计时过程显示
			btnCode.setClickable(false);
			btnCode.setText(millisUntilFinished /1000 + "秒后重新获取");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rippleViewIcon1:
			finish();
			break;
		case R.id.btnCode:// 获取验证码
			map.clear();
			map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
			map.put("Type", "1");
			// Type is sent as "1". Tag 200 sends the reply to the branch that confirms the SMS and
			// starts the countdown.
			createHttpReq(map,"GetRegisterCode", 200);
			break;
		case R.id.btnWichdrawDeposit:// 提现
			if (NetworkUtil.isNetworkConnected(this)) {
				String priceStr = textPrice.getText().toString().trim();
				String code = textCode.getText().toString().trim();
				// An empty amount is reported before an empty code, and each case returns after
				// showing its dialog.
				if(priceStr.equals("") || "".equals(code)){
					if("".equals(priceStr)){
						ShowToastDialog showToastDialog = new ShowToastDialog();
						showToastDialog.showDialog("请输入提现金额", "确定", true, this, false);
						return;
					}
					if("".equals(code)){
						ShowToastDialog showToastDialog = new ShowToastDialog();
						showToastDialog.showDialog("请输入验证码", "确定", true, this, false);
						return;
					}
				}else{				
					try {
						// A leading or trailing dot, such as ".5" or "3.", is rejected before
						// parsing even though Double.valueOf would accept both forms.
						if (priceStr.startsWith(".", 0) || priceStr.endsWith(".")) {
							ShowToastDialog showToastDialog = new ShowToastDialog();
							showToastDialog.showDialog("输入金额有误！", "确定", true, this, false);
						}else{
							double priceNum = Double.valueOf(priceStr);
							if(priceNum>0){
								// bankMoney is parsed on every tap, and a non-numeric value here
								// also ends in the NumberFormatException handler. With a balance
								// of "100.00", an amount of "100" passes because 100.0 >= 100.0,
								// while "100.01" shows the insufficient-balance dialog.
								Double curTotalPrice = Double.valueOf(bankMoney);
								if (curTotalPrice >= priceNum) { // 表示附属账户金额足够减
									LoadingDialog.createLoadingDialog(AccountWithdrawDepositActivity.this, "请求中...", true);
									map.clear();
									map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
									map.put("UserType", String.valueOf(loginAccount.getLoginUserType()));
									// The amount is sent as the string form of the parsed double,
									// so "5" goes out as "5.0" and "12.50" as "12.5".
									map.put("BillMoney", String.valueOf(priceNum));
									map.put("SMSCode", textCode.getText().toString().trim());
									createHttpReq(map,"AccountWithdraw", 100);
								}else {
									ShowToastDialog showToastDialog = new ShowToastDialog();
									showToastDialog.showDialog("余额不足,提现失败", "确定", true, this, false);
								}
							}else{
								ShowToastDialog showToastDialog = new ShowToastDialog();
								showToastDialog.showDialog("输入金额有误！", "确定", true, this, false);
							}
						}
					} catch (NumberFormatException e) {
						ShowToastDialog showToastDialog = new ShowToastDialog();
						showToastDialog.showDialog("请输入正确的金额", "确定", true, this, false);
					}
				}
			}else{
				ToastUtils.showToast(getString(R.string.netError));
			}
			break;
		}
	}

	@Override
	public void initViews() {
		// 最右边
		imageIcon2.setVisibility(View.GONE);
		// logo
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("提现");
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);
		
		bankNumber = getIntent().getStringExtra("bankNumber");
		bankName = getIntent().getStringExtra("bankName");
		bankMoney = getIntent().getStringExtra("bankMoney");
		
		textBank = (TextView) findViewById(R.id.textBank);
		btnCode = (TextView) findViewById(R.id.btnCode);
		textPrice = (EditText) findViewById(R.id.textPrice);
		textCode = (EditText) findViewById(R.id.textCode);
		btnWichdrawDeposit = (Button) findViewById(R.id.btnWichdrawDeposit);
		btnWichdrawDeposit.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		// Shows the bank name and the last four characters of the card number. A bankNumber ending
		// in 1234 appears as "(尾号1234)".
		textBank.setText(bankName+"(尾号"+bankNumber.substring(bankNumber.length()-4,bankNumber.length())+")");
		textPrice.setHint("当前余额" + bankMoney);
		// setRawInputType only changes the keyboard that appears and does not filter typed
		// characters. The watcher below and the checks in onClick handle invalid text.
		textPrice.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		textPrice.addTextChangedListener(new TextWatcher() {
			// Start index of the most recent edit, saved in onTextChanged so afterTextChanged can
			// tell which dot was just typed.
			private int typedAt;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				typedAt = start;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();
				
				int posDot = temp.indexOf(".");
				// 只允许一个小数点
				if (textPrice.getText().toString().indexOf(".") >= 0) {
					// A second dot is removed where it was typed, e.g. "1.2." becomes "1.2" and
					// "1.25" with a dot typed after the 2 stays "1.25"; the edit fires this
					// watcher again with the corrected text.
					int secondDot = textPrice.getText().toString().indexOf(".", textPrice.getText().toString().indexOf(".") + 1);
					if (secondDot > 0) {
						// If the character at the edit position is a dot, that dot is deleted.
						// Otherwise, as when text is pasted, the second dot found by the search is
						// deleted.
						int dot = typedAt < edt.length() && edt.charAt(typedAt) == '.' ? typedAt : secondDot;
						edt.delete(dot, dot + 1);
						return;
					}
				}
				// Returns when there is no dot or the dot is the first character, so a value such
				// as ".123" is not trimmed here. onClick rejects it instead.
				if (posDot <= 0)
					return;
				// 最多保留两位小数
				if (temp.length() - posDot - 1 > 2) {
					// Only the character at posDot+3 is deleted, and the change runs the watcher
					// again, so extra digits are removed one at a time. For "1.234", posDot is 1
					// and 5-1-1=3 is greater than 2, so index 4 is deleted and the text becomes
					// "1.23".
					edt.delete(posDot + 3, posDot + 4);
				}
				
			}
		});
	}

	@Override
	public void initViewListener() {

	}

	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		case HTTP_REQ_RESULT:
			// The loading dialog is dismissed for every reply. The code request never opened one,
			// so this only matters for the withdrawal.
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String req_state = bundle.getString("req_state");
				if (req_state.equals("success")) {
					int tagId = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("AccountWithdrawDepositActivity", "res = "+res);
					if (isSuccess(res)) {
						// After a successful withdrawal, the screen closes only once the user
						// dismisses the confirmation dialog.
						if (100 == tagId) {
							ShowToastDialog showToastDialog = new ShowToastDialog();
							showToastDialog.showDialog("提现申请已提交,预计三个工作日内到帐", "确定", false,this, false);
							showToastDialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
								
								@Override
								public void onDissmiss() {
									finish();
								}
							});
						}else if(200 == tagId){
							ToastUtils.showToast("验证码已发送,请注意查收");
							// Each successfully sent code restarts the countdown from 60 seconds.
							time.start();
						}
					}
				} else {
					ToastUtils.showToast(getString(R.string.netError));
				}
			}
			break;
		default:
			break;
		}
	}
}
