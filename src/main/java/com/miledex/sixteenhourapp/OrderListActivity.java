/*
 * Shows the logged-in user's payment orders as a list and opens a detail screen for a tapped
 * order. onCreate sets the layout, and initViews clears the unread-order flag, sets up the title
 * bar, binds OrderListAdapter to order_list and sends the LoadPaymentRecord request through
 * loadingData. The reply arrives in httpReqResult, which turns each order into a HashMap of
 * display fields, appends it to order_list, shows or hides the empty-state view and refreshes the
 * adapter. The adapter and the item click listener read those maps by the same string keys, so a
 * key renamed in httpReqResult must be renamed in both readers.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity{
	
	private ListView listview;
	
	private LinearLayout dataEmpty;
	
	/**
	 * Rows shared by the adapter and the click listener, indexed by list position. httpReqResult
	 * only appends to it, so each parsed reply adds to the rows already shown.
	 */
	private ArrayList<HashMap<String, Object>> order_list = new ArrayList<HashMap<String,Object>>();
	/**
	 * Reassigned to a fresh map for every parsed order, so each entry in order_list is a separate
	 * object.
	 */
	private HashMap<String, Object> order_map;
	private OrderListAdapter orderListAdapter;
	
	@Override
	protected void onResume() {
		// Analytics session tracking; paired with MobclickAgent.onPause in onPause.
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
		setContentView(R.layout.order_list);
		
		super.initTitleViews();
 		
		initDBManage();
		initViews();
		initViewListener();
		initUniversalImage();
	}
	
	@Override
	public void onClick(View v) {
		int btnId = v.getId();
		switch (btnId) {
		// The left title icon, set to the return image in initViews, closes the screen.
		case R.id.rippleViewIcon1:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void initViews() {
		//空置标示符
		PreferenceUtils.setPrefString(OrderListActivity.this, "hasUnReadOrder", "false");
		
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("我的订单");
		
		imageIcon2.setVisibility(View.GONE);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE);
		
		dataEmpty = (LinearLayout)findViewById(R.id.vip_list_empty);
		listview = (ListView)findViewById(R.id.order_list);
		orderListAdapter = new OrderListAdapter();
		listview.setAdapter(orderListAdapter);
		
		// Copies every display field of the tapped row to OrderDetailActivity as strings.
		// Issuccess, Paytype and Documenttype are stored as Integer, so toString yields their
		// decimal text, for example 1 becomes "1".
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
				intent.putExtra("BuildName", order_list.get(position).get("BuildName").toString());
				intent.putExtra("Bargainactivities", order_list.get(position).get("Bargainactivities").toString());
				intent.putExtra("Membername", order_list.get(position).get("Membername").toString());
				intent.putExtra("Memberphone", order_list.get(position).get("Memberphone").toString());
				intent.putExtra("Identitycard", order_list.get(position).get("Identitycard").toString());
				intent.putExtra("Ordernumber", order_list.get(position).get("Ordernumber").toString());
				intent.putExtra("Paytype", order_list.get(position).get("Paytype").toString());
				intent.putExtra("AddTime", order_list.get(position).get("AddTime").toString());
				intent.putExtra("Memo", order_list.get(position).get("Memo").toString());
				intent.putExtra("Money", order_list.get(position).get("Money").toString());
				intent.putExtra("Issuccess", order_list.get(position).get("Issuccess").toString());
				intent.putExtra("Documenttype", order_list.get(position).get("Documenttype").toString());
				startActivity(intent);
			}
		});
		
		// Runs after the adapter is attached, so the reply handled in httpReqResult can refresh a
		// list that is already bound.
		loadingData();
	}
	
	private void loadingData() {
		// The dialog is closed at the start of httpReqResult.
		LoadingDialog.createLoadingDialog(this, "正在获取数据...");
		
		//网络请求数据
		map.clear();
		map.put("IsSuccess", "");	//0代表未支付   1代表支付
		map.put("IsRead", "1");
		// The logged-in user's phone number is the user id sent to the server.
		map.put("UserId", LoginAccount.getInstance().getLoginUserPhone());
		// Tag 100 travels with the reply as "tagId" in the result bundle.
		createHttpReq(map, "LoadPaymentRecord", 100);
	}

	@Override
	public void initViewListener() {
	}

	@Override
	public void httpReqResult(Message msg) {
		LoadingDialog.cancelDialog();
		
		switch (msg.what) {
		case HTTP_REQ_RESULT:
		{
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
            if(bundle != null){
                String req_status = bundle.getString("req_state");
                // On any other status nothing is parsed, and control falls through to the
                // empty-state check with the list unchanged.
                if (req_status.equals("success"))
                {
                    int tag_id = bundle.getInt("tagId");
                    String res = bundle.getString("req_msg");
                    Log.e("OrderListActivity", "res = " + res);
                    if (isSuccess(res)) 
					{
						try 
						{
							JSONObject jsonObject = new JSONObject(res);
							// data.List is read as text with optString and then parsed again as a
							// JSON array.
							JSONArray jsonArray = new JSONArray((jsonObject.optJSONObject("data")).optString("List"));
							for(int i = 0; i < jsonArray.length(); i++){
								final JSONObject orderJson = jsonArray.getJSONObject(i);
																
								// Top-level order fields come from the order itself, buyer fields
								// from its Membermanage object, and offer fields from
								// Membermanage.Onlinebuild. A missing key makes getString or
								// getInt throw JSONException, which ends the loop. Orders added
								// before that point stay in order_list, and the toast reports the
								// partial failure.
								order_map = new HashMap<String, Object>();
								order_map.put("Ordernumber", orderJson.getString("Ordernumber"));
								order_map.put("Money", orderJson.getString("Money"));
								order_map.put("Issuccess", orderJson.getInt("Issuccess"));
								order_map.put("Documenttype", orderJson.optJSONObject("Membermanage").getInt("Documenttype"));
								order_map.put("Paytype", orderJson.getInt("Paytype"));
								order_map.put("Identitycard", orderJson.optJSONObject("Membermanage").getString("Identitycard"));
								order_map.put("AddTime", orderJson.getString("AddTime"));
								order_map.put("BuildName", orderJson.getString("BuildName"));
								order_map.put("Membername", orderJson.optJSONObject("Membermanage").getString("Membername"));
								order_map.put("Memberphone", orderJson.optJSONObject("Membermanage").getString("Memberphone"));
								order_map.put("Bargainactivities", orderJson.optJSONObject("Membermanage").optJSONObject("Onlinebuild").getString("Bargainactivities"));
								order_map.put("Memo", orderJson.optJSONObject("Membermanage").optJSONObject("Onlinebuild").getString("Memo"));
								// Only the first picture path is kept. For example, "a.jpg|b.jpg"
								// is stored as "a.jpg".
								order_map.put("Buildingpicurl", getBuildingpicurl(orderJson.optJSONObject("Membermanage").optJSONObject("Onlinebuild").optJSONObject("Buildingbaseinfo").getString("Buildingpicurl")));
								order_list.add(order_map);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(OrderListActivity.this, "部分订单数据解析失败", Toast.LENGTH_SHORT).show();
						}	
					}
                }
            }
            // Reached for every HTTP_REQ_RESULT message, including failed requests and parse
            // errors, so the empty view always matches the current list size.
            if (order_list.size() == 0) {
				dataEmpty.setVisibility(View.VISIBLE);
			}else {
				dataEmpty.setVisibility(View.GONE);
			}
			orderListAdapter.notifyDataSetChanged();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Positions map directly onto order_list. getItem returns the position itself rather than the
	 * row map.
	 */
	private class OrderListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return order_list.size();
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
			ViewHolder viewHolder;
			// Inflates the row and looks up its child views once; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				viewHolder  = new ViewHolder();
				convertView = LayoutInflater.from(OrderListActivity.this).inflate(R.layout.order_item, null);
				viewHolder.order_detail_title = (TextView) convertView.findViewById(R.id.order_detail_title);
				viewHolder.order_time = (TextView) convertView.findViewById(R.id.order_time);
				viewHolder.order_detail_preferential = (TextView) convertView.findViewById(R.id.order_detail_preferential);
				viewHolder.order_detail_name = (TextView) convertView.findViewById(R.id.order_detail_name);
				viewHolder.payment_mode = (TextView) convertView.findViewById(R.id.payment_mode);
				viewHolder.order_detail_money = (TextView) convertView.findViewById(R.id.order_detail_money);
				viewHolder.order_detail_pay = (TextView) convertView.findViewById(R.id.order_detail_pay);
				viewHolder.order_detail_icon = (ImageView)convertView.findViewById(R.id.order_detail_icon);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.order_detail_title.setText(order_list.get(position).get("BuildName").toString());
			// Shows the first 11 characters of AddTime, so AddTime must have at least 11
			// characters or substring throws.
			viewHolder.order_time.setText(order_list.get(position).get("AddTime").toString().substring(0, 11));
			viewHolder.order_detail_preferential.setText(order_list.get(position).get("Bargainactivities").toString());
			viewHolder.order_detail_name.setText("购房人：" + order_list.get(position).get("Membername").toString());
			// Paytype 1, 2 and 3 map to Alipay, WeChat and offline payment. For any other value
			// the text is not set, so a recycled row keeps the text it had before.
			if (order_list.get(position).get("Paytype").toString().equals("1")) {
				viewHolder.payment_mode.setText("支付方式：支付宝");
			}else if (order_list.get(position).get("Paytype").toString().equals("2")) {
				viewHolder.payment_mode.setText("支付方式：微信");
			}else if (order_list.get(position).get("Paytype").toString().equals("3")) {
				viewHolder.payment_mode.setText("支付方式：线下支付");
			}
			// Issuccess 0 shows "awaiting payment" and 1 shows "paid"; other values leave the
			// existing text.
			if (order_list.get(position).get("Issuccess").toString().equals("0")) {
				viewHolder.order_detail_pay.setText("待付款");
			}else if (order_list.get(position).get("Issuccess").toString().equals("1")){
				viewHolder.order_detail_pay.setText("已付款");
			}
			viewHolder.order_detail_money.setText(order_list.get(position).get("Money").toString());
			// The image URL is the fixed host prefix followed by the first path that
			// getBuildingpicurl kept.
			mImageLoader.displayImage("http://static.images.example" + order_list.get(position).get("Buildingpicurl").toString(), viewHolder.order_detail_icon, options);
			return convertView;
		}
	}
	
	/**
	 * Holds one row's child views so that getView avoids repeated findViewById calls.
	 */
	class ViewHolder
	{
		TextView order_detail_title, order_time, order_detail_preferential, order_detail_name, payment_mode, order_detail_pay, order_detail_money;
		ImageView order_detail_icon;
	}
	
	//Buildingpicurl holds several paths separated by '|'; the first one is used
	private String getBuildingpicurl(String url){
		// The bar is escaped because split takes a regex, in which "|" means alternation. A value
		// without a bar comes back whole as element 0.
		String[] _url = url.split("\\|");
		return _url[0];
	}
}
