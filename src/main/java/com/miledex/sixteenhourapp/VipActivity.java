/*
 * Shows the logged-in user's list of paid discount memberships. onCreate sets up the title bar and
 * the list, then loadingData sends the "LoadMemberManage" request with tag 100. httpReqResult
 * handles that reply under what 100 and passes a successful body to jsonParseData with tag 200.
 * The parsed list then arrives under what 200, replaces the contents of vipList and refreshes the
 * adapter. VipListAdapter reads vipList directly, so the reply handler and the list rows share
 * that one list.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.VipEntity;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VipActivity extends BaseActivity {
	private LinearLayout dataEmpty;
	private ListView listview;
	/**
	 * Backing list of the adapter; it is cleared and refilled in place, so the adapter keeps the
	 * same reference and only needs notifyDataSetChanged.
	 */
	private List<VipEntity> vipList = new ArrayList<VipEntity>();
	private VipListAdapter vipListAdapter;
	
	/**
	 * The pattern always prints two decimals and at least one integer digit, e.g. 1500 becomes
	 * "1500.00" and 0.5 becomes "0.50".
	 */
	private DecimalFormat fnum = new DecimalFormat("##0.00");

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rippleViewIcon1:
			finish();
			break;
			
		case R.id.rippleViewIcon2:
			startActivity(new Intent(this, PaymentRecordActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * The MobclickAgent resume and pause calls mark the start and end of each period in which the
	 * screen is visible, for analytics.
	 */
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_list);
        super.initTitleViews();
        initDBManage();//初始化数据库信息
		initViews();//初始化控件
		initViewListener();//初始化监听器
	}

	public void initViews() {
		// Opening this screen sets the "hasUnReadVip" preference to "false".
		PreferenceUtils.setPrefString(this, "hasUnReadVip", "false");
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("购房优惠券");
		imageIcon2.setVisibility(View.GONE);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE);
		textRight.setVisibility(View.VISIBLE);
		textRight.setTextSize(16);
		textRight.setText("支付记录");
		textRight.setTextColor(getResources().getColor(R.color.white));
		
		dataEmpty = (LinearLayout)findViewById(R.id.vip_list_empty);
		listview = (ListView)findViewById(R.id.vip_list);
		vipListAdapter = new VipListAdapter();
		listview.setAdapter(vipListAdapter);
		// Loading starts only after the adapter is attached, so the reply can refresh it through
		// notifyDataSetChanged.
		loadingData();
	}

	private void loadingData() {
		LoadingDialog.createLoadingDialog(this, "正在获取数据...");
		// map is shared across requests, so it is cleared first to drop parameters left over from
		// an earlier call.
		map.clear();
		map.put("UserId", LoginAccount.getInstance().getLoginUserPhone());
		map.put("IsRead", "1");
		createHttpReq(map, "LoadMemberManage", 100);
	}

	@Override
	public void initViewListener() {
		
	}

	@Override
	public void httpReqResult(Message msg) {
		// Runs for every reply, including the parsed-list message under what 200.
		LoadingDialog.cancelDialog();
		switch (msg.what) {
		case 100:
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String state = bundle.getString("req_state");
				// Only a "success" state whose body also passes isSuccess goes on to parsing; any
				// other result just closes the dialog and leaves the current list unchanged.
				if (state.equals("success")) {
					bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("VipActivity", "res = " + res);
					if (isSuccess(res)) {
						jsonParseData("parseVipEntity", 200, res);
					}
				}
			}
			break;

		case 200:
			// The list parsed from the reply, delivered by the jsonParseData call above with tag
			// 200.
			List<VipEntity> msgLists = (List<VipEntity>) msg.obj;
			vipList.clear();
			for(int i = 0; i < msgLists.size(); i++){
				vipList.add(msgLists.get(i));
			}
			// When the parse yields zero entries, the list is still cleared, so old rows disappear
			// and the empty placeholder shows in their place.
			if (msgLists.size() == 0) {
				dataEmpty.setVisibility(View.VISIBLE);
			} else {
				dataEmpty.setVisibility(View.GONE);
			}
			vipListAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * Caches each row's view lookups so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView vip_id, vip_date, vip_lpname, vip_pname, vip_phone,
				vip_money, vip_detail, vip_remarks, card, card_txt,payType;
		ImageView vip_used;
	}

	private class VipListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return vipList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			VipEntity vEntity = vipList.get(position);

			// The row is inflated once and its holder is stored as the tag; a recycled convertView
			// reuses that holder. Every field below is set again on each call, so a recycled row
			// never keeps another entry's values.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(VipActivity.this).inflate(
						R.layout.vip_adapter, null);
				holder.vip_id = (TextView) convertView
						.findViewById(R.id.vip_id);
				holder.vip_date = (TextView) convertView.findViewById(R.id.date);
				holder.vip_lpname = (TextView) convertView
						.findViewById(R.id.lp_name);
				holder.vip_pname = (TextView) convertView
						.findViewById(R.id.pname);
				holder.vip_phone = (TextView) convertView
						.findViewById(R.id.telephone);
				holder.vip_money = (TextView) convertView
						.findViewById(R.id.money);
				holder.vip_detail = (TextView) convertView
						.findViewById(R.id.detail);
				holder.vip_remarks = (TextView) convertView
						.findViewById(R.id.remarks);
				holder.card = (TextView) convertView.findViewById(R.id.card);
				holder.card_txt = (TextView) convertView
						.findViewById(R.id.card_txt);
				holder.payType = (TextView) convertView.findViewById(R.id.payType);
				holder.vip_used = (ImageView) convertView
						.findViewById(R.id.used);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.vip_id.setText("NO."+vEntity.getMembernumber());
			holder.vip_date.setText(vEntity.getAddTime());
			holder.vip_lpname.setText(vEntity.getBuildname());
			holder.vip_pname.setText(vEntity.getMembername());
			holder.vip_phone.setText(vEntity.getMemberphone());
			holder.card.setText(vEntity.getIdentitycard());
			// Formatted with fnum and given a currency suffix, e.g. a payment of 299 is shown as
			// "299.00元".
			holder.vip_money.setText((""+fnum.format(vEntity.getPaymentmoney()))+"元");
			holder.vip_detail.setText(vEntity.getDiscountdetails());
			holder.vip_remarks.setText("*"+vEntity.getExclusiveMembership());
			// The remarks text is "*" followed by the membership text; the span covers only index
			// 0 to 1, so only the leading asterisk turns red, and SPAN_EXCLUSIVE_EXCLUSIVE keeps
			// text inserted at its edges uncoloured.
			SpannableStringBuilder builder = new SpannableStringBuilder(holder.vip_remarks.getText().toString()); 
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			builder.setSpan(redSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.vip_remarks.setText(builder);
			// Document types 1 and 2 set a label here, and any other type clears it.
			if (1 == vEntity.getDocumenttype()) {
				holder.card_txt.setText("身份证号");
			} else if (2 == vEntity.getDocumenttype()) {
				holder.card_txt.setText("军人证号");
			} else {
				holder.card_txt.setText("");
			}
			// An Isdiscount of 0 hides the used marker and any other value shows it; both branches
			// set visibility so recycled rows are reset.
			if (vEntity.getIsdiscount() == 0) {
				holder.vip_used.setVisibility(View.GONE);
			} else {
				holder.vip_used.setVisibility(View.VISIBLE);
			}
			holder.payType.setText(vEntity.getPayType());
			return convertView;
		}
	}
}
