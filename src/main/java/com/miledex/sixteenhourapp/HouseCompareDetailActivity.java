/*
 * Builds a comparison table from the stored house-compare rows whose IsChecked text is "true". The
 * header row is a fixed label followed by each checked project's name. Each of the 35 body rows
 * pairs a label in listname with the key at the same index in listIndex and holds one cell per
 * house. updataUI drops one column and rebuilds every row and the adapter.
 */
package com.miledex.sixteenhourapp;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.miledex.sixteenhourapp.adapter.VHTableAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.view.VHTableView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 楼盘对比详情--列表
 * 
 */
public class HouseCompareDetailActivity extends BaseActivity {
	
	// 对比详情--列表主体
	private VHTableView vht_table;
	// table适配器
	private VHTableAdapter tableAdapter;
	/**
	 * One label per table row. Entries 0, 11 and 21 are section headings whose cells stay blank.
	 * The order must stay parallel to listIndex.
	 */
	private String [] listname={
			"基本信息",
			"区域/商圈",
			"环线位置",
			"地址",
			"开发商",
			"特色标签",
			"容积率",
			"绿化率",
			"占地面积",
			"建筑面积",
			"交房时间",
			"物业信息",
			"物业类别",
			"物业公司",
			"装修情况",
			"层高",
			"面积区间",
			"开间",
			"进深",
			"物管费",
			"租约情况",
			"配套信息",
			"供暖方式",
			"水电类别",
			"停车位数量",
			"车位月租金",
			"临停费用",
			"电梯品牌",
			"电梯配置",
			"地铁配套",
			"教育配套",
			"商业配套",
			"医疗配套",
			"生活配套",
			"交通配套",
			};
	
	
	/**
	 * Column headers: a fixed first cell, then one project name per house. This keeps its size one
	 * more than houseList.
	 */
	private ArrayList<String> titleData=new ArrayList<String>();
	
	// 对应表中字段
	private String [] listIndex={
			"ProjectName",
			"TradingAreaName",
			"LoopPosition",
			"Address",
			"Developers",
			"FeatureLabels",
			"PlotRatio",
			"GreeningRate",
			"AreaCovered",
			"BuiltArea",
			"LaunchTime",
			"LaunchTime",
			"PropertyClass",
			"PropertyCompany",
			"DecorationSituation",
			"Storeys",
			"AreaInterval",
			"Bay",
			"Depth",
			"PropertyFee",
			"LeaseSituation",
			"LeaseSituation",
			"HeatingMode",
			"HydropowerClass",
			"ParkingLotNumber",
			"ParkingLotFee",
			"TempStopFee",
			"ElevatorBrand",
			"ElevatorCof",
			"Line",
			"EDU",
			"Business",
			"MedicalCare",
			"Life",
			"Traffic",
			};
	/**
	 * 选中对比数据
	 */
	private ArrayList<HashMap<String,String>> houseList=new ArrayList<HashMap<String,String>>();
	/**
	 * 全部对比数据
	 */
	private ArrayList<HashMap<String,String>> houseCompList=new ArrayList<HashMap<String,String>>();
	/**
	 * One list per row: the label first, then the cells.
	 */
	private ArrayList<ArrayList<String>> contentData = new ArrayList<ArrayList<String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_compare_detail);
		super.initTitleViews();
		initDBManage();
		initViews();
		initViewListener(); 
	}
	@Override
	public void initViews() {
		houseCompList.clear();
		houseList.clear();
		// Only rows whose IsChecked text equals "true" are copied, and only the listIndex keys are
		// kept. The list screen writes that text when a box is toggled.
		houseCompList=dbManage.queryHouseCompare();
		for (int i = 0; i < houseCompList.size(); i++) {
			if (houseCompList.get(i).get("IsChecked").equals("true")) {
				HashMap<String, String> houseComp=new HashMap<String, String>();
				for (int j = 0; j < listIndex.length; j++) {
					houseComp.put(listIndex[j], houseCompList.get(i).get(listIndex[j]));
				}
				houseList.add(houseComp);
			}
		}
		relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_white));		
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("楼盘对比");
		textTitle.setTextColor(Color.parseColor("#000000"));
		imageIcon2.setVisibility(View.GONE);
		imageIcon1.setImageResource(R.drawable.black_back_icon);
		imageIcon1.setVisibility(View.VISIBLE);
		
		vht_table = (VHTableView) findViewById(R.id.vht_table);
		titleData.add("楼盘名称");
		for (int i = 0; i < houseList.size(); i++) {
			titleData.add(houseList.get(i).get("ProjectName"));
		}
		// 35 is the length of both listname and listIndex.
		for (int i = 0; i < 35; i++) {
			ArrayList<String> contentRowData = new ArrayList<String>();
			contentRowData.add(listname[i]);
			if (i==0||i==11||i==21) {
				for (int j = 0; j < titleData.size(); j++) {
					contentRowData.add("");
				}
			}else {
				for (int j = 0; j < titleData.size()-1; j++) {
					// j runs over houses rather than titleData because titleData's first entry is
					// the label heading.
					contentRowData.add(houseList.get(j).get(listIndex[i]));
				}
			}
			contentData.add(contentRowData);
		}
		tableAdapter = new VHTableAdapter(this,titleData,contentData);  
		vht_table.setAdapter(tableAdapter);
	}

	@Override
	public void initViewListener() {
	}

	@Override
	public void httpReqResult(Message msg) {
		
	}

	public void onClick(View v) {
		switch (v.getId()) {				
		case R.id.rippleViewIcon1:
			finish();
			break;			
		}
	}
	
	/**
	 * position indexes titleData, whose entry 0 is the label heading, so the house at position - 1
	 * is dropped; position 2 removes the second house. The table is then rebuilt from scratch and
	 * a new adapter is set.
	 */
	public void updataUI(int position){
		tableAdapter=null;
		contentData.clear();
		titleData.remove(position);
		houseList.remove(position-1);
		for (int i = 0; i < 35; i++) {
			ArrayList<String> contentRowData = new ArrayList<String>();
			contentRowData.add(listname[i]);
			if (i==0||i==11||i==21) {
				for (int j = 0; j < titleData.size(); j++) {
					contentRowData.add("");
				}
			}else {
				for (int j = 0; j < titleData.size()-1; j++) {
					contentRowData.add(houseList.get(j).get(listIndex[i]));
				}
			}
			contentData.add(contentRowData);
		}
		tableAdapter = new VHTableAdapter(this,titleData,contentData);  
		vht_table.setAdapter(tableAdapter);
	}
}
