/*
 * Books a viewing tour: the user gives a name and phone number, which are posted to a sign-up URL
 * chosen by the saved city. initViews picks that URL from the "city" preference, and onClick
 * checks the two fields and then posts them on a new thread. The reply counts as accepted only
 * when its JSON "result" field is 1. A toast reports success or failure. This request does not go
 * through createHttpReq, so httpReqResult has nothing to handle.
 */
package com.miledex.sixteenhourapp;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.httpReq.HttpClientUtils;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class ReservationCarActivity extends BaseActivity {
	/**
	 * Placeholder only; initViews always replaces it with a URL for the saved city.
	 */
	private String City_URL = "http://ztc.example/index.php/Signup/utf8reg?site=cd&type=app";
	private EditText reservation_name;
	private EditText reservation_phone;
	private Button reservation_done;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_car);		
		initTitleViews();
		initViews();
		initViewListener();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rippleViewIcon1:
			finish();
			break;
        case R.id.reservation_done:
        	// Only an empty name is rejected; a name of spaces passes.
        	if("".equals(reservation_name.getText().toString())){
        		ToastUtils.showToast("请填写姓名");
        		return;
        	}
        	// Only the length is checked: "1381234567" (10 characters) is rejected, and any 11
        	// characters pass, letters included.
        	if(11==reservation_phone.getText().toString().length()){
        		
        	}else{
        		ToastUtils.showToast("请填写正确的手机号码");
        		return;
        	} 
    		// Cancelled on the worker thread in each outcome below.
    		LoadingDialog.createLoadingDialog(this, "正在提交,请稍候...");
    		// The map is shared with the base class and is cleared so only name and mobile are
    		// sent.
    		map.clear();
    		map.put("name", reservation_name.getText().toString());
    		map.put("mobile", reservation_phone.getText().toString());
    		new Thread(){
				public void run() {
					// A looper is prepared so toasts can be shown from this background thread
					try {
						String res = HttpClientUtils.post(City_URL, map);
						JSONObject jsonObj = new JSONObject(res);	
						// optInt gives 0 when "result" is missing or not a number, so such replies
						// take the failure branch.
						int result = jsonObj.optInt("result");
						if(1==result){
							Looper.prepare();
					    	LoadingDialog.cancelDialog();
							ToastUtils.showToast("预约成功,我们将尽快联系您,请保持电话畅通!");
							 Looper.loop();
						}else{
							Looper.prepare(); 
					     	LoadingDialog.cancelDialog();
						    ToastUtils.showToast("预约失败,请重试!");
						    Looper.loop();
						}
					} catch (Exception e) {
						Looper.prepare(); 
						e.printStackTrace();
				    	LoadingDialog.cancelDialog();
					    ToastUtils.showToast("预约失败,请重试!");
					    Looper.loop();
					}
				};
			}.start();
			break;
		}		
	}

	@Override
	public void initViews() {
		imageIcon2.setVisibility(View.GONE);
        imageTitle.setVisibility(View.GONE);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText("预约看房直通车");
        imageIcon1.setVisibility(View.VISIBLE);
        imageIcon1.setImageResource(R.drawable.image_return);
        reservation_name=(EditText)findViewById(R.id.reservation_name);
        reservation_phone=(EditText)findViewById(R.id.reservation_phone);
        reservation_done=(Button)findViewById(R.id.reservation_done);      
		// The saved city defaults to Chengdu and is matched by substring. A city outside the four
		// known ones, or a null value, falls back to the Chengdu site.
		City_URL = PreferenceUtils.getPrefString(this, "city", "成都市");
    	if(City_URL!=null){
			if(City_URL.contains("成都")){
				City_URL="http://ztc.example/index.php/Signup/utf8reg?site=cd&type=app";
			}else if(City_URL.contains("长沙")){
				City_URL="http://ztc.example/index.php/Signup/utf8reg?site=cs&type=app";
			}else if(City_URL.contains("西安")){
				City_URL="http://ztc.example/index.php/Signup/utf8reg?site=xa&type=app";
			}else if(City_URL.contains("杭州")){
				City_URL="http://ztc.example/index.php/Signup/utf8reg?site=hz&type=app";
			}else{
				City_URL="http://ztc.example/index.php/Signup/utf8reg?site=cd&type=app";
			}
		}else{
			City_URL="http://ztc.example/index.php/Signup/utf8reg?site=cd&type=app";
		}
	}

	@Override
	public void initViewListener() {
		reservation_done.setOnClickListener(this);
	}

	/**
	 * Empty because the booking is posted directly on its own thread, not through createHttpReq.
	 */
	@Override
	public void httpReqResult(Message msg) {
		
	}

}
