/*
 * Shows a list of food coupons loaded from the server and opens a detail screen for the tapped
 * one. Loading starts from initViews: a blocking dialog is shown and a "LoadActivityRecord"
 * request tagged 100 is sent with a page size of 100. A successful reply is handed to
 * jsonParseData, and the parsed list comes back as message 101, which replaces foodList and pushes
 * it into the adapter. onItemClick reads the same foodList, so positions match what the list
 * shows.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miledex.sixteenhourapp.adapter.FoodAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.Food;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FoodWelfareActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private ListView food_list;
	private List<Food> foodList = new ArrayList<Food>();
	private FoodAdapter food_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_food);
		SixteenHourAppApplication.getInstance().addActivity(this);//添加到Activity容器中
		initTitleViews();
		initViews();
		initViewListener();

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
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.rippleViewIcon1:
				finish();
				break;
		}
	}

	@Override
	public void initViews() {
		imageIcon2.setVisibility(View.GONE);
        imageTitle.setVisibility(View.GONE);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText("美食优惠券");
        imageIcon1.setVisibility(View.VISIBLE);
        imageIcon1.setImageResource(R.drawable.image_return);//返回图标
		food_list=(ListView) findViewById(R.id.food_list);
		food_list.setOnItemClickListener(this);
		
		// The adapter is built over foodList before loadingData runs, so the reply has something
		// to refresh.
		food_adapter = new FoodAdapter(this, foodList);
		food_list.setAdapter(food_adapter);
		 
		loadingData();
	}

	
	@Override
	public void initViewListener() {
		
	}
	private void loadingData(){
		LoadingDialog.createLoadingDialog(this, "正在获取数据...", false);
		// Clears the shared request map so keys from earlier requests are not sent with this one.
		map.clear();
		map.put("TelePhone", loginAccount.getLoginUserPhone());
		map.put("UserId", loginAccount.getLoginUserID());
		map.put("PageSize", "100");
		createHttpReq(map, "LoadActivityRecord", 100);
	}

	@Override
	public void httpReqResult(Message msg) {
		// Dismissed for every message code, including the parsed-data message 101.
		LoadingDialog.cancelDialog();
		switch (msg.what) {
			case HTTP_REQ_RESULT:
				Bundle bundle = msg.getData();
				if(bundle != null){
					String req_state = bundle.getString("req_state");
					if(req_state.equals("success")){
						int tag = bundle.getInt("tagId");
						String res = bundle.getString("req_msg");
						Log.e("FoodWelfareActivity", "res = " + res);
						if(isSuccess(res)){
							if(tag == 100){
								// Parsing is delegated; this method expects its result back as
								// message code 101 with the List<Food> in msg.obj.
								this.jsonParseData("parseFood", 101, res);
							}
						}
					}else{
						ToastUtils.showToast(getString(R.string.netError));
					}
				}
				break;
			case 101:
				List<Food> list = (List<Food>) msg.obj;
				// Cleared before copying so a reload replaces the previous entries instead of
				// appending; an empty result leaves the list empty.
				foodList.clear();
				for(int i = 0 ; i < list.size() ; i++){
					foodList.add(list.get(i));
				}
				food_adapter.updateData(foodList);

				break;

		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Food food = foodList.get(position);
		Intent i = new Intent(this, UseFoodWelfareActivity.class);
		// The whole Food object is passed under the "foodList" key, so Food must be a type an
		// Intent extra can hold.
		i.putExtra("foodList", food);
		startActivity(i);
	}


}
