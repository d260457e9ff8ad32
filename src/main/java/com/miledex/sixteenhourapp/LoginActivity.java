/*
 * Logs a user in with phone number and password, and closes once logged in. onClick checks both
 * fields, shows a loading dialog and sends a UserLogin request. httpReqResult then stores the
 * returned UserInfo plus Token in loginAccount, saves IsCashier, broadcasts the login change and
 * finishes. onResume also finishes the screen whenever the application already reports a logged-in
 * state.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private TextView textQQ, textWeChat, textSina,textForget,textRegister;		// 快捷登录控件
	private Button btnLogin;
	private EditText editPhone, editPassword;
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// Closes the screen as soon as the login state is set, including when the user returns
		// here already logged in.
		if (SixteenHourAppApplication.getInstance().isLoginState()) {
			finish();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.login);

		initViews();
		initViewListener();
	}

	@Override
	public void initViews() {
		initTitleViews();

		imageIcon2.setVisibility(View.GONE);
		imageTitle.setVisibility(View.GONE);
		textTitle.setText("登录");
		imageIcon1.setImageResource(R.drawable.image_return);

		editPhone = (EditText) findViewById(R.id.editPhone);
		editPassword = (EditText) findViewById(R.id.editPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		textForget = (TextView) findViewById(R.id.textForget);
		textRegister = (TextView) findViewById(R.id.textRegister);
	}

	@Override
	public void initViewListener() {
		btnLogin.setOnClickListener(this);
		textForget.setOnClickListener(this);
		textRegister.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			String name = editPhone.getText().toString().trim();
			String pwd = editPassword.getText().toString().trim(); 
			
			// Both fields are trimmed, so whitespace-only input counts as empty. The phone field
			// is checked before the password.
			if (name.equals("")){
				ToastUtils.showToast("请输入电话号码");
			}else if (pwd.equals("")) {
				ToastUtils.showToast("请输入密码");
			} else {
					map.put("UserName", name);
					map.put("UserPassword", pwd);
					// MachineID sends the device identifier along with the credentials.
					map.put("MachineID", Utils.getDeviceId(LoginActivity.this));

					LoadingDialog.createLoadingDialog(this, "登录中...", false);
					createHttpReq(map, "UserLogin", 100);
			}
			break;
		case R.id.textForget:
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, ForgetPasswordActivity.class);
			startActivity(intent);

			break;
		case R.id.textRegister:
			Intent intent2 = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent2);
			break;
		case R.id.rippleViewIcon1:
			finish();
		default:
			break;
		}

	}

	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		case HTTP_REQ_RESULT: // [登录]
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String state = bundle.getString("req_state");
				if (state.equals("success")) {
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("login","login response received");

					// 成功获取到有价值的数据源
					if (!isSuccess(res)) {
						return;
					}

					if (100 == tag) {
						try {
							JSONObject jsonObject = new JSONObject(res);
							// UserInfo is read as a raw string for fastjson and as a JSONObject
							// for IsCashier. optInt stores 0 when IsCashier is absent.
							String strData = jsonObject.optJSONObject("data").optString("UserInfo");
							String TokenData = jsonObject.optJSONObject("data").optString("Token");
							JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
							JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("UserInfo"));
							PreferenceUtils.setPrefInt(this,"IsCashier",jsonObject2.optInt("IsCashier"));
							Map<String, String> UserInfoMap = (Map<String, String>) JSON.parse(strData);
							// A missing or empty UserInfo leaves the user logged out and the
							// screen open.
							if (null == UserInfoMap || UserInfoMap.size() <= 0) {
								return;
							}
							// The Token from data is stored together with the other user fields.
							UserInfoMap.put("Token",TokenData);

							loginAccount.setLoginInfo(UserInfoMap);
							// The broadcasts let other screens react to the login. finish runs
							// only after the account has been stored.
							Intent intent = new Intent("action.login.status.in");
							sendBroadcast(intent);
							Intent intent1 = new Intent("action.shopdetail");
							sendBroadcast(intent1);
							finish();
						} catch (Exception e) {
							ToastUtils.showToast("登录失败!");

						}
					}
				} else {
					// 联网失败
					ToastUtils.showToast(getString(R.string.netError));
				}
			}
			break;
		}
	}
}
