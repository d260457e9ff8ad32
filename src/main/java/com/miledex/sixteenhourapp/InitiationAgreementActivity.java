/*
 * Shows a building's membership agreement and lets the user agree before moving on to payment.
 * onCreate reads the "buildid" extra and sends a LoadOnlineBuild request tagged 102. The reply
 * gives the agreement HTML shown in the web view, plus the fee and KeyId. Next opens
 * PayMembershipActivity only after the user has agreed and the reply has filled those two values;
 * otherwise it shows a hint or asks again.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyWebView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class InitiationAgreementActivity extends BaseActivity{
	/**
	 * 同意协议选择标记
	 */
	private boolean isagree=false;
	/**
	 * 选择同意协议
	 */
	private LinearLayout layout_agree;
	/**
	 * 下一步
	 */
	private LinearLayout next;
	/**
	 * WebView 内容
	 */
	private MyWebView webview;
	/**
	 * 同意图片
	 */
	private ImageView agree_img;
	
	/**
	 * 传过来的楼盘ID参数
	 */
	private String buildid;
	
	/**
	 * MembershipMoney and Keyid stay null until the tag 102 reply is parsed; the next button
	 * checks this.
	 */
	private String content="",MembershipMoney,Keyid;
	
	/**
	 * 重写父类的方法，重新打开后加载页面
	 */
	@SuppressLint("NewApi") @Override
	protected void onResume(){
		// webview is assigned in initViews during onCreate, which runs before onResume.
		webview.onResume();
		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}
	/**
	 * 重写父类的方法，离开后暂停加载页面
	 */
	@SuppressLint("NewApi") @Override
	protected void onPause() {
		webview.onPause();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.initiation_agreement_activity);
		buildid=getIntent().getStringExtra("buildid");
		initViews();
		initViewListener();
	}
	@Override
	public void initViews() {
		initTitleViews();
		imageIcon2.setVisibility(View.GONE);
		imageTitle.setVisibility(View.GONE);
		textTitle.setText("Nestly服务协议");
		imageIcon1.setImageResource(R.drawable.image_return);
		layout_agree=(LinearLayout) findViewById(R.id.layout_agree);
		next=(LinearLayout) findViewById(R.id.next);
		webview=(MyWebView) findViewById(R.id.webview);
		agree_img=(ImageView) findViewById(R.id.agree_img);
		
		getBuildingInfo();
	}

	@Override
	public void initViewListener() {
		layout_agree.setOnClickListener(this);
		next.setOnClickListener(this);
	}
	/**
	 * 创建请求，获取当前楼盘的MembershipAgreement字段
	 */
	private void getBuildingInfo(){
		map.clear();
		map.put("BuildId", buildid);
		// The tag 102 comes back as the bundle's tagId and picks the parsing branch in
		// httpReqResult.
		createHttpReq(map, "LoadOnlineBuild", 102);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		//进行协议选择
		case R.id.layout_agree:
			if (!isagree) {
				agree_img.setBackgroundResource(R.drawable.checked);
				isagree=true;
			}else {
				agree_img.setBackgroundResource(R.drawable.unchecked);
				isagree=false;
			}
			break;
			//下一步操作
		case R.id.next:
			// Agreed but not loaded yet: the request is sent again instead of opening payment with
			// null values.
			if (isagree && (Keyid == null || MembershipMoney == null)) {
				ToastUtils.showToast("协议信息加载中，请稍后再试");
				getBuildingInfo();
			}else if (isagree) {
				Intent intent=new Intent(this, PayMembershipActivity.class);
				intent.putExtra("MembershipMoney", MembershipMoney);
				// The KeyId from the reply is passed under "buildid", not the extra this screen
				// received.
				intent.putExtra("buildid", Keyid);
				startActivity(intent);
				finish();
			}else {
				ToastUtils.showToast("请阅读并同意协议内容");
			}
			break;
			//返回
		case R.id.rippleViewIcon1:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void httpReqResult(Message msg) {
		// Only msg.what 100 is handled; the request tag is read from the bundle inside it.
		switch (msg.what) {
		case 100: {
				Bundle bundle = msg.getData();
				if (bundle != null) {
					if (bundle.getString("req_state").equals("success")) {
						int tag = bundle.getInt("tagId");
						String res = bundle.getString("req_msg");
						if (isSuccess(res)) {
							switch (tag) {
							//获取当前楼盘的MembershipAgreement字段
							case 102:
								JSONObject jsonObject;
								JSONObject jsonObject1;
								JSONObject jsonObject2;
								try {
									// "data" and "Entity" are each read as strings and parsed
									// again, which works whether the server nests them as objects
									// or as JSON text.
									jsonObject = new JSONObject(res);
									jsonObject1=new JSONObject(jsonObject.getString("data"));
									jsonObject2=new JSONObject(jsonObject1.getString("Entity"));
									content=jsonObject2.getString("MembershipAgreement");
									MembershipMoney=jsonObject2.getString("MembershipMoney");
									Keyid=jsonObject2.getString("KeyId");
									// The content is passed as-is with a UTF-8 encoding, so
									// characters such as '#' and '%' are not read as URL syntax.
									webview.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
								} catch (JSONException e1) {
									// A parse failure leaves the fields unchanged; if they are
									// still null, next asks for them again.
									e1.printStackTrace();
									ToastUtils.showToast("协议信息加载失败");
								}
								
								break;
							}
						}
					}

				}
			}
			break;
		}
	}
}
