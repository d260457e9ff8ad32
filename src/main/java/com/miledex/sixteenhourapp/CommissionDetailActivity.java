/*
 * Shows the commission terms of one property. The property arrives in the intent as the
 * Serializable "hoursedetaillist" and its price as the string "hoursedetailprice". initViews does
 * all the work: it binds the fields to text views, hides each row whose field is an empty string,
 * and hides the whole notes section when all three notes are empty. It also colours each note's
 * label prefix. The recommend-customers row opens AgentRecommendCustomerActivity, and the back
 * icon finishes.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.entity.PropertyList;
import com.umeng.analytics.MobclickAgent;

public class CommissionDetailActivity extends BaseActivity {
	private PropertyList propertyList;
	private TextView commission_detail_price, commission_detail_housing_resources, commission_detail_validity_period,
			commission_note_take, commission_note_settlement, commission_note_rule, commission_detail_house_name,
			commission_hourses_avg_price;
	private LinearLayout commission_recommend_customers_layout, commission_detail_price_layout,
			commission_detail_housing_resources_layout, commission_detail_validity_period_layout,
			commission_note_title_layout, commission_note_content_layout, commission_note_take_layout,
			commission_note_settlement_layout, commission_note_rule_layout;
	/**
	 * The three note strings hold a fixed label prefix followed by the raw value. ComCommission,
	 * ComHouseResource and ComValidPeriod hold the raw values.
	 */
	private String ComCommission, ComHouseResource, ComValidPeriod, ComBuildingNote, ComBalance, ComTakeSeeRule, propertyPrice;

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commission_detail);
		initTitleViews();
		initViews();
		initViewListener();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rippleViewIcon1:
			CommissionDetailActivity.this.finish();
			break;
		case R.id.commission_recommend_customers_layout:
			intent = new Intent();
			intent.setClass(CommissionDetailActivity.this, AgentRecommendCustomerActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void initViews() {
		// Requires the extras and the property to be present; otherwise the getters below throw a
		// NullPointerException.
		propertyList = (PropertyList) getIntent().getExtras().getSerializable("hoursedetaillist");
		propertyPrice = getIntent().getExtras().getString("hoursedetailprice");
		ComCommission = propertyList.getComCommission();
		ComHouseResource = propertyList.getComHouseResource();
		ComValidPeriod = propertyList.getComValidPeriod();
		ComBuildingNote = "接盘须知 : " + propertyList.getComBuildingNote();
		ComBalance = "佣金结算 : " + propertyList.getComBalance();
		ComTakeSeeRule = "经纪人带看规则 : " + propertyList.getComTakeSeeRule();
		commission_detail_house_name = (TextView) findViewById(R.id.commission_detail_house_name);
		commission_hourses_avg_price = (TextView) findViewById(R.id.commission_hourses_avg_price);
		commission_detail_price = (TextView) findViewById(R.id.commission_detail_price);
		commission_detail_housing_resources = (TextView) findViewById(R.id.commission_detail_housing_resources);
		commission_detail_validity_period = (TextView) findViewById(R.id.commission_detail_validity_period);
		commission_note_take = (TextView) findViewById(R.id.commission_note_take);
		commission_note_settlement = (TextView) findViewById(R.id.commission_note_settlement);
		commission_note_rule = (TextView) findViewById(R.id.commission_note_rule);
		commission_recommend_customers_layout = (LinearLayout) findViewById(R.id.commission_recommend_customers_layout);
		commission_detail_price_layout = (LinearLayout) findViewById(R.id.commission_detail_price_layout);
		commission_detail_housing_resources_layout = (LinearLayout) findViewById(R.id.commission_detail_housing_resources_layout);
		commission_detail_validity_period_layout = (LinearLayout) findViewById(R.id.commission_detail_validity_period_layout);
		commission_note_title_layout = (LinearLayout) findViewById(R.id.commission_note_title_layout);
		commission_note_content_layout = (LinearLayout) findViewById(R.id.commission_note_content_layout);
		commission_note_take_layout = (LinearLayout) findViewById(R.id.commission_note_take_layout);
		commission_note_settlement_layout = (LinearLayout) findViewById(R.id.commission_note_settlement_layout);
		commission_note_rule_layout = (LinearLayout) findViewById(R.id.commission_note_rule_layout);

		// The click listener is attached here because initViewListener is left empty.
		commission_recommend_customers_layout.setOnClickListener(this);
		imageIcon2.setVisibility(View.GONE);
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("佣金详情");
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);

		commission_detail_house_name.setText(propertyList.getPropertyName());
		commission_hourses_avg_price.setText(propertyPrice);
		commission_detail_price.setText(ComCommission);
		commission_detail_housing_resources.setText(ComHouseResource);
		commission_detail_validity_period.setText(ComValidPeriod);
		// The equals("") checks require each getter to return a non-null string. A null value
		// throws here instead of hiding the row.
		if (ComCommission.equals("")) {
			commission_detail_price_layout.setVisibility(View.GONE);
		}
		if (ComHouseResource.equals("")) {
			commission_detail_housing_resources_layout.setVisibility(View.GONE);
		}
		if (ComValidPeriod.equals("")) {
			commission_detail_validity_period_layout.setVisibility(View.GONE);
		}
		// Tests the raw getter rather than ComBuildingNote, because the prefixed string is never
		// empty.
		if (propertyList.getComBuildingNote().equals("")) {
			commission_note_take_layout.setVisibility(View.GONE);
		}
		if (propertyList.getComBalance().equals("")) {
			commission_note_settlement_layout.setVisibility(View.GONE);
		}
		if (propertyList.getComTakeSeeRule().equals("")) {
			commission_note_rule_layout.setVisibility(View.GONE);
		}

		// The note title and content blocks are hidden only when all three notes are empty. With
		// one note present, only the other two rows are hidden.
		if (propertyList.getComBuildingNote().equals("") && propertyList.getComBalance().equals("")
				&& propertyList.getComTakeSeeRule().equals("")) {
			commission_note_title_layout.setVisibility(View.GONE);
			commission_note_content_layout.setVisibility(View.GONE);
		}
		
		// Colour the label prefix of each note black
		SpannableStringBuilder style1 = new SpannableStringBuilder(ComBuildingNote);
		ForegroundColorSpan redSpan1 = new ForegroundColorSpan(Color.BLACK);
		// The span ends are counted in characters of the prefix. "接盘须知 : " is 7 characters, so 0–7
		// covers it entirely. The prefix guarantees the text is long enough even when the value is
		// empty, so setSpan never goes out of range.
		style1.setSpan(redSpan1, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableStringBuilder style2 = new SpannableStringBuilder(ComBalance);
		ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.BLACK);
		style2.setSpan(redSpan2, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableStringBuilder style3 = new SpannableStringBuilder(ComTakeSeeRule);
		ForegroundColorSpan redSpan3 = new ForegroundColorSpan(Color.BLACK);
		// "经纪人带看规则 : " is 10 characters. The span 0–9 covers the label and " :" but not the
		// trailing space. Likewise 0–6 on the 7-character "佣金结算 : ".
		style3.setSpan(redSpan3, 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The texts are set even for rows that were hidden above.
		commission_note_take.setText(style1);
		commission_note_settlement.setText(style2);
		commission_note_rule.setText(style3);
	}

	@Override
	public void initViewListener() {

	}

	@Override
	public void httpReqResult(Message msg) {

	}

}
