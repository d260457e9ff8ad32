/*
 * Drives a paged, filterable property list inside a host Activity. It binds the Activity's views,
 * keeps the filter values in one shared request map, and loads pages from the server through
 * AsyncHttpReq. All network work goes through the single Handler: message 1 sends a page request,
 * message 6 fetches the filter options, and message 100 receives every response and hands the body
 * to an AppJsonParse; results come back as 101 (page rows), 102 (search suggestions) or 103
 * (filter options). Filter dialogs, search suggestions and label taps each reset paging and send
 * message 1; create() must run before anything else, and onDes() ends use.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.adapter.CardsAnimationAdapter;
import com.miledex.sixteenhourapp.adapter.HousesListAdapter;
import com.miledex.sixteenhourapp.adapter.PropertyAdapter;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.SingleChoiceItemDialog;
import com.miledex.sixteenhourapp.entity.BuildingLabels;
import com.miledex.sixteenhourapp.entity.HourseOrderEntity;
import com.miledex.sixteenhourapp.entity.PropertyList;
import com.miledex.sixteenhourapp.httpReq.AsyncHttpReq;
import com.miledex.sixteenhourapp.json.AppJsonParse;
import com.miledex.sixteenhourapp.json.JsonJoint;
import com.miledex.sixteenhourapp.json.JsonParse;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.DisplayUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;
import com.miledex.sixteenhourapp.view.ClearEditText;
import com.miledex.sixteenhourapp.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the listener for pull-to-refresh, load-more, view clicks, dialog picks, search-box
 * text changes and list item taps, so most callbacks end by changing the shared fields below and
 * posting to the Handler.
 */
public class HousesListManage implements
		PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener, View.OnClickListener, SingleChoiceItemDialog.OnDiaItemClickListener, ClearEditText.OnKeyEditChangeListener, AdapterView.OnItemClickListener, ClearEditText.OnTextIconDelListener {
	private View listViewHeadView = null;
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;
	private Activity activity;
	/**
	 * Request parameters for page queries. City is set in create() and by city picks. District,
	 * BuildingType and PriceCondition exist only while a non-first entry of that filter is chosen.
	 * LabelID, PageIndex, PageSize and EnableCommission are rewritten by every message 1.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private List<PropertyList> mList = new ArrayList<PropertyList>();
	private PullToRefreshView mRefreshLayout;
	private TextView textDataEmpty;
	private TextView textCity;
	private TextView textArge;
	private TextView textType;
	private TextView textPrice;
	private ListView listView;
	private ListView searchListView = null;
	/**
	 * Filter options from the GetQueryCondition reply; null until message 103 arrives, and onClick
	 * answers every tap with a toast while it is null.
	 */
	private HourseOrderEntity orderList = null;
	private List<PropertyList> mSearchList = null;
	private List<String> tagList = null;
	/**
	 * Backing list of whichever SingleChoiceItemDialog was opened last; itemClick indexes into it,
	 * so it must still hold that dialog's entries when the pick arrives.
	 */
	private List<String> strList = new ArrayList<String>();
	private HousesListAdapter adapter = null;
	private PopupWindow popupWindow = null;
	/**
	 * Index into orderList's city list, used to choose that city's district list; -1 when the
	 * saved city was not found, which blocks the area picker.
	 */
	private int citySelectPosition = 0;
	/**
	 * Next page to request. It restarts at 1 on every filter or refresh and is advanced in message
	 * 101 only when a page returned rows.
	 */
	private int PageIndex = 1;
	private int PageSize = 20;
	private boolean isFirst = true;
	/**
	 * False for 1500 ms after a search row is picked, so the programmatic setText on the search
	 * box does not start a new suggestion query; message 7 sets it back.
	 */
	private boolean isReqSearch = true;
	private AsyncHttpReq asyncHttpReq;
	private AppJsonParse appJsonParse;
	private boolean SEAR_RESULT_IS_EMPTY = false;
	private SingleChoiceItemDialog itemDialog;
	/**
	 * Filter whose dialog was opened last; together with popWindowisShow() a second tap on the
	 * same header closes the dialog instead of reopening it.
	 */
	private int SELECT_WHAT = SELECT_NO;
	private static final int SELECT_NO = -1;
	private static final int SELECT_CITY = 0; //城市
	private static final int SELECT_AREA = 1; //区域
	private static final int SELECT_TYPE = 2; //类型
	private static final int SELECT_PRICE = 3; //价格
	private static final String ORDER_TYPE_CITY = "1";
	private static final String ORDER_TYPE_ARGE = "2";
	private static final String ORDER_TYPE_HOURSE_TYPE = "3";
	private static final String ORDER_TYPE_PRICE = "4";
	/**
	 * Tells itemClick which filter the picked position belongs to; set by the header that opened
	 * the dialog.
	 */
	private String curOrderType = ORDER_TYPE_CITY;
	private ImageView button_list_commission;
	private LinearLayout button_list_commission_layout;
	private String search_text = "";
	private ClearEditText editText;
	/**
	 * 0 or 1, sent as EnableCommission with both page and suggestion queries.
	 */
	private int commission_select_status = 0;
	/**
	 * True from a commission toggle until the next response; a failed response with this set flips
	 * the toggle back.
	 */
	private boolean commissionPending = false;
	private HorizontalListView horizontalListView;
	private LinearLayout property_list_tag;
	private HorizontalListViewAdapter horizontalListViewAdapter;
	/**
	 * Key of the chosen building label, or an empty string when none; sent with every query.
	 */
	private String LabelID = "";
	/**
	 * Sent as RequestType with GetQueryCondition: 1 by default, 2 when shangye is the string
	 * "true".
	 */
	private int shangyeType = 1;
	private String shangye;
	private String moduleId;
	private AnimationAdapter animationAdapter;
	private PropertyAdapter propertyAdapter;

	/**
	 * Only stores its arguments; no view is touched until create().
	 */
	public HousesListManage(ImageLoader mImageLoader,DisplayImageOptions options,String moduleId,Activity activity ,String shangye){
		this.mImageLoader = mImageLoader;
		this.options = options;
		this.moduleId = moduleId;
		this.activity = activity;
		this.shangye = shangye;
		if ("true".equals(this.shangye)) {
			this.shangyeType = 2;
		}
	}
	
	/**
	 * Binds views, listeners and adapters and sends the first page request only while mList is
	 * empty, so later calls skip setup. Message 6 is always posted and fetches filter options only
	 * while orderList is still null.
	 */
	@SuppressLint("NewApi")
	public void create() {
		if (mList.size() == 0) {
			// An empty saved city falls back to the same default as a missing one.
			String city = PreferenceUtils.getPrefString(activity, "city", "成都市");
			if ("".equals(city)) {
				city = "成都市";
			}
			// The map keeps the full saved name, while the label shows it with its last character
			// dropped whenever 市 appears anywhere in it; message 103 trims the same way before
			// matching.
			map.put("City", city);
			textCity = (TextView) activity.findViewById(R.id.textCity);
			// The inflated header layout is added as the list footer below and removed by message
			// 5 once a page has been shown.
			listViewHeadView = activity.getLayoutInflater().inflate(R.layout.listview_header, null);
			if (city != null && city.contains("市")) {
				city = city.substring(0, city.length() - 1);
			}
			textCity.setText(city);
			textDataEmpty = (TextView) activity.findViewById(R.id.textDataEmpty);
			textArge = (TextView) activity.findViewById(R.id.textArge);
			textType = (TextView) activity.findViewById(R.id.textType);
			textPrice = (TextView)  activity.findViewById(R.id.textPrice);
			button_list_commission_layout = (LinearLayout) activity.findViewById(R.id.button_list_commission_layout);
			button_list_commission_layout.setOnClickListener(this);
			editText =  (ClearEditText)  activity.findViewById(R.id.filter_edit_list) ;
			editText.setBackground(activity.getResources().getDrawable(R.drawable.shape_edit_search));
			editText.setCursorVisible(false);
			button_list_commission = (ImageView) activity.findViewById(R.id.button_list_commission);
			listView = (ListView) activity.findViewById(R.id.listview);
			mRefreshLayout = (PullToRefreshView) activity.findViewById(R.id.swipe_container);
			mRefreshLayout.setOnRefreshListener(this, 0);		
			mRefreshLayout.setOnLoadListener(this);
			listView.setOnItemClickListener(this);
			// Hides the keyboard while the list is dragged; returning false lets the ListView
			// still handle the scroll.
			listView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()== MotionEvent.ACTION_MOVE){
						Utils.keyboardHide(activity);
					}
					return false;
				}
			});
			editText.setHint("请输入楼盘名称");
			editText.setOnKeyEditChangeListener(this);
			editText.setOnTextIconDelListener(this);
			editText.setOnClickListener(this);
			// The commission bar starts hidden, which also changes the search popup height
			// computed in updateSearchPop.
			button_list_commission_layout.setVisibility(View.GONE);
			textCity.setOnClickListener(this);
			textArge.setOnClickListener(this);
			textType.setOnClickListener(this);
			textPrice.setOnClickListener(this);
			adapter = new HousesListAdapter(activity, mList, mImageLoader,options);
			listView.addFooterView(listViewHeadView);			
			// The row adapter is wrapped for card animation; onRefresh and itemClick call reset()
			// on the wrapper so rows animate again after new data.
			animationAdapter = new CardsAnimationAdapter(adapter);
			animationAdapter.setAbsListView(listView);
			listView.setAdapter(animationAdapter);
			// The loading dialog is cancelled in message 100 when any response arrives.
			LoadingDialog.createLoadingDialog(activity, "正在获取数据,请稍候...", true);
			handler.sendEmptyMessage(1);
		}
		handler.sendEmptyMessage(6);
	}
	
	/**
	 * Feeds the label strip in the search popup from orderList's building labels; the count is 0
	 * while orderList or its labels are null, so the strip stays empty before filter options load.
	 */
	private class HorizontalListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return orderList != null && orderList.getBuildingLabels() != null ? orderList.getBuildingLabels().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; callers read labels from orderList by position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.horizontal_list_item, null);
				holder.tag_name = (TextView) convertView.findViewById(R.id.tag_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tag_name.setText(orderList.getBuildingLabels().get(position).getLabelName());
			return convertView;
		}
		private class ViewHolder {
			TextView tag_name;
		}
	}
	/**
	 * If the search popup is already showing, only a new PropertyAdapter over the current
	 * mSearchList is set, with the typed text passed for highlighting. Otherwise the popup, its
	 * list, the label strip and their listeners are built and shown under the search box.
	 */
	private void updateSearchPop() {
		if (popupWindow != null && popupWindow.isShowing()) {
			propertyAdapter = new PropertyAdapter(activity, mSearchList, false, true);
			propertyAdapter.setSearchText(editText.getText().toString());
			searchListView.setAdapter(propertyAdapter);
		} else {
			View searchView = LayoutInflater.from(activity).inflate(R.layout.search_popupwindow, null);
			searchListView = (ListView) searchView.findViewById(R.id.property_list);
			property_list_tag = (LinearLayout) searchView.findViewById(R.id.property_list_tag);
			horizontalListView = (HorizontalListView) searchView.findViewById(R.id.property_horizon_listview);
			horizontalListViewAdapter = new HorizontalListViewAdapter();
			horizontalListView.setAdapter(horizontalListViewAdapter);
			horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
					// The key listener is detached while the label name is written into the search
					// box, so that text does not trigger a suggestion query; it is reattached at
					// the end.
					editText.setOnKeyEditChangeListener(null);
					// Choosing a label resets commission to 0 and clears district, type and price,
					// so the label query runs with only city and label.
					if(1== commission_select_status){
						button_list_commission.setImageResource(R.drawable.commission_selected);
						commission_select_status = 0;
					}
					
					if (map.containsKey("District"))
						map.remove("District");
					if (map.containsKey("BuildingType"))
						map.remove("BuildingType");
					if (map.containsKey("PriceCondition"))
						map.remove("PriceCondition");
					textArge.setText("区域");
					textType.setText("类型");
					textPrice.setText("价格");	
					LabelID = orderList.getBuildingLabels().get(position).getKeyID();
					mList.clear();
					PageIndex = 1;
					PageSize = 20;
					adapter.notifyDataSetChanged();
					handler.sendEmptyMessage(1);
					editText.setText(orderList.getBuildingLabels().get(position).getLabelName());
					Editable ea = editText.getText();
					editText.setSelection(ea.length());
					if(popupWindow!=null&&popupWindow.isShowing()){
						popupWindow.dismiss();
					}
					editText.setOnKeyEditChangeListener(HousesListManage.this);
				}
			});
			// Popup list height is the main list height plus 40dp minus 79dp, plus the commission
			// bar height when it is visible; e.g. at density 2 with a 1000 px list and hidden bar:
			// 1000 + 80 - 158 = 922 px.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchListView.getLayoutParams();
			params.rightMargin = 0;
			params.leftMargin = 0;
			if(button_list_commission_layout.getVisibility()==View.VISIBLE){
				params.height = listView.getHeight()+DisplayUtil.dip2px(activity, 40)+button_list_commission_layout.getHeight()-DisplayUtil.dip2px(activity, 79);
			}else{
				params.height = listView.getHeight()+DisplayUtil.dip2px(activity, 40)-DisplayUtil.dip2px(activity, 79);
			}
			searchListView.setLayoutParams(params);
			searchListView.setBackgroundColor(activity.getResources().getColor(R.color.color_white));
			// Not focusable, so the search box keeps input focus while the popup is open; the
			// content fills the screen over a translucent dark background.
			popupWindow = new PopupWindow(textCity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
			popupWindow.setAnimationStyle(R.style.AnimTools);
			ColorDrawable dw = new ColorDrawable(0x30000000);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setContentView(searchView);
			propertyAdapter = new PropertyAdapter(activity, mSearchList, false, true);
			propertyAdapter.setSearchText(editText.getText().toString());
			searchListView.setAdapter(propertyAdapter);
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.showAsDropDown(editText, 0, 20);
			// Taps on the dimmed area outside the list close the popup.
			popupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			});
			// On every dismissal the cursor and keyboard are hidden and the main list is shown
			// again, undoing the hide done when the search box is tapped.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					editText.setCursorVisible(false);
					Utils.keyboardHide(activity);
					listView.setVisibility(View.VISIBLE);
				}
			});
			searchListView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()== MotionEvent.ACTION_MOVE){
						 Utils.keyboardHide(activity);
					}
					return false;
				}
			});
		}
	}

	/**
	 * Hides the commission bar and reloads from page 1; does nothing before create() has bound the
	 * bar.
	 */
	public void updateCommissionStatus(){
		if(button_list_commission_layout!=null){
			button_list_commission_layout.setVisibility(View.GONE);
			onRefresh();
		}
	}
	
	/**
	 * Pending Handler messages are removed first so no queued step runs on the cleared state.
	 * After this call map, mList and mSearchList are null, so it must be the last call on this
	 * object.
	 */
	public void onDes() {
		handler.removeCallbacksAndMessages(null);
		if (mList != null) {
			mList.clear();
		}
		if (mSearchList != null) {
			mSearchList.clear();
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		mSearchList = null;
		map.clear();
		map = null;
		mList = null;
	}

	@Override
	public void onClick(View v) {
		if (orderList == null) {
			ToastUtils.showToast("正在获取数据,请稍候");
		} else {
			switch (v.getId()) {
				case R.id.textCity:
					Utils.keyboardHide(activity);
					// A second tap on the same header while its dialog shows closes it and clears
					// SELECT_WHAT; a tap on another header closes the open dialog and opens a new
					// one.
					if (itemDialog != null && SELECT_CITY == SELECT_WHAT && popWindowisShow()) {
						itemDialog.dismiss();
						SELECT_WHAT = SELECT_NO;
					}else{
						if(itemDialog!=null&&SELECT_CITY!=SELECT_WHAT){
							itemDialog.dismiss();
						}
						adapter.setFirstColor(false);
						curOrderType = ORDER_TYPE_CITY;
						// The city list gets no leading no-limit entry, so a picked position maps
						// straight to a city; area, type and price lists get "不限" at position 0,
						// which itemClick treats as clearing that filter.
						List<String> ordList = orderList.getCityList();
						strList.clear();
						for (int i = 0; i < ordList.size(); i++) {
							strList.add(ordList.get(i));
						}
						itemDialog = new SingleChoiceItemDialog(activity, strList, textCity, false);
						itemDialog.setOnItemClickListener(this);
						itemDialog.show();
						SELECT_WHAT = SELECT_CITY;
					}
					break;
				case R.id.textArge:
					Utils.keyboardHide(activity);
					if (-1 == citySelectPosition) {
						ToastUtils.showToast("暂无数据");
					}else{
						if (itemDialog != null && SELECT_AREA == SELECT_WHAT && popWindowisShow()) {
							itemDialog.dismiss();
							SELECT_WHAT = SELECT_NO;
						}else{
							if(itemDialog!=null&&SELECT_AREA!=SELECT_WHAT){
								itemDialog.dismiss();
							}								
							curOrderType = ORDER_TYPE_ARGE;
							strList.clear();
								// District lists are indexed by the selected city's position in
								// the city list.
								List<String> ordList = orderList.getHourseOrderEntities().get(citySelectPosition);
							// With no districts, no dialog is shown, yet SELECT_WHAT is still set
							// to the area filter.
							if (ordList != null && ordList.size() > 0) {
								strList.add("不限");
								for (int i = 0; i < ordList.size(); i++) {
									strList.add(ordList.get(i));
								}
								itemDialog = new SingleChoiceItemDialog(activity, strList, textArge, false);
								itemDialog.setOnItemClickListener(this);
								itemDialog.show();
							}
							SELECT_WHAT = SELECT_AREA;
						}
					}
					break;
				case R.id.textType:
					Utils.keyboardHide(activity);
					if (itemDialog != null && SELECT_TYPE == SELECT_WHAT && popWindowisShow()) {
						itemDialog.dismiss();
						SELECT_WHAT = SELECT_NO;
					}else{
						if(itemDialog!=null&&SELECT_TYPE!=SELECT_WHAT){
							itemDialog.dismiss();
						}
						curOrderType = ORDER_TYPE_HOURSE_TYPE;
						List<String> ordList = orderList.getBuildingTypeList();
						strList.clear();
						strList.add("不限");
						for (int i = 0; i < ordList.size(); i++) {
							strList.add(ordList.get(i));
						}
						itemDialog = new SingleChoiceItemDialog(activity, strList, v, false);
						itemDialog.setOnItemClickListener(this);
						itemDialog.show();
						SELECT_WHAT = SELECT_TYPE;
					}
					break;
				case R.id.textPrice:
					Utils.keyboardHide(activity);
					if (itemDialog != null && SELECT_PRICE == SELECT_WHAT && popWindowisShow()) {
						itemDialog.dismiss();
						SELECT_WHAT = SELECT_NO;
					}else{
						if(itemDialog!=null&&SELECT_PRICE!=SELECT_WHAT){
							itemDialog.dismiss();
						}
						curOrderType = ORDER_TYPE_PRICE;
						List<String> ordList = orderList.getPriceList();
						strList.clear();
						strList.add("不限");
						for (int i = 0; i < ordList.size(); i++) {
							strList.add(ordList.get(i));
						}
						itemDialog = new SingleChoiceItemDialog(activity, strList, v, false);
						itemDialog.setOnItemClickListener(this);
						itemDialog.show();
						SELECT_WHAT = SELECT_PRICE;
					}
					break;
				// Tapping the search box hides the main list. Empty text posts an empty suggestion
				// list to message 102 without any request; otherwise a QueryBuildings request for
				// up to 2000 rows is sent with tag 101, whose parsed reply arrives as message 102.
				case R.id.filter_edit_list:
					listView.setVisibility(View.INVISIBLE);
					if (itemDialog != null) {
						itemDialog.dismiss();
					}
					search_text = editText.getText().toString().trim();
					if (search_text.equals("")) {
						Message message = new Message();
						message.what = 102;
						mSearchList = new ArrayList<PropertyList>();
						message.obj = mSearchList;
						handler.sendMessage(message);
					}else{
						Map<String, String> mMap = new HashMap<String, String>();
						mMap.put("LabelID", LabelID);
						mMap.put("City", map.get("City"));
						mMap.put("BuildingName", search_text);
						mMap.put("PageSize", "2000");
						mMap.put("EnableCommission",String.valueOf(commission_select_status));
						String jsonReq = JsonJoint.httpReqDataJoint("QueryBuildings", mMap);
						asyncHttpReq = new AsyncHttpReq(handler, jsonReq, true);
						asyncHttpReq.setTagId(101);
						asyncHttpReq.execute(new String[] { "" });
					}
					break;
				// Flips commission between 0 and 1, marks it pending and reloads; the icon is set
				// from the status when the reply arrives, and the flip is undone if the request
				// fails.
				case R.id.button_list_commission_layout:
					Utils.keyboardHide(activity);
					commissionPending = true;
					if(commission_select_status==0){
						commission_select_status = 1;
					}else{
						commission_select_status = 0;
					}				
					onRefresh();
					break;
			}
		}
	}

	@Override
	public void itemClick(int position) {
		// Re-enables load-more, which message 101 turns off after a short page.
		mRefreshLayout.setNoMoreDate(false);
		animationAdapter.reset();
		SELECT_WHAT = SELECT_NO;
		if (curOrderType.equals(ORDER_TYPE_CITY)) {
			// A new city invalidates district, type, price and label, so all are cleared and the
			// headers show their default text.
			citySelectPosition = position;
			map.put("City", strList.get(position));
			textCity.setText(strList.get(position));
			if (map.containsKey("District"))
				map.remove("District");
			if (map.containsKey("BuildingType"))
				map.remove("BuildingType");
			if (map.containsKey("PriceCondition"))
				map.remove("PriceCondition");
			LabelID = "";
			textArge.setText("区域");
			textType.setText("类型");
			textPrice.setText("价格");
		} else if (curOrderType.equals(ORDER_TYPE_ARGE)) {
				// Position 0 is the no-limit entry, so the District key is removed rather than
				// set; the header shows its default text whenever the picked entry is "不限".
				if (position == 0) {
					if (map.containsKey("District"))
						map.remove("District");
				}else{
					map.put("District", strList.get(position));
				}
				if("不限".equals(strList.get(position))){
					textArge.setText("区域");
				}else{
					textArge.setText(strList.get(position));
				}
		} else if (curOrderType.equals(ORDER_TYPE_HOURSE_TYPE)) {
			if (position == 0) {
				if (map.containsKey("BuildingType"))
					map.remove("BuildingType");
			}else{
				map.put("BuildingType", strList.get(position));
			}
			if("不限".equals(strList.get(position))){
				textType.setText("类型");
			}else{
				textType.setText(strList.get(position));
			}
		} else if (curOrderType.equals(ORDER_TYPE_PRICE)) {
			if (position == 0) {
				if (map.containsKey("PriceCondition"))
					map.remove("PriceCondition");
			}else{
				map.put("PriceCondition", strList.get(position));
			}
			if("不限".equals(strList.get(position))){
				textPrice.setText("价格");
			}else{
				textPrice.setText(strList.get(position));
			}
		}
		mList.clear();
		PageIndex = 1;
		PageSize = 20;
		adapter.notifyDataSetChanged();
		handler.sendEmptyMessage(1);
	}
	
	@Override
	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Closes both the filter dialog and the search popup; returns true only when a search popup
	 * was open, so the caller can tell whether anything was closed by it.
	 */
	public boolean dismissDia() {
		if (itemDialog != null) {
			itemDialog.dismiss();
			itemDialog = null;
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
			return true;
		}
		return false;
	}

	@Override
	public void editChange(String text) {
		editText.setCursorVisible(true);
		if(isReqSearch){
			if (!"".equals(text))
				SEAR_RESULT_IS_EMPTY =false;
			search_text = text;
			getBuildInfo(text);
		}
		
	}

	/**
	 * Same QueryBuildings request as a search-box tap, but for up to 200 rows; tag 101 routes the
	 * parsed reply to message 102.
	 */
	private void getBuildInfo(String text) {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("LabelID", LabelID);
		mMap.put("City", map.get("City"));
		mMap.put("BuildingName", text);
		mMap.put("PageSize", "200");
		mMap.put("EnableCommission",String.valueOf(commission_select_status));
		String jsonReq = JsonJoint.httpReqDataJoint("QueryBuildings", mMap);		
		asyncHttpReq = new AsyncHttpReq(handler, jsonReq, true);
		asyncHttpReq.setTagId(101);
		asyncHttpReq.execute(new String[] { "" });		
	}
	

	@Override
	public void empty() {
		SEAR_RESULT_IS_EMPTY = true;
		if (mSearchList != null) {
			mSearchList.clear();
		}
		if (!"".equals(LabelID)) {
			mList.clear();
			PageIndex = 1;
			PageSize = 20;
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessage(1);
		}
		LabelID = "";
		updateSearchPop();
	}
	
	
	
	/**
	 * Row type "1" is a property: its name is written into the box with queries paused for 1500
	 * ms, the popup closes, and a detail screen opens with request code 123. Row type "2" is a
	 * label and is applied like a label tap in the popup strip.
	 */
	public void searchItemClick(int position) {
		PropertyList mPropertyList = mSearchList.get(position);
		if (mPropertyList.getHourseType().equals("1")) {
			isReqSearch = false;
			handler.sendEmptyMessageDelayed(7, 1500);
			editText.setText(mSearchList.get(position).getPropertyName());
			Editable ea = editText.getText();
			editText.setSelection(ea.length());
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			Intent intent = new Intent();
			// Business rows open BusinessActivity with only the property id; other rows open
			// HousesDetailActivity with the module id and the row object.
			if ("1".equals(mPropertyList.getIsBusiness())) {
				intent.setClass(activity, BusinessActivity.class);
				intent.putExtra("lp_id",mPropertyList.getPropertyId());
			}else{
				intent.setClass(activity, HousesDetailActivity.class);
				intent.putExtra("moduleId", moduleId);
				intent.putExtra("hoursedetail", mSearchList.get(position));
			}
			activity.startActivityForResult(intent, 123);
		} else if (mPropertyList.getHourseType().equals("2")) {
			// The key listener is detached while the label name is written into the box, then
			// reattached below, so no suggestion query starts.
			editText.setOnKeyEditChangeListener(null);
			
			BuildingLabels mBuildingLabels = mPropertyList.getmBuildingLabels();
			if(1== commission_select_status){
				button_list_commission.setImageResource(R.drawable.commission_selected);
				commission_select_status = 0;
			}		
			if (map.containsKey("District"))
				map.remove("District");
			if (map.containsKey("BuildingType"))
				map.remove("BuildingType");
			if (map.containsKey("PriceCondition"))
				map.remove("PriceCondition");
			textArge.setText("区域");
			textType.setText("类型");
			textPrice.setText("价格");
			LabelID = mBuildingLabels.getKeyID();
			mList.clear();
			PageIndex = 1;
			PageSize = 20;
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessage(1);
			editText.setText(mBuildingLabels.getLabelName());
			Editable ea = editText.getText();
			editText.setSelection(ea.length());
			editText.setOnKeyEditChangeListener(this);
			if (popupWindow != null) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Utils.keyboardHide(activity);
		try {
			Intent intent = new Intent();
			if ("1".equals(mList.get(position).getIsBusiness())) {
				intent.setClass(activity, BusinessActivity.class);
				intent.putExtra("lp_id", mList.get(position).getPropertyId());
			} else {
				intent.setClass(activity, HousesDetailActivity.class);
			}
			intent.putExtra("moduleId", moduleId);
			intent.putExtra("hoursedetail", mList.get(position));
			activity.startActivityForResult(intent, 123);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onLoad() {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onRefresh() {
		if(listView.getVisibility()==View.VISIBLE){
			listView.setVisibility(View.GONE);
		}
		mList.clear();
		PageIndex = 1;
		PageSize = 20;
		adapter.notifyDataSetChanged();
		handler.sendEmptyMessage(1);
		animationAdapter.reset();
	}
	
	@Override
	public boolean popWindowisShow() {
		return itemDialog.popWindowisShow();
	}
	
	@Override
	public void del() {
		editText.setOnKeyEditChangeListener(null);
		editText.setOnClickListener(null);
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		SEAR_RESULT_IS_EMPTY = true;
		if (mSearchList != null) {
			mSearchList.clear();
		}
		if (!"".equals(LabelID)) {
			mList.clear();
			PageIndex = 1;
			PageSize = 20;
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessage(1);
		}
		LabelID = "";
		handler.sendEmptyMessageDelayed(8, 1000);
	}
	/**
	 * Runs every step on the main thread: requests, parse dispatch and view updates; the message
	 * codes are listed in the opening comment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The list is hidden only for page 1, so a load-more keeps the loaded rows on
				// screen.
				if (1 == PageIndex) {
					listView.setVisibility(View.GONE);
				}
				// RequestType is added only when shangye is "true"; otherwise the key is left as
				// it was.
				if("true".equals(shangye)){
					map.put("RequestType", "2");
				}
				map.put("LabelID", LabelID);
				map.put("PageIndex", String.valueOf(PageIndex));
				map.put("PageSize", String.valueOf(PageSize));
				map.put("EnableCommission",String.valueOf(commission_select_status));
				String jsonReq = JsonJoint.httpReqDataJoint("QueryBuildingsByBuildingLabel", map);	
				asyncHttpReq = new AsyncHttpReq(handler, jsonReq, true);
				// The page number is passed to the request so message 100 can read it back from
				// the reply bundle as "page".
				asyncHttpReq.setPage(PageIndex);
				asyncHttpReq.execute(new String[] { "" });
				break;
			case 2:
				mRefreshLayout.finishRefreshing();
				break;
			case 4:
				mRefreshLayout.setLoading(false);
				break;

			// After rows change: pushes mList to the adapter, removes the footer, then stops the
			// load-more and refresh indicators.
			case 5:
				adapter.updatalist(mList);
				if(listView.getFooterViewsCount()>0&&listViewHeadView != null)
					listView.removeFooterView(listViewHeadView);
				handler.sendEmptyMessage(4);
				handler.sendEmptyMessage(2);
				break;
				
			case 6:
				// Filter options are fetched only while none have loaded; tag 102 routes the
				// parsed reply to message 103.
				if (orderList == null){
					Map<String, String> conditionMap = new HashMap<String, String>();	
					conditionMap.put("RequestType", String.valueOf(shangyeType));
					jsonReq = JsonJoint.httpReqDataJoint("GetQueryCondition", conditionMap);
					asyncHttpReq = new AsyncHttpReq(handler, jsonReq, true);
					asyncHttpReq.setTagId(102);
					asyncHttpReq.execute(new String[] { "" });
				}
				break;
				
			case 7:
				isReqSearch = true;
				break;
				
			case 8:
				editText.setOnKeyEditChangeListener(HousesListManage.this);
				editText.setOnClickListener(HousesListManage.this);
				break;

			// Handles every response. On success it clears commissionPending, sets the commission
			// icon from the status and, when JsonParse.isSuccess holds, starts a parser chosen by
			// tag: 100 passes the page number, 101 replies as 102, 102 replies as 103. On failure
			// it shows a network toast and, if a commission toggle was pending, flips the status
			// and icon back.
			case 100:
				LoadingDialog.cancelDialog();
				Bundle bundle = msg.getData();
				if (bundle != null) {
					String state = bundle.getString("req_state");
					if (state.equals("success")) {
						commissionPending = false;
						int tag = bundle.getInt("tagId");
						String res = bundle.getString("req_msg");
						Log.e("house_list", ">>>>>>res = "+res);
						if (JsonParse.isSuccess(res)) {
							if(1== commission_select_status){
								button_list_commission.setImageResource(R.drawable.commission_selected);
							}else{
								button_list_commission.setImageResource(R.drawable.commission_select);
							}
							if (tag == 100) {
								int curPager = bundle.getInt("page");
								appJsonParse = new AppJsonParse("parsePropertyList", res, handler, curPager);
								appJsonParse.start();
							} else if (tag == 101) {
								appJsonParse = new AppJsonParse("parsePropertyList", res, handler);
								appJsonParse.setWhat(102);
								appJsonParse.start();
							}else if(tag == 102){
								appJsonParse = new AppJsonParse("parseOrderList", res, handler);
								appJsonParse.setWhat(103);
								appJsonParse.start();
							}
						}
					} else {
						ToastUtils.showToast(activity.getString(R.string.netError));
						if(commissionPending){
							commissionPending = false;
							if(commission_select_status==0){
								button_list_commission.setImageResource(R.drawable.commission_selected);
								commission_select_status = 1;
							}else{
								button_list_commission.setImageResource(R.drawable.commission_select);
								commission_select_status = 0;
							}
						}
					}
				}
				break;

			// mList is null after onDes, so a late reply is dropped. With arg1 equal to 1 the list
			// is replaced instead of extended. A page with rows is appended and PageIndex
			// advances; fewer rows than PageSize ends load-more, e.g. 7 rows for a size of 20. An
			// empty page shows the empty-data text only when nothing is loaded yet.
			case 101:
				if (mList != null) {
					List<PropertyList> list = (List<PropertyList>) msg.obj;
					if (msg.arg1 == 1) {
						mList.clear();
					}
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							mList.add(list.get(i));
						}
						PageIndex = PageIndex + 1;
						if(listView.getVisibility()==View.GONE)
							listView.setVisibility(View.VISIBLE);
						if (textDataEmpty.getVisibility() == View.VISIBLE)
							textDataEmpty.setVisibility(View.GONE);
						if (list.size() < PageSize) {
							mRefreshLayout.setHasMoreData(false);
						}
					}else{
						if (mList.size() == 0) {
							if(listView.getVisibility()==View.VISIBLE)
								listView.setVisibility(View.GONE);
							textDataEmpty.setVisibility(View.VISIBLE);
						}
					}
					handler.sendEmptyMessage(5);
				}
				break;

			// If the box was emptied before the reply came, results are dropped. No results for
			// non-empty text become a single placeholder row with the divider removed. The popup
			// is then built or refreshed.
			case 102:
				mSearchList = (List<PropertyList>) msg.obj;
				if (mSearchList != null && mSearchList.size() > 0){
					if("".equals(editText.getText().toString())){
						mSearchList.clear();
					}else{
						if (searchListView != null) {							
							searchListView.setDividerHeight(1);
						}
					}
				} else {
					if(!"".equals(editText.getText().toString())){
						PropertyList p = new PropertyList();
						p.setPropertyName("没有符合条件的房源");
						if (searchListView != null) {
							searchListView.setDividerHeight(0);
						}
						mSearchList.add(p);
					}else{
						mSearchList.clear();
					}
				}		
				updateSearchPop();
				break;

			// Stores filter options and finds the saved city, trimmed as in create(), in the city
			// list. An exact match is required to search at all; the last entry containing the
			// name then wins; with no exact match the position is -1.
			case 103:
				orderList = (HourseOrderEntity) msg.obj;
				String sr = PreferenceUtils.getPrefString(activity, "city", "成都市");
				if ("".equals(sr)) {
					sr = "成都市";
				}
				if (sr != null && sr.contains("市")) {
					sr = sr.substring(0, sr.length() - 1);
				}
				if (orderList.getCityList().contains(sr)) {
					for (int i = 0; i < orderList.getCityList().size(); i++) {
						if (orderList.getCityList().get(i).contains(sr))
							citySelectPosition = i;
					}
				}else{
					citySelectPosition = -1;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
