package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONObject;

/**
 * 我的账户界面 继承BaseActivity
 */
public class MyAccountActivity extends BaseActivity{

	private TextView account_person_setting_name,textAccountSize, bank_number;
	private ImageView account_back;
	private RoundImageView account_roundImageView1;
	private Button see_meoney_detail, bound_bank_card, change_bound_bank_card, get_remaining_money;
	private RelativeLayout account_back_layout;

	private String bankNumber, bankName, bankMoney, bankCardholder;

	@Override
	public void onBackPressed() {

		// Result 431 is returned on back; the back-layout click in onClick returns the same code.
		setResult(431);
		this.finish();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	// 控制点击响应
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.account_back_layout:
			this.setResult(431);
			this.finish();
			break;

		case R.id.see_meoney_detail:
			Intent moneyIntent = new Intent();
			moneyIntent.setClass(this, AccountDetailActivity.class);
			startActivity(moneyIntent);
			break;

		case R.id.bound_bank_card:
			Intent boundIntent = new Intent();
			boundIntent.setClass(this, BoundBankActivity.class);
			startActivityForResult(boundIntent, 123);
			break;

		case R.id.change_bound_bank_card:
			Intent changeIntent = new Intent();
			changeIntent.setClass(this, BoundBankActivity.class);
			// These prefill the bind screen. They are null until an account response has set them.
			changeIntent.putExtra("bound_who", bankCardholder);
			changeIntent.putExtra("bound_cardno", bankNumber);
			changeIntent.putExtra("bound_name", bankName);
			startActivityForResult(changeIntent, 123);
			break;

		case R.id.get_remaining_money:
			// bound_bank_card stays visible until setBankInfo hides it, so a visible button means
			// no card is bound. Dismissing the dialog clicks it, which opens the bind screen.
			if(bound_bank_card.getVisibility() == View.VISIBLE){
				final ShowToastDialog boundCard = new ShowToastDialog();
				boundCard.showDialog("请绑定银行卡", "确定", true, this, false);
				boundCard.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {

					@Override
					public void onDissmiss() {
						bound_bank_card.performClick();
					}
				});
			}else{
				Intent getMoneyIntent = new Intent();
				getMoneyIntent.setClass(this, AccountWithdrawDepositActivity.class);
				getMoneyIntent.putExtra("bankNumber", bankNumber);
				getMoneyIntent.putExtra("bankName", bankName);
				getMoneyIntent.putExtra("bankMoney", bankMoney);
				startActivity(getMoneyIntent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 是否显示银行卡信息
	 * @param boundName
	 * @param boundNumber
	 */
	private void setBankInfo(String boundName, String boundNumber) {

		// Both values must be non-empty; a null argument throws into the caller's catch. Example:
		// a name of "X" and a number ending in 5678 show "X********5678". The number needs at
		// least 4 characters, or substring throws. Nothing here shows the bind button again.
		if(!boundName.equals("") && !boundNumber.equals("")){
			bound_bank_card.setVisibility(View.GONE);
			bank_number.setVisibility(View.VISIBLE);
			change_bound_bank_card.setVisibility(View.VISIBLE);
			bank_number.setText(boundName + "********" + boundNumber.substring(boundNumber.length()-4,boundNumber.length()));
		}
	}

	/**
	 * No reload is done here. onResume runs after this and requests the account info again.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_account_info);

		initViews();

		initViewListener();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// The head image path is appended to a fixed host prefix. Message 1 starts the account
		// request.
		mImageLoader.displayImage("http://static.app.example"+loginAccount.getLoginUserHeadImg(), account_roundImageView1, options);
		account_person_setting_name.setText(loginAccount.getLoginUserRealName());
		handler.sendEmptyMessage(1);
	}

	//初始化控件
	public void initViews(){

		initUniversalImage(R.drawable.default_16img, R.drawable.default_16img, R.drawable.default_16img);

		textAccountSize = (TextView) findViewById(R.id.textAccountSize);//账户余额

		account_roundImageView1 = (RoundImageView) findViewById(R.id.account_roundImageView1);//账户图像
		account_person_setting_name = (TextView) findViewById(R.id.account_person_setting_name);//账户姓名
		account_back = (ImageView) this.findViewById(R.id.account_back);//账户返回键
		account_back_layout = (RelativeLayout) findViewById(R.id.account_back_layout);
		see_meoney_detail = (Button) this.findViewById(R.id.see_meoney_detail);//查看账户余额
		change_bound_bank_card = (Button) this.findViewById(R.id.change_bound_bank_card);//更换绑定银行卡
		bound_bank_card = (Button) this.findViewById(R.id.bound_bank_card);//绑定银行卡
		get_remaining_money = (Button) this.findViewById(R.id.get_remaining_money);//提取剩余金额
		bank_number = (TextView) this.findViewById(R.id.bank_number);//银行卡号
	}

	//初始化监听器
	@Override
	public void initViewListener() {

		account_back.setOnClickListener(this);
		account_back_layout.setOnClickListener(this);

		see_meoney_detail.setOnClickListener(this);//查看账户余额

		bound_bank_card.setOnClickListener(this);//绑定银行卡
		change_bound_bank_card.setOnClickListener(this);//更换绑定银行卡

		get_remaining_money.setOnClickListener(this);

	}

	@Override
	public void httpReqResult(Message msg) {
		// The dialog is cancelled for every message, before the switch.
		LoadingDialog.cancelDialog();
		switch (msg.what) {
		case HTTP_REQ_RESULT:
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String state = bundle.getString("req_state");
				if (state.equals("success")) {
					bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("MyAccountActivity", "res = " + res);
					if (isSuccess(res)) {
						try {
							JSONObject jdata = new JSONObject(res);
							// "data" holds a JSON object string that fastjson parses into a map.
							String data = jdata.getString("data");
							@SuppressWarnings("unchecked")
							Map<String, String> map2 = (Map<String, String>) JSON.parse(data);
							// An empty map leaves the views and the stored bank fields unchanged.
							if(map2 != null && map2.size()>0){
								String	bankCardNo = map2.get("BankCardNo");
								see_meoney_detail.setVisibility(View.VISIBLE);
								bankNumber = map2.get("BankCardNo");
								bankName = map2.get("BoundBank");
								bankCardholder = map2.get("Cardholder");
								bankMoney = map2.get("AccountBalance");
								setBankInfo(map2.get("BoundBank"), map2.get("BankCardNo"));
								textAccountSize.setText(map2.get("AccountBalance"));

							}
						} catch (Exception e) {
							Log.e("MyAccountActivity", "parse account info failed", e);
							ToastUtils.showToast(getString(R.string.netError)); // 网络加载失败
						}
					}
				} else {
					ToastUtils.showToast(getString(R.string.netError)); // 网络加载失败
				}
			}
			break;
		}
	}
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (NetworkUtil.isNetworkConnected(MyAccountActivity.this)) {
					// The loading dialog is shown only while no card is bound, so later refreshes
					// run without it.
					if(bound_bank_card.getVisibility()==View.VISIBLE){
						LoadingDialog
						.createLoadingDialog(MyAccountActivity.this, "请求中...",true);
					}
					// map is reused across requests and is cleared so earlier parameters are not
					// sent.
					map.clear();
					map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
					map.put("UserType", String.valueOf(loginAccount.getLoginUserType()));
					createHttpReq(map, "GetUserAccountInfo", 100);
				} else {
					ToastUtils.showToast(getString(R.string.netError)); // 网络加载失败
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
