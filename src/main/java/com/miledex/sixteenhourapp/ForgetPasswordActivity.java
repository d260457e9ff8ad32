/*
 * Resets a forgotten password in two server steps driven by onClick. The get-code button validates
 * the phone number and sends "GetRegisterCode" tagged 100; the confirm button validates phone, SMS
 * code and new password and sends "FindPassword" tagged 107. Both replies come back through
 * httpReqResult under message code 100 and are told apart by tagId. A successful code request
 * starts TimeCount, which locks the get-code button behind a 60-second countdown; a successful
 * reset returns to LoginActivity.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 
 * 功能说明：忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity{

	// 获取验证码按钮
	private TextView fd_yanzhengma;
	// 手机号码
	private EditText fd_number_txt;
	// 验证码
	private EditText fa_yanzhengma_text;
	// 新密码
	private EditText fd_newpassword_text;
	// 确定按钮
	private Button fd_sure;

	/**
	 * Created once in onCreate, started on each successful code request and cancelled in
	 * onDestroy.
	 */
	private TimeCount time;
	
	private String editPhoneNumber, editYanCode, editNewPassword;
	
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
		// Cancelling stops pending ticks so they no longer change the button after the activity is
		// destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.forget_password_activity);
		// 60 seconds in total with one tick per second.
		time = new TimeCount(60 * 1000L, 1000L);
		initViews();
		initViewListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rippleViewIcon1:
				finish();
				break;
			//获取验证码
			case R.id.fd_yanzhengma_btn:
				editPhoneNumber = fd_number_txt.getText().toString();
				if (!editPhoneNumber.equals("")) {
					// Only the length is checked: exactly 11 characters of any kind.
					if (11 == editPhoneNumber.length()) {
						if (NetworkUtil.isNetworkConnected(this)) {
							// The dialog is dismissed in httpReqResult when the reply arrives.
							LoadingDialog.createLoadingDialog(this, "请求中", false);
							map.clear();
							map.put("TelePhone", editPhoneNumber);
							this.createHttpReq(map, "GetRegisterCode", 100);
						}else{
							//无网络连接
							ToastUtils.showToast(getString(R.string.netError));
						}
					} else {
						ToastUtils.showToast("请输入正确的手机号码");
					}
				}else{
					ToastUtils.showToast("请输入手机号码");
				}
				break;
			//验证验证码
			case R.id.fd_sure_btn:
				editPhoneNumber = fd_number_txt.getText().toString();
				editYanCode = fa_yanzhengma_text.getText().toString();
				editNewPassword = fd_newpassword_text.getText().toString();
				//是否输入手机号和验证码
				if (editPhoneNumber.equals("")) {
					ToastUtils.showToast("请输入手机号码");
				}else if (11 != editPhoneNumber.length()) {
					ToastUtils.showToast("请输入正确的手机号码");
				}else if (editYanCode.equals("")) {
					ToastUtils.showToast("请输入验证码");
				}else if(editNewPassword.equals("")){
					ToastUtils.showToast("请输入新的密码");
				}else if(editNewPassword.length() < 6){
					ToastUtils.showToast("新的密码不能少于6位");
				}else if(editNewPassword.length() > 16){
					ToastUtils.showToast("新的密码不能超过16位");
				}else {
					if (NetworkUtil.isNetworkConnected(this)) {
						LoadingDialog.createLoadingDialog(this, "校验验证码中...", false);
						map.clear();
						map.put("TelePhone", editPhoneNumber);
						map.put("SMSCode", editYanCode);
						map.put("NewPassword", editNewPassword);
						// UserType is always sent as "0" from this screen.
						map.put("UserType", Integer.toString(0));
						this.createHttpReq(map, "FindPassword", 107);
					}
				}
				break;
		}
	}

	@Override
	public void initViews() {
		initTitleViews();
		imageIcon2.setVisibility(View.GONE);
        imageTitle.setVisibility(View.GONE);
        textTitle.setText("找回密码");
        imageIcon1.setImageResource(R.drawable.image_return);//返回图标
		fd_sure = (Button) findViewById(R.id.fd_sure_btn);
		fd_yanzhengma = (TextView) findViewById(R.id.fd_yanzhengma_btn);
		fd_number_txt = (EditText) findViewById(R.id.fd_phonenumber_txt);
		fa_yanzhengma_text = (EditText) findViewById(R.id.fd_yanzhengma_txt);
		fd_newpassword_text = (EditText)findViewById(R.id.fd_newpassword_txt);
	}

	@Override
	public void initViewListener() {
		fd_sure.setOnClickListener(this);
		fd_yanzhengma.setOnClickListener(this);
	}

	@Override
	public void httpReqResult(Message msg) {
		
		switch (msg.what) {
		case 100:
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String req_state = bundle.getString("req_state");
				if (req_state.equals("success")) {
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					if (isSuccess(res)) {
						// The countdown starts only after the server confirms the code was sent,
						// not when the button is tapped.
						if (tag == 100) {
							ToastUtils.showToast("获取验证码成功,请注意查收短信");
							time.start();
						}
						if(tag == 107){
							ToastUtils.showToast("恭喜你,成功找回密码!");
							Intent intents = new Intent(this, LoginActivity.class);
							// FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity in the task
							// to the front and finishes the activities above it, this one
							// included.
							intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intents);
						}
					}
				}
			}
			break;
		}
	}
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			fd_yanzhengma.setText("重新获取验证码");
			fd_yanzhengma.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disabled on every tick so the button stays locked for the whole countdown; onFinish
			// is what re-enables it.
			fd_yanzhengma.setClickable(false);
			// Integer division drops the fraction, so 42700 ms remaining shows 42.
			fd_yanzhengma.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}
}
