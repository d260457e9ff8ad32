/*
 * Lists every stored house-compare row and lets the user check rows for comparison or delete them.
 * Each checkbox change writes "true" or "false" to the row in memory and to storage by KeyID. The
 * detail screen reads those stored values, and the compare button opens it.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.adapter.HouseCompareAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.view.MyList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 楼盘对比列表
 * 
 */
public class HouseCompareListActivity extends BaseActivity implements HouseCompareAdapter.onCheckedChanged{
	private HouseCompareAdapter houseCompareAdapter;
	/**
	 * 楼盘对比列表
	 */
	private ArrayList<HashMap<String, String>> houseList=new ArrayList<HashMap<String, String>>();
	/**
	 * 列表view
	 */
	private MyList listview;
	/**
	 * 空列表提示
	 */
	private LinearLayout vip_list_empty;
	private TextView text_cpmpare;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_compare_list);
		super.initTitleViews();
		initDBManage();
		initViews();
		initViewListener(); 
	}
	@Override
	public void initViews() {
		houseList.clear();
		houseList=dbManage.queryHouseCompare();
		
		relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_white));		
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("楼盘对比");
		textTitle.setTextColor(Color.parseColor("#000000"));
		imageIcon2.setVisibility(View.GONE);
		imageIcon1.setImageResource(R.drawable.black_back_icon);
		imageIcon1.setVisibility(View.VISIBLE);
		
		listview=(MyList) findViewById(R.id.compare_list);
		vip_list_empty = (LinearLayout) findViewById(R.id.vip_list_empty);
		text_cpmpare=(TextView) findViewById(R.id.text_cpmpare);
		houseCompareAdapter=new HouseCompareAdapter(this, houseList,dbManage);
		houseCompareAdapter.setOnCheckedChanged(this);
		listview.setAdapter(houseCompareAdapter);
		
	}

	@Override
	public void initViewListener() {
		text_cpmpare.setOnClickListener(this);
	}

	@Override
	public void httpReqResult(Message msg) {
		
	}

	public void onClick(View v) {
		switch (v.getId()) {				
		case R.id.rippleViewIcon1:
			finish();
			break;
		case R.id.text_cpmpare:
			Intent intent=new Intent(this, HouseCompareDetailActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * The stored row is deleted by KeyID before the row leaves the list, because afterwards the
	 * position no longer points to it. The empty hint is only shown here, never hidden again.
	 */
	public void getList(int position) {
		dbManage.deleteHouseCompareById(houseList.get(position).get("KeyID"));
		houseList.remove(position);
		if (houseList!=null&&houseList.size() < 1) {
			vip_list_empty.setVisibility(View.VISIBLE);
		}
		houseCompareAdapter.notifyDataSetChanged();
	}

	@Override
	public void getChoiceData(int postion,boolean ischeck) {
		// Keeps memory and storage in step. The detail screen includes only rows stored as "true".
		houseList.get(postion).put("IsChecked", ischeck+"");
		dbManage.upDateHouseComp(houseList.get(postion).get("KeyID"), ischeck+"");
	}
}
