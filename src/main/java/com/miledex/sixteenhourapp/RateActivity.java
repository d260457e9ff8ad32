/*
 * Lists house price entries from a Business object, passed as the serializable "business" extra,
 * through PriceAdapter, under a fixed title with a back icon. It also makes the mianzeshengming
 * text view visible. The list is filled once in initViews and is not refreshed afterwards.
 */
package com.miledex.sixteenhourapp;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miledex.sixteenhourapp.adapter.PriceAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.entity.Business;

public class RateActivity extends BaseActivity {

	private ListView listview;

	private Business business;

	private PriceAdapter priceAdapter;

	private TextView mianzeshengming;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vip_list);

		super.initTitleViews();

		initDBManage();

		initViews();

		initViewListener();
	}

	@Override
	public void initViews() {

		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("\u4e00\u623f\u4e00\u4ef7");
		imageIcon2.setVisibility(View.GONE);

		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE);

		// The caller must put a Business under "business"; its
		// getData().getProjectInfo().getHouseInfoList() feeds the adapter below.
		business = (Business) getIntent().getExtras().getSerializable("business");




		mianzeshengming = (TextView) findViewById(R.id.mianzeshengming);
		mianzeshengming.setVisibility(View.VISIBLE);

		listview = (ListView) findViewById(R.id.vip_list);
		// Draws a one-pixel gray divider between rows.
		listview.setDivider(getResources().getDrawable(R.color.color_gray1));
		listview.setDividerHeight(1);

		priceAdapter = new PriceAdapter(RateActivity.this, business.getData().getProjectInfo().getHouseInfoList(),true);
		listview.setAdapter(priceAdapter);
	}

	@Override
	public void initViewListener() {

	}

	@Override
	public void httpReqResult(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rippleViewIcon1:
				finish();
				break;

			default:break;
		}
	}
}
