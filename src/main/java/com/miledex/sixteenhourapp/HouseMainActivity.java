/*
 * Shows a list of new-home or commercial properties that can be turned, with a 3D flip, into a map
 * of the same city. On the map, location fixes place and move an own-position marker, and each
 * finished camera move above zoom 14 schedules a bounding-box query for buildings. Every server
 * response arrives in httpReqResult, goes to an AppJsonParse worker and comes back through
 * handler, which draws markers in one of two icon sizes by zoom. Typing in the search field runs a
 * fuzzy name query whose hits fill a dropdown; choosing a hit or tapping a marker opens a detail
 * card with price, a link to the detail screen and a driving route. The shared request map,
 * popupWindow, curHourMarker and the order of mapPropertyList tie these paths together.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.talterio.imagebrowse.view.RippleView;
import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.adapter.PropertyAdapter;
import com.miledex.sixteenhourapp.baidumap.DrivingRouteOverlay;
import com.miledex.sixteenhourapp.baidumap.OverlayManager;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.ChooseAreaDialog;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.CityDistrict;
import com.miledex.sixteenhourapp.entity.PropertyList;
import com.miledex.sixteenhourapp.json.AppJsonParse;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.DisplayUtil;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;
import com.miledex.sixteenhourapp.view.ClearEditText;
import com.miledex.sixteenhourapp.view.Rotate3d;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新房
 * 
 */
public class HouseMainActivity extends BaseActivity implements
		ClearEditText.OnKeyEditChangeListener {
	
	/**
	 * Filled from the CityDistrict singleton when handler gets the districts-ready message with
	 * showTag "2", then handed to ChooseAreaDialog.
	 */
	private List<CityDistrict> cityDistrictList ; 
	
	/**
	 * Replaced on each response that needs parsing; start() runs the parse and posts the result to
	 * handler under the what code set just before.
	 */
	private AppJsonParse appJsonParse ; 
	
	public ImageView btnCallCar;
	
	/**
	 * Latest fix from the location listener; stays null until the first fix, and search and the
	 * call buttons only act once it is set.
	 */
	public BDLocation location;		//百度定位成功
	/**
	 * Built from each fix; recentering, the own marker and the start of driving routes all read
	 * it, and it is null before the first fix.
	 */
	private LatLng myLatLng;		//百度坐标点
	
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	/**
	 * Registered on mLocClient in initViews and unregistered in onDestroy.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private View mapItemOverlayView = null;
	/**
	 * Null until the first driving result arrives; after that mark() no longer adds the
	 * own-position marker, and addMapOverlay asks for the route to ptCenter again after each
	 * clear.
	 */
	private OverlayManager routeOverlay = null;
	protected RoutePlanSearch mRoutePlanSearch = null;
	/**
	 * Destination of the last call-car request from the detail card; addMapOverlay reuses it to
	 * redraw the route.
	 */
	protected LatLng ptCenter = null;
	private UiSettings setter;
	
	/**
	 * Only the first fix pans the camera; later fixes just move the marker, so the user can scroll
	 * freely.
	 */
	private boolean showMyLocation = true;
	Map<String, String> evaluateMap = new HashMap<String, String>();
	
	
	private ImageView imageMapSwitch;
	private ImageView imageLocation;
	
	private ListView listView;
	private PropertyAdapter propertyAdapter;
	
	/**
	 * Property marker whose detail card is open; changeMarkerState turns it back to the unselected
	 * icon before another is chosen.
	 */
	private Marker curHourMarker;
	
	private TextView textAddress;
	private TextView textTips;
	/**
	 * Last property marker added by mark(); the single-item addMapOverlay reads it right after
	 * drawing to set curHourMarker.
	 */
	private Marker marker;
	private InfoWindow mInfoWindow;

	private RelativeLayout mapView;
	private LinearLayout housesListView;
	
	private RelativeLayout area_search_layout ; 
	private LinearLayout map_search_layout ;
	
	private static final int SHOW_MODE_LIST = 2;
	private static final int SHOW_MODE_MAP = 3;
	/**
	 * Starts as map mode, but initMap switches to list before anything is shown;
	 * popupWindowDismiss and showSearchResult branch on this value.
	 */
	private int curShowMode = SHOW_MODE_MAP;
	private FrameLayout containerView;
	
	private ClearEditText clearEditText;
	
	private RippleView house_back_icon ; 
	/**
	 * Set together with isCancelSearch just before the detail screen opens, and both are cleared
	 * in onResume.
	 */
	private static boolean isHousesDetail = false ; 
	
	public  static boolean  isCancelSearch = false ; 
	
	private TextView house_title ;
	
	private Button area_button ;  
	
	 /**
	  * Set by showArea when a district is picked and cleared by the locate button.
	  */
	 public static boolean areaIsSelected = false ; 
	
	private String callsign ;
	
	private int randomSum ;
	
	/**
	 * A missing "shangye" extra leaves null here; the "true".equals check in initViews then picks
	 * the new-home title.
	 */
	private String shangye = "false" ;
	
	
	@Override
	protected void onPause() {
		// Ends the Umeng analytics session that onResume starts.
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView has to come before the title and view setup, which look up views; initMap
		// runs last because it needs mapView, housesListView and the list manager made in
		// initViews.
		super.onCreate(savedInstanceState);
		
		initDBManage();
		initUniversalImage();
		
		super.setContentView(R.layout.house_activity);
		
		initTitleViews();
		initViews();
		initViewListener();
		
		initMap();
	}
	
	
	    /**
	     * 初始化地图设置
	     */
		public void initMap() {			
			 // The screen always opens in list mode; the map side is reached later through the
			 // rotation animation.
			 mapView.setVisibility(View.GONE);
			 housesListView.setVisibility(View.VISIBLE);
			 curShowMode = SHOW_MODE_LIST ; 
			 mHousesListManage.create();
			 // Tag "1" only preloads the district cache; the area dialog opens only for tag "2".
			 reqCityDistrict("1");
			 
		}
	

	public void setLocationClientOptionScan(int scanSpanTime){ 
		// bd09ll coordinates match the LatLng values the map and the markers use, so fixes can go
		// onto the map without conversion.
		LocationClientOption option = new LocationClientOption();  
		option.setOpenGps(true);
		option.setAddrType("all");//返回的定位结果包含地址信息
        option.setCoorType("bd09ll");//设置坐标类型
		// initViews passes 0 here.
		option.setScanSpan(scanSpanTime);
		mLocClient.setLocOption(option);
	}
	
	
	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListenner implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// On a null fix the previous location and marker are kept and only a toast is shown.
			if (bdLocation == null) {
				ToastUtils.showToast("定位失败!");
				return;
			}else{
				location =  bdLocation ; 
				double lat = location.getLatitude();
				double lon = location.getLongitude();
				// The heading passed to the location layer is fixed at 100; only the accuracy
				// radius and the position come from the fix.
				MyLocationData locData = new MyLocationData.Builder()
				.accuracy(bdLocation.getRadius()).direction(100)
				.latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude())
				.build();
				mBaiduMap.setMyLocationData(locData);
				
				myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
				
				if (showMyLocation) {
					showMyLocation = false;
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(myLatLng);
					mBaiduMap.animateMapStatus(u);
				}
				// The first fix creates the own-position marker through mark(); later fixes only
				// move it with setMyMarker.
				if (myMarker==null) {
					mark(myLatLng.latitude,myLatLng.longitude, location.getAddrStr(),  R.drawable.pointe_map, true, false, true, 0,false,null);
				}else{
					setMyMarker();
				}
			}

		}
		
		
		
	}
	
	 @Override
	 protected void onResume() {
     	 MobclickAgent.onResume(this);	
     	 // Whichever flag is set, both end up false, so returning from the detail screen leaves no
     	 // search-cancel state behind.
     	 if(isCancelSearch||isHousesDetail){
     		isHousesDetail = false; 
     		isCancelSearch = false; 
     	 }
         super.onResume();
     }
	 private boolean isSearch = true;
	
	 
	 
	 public static void  updateMyLocation(){
	 }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Zooms to 17 before animating so the own position lands in the large-icon band; the area
		// button and its flag are reset even when there is no fix yet.
		case R.id.imageLocation:  // 定位

			if (myLatLng != null) {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(myLatLng);
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(17));
				mBaiduMap.animateMapStatus(u);
				setMyMarker();
			}
			area_button.setText("区域") ;  
			area_button.setBackgroundColor(getResources().getColor(R.color.color_all)) ;  
			btnCallCar.setVisibility(View.VISIBLE);
			areaIsSelected = false ;     
			break;
			
		case R.id.house_back_icon:   // 返回
			Utils.keyboardHide(this);
			finish() ; 
			
			break;
		
		// Closes both popups and restores the selected marker's icon, then rotates the container
		// from 0 to -90 degrees with tag 0, so SwapViews shows the map at the end of the
		// animation.
		case R.id.imageMapSwitch:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (mHousesListManage != null) {
				mHousesListManage.dismissDia();
			}
			changeMarkerState(curHourMarker);
			Utils.keyboardHide(this);
			curShowMode = SHOW_MODE_MAP ; 
			applyRotation(0, 0, -90);  
			break;
			
		// Tag "2" makes the districts-ready message open ChooseAreaDialog under this button, from
		// the cache or after a fresh request.
		case R.id.area_button :   // 区域
			
			clearEditText.setText("") ;  
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			Utils.keyboardHide(this);
			reqCityDistrict("2") ; 
			
			break ; 
			
		case R.id.rippleViewIcon1:   // 地图界面返回
			Utils.keyboardHide(this);
			finish() ; 
			
			break;
			
		case R.id.rippleViewIcon2:    // 地图界面
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (mHousesListManage != null) {
				mHousesListManage.dismissDia();
			}
			Utils.keyboardHide(this);
			// Refreshes the district cache and turns back to the list, as tag 1 rotates it in.
			reqCityDistrict("1") ; 
			curShowMode = SHOW_MODE_LIST ; 
			applyRotation(1, 0, 90);
			
			break ; 
		default:
			break;
		}
	}
	
	
	
	public void reqCityDistrict(String showTag) {
		
		// With an empty cache and a network, GetAllCanton is requested under tag 0x0DE, parsed,
		// and posted back as 0x0DF; with a cached list, 0x0DF is posted at once. With no cache and
		// no network, nothing happens.
		List<CityDistrict> mList = CityDistrict.getInstance().getList() ;
		if(mList==null||mList.size()==0)
		{
			if (NetworkUtil.isNetworkConnected(SixteenHourAppApplication.getInstance().getContext())) {
				map.clear() ; 
				map.put("City", PreferenceUtils.getPrefString(this, "city", "成都市"));
				createOldHttpReq(map, "GetAllCanton", 0x0DE) ;  
				map.put("showTag", showTag) ; 
			}
		}else{
			
			// showTag travels in the shared request map, so a later request that clears the map
			// drops it before handler reads it.
			map.put("showTag", showTag) ; 
			handler.sendEmptyMessage(0x0DF) ; 
			
		}

	}
	
	private void setMyMarker() {
		// Only moves a marker that already exists; the "我的:" title prefix is how
		// showLocationAddress tells the own marker from property markers.
		if (myLatLng != null&&myMarker!=null) {
			myMarker.setPosition(myLatLng);
			myMarker.setTitle("我的:"+location.getAddrStr());
		}
	}	
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				// Puts the "tip" string from the message bundle into the mass_call_tip_string
				// template and shows the result in textTips.
				case 1:  //线程
					String str = (String) msg.getData().get("tip") ;
					Log.e("river", "str = "+ str) ; 
					strvalue = String.format(getResources().getString(R.string.mass_call_tip_string), str) ;
					Log.e("river", "strvalue = "+ strvalue) ; 
					textTips.setText(strvalue) ; 
					break ; 
			}		
			super.handleMessage(msg);
		}
		
	}  ;
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				// Sent 700 ms after a marker click, so the camera move that the click causes does
				// not trigger a bounding-box reload.
				case 1:  // 点击标记后恢复地图移动时的请求
					isSearch = true ;
					break ;
					
				case 0x0DF: {  // 城市区域数据就绪
					String showTag = map.get("showTag") ;
					// Tag "1", or a missing tag, leaves the districts cached without showing
					// anything.
					if (showTag != null && showTag.equals("2")) {
						cityDistrictList = CityDistrict.getInstance().getList() ;
						if (cityDistrictList != null && cityDistrictList.size() > 0) {
							ChooseAreaDialog chooseAreaDialog = new ChooseAreaDialog(HouseMainActivity.this, cityDistrictList) ;
							chooseAreaDialog.createDialog(area_button, 0, area_search_layout) ;
						}
					}
					break ;
				}
				
				// propertyList is the adapter's own backing list, so it is refilled in place
				// rather than replaced. An empty result becomes one placeholder row whose name is
				// the "not found" message for search_text. A dropdown already showing is
				// refreshed; otherwise a new one is opened.
				case 0x12E: {    // 获取搜索信息
					if(propertyList!=null){
						List<PropertyList> msgLists = (List<PropertyList>) msg.obj;
						if (msgLists != null && msgLists.size() > 0) {
							propertyList.clear();
							for (int i = 0; i < msgLists.size(); i++) {
								propertyList.add(msgLists.get(i));
							}   	
							if (popupWindow != null&&popupWindow.isShowing()) {
								propertyAdapter.setSearchText(search_text);
								propertyAdapter.notifyDataSetChanged();
							}else{
								propertyAdapter.setSearchText(search_text); 
								initPopWindow(true,null)  ; 
							}
						}else{
							propertyList.clear();	
							
							PropertyList p = new PropertyList() ;  
							p.setPropertyName("没有找到\""+search_text+"\"的楼盘") ; 
							propertyList.add(p) ;
							
							if (popupWindow != null&&popupWindow.isShowing()) {
								propertyAdapter.setSearchText(search_text); 
								propertyAdapter.notifyDataSetChanged();
							}else{
								propertyAdapter.setSearchText(search_text);
								initPopWindow(true,null)  ; 
							}				
						}		                
					}
					break ; 
				}
				
				// Zoom bands pick the icon size: for example zoom 15.5 gives flag 1, small icons,
				// and zoom 16 or more gives flag 2, large icons. At 14 or below nothing is drawn,
				// because the status listener has already cleared the map. The order of
				// mapPropertyList becomes the marker position index.
				case 0x12F: {   // 地图显示   地点marker信息
					try {
						if(mBaiduMap!=null){  
							List<PropertyList> msgLists = (List<PropertyList>) msg.obj;
							if (msgLists != null && msgLists.size() > 0) {
								mapPropertyList.clear();
								for (int i = 0; i < msgLists.size(); i++) {
									mapPropertyList.add(msgLists.get(i));
								}
								if (mBaiduMap.getMapStatus().zoom>14&&mBaiduMap.getMapStatus().zoom<16) {
									addMapOverlay(mapPropertyList ,true, 1);
								}else if (mBaiduMap.getMapStatus().zoom>=16) {
									addMapOverlay(mapPropertyList ,true, 2);
								}
							}
						}
					} catch (Exception e) {
						System.err.println(e);
					}
					break;  
				}
				
				default:
					break;
			}
			super.handleMessage(msg);
		}
	} ;
	
	/**
	 * 按当前屏幕范围请求楼盘坐标
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (mBaiduMap != null) {
				try {
					// The query box comes from the full display size, not the map view's size;
					// pixel corners go through the map projection to get coordinates.
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					LatLng bottomLeft = getBottomLeftLocation(dm);  // 左下角
					LatLng topRight = getTopRightLocation(dm);  // 右上角
					// Clearing the shared map drops any pending showTag, so only the four bounds
					// go with this request.
					map.clear();
					map.put("MinLon", String.valueOf(bottomLeft.longitude));
					map.put("MinLat", String.valueOf(bottomLeft.latitude));
					map.put("MaxLat", String.valueOf(topRight.latitude));
					map.put("MaxLon", String.valueOf(topRight.longitude));
					// The response comes back under tag 0x191 and is parsed into message 0x12F for
					// marker drawing.
					createOldHttpReq(map, "QueryBuildingsByCoordinate", 0x191);
				} catch (Exception e) {
					System.out.println(e);
				}
			}
		}
	} ;
	

	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Pending bounding-box runs are removed before the location client and map are stopped, so
		// no request or map call follows teardown; the map view is destroyed last, just before
		// super.
		if (popupWindow != null&&popupWindow.isShowing()) {
			
			popupWindow.dismiss();
		}
		mHousesListManage.onDes();
		handler.removeCallbacks(runnable);
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mRoutePlanSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
	
	/**
	 * The selected marker's icon is restored before curHourMarker is cleared; in the other order
	 * the old marker would stay drawn as selected.
	 */
	private void cancelHourPop(){
		mBaiduMap.hideInfoWindow();
		changeMarkerState(curHourMarker);
		curHourMarker = null;
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow=null;
			
		}
	}
	
	private void setListener() {

		// A tap on empty map or on a POI closes the info bubble and any card.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				cancelHourPop();
				return false;
			}

			@Override
			public void onMapClick(LatLng latLng) {
				cancelHourPop();
			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker clickedMarker) {
				Utils.keyboardHide(HouseMainActivity.this);
				isSearch = false;
				handler.sendEmptyMessageDelayed(0x00001, 700);
				Log.i("nnn", "222222222222");
				clickedMarker.setToTop();
				showLocationAddress(clickedMarker);
				return false;
			}
		});
		

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				
				// At zoom 14 or below every overlay is removed and only the own marker is put
				// back; above 14 a reload is scheduled 100 ms later, unless a marker click has
				// paused reloads.
				setter.setCompassEnabled(true);
				if (mBaiduMap.getMapStatus().zoom<=14) {  //缩小
					mBaiduMap.clear();
					if (myLatLng != null) {
						mark(myLatLng.latitude,myLatLng.longitude, location.getAddrStr(),  R.drawable.pointe_map, true, false, true, 0,false,null);
					}
				}else{
					Log.i("nnn", "11111111111");
					if (isSearch) {
						req4LocationMapInfo(100);
					}
				}
				
			}
			
			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			
			}

		
		});

	}
	


	private void req4LocationMapInfo(int delayMillis){
		 // Removing first makes this a debounce: several camera moves within the delay give one
		 // request, sent after the last one.
		 handler.removeCallbacks(runnable) ;  
		 handler.postDelayed(runnable, delayMillis) ;   //请求服务器
	}
	

	protected LatLng getTopLeftLocation(DisplayMetrics dm) {

		// Screen pixel (0,0) is the top-left corner; the projection turns each pixel corner into
		// map coordinates.
		Point pt = new Point();
		pt.x = 0;
		pt.y = 0;
		LatLng ll = mBaiduMap.getProjection().fromScreenLocation(pt);
		return ll;
	}	
	

	
	
	protected LatLng getBottomLeftLocation(DisplayMetrics dm) throws Exception {

		Point pt = new Point();
		pt.x = 0;  
		// y grows downward, so bottom-left is (0, heightPixels); on a 1080x1920 display it is (0,
		// 1920), and top-right below is (1080, 0).
		pt.y = dm.heightPixels;
		LatLng ll = mBaiduMap.getProjection().fromScreenLocation(pt);
		return ll;
	}
	
	protected LatLng getTopRightLocation(DisplayMetrics dm) throws Exception {

		Point pt = new Point();
		pt.x = dm.widthPixels ;  
		pt.y = 0;
		LatLng ll = mBaiduMap.getProjection().fromScreenLocation(pt);
		return ll;
	}


	protected LatLng getBottomRightLocation(DisplayMetrics dm) {

		Point pty = new Point();
		pty.x = dm.widthPixels;
		pty.y = dm.heightPixels;
		LatLng lly = mBaiduMap.getProjection().fromScreenLocation(pty);
		return lly;

	}

	/**
	 * Own-position marker; null until mark() first creates it.
	 */
	private Marker myMarker ; 

	/**
	 * Nothing is drawn when reset is false. With myLocation set, the own marker is added from
	 * drawRes, centred and at z-index 7, but only while no route overlay exists. Otherwise a
	 * property marker is drawn from an inflated layout, and its extra bundle carries the data that
	 * click handling reads back.
	 */
	private void mark(double latitude, double longitude, String title,
			int drawRes, boolean reset, boolean showHourInfo,boolean myLocation,int posi,boolean sale,String saleData) {
		LatLng point = new LatLng(latitude, longitude);
		if (reset) {
			if (myLocation) {
				if (routeOverlay==null) {
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(drawRes);
					OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).perspective(false).anchor(0.5f, 0.5f).rotate(0).zIndex(7).perspective(false);
					myMarker =(Marker) mBaiduMap.addOverlay(option);
					myMarker.setTitle("我的:我的位置");
					Bundle bundle = new Bundle();
					bundle.putSerializable("recore", "ddd");
					myMarker.setExtraInfo(bundle);
				}

			}else{
				mapItemOverlayView = getLayoutInflater().inflate(R.layout.map_item_overlay, null);
				TextView imageMapHourIconSale = (TextView) mapItemOverlayView.findViewById(R.id.imageMapHourIconSale);
				ImageView imageMapHourIcon = (ImageView) mapItemOverlayView.findViewById(R.id.imageMapHourIcon);
				TextView textMapHourName = (TextView) mapItemOverlayView.findViewById(R.id.textMapHourName);
				
				// The name shows when showHourInfo or sale is true, but the small-press icon and
				// the 14–16 zoom band below hide it again.
				if (showHourInfo||sale) {
					textMapHourName.setVisibility(View.VISIBLE);
					// Names longer than six characters get a fixed 100 dp width; for example an
					// eight-character name is held to 100 dp instead of setting the width of the
					// marker.
					if (6<title.length()) {
						textMapHourName.setWidth(DisplayUtil.dip2px(this, 100));
					}
					textMapHourName.setText(title);
					if (R.drawable.map_hour_press_icon==drawRes) {	

						if (sale) {
							imageMapHourIconSale.setVisibility(View.VISIBLE);
							imageMapHourIconSale.setText(saleData);
						}
					}else if (R.drawable.small_map_hour_press_icon==drawRes) {			
						textMapHourName.setVisibility(View.INVISIBLE);
						if (sale) {
							imageMapHourIconSale.setVisibility(View.VISIBLE);
							imageMapHourIconSale.setText(saleData);
						}
					}else if(R.drawable.map_hour_icon==drawRes){  //普通显示
							if (sale) {
								imageMapHourIconSale.setVisibility(View.VISIBLE);
								imageMapHourIconSale.setText(saleData);
							}
						
					}
				}else{
					textMapHourName.setVisibility(View.INVISIBLE);
				}
				imageMapHourIcon.setImageResource(drawRes);
				// This zoom check runs after the icon choice, so in the small-icon band the name
				// stays hidden whichever drawRes was passed.
				if (mBaiduMap.getMapStatus().zoom>14&&mBaiduMap.getMapStatus().zoom<16) {
					textMapHourName.setVisibility(View.INVISIBLE);
				}
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(mapItemOverlayView);
				OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
				
				marker =(Marker) mBaiduMap.addOverlay(option);
				marker.setTitle(title);//保存楼盘名称
				Bundle bundle = new Bundle();
				// position indexes mapPropertyList. A click reads it back and calls
				// mapPropertyList.get(position), so the list must keep the same order as the drawn
				// markers until they are redrawn.
				bundle.putInt("position", posi);
				bundle.putBoolean("sale", sale);
				bundle.putString("saleData", saleData);
				bundle.putSerializable("recore", "ddd");
				marker.setExtraInfo(bundle);
			}

		}
	}
	
	private void onMapHourClickListener(int position,Marker marker){
		// Any open card is closed and the search keyword is cleared, so the adapter no longer
		// highlights the old query.
		Log.e("onMapHourClickListener", "地图点击事件position="+position);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		
		search_text = "";  //清空搜索关键字
		
		if (mapPropertyList != null && mapPropertyList.size() > 0) {
			// position comes from the marker's bundle and must be a valid index into
			// mapPropertyList; only emptiness is checked here.
			PropertyList mPropertyList = mapPropertyList.get(position);	
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(marker.getPosition());
			mBaiduMap.animateMapStatus(u);
			initPopWindow(false, mPropertyList);		
		}
	
	}
	
	private void showLocationAddress(Marker marker) {
		// The marker selected before is restored first, so at most one marker shows the selected
		// icon.
		changeMarkerState(curHourMarker);
		LatLng ll = marker.getPosition();
		
		
		RelativeLayout mRelativeLayout = new RelativeLayout(HouseMainActivity.this);
		
		//气泡背景
		mRelativeLayout.setBackgroundResource(R.drawable.bubble_backgroundn);  
		textAddress = new TextView(HouseMainActivity.this);  //自定义textview
		textAddress.setGravity(Gravity.CENTER);
		textAddress.setPadding(DisplayUtil.dip2px(this,18), 0, 0, 0);
		// Both the text size and the padding go through dip2px, so the text size scales with
		// density twice.
		textAddress.setTextSize(DisplayUtil.dip2px(this,5));
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(this,90),DisplayUtil.dip2px(this,40));
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mRelativeLayout.addView(textAddress,rlp);  //text面板
		
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(this,90),DisplayUtil.dip2px(this,40));
		textAddress.setLayoutParams(textParams);  
		
		
		String title = marker.getTitle() ; 
		if(title!=null){
			
			// The own marker gets a bubble reading "我的位置", raised 47 pixels above its point,
			// instead of a detail card.
			if (title.startsWith("我的:")) {  
				try {
					String myLocationTextStr = marker.getTitle().split(":")[1];
					if (myLocationTextStr!=null&&myLocationTextStr.equals("")) {  //地址为空
					}
					textAddress.setText("我的位置");
				} catch (Exception e) {
					System.err.println(e);
				}
				
				mInfoWindow = new InfoWindow(mRelativeLayout, ll, -47);  //背景布局
				mBaiduMap.showInfoWindow(mInfoWindow);
				
			}else{
				
				// Sale flags come from the bundle mark() stored; the marker is redrawn with the
				// plain icon of its zoom band, which marks the selected state, while the press
				// icons mark unselected ones.
				boolean sale = marker.getExtraInfo().getBoolean("sale");
				String saleData = marker.getExtraInfo().getString("saleData");
				System.out.println(sale);
				
				mapItemOverlayView = getLayoutInflater().inflate(R.layout.map_item_overlay, null);

				TextView imageMapHourIconSale = (TextView) mapItemOverlayView.findViewById(R.id.imageMapHourIconSale);
				ImageView imageMapHourIcon = (ImageView) mapItemOverlayView.findViewById(R.id.imageMapHourIcon);
				TextView textMapHourName = (TextView) mapItemOverlayView.findViewById(R.id.textMapHourName);
				int drawRes = 0;
				// At zoom 14 or below drawRes stays 0; property markers are normally cleared at
				// that zoom by the status listener.
				if (mBaiduMap.getMapStatus().zoom>14&&mBaiduMap.getMapStatus().zoom<16) {  //14之后，16之前
					drawRes = R.drawable.small_map_hour_icon;
					textMapHourName.setVisibility(View.INVISIBLE);
					if (sale) {
						imageMapHourIconSale.setText(saleData);
						imageMapHourIconSale.setVisibility(View.VISIBLE);
						
					}

				}else if (mBaiduMap.getMapStatus().zoom>=16) {		
					drawRes = R.drawable.map_hour_icon;
					textMapHourName.setVisibility(View.VISIBLE);
					if (6<title.length()) {
						textMapHourName.setWidth(DisplayUtil.dip2px(this, 100));
					}
					textMapHourName.setText(title);
					if (sale) {
						imageMapHourIconSale.setText(saleData);
						imageMapHourIconSale.setVisibility(View.VISIBLE);
						
					}

				}
				imageMapHourIcon.setImageResource(drawRes);
				if (mBaiduMap.getMapStatus().zoom>14&&mBaiduMap.getMapStatus().zoom<16) {
					textMapHourName.setVisibility(View.INVISIBLE);
				}
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(mapItemOverlayView);

				marker.setIcon(bitmap);
				
				// Recorded before the card opens, so later clicks and map taps can restore this
				// marker's icon.
				curHourMarker = marker;
				onMapHourClickListener(marker.getExtraInfo().getInt("position"),marker);
				// The call button is hidden while a property is selected; the locate button shows
				// it again.
				btnCallCar.setVisibility(View.INVISIBLE);
			}
		}
		
		
	}
	
	
	private String strvalue ;  
	
	private void searchDriving(LatLng enLat) {
		// Without an own fix nothing is requested; the result arrives on its own later in
		// onGetDrivingRouteResult.
		if (myLatLng != null) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			PlanNode stNode = PlanNode.withLocation(myLatLng);
			PlanNode enNode = PlanNode.withLocation(enLat);
			mRoutePlanSearch
					.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(
							enNode));
		}
	}

	public void initRoutePlanResultSearch() {
		mRoutePlanSearch = RoutePlanSearch.newInstance();
		// Only driving results are handled; walking, transit and biking callbacks do nothing.
		mRoutePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
					
					@Override
					public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
					}
					
					@Override
					public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
					}
					
					@Override
					public void onGetDrivingRouteResult(DrivingRouteResult result) {
						try {
							// A null result or any error code leaves the map as it was.
							if (result == null
									|| result.error != SearchResult.ERRORNO.NO_ERROR) {
								return;
							}
						
							// The first route clears the map, draws the first route line and zooms
							// to fit it; later routes only swap the line, with no clear and no
							// re-zoom.
							if (routeOverlay == null) {
								mBaiduMap.clear();
								DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
										mBaiduMap);
								routeOverlay = overlay;
								overlay.setData(result.getRouteLines().get(0));
								overlay.addToMap();
								overlay.zoomToSpan();

							} else {
								routeOverlay.removeFromMap();
								((DrivingRouteOverlay) routeOverlay)
										.setData(result.getRouteLines().get(0));
								routeOverlay.addToMap();
							}
						} catch (Exception e) {
							System.err.println(e);
						}
					}
					
					@Override
					public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
					}
				});
	}

	/**
	 * Adds nothing to DrivingRouteOverlay; routeOverlay holds one of these, and the update branch
	 * casts it back.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
	}


	/**
	 * 将地图移动到所选区域
	 * @param mCityDistrict
	 */
	public void moreMapLocation(CityDistrict mCityDistrict) {
		search_text = "";  //清空搜索关键字
		// Non-numeric coordinates make Double.valueOf throw. Zoom 15 falls in the small-icon band,
		// so the status listener reloads markers with flag 1 once the camera settles.
		LatLng latLng  = new LatLng(Double.valueOf(  mCityDistrict.getLat() )  ,Double.valueOf(  mCityDistrict.getLon() )  );
		if (latLng != null) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
			mBaiduMap.animateMapStatus(u);
		}
	}
	
	/**
	 * 添加Marker
	 * @param locationMapList
	 * @param showTextInfo 是否显示楼盘名称
	 * @param flag 1 小图标，2 大图标
	 */
	public void addMapOverlay(List<PropertyList> locationMapList,boolean showTextInfo,int flag) {
		// An empty or null list returns before clearing, so the markers already on the map stay.
		if (locationMapList == null || locationMapList.size() <= 0) {
            return;
        }
		mBaiduMap.clear();   //自定义清除
	        
	        // clear() also removes the route overlay, so an existing route is requested again to
	        // put it back.
	        if (ptCenter != null&&routeOverlay!=null) {
	        	searchDriving(ptCenter);
			}
	        
	        for (int i = 0; i < locationMapList.size(); i++) {
	        	try {

	        		// An empty sale string means no sale badge; any other value is shown as the
	        		// badge text.
	        		boolean sale= false ;
                	String saleData = locationMapList.get(i).getSale() ;
                	if(saleData.equals("")){
                		sale = false ;  
                	}else sale = true ; 
                	
                	String title = locationMapList.get(i).getPropertyName() ; 
                	double latitude = Double.valueOf(locationMapList.get(i).getPropertyLat());  
                	double longitude = Double.valueOf(locationMapList.get(i).getPropertyLon());  
                	
					// A marker that matches the open card by title gets the plain, selected icon;
					// all others get the press variant. Flags other than 1 or 2 draw nothing.
					switch (flag) {
					case 1:  //缩放级别在14到16之间
						if (popupWindow != null && popupWindow.isShowing()&&curHourMarker !=null&&curHourMarker.getTitle().equals(title) ) {   //弹窗显示中且为当前选中的楼盘
							mark(latitude,longitude, title, R.drawable.small_map_hour_icon, true, showTextInfo,false,i,sale,saleData);
						}else{
							mark(latitude,longitude, title, R.drawable.small_map_hour_press_icon, true, showTextInfo,false,i,sale,saleData);
						}
						break;
					case 2:
						if (popupWindow != null && popupWindow.isShowing()&&curHourMarker !=null&&curHourMarker.getTitle().equals(title) ) {   //弹窗显示中且为当前选中的楼盘
							mark(latitude,longitude, title, R.drawable.map_hour_icon, true, showTextInfo,false,i,sale,saleData);
						}else{
							mark(latitude,longitude, title, R.drawable.map_hour_press_icon, true, showTextInfo,false,i,sale,saleData);
						}
						break;
		        	}
				} catch (Exception e) {
					System.err.println(e);
				}
			}
	        // The own marker is added last, after the map was cleared.
	        if (myLatLng != null) {
				mark(myLatLng.latitude,myLatLng.longitude, location.getAddrStr(),  R.drawable.pointe_map, true, false, true, 0,false,null);
			}
	        LatLng point = null ; 
	        
	        if (point != null) {  //切换地图视角
	        	MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
	        	mBaiduMap.animateMapStatus(u);
			}
		
	}
	
	
	
	
	private void addMapOverlay(PropertyList locationMapList,int position) {
		
		// Zoom 18 puts the view in the large-icon band, so the status listener and
		// changeMarkerState later pick large icons.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
		
		if (locationMapList != null) {
			mBaiduMap.clear();   //自定义清除
			
			try {
				String title = locationMapList.getPropertyName();
				double latitude = Double.valueOf(locationMapList.getPropertyLat());
				double longitude = Double.valueOf(locationMapList.getPropertyLon());  
				
				boolean sale= false ;
        		String saleData = locationMapList.getSale() ;
        		if(saleData.equals("")){
        			sale = false ;  
        		}else sale = true ; 
				// mapPropertyList is cut down to this one item, so the position 0 stored in the
				// marker still points at it.
				mapPropertyList.clear();
				mapPropertyList.add(locationMapList);
				mark(latitude,longitude, title, R.drawable.map_hour_icon,true, true,false,0,sale,saleData);
	        } catch (Exception e) {
	        	System.err.println(e);
			}
    		// marker is the field set by the mark() call just above, so it is this property's
    		// marker.
    		curHourMarker = marker;

			if (myLatLng != null) {
				mark(myLatLng.latitude,myLatLng.longitude, location.getAddrStr(),  R.drawable.pointe_map, true, false, true, 0,false,null);
			}
			// The coordinates are parsed again outside the try, so a bad value that was caught
			// above now throws here.
			double latitude = Double.valueOf(locationMapList.getPropertyLat());
			double longitude = Double.valueOf(locationMapList.getPropertyLon());  
			LatLng point =new LatLng(latitude, longitude);
	        if (point != null) {
	        	MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
	        	mBaiduMap.animateMapStatus(u);
			}
		}
	}
	
	
	/**
	 * Last query sent; the adapter highlights it and the not-found row quotes it. It is cleared
	 * when a marker is opened or the map moves to a district.
	 */
	private String search_text;
	@Override
	public void editChange(String str) {
		// Any edit cancels a chosen district label and resets the button's background.
		if(!area_button.getText().toString().equals("区域")){
			area_button.setText("区域") ;  
			area_button.setBackgroundColor(getResources().getColor(R.color.color_000000)) ;   
		}
		// Clearing SEAR_RESULT_IS_EMPTY here lets the response to this new text show its results
		// again.
		if(!"".equals(str)){
			SEAR_RESULT_IS_EMPTY=false ; 
		}
		getSearchResult(str) ;
	}
	
	/**
	 * 获取搜索结果  
	 * @param text
	 */
	private void getSearchResult(String 	text) {
		// With no location fix nothing is sent and search_text keeps its old value; the city comes
		// from the fix, not from preferences.
		if(location!=null){
			search_text = text ; 
			map.clear();
			map.put("BuildingName", text.toString());
			map.put("City", location.getCity());
			createOldHttpReq(map, "QueryBuildingsByFuzzyName", 0x12D); 
		}
	}
	
	public void areaItemSelect(int position) {
	}
	
	/**
	 * Set by empty() so that a search response arriving after the field was cleared closes the
	 * dropdown instead of showing old hits.
	 */
	private boolean SEAR_RESULT_IS_EMPTY = false ;  
	
	@Override
	public void empty() {
		// Emptying propertyList in place also empties the adapter's rows.
		SEAR_RESULT_IS_EMPTY = true ; 
		propertyList.clear();
		clearEditText.setHint("搜索");
		if (popupWindow != null&&popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow=null;
		}
	}
	

	
	
	private View contentView ;  
	
	/**
	 * Backing list of propertyAdapter; search results are copied into it in place.
	 */
	private List<PropertyList> propertyList = new ArrayList<PropertyList>(); 
	
	/**
	 * Properties drawn on the map, kept in marker position order.
	 */
	private List<PropertyList> mapPropertyList = new ArrayList<PropertyList>();
	 
	 private LinearLayout property_list_tag ;
	 
	 private TextView call_car ;  
	 
	 private TextView call_brokers ;

	 /**
	  * 初始化 PopWindow
	  */
	 private void initPopWindow(boolean isSearch ,final PropertyList propertyList ){
		 // true builds the search dropdown; false builds the detail card for the given item. The
		 // parameter hides the field of the same name, so the card reads the item passed in.
		 if(isSearch){
			 contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.search_popupwindow, null);
			 listView = (ListView) contentView.findViewById(R.id.property_list);
			 property_list_tag = (LinearLayout) contentView.findViewById(R.id.property_list_tag) ; 
			 property_list_tag.setVisibility(View.GONE) ;   //隐藏 ListView 的 Head
			 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
			 // The list is held at 200 dp whatever the number of results.
			 params.height = DisplayUtil.dip2px(this, 200);  //设置固定高度
			 listView.setLayoutParams(params) ;  
			 // The popup is not focusable, so typing stays in the search field while the dropdown
			 // is open; the translucent background covers the screen below the field.
			 popupWindow = new PopupWindow(findViewById(R.id.mainLayout), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);
			 ColorDrawable dw = new ColorDrawable(0x30000000);  
			 popupWindow.setBackgroundDrawable(dw);  
			 popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			 popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			 popupWindow.setContentView(contentView);  
			 listView.setAdapter(propertyAdapter);
			 
			 popupWindow.showAsDropDown(clearEditText, 0, 20);  
			 
			 //外部可点击 
			 popupWindow.getContentView().setOnClickListener(
					 new View.OnClickListener() {
				 @Override
				public void onClick(View v) {
					popupWindow.dismiss();					
				}
			});
		}else{
			 contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.search_property_detail, null);
			 contentView.setBackgroundResource(R.drawable.shape_property_detail);
			 // The card matches the search bar's width and floats 70 dp above the bottom edge.
			 popupWindow = new PopupWindow(findViewById(R.id.mainLayout), map_search_layout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			 
			 popupWindow.setContentView(contentView);
			 popupWindow.setBackgroundDrawable(new BitmapDrawable());
			 popupWindow.showAtLocation(clearEditText, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dip2px(this, 70));
			 
			 TextView search_property_name = (TextView) contentView.findViewById(R.id.search_property_name);
			 TextView search_property_price = (TextView) contentView.findViewById(R.id.search_property_price);
			 TextView search_property_addr = (TextView) contentView.findViewById(R.id.search_property_addr);
			 TextView view = (TextView) contentView.findViewById(R.id.search_property_detail);
			 View property_lineone = (View) contentView.findViewById(R.id.property_lineone) ;
			 LinearLayout property_layout_call_broker=(LinearLayout) contentView.findViewById(R.id.property_layout_call_broker);
			 LinearLayout property_layout_detail=(LinearLayout) contentView.findViewById(R.id.property_layout_detail);
			 LinearLayout property_layout_call_car = (LinearLayout) contentView.findViewById(R.id.property_layout_call_car); 
			 
			 // The broker row and its divider only show when the property has a non-zero broker
			 // count.
			 if(propertyList.getPropertyHasBroker()==0){
			 		property_lineone.setVisibility(View.GONE);
		    		property_layout_call_broker.setVisibility(View.GONE);
		    	}else{
		    		property_lineone.setVisibility(View.VISIBLE);
		    		property_layout_call_broker.setVisibility(View.VISIBLE);
		    }
			
			
			property_layout_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// Both flags are cleared again in onResume.
						HouseMainActivity.isHousesDetail = true ;
						HouseMainActivity.isCancelSearch = true ; 
						Intent itn = null;
				        itn = new Intent(HouseMainActivity.this,HousesDetailActivity.class);
				        itn.putExtra("moduleId", moduleId) ;  
				        itn.putExtra("hoursedetail", propertyList);
				        // The flags set above are cleared again in onResume.
				        startActivityForResult(itn,123);   //请求启动
				}
			});

			search_property_name.setText(propertyList.getPropertyName());
			
			String propertyToatlPrice =propertyList.getPropertyToatlPrice() ; 
			double propertyLowPrice ;  
			// A blank price string counts as 0, so it fails the 0.1 checks below.
			if("".equals(propertyList.getPropertyLowPrice())){
				propertyLowPrice = 0 ; 
			}else{
				 propertyLowPrice = Double.valueOf(propertyList.getPropertyLowPrice());  
			}
			
			double propertyHighPrice ;
			if("".equals(propertyList.getPropertyHighPrice())){
				propertyHighPrice = 0 ; 
			}else{
				 propertyHighPrice = Double.valueOf(propertyList.getPropertyHighPrice());
			}
			
			double propertyAvgPrice ; 
			// Only the average price is trimmed before the blank check.
			if ("".equals(propertyList.getPropertyPrice().trim())){
				propertyAvgPrice = 0 ;  
			}else{
				propertyAvgPrice = Double.valueOf(propertyList.getPropertyPrice());
			}
			
			// Average first, then lowest, then highest, each used once it is at least 0.1, with
			// total price last. For example average "" and lowest "8500" shows "最低价8500.0元/㎡",
			// since the double adds ".0". A blank or zero total in the spellings "0", "0.0" or
			// "0.00" shows "价格待定".
			if(0.1>propertyAvgPrice){
				if(0.1>propertyLowPrice){
					if(0.1>propertyHighPrice){
						if("".equals(propertyToatlPrice)||"0".equals(propertyToatlPrice)||"0.0".equals(propertyToatlPrice)||"0.00".equals(propertyToatlPrice)){
							search_property_price.setText("价格待定") ; 	
						}else{
							search_property_price.setText("总价"+propertyToatlPrice) ; 	
						}
					}else{
						search_property_price.setText("最高价"+propertyHighPrice+"元/㎡")  ; 
					}
				}else{
					search_property_price.setText("最低价"+propertyLowPrice+"元/㎡") ; 
				}
			}else{
				search_property_price.setText("均价"+propertyAvgPrice+"元/㎡") ; 
			}
			
			search_property_addr.setText(propertyList.getPropertyAddr());  
			
		 	call_car = (TextView) contentView.findViewById(R.id.search_property_call_car); 
			call_brokers = (TextView) contentView.findViewById(R.id.search_property_call_brokers) ;
			
			property_layout_call_car.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(HouseMainActivity.this.popupWindow!=null)HouseMainActivity.this.popupWindow.dismiss() ;
					// Logged-out users go to login first; a missing fix only gets a toast asking
					// them to wait.
					if(!SixteenHourAppApplication.getInstance().isLoginState()){
						startActivity(new Intent(HouseMainActivity.this,LoginActivity.class)) ; 
					}else{
						if(location!=null){
							 if(String.valueOf(location.getLatitude()).equals("4.9E-324")){
								 ToastUtils.showToast("呼叫失败!请开启定位权限");
							 }else{
								 // The driving route from the own position to this property.
								 ptCenter = new LatLng(Double.valueOf(propertyList.getPropertyLat()), Double.valueOf(propertyList.getPropertyLon()));
								 searchDriving(ptCenter);
							 }
						}else{
							ToastUtils.showToast("正在定位您的位置，请稍后呼叫");
						}
					}
				}

			});
			
			// The broker row checks the same login and fix conditions as the call row.
			property_layout_call_broker.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(HouseMainActivity.this.popupWindow!=null)HouseMainActivity.this.popupWindow.dismiss() ;
					if(!SixteenHourAppApplication.getInstance().isLoginState()){
						startActivity(new Intent(HouseMainActivity.this,LoginActivity.class)) ; 
					}else if(location==null){
						ToastUtils.showToast("正在定位您的位置，请稍后呼叫");
					}
				}
			});
			popupWindow.setOnDismissListener((new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					Log.i("nnn", "33333333333333");
				}
			}));
			
		}
		 
	 }
	 
	 
	 /**
	  * Turns the marker back to the press icon, which marks the unselected state, for the current
	  * zoom band; a null marker is a no-op.
	  */
	 private void changeMarkerState(Marker curHourMarker) {
	      if (curHourMarker != null) {
	    	  
	    	 mapItemOverlayView = getLayoutInflater()
		    			.inflate(R.layout.map_item_overlay, null);
	
		    boolean sale = curHourMarker.getExtraInfo().getBoolean("sale");
	    	String saleData = curHourMarker.getExtraInfo().getString("saleData");
	    	TextView imageMapHourIconSale = (TextView) mapItemOverlayView.findViewById(R.id.imageMapHourIconSale);
		    ImageView imageMapHourIcon = (ImageView) mapItemOverlayView
					.findViewById(R.id.imageMapHourIcon);
		    TextView textMapHourName = (TextView) mapItemOverlayView
					.findViewById(R.id.textMapHourName);
			
			int drawRes = 0;
			// At zoom 14 or below drawRes stays 0, which leaves the icon image empty.
			if (mBaiduMap.getMapStatus().zoom > 14
					&& mBaiduMap.getMapStatus().zoom < 16) {
				drawRes = R.drawable.small_map_hour_press_icon; // 14-16
				textMapHourName.setVisibility(View.INVISIBLE);
				
				if (sale) {
					imageMapHourIconSale.setText(saleData);
					imageMapHourIconSale.setVisibility(View.VISIBLE);
					
				}
				
			} else if (mBaiduMap.getMapStatus().zoom >= 16) { // 16之后  普通显示
				drawRes = R.drawable.map_hour_press_icon;
				textMapHourName.setVisibility(View.VISIBLE);
				if (6<curHourMarker.getTitle().length()) {
					textMapHourName.setWidth(DisplayUtil.dip2px(this, 100));
				}
				textMapHourName.setText(curHourMarker.getTitle());  //获取楼盘名称
				
				if (sale) {
					imageMapHourIconSale.setText(saleData);
					imageMapHourIconSale.setVisibility(View.VISIBLE);
					
				}

			}
			
			imageMapHourIcon.setImageResource(drawRes);
			if (mBaiduMap.getMapStatus().zoom > 14
					&& mBaiduMap.getMapStatus().zoom < 16) {
				textMapHourName.setVisibility(View.INVISIBLE);
			}
			
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(mapItemOverlayView);
			curHourMarker.setIcon(bitmap);
		}
	}
	 
	 
	/**
	 * 搜索列表项点击：列表模式交给列表管理，地图模式定位到所选楼盘
	 */
	public void popupWindowDismiss(PropertyList propertyList,int position) {
		
	    // In list mode the choice goes to the list manager; in map mode a null item only closes
	    // the dropdown.
	    if(curShowMode == SHOW_MODE_LIST){
	    	mHousesListManage.searchItemClick(position);  //搜索下拉的item点击
	    }else{
	    	if (propertyList == null) {
				if (popupWindow != null&&popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
					Utils.keyboardHide(this);
				}
			}else{
				// A chosen item is only handled while the dropdown is showing: the call button is
				// hidden, the single marker is drawn, and the dropdown is swapped for that item's
				// detail card.
				if (popupWindow != null&&popupWindow.isShowing()) {
					
					btnCallCar.setVisibility(View.INVISIBLE);
					addMapOverlay(propertyList ,position);			
					
					popupWindow.dismiss();
					popupWindow = null;
					Utils.keyboardHide(this);
					initPopWindow(false, propertyList);		
				}
	    	}
	    }
		
	}
	
	
	public void showArea(String area){
		// Called with the district picked in the area dialog; the locate button clears the flag
		// again.
		area_button.setText(area) ;
		areaIsSelected = true ;  
	}
	
	
	
	
	public void showSearchResult(String result){
		// In list mode the field is left alone; in map mode the cursor goes to the end of the
		// inserted text.
		if(curShowMode!=SHOW_MODE_LIST){
			clearEditText.setText(result) ;
			Editable ea = clearEditText.getText() ; 
			clearEditText.setSelection(ea.length()) ; 
		}
	}
	
	private void applyRotation(int tag, float start, float end) {

		// The first half turns the whole container about its centre with depth 310 and an
		// accelerating curve. For the map switch this is 0 to -90 degrees, after which SwapViews
		// turns the map in from 90 to 0.
		final float centerX = containerView.getWidth() / 2.0f;
		final float centerY = containerView.getHeight() / 2.0f;
		
		Rotate3d rotation = new Rotate3d(start, end, centerX, centerY, 310.0f, true);
       
        rotation.setDuration(300);
        rotation.setInterpolator(new AccelerateInterpolator());
      
        rotation.setAnimationListener(new DisplayNextView(tag));

        containerView.startAnimation(rotation);
    }
	
	private void showView(int tag,View showView,View hiddenView,int start_jd,int end_jd) {

		float centerX = showView.getWidth() / 2.0f;
		float centerY = showView.getHeight() / 2.0f;
		
		// A view that has not been laid out, such as one still GONE, reports width 0, so an
		// unspecified measure gives the pivot instead.
		if(centerX==0||centerY==0){
			// 尚未布局时用测量尺寸计算旋转中心
			showView.measure(0, 0);
			centerX = showView.getMeasuredWidth() / 2.0f;
			centerY = showView.getMeasuredHeight() / 2.0f;
		}
		
		// Visibility is swapped while the container is edge-on at 90 degrees, so the swap is
		// hidden.
		hiddenView.setVisibility(View.GONE);
		showView.setVisibility(View.VISIBLE);
		
		Rotate3d rotation = new Rotate3d(start_jd, end_jd, centerX, centerY, 310.0f, false);
       
        rotation.setDuration(300);
        rotation.setInterpolator(new DecelerateInterpolator()); 

        containerView.startAnimation(rotation);
    }
	
	
	
	/**
	 * Carries the tag from applyRotation to the second half of the flip.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
        private final int tag;

        private DisplayNextView(int tag) {
            this.tag = tag;
        }

        @Override
		public void onAnimationStart(Animation animation) {
        }

        @Override
		public void onAnimationEnd(Animation animation) {
            // Posting runs the swap after the animation callback returns, not inside it.
            containerView.post(new SwapViews(tag));
        }

        @Override
		public void onAnimationRepeat(Animation animation) {
        }
    }
	 
	 private final class SwapViews implements Runnable {
        private final int tag;

        public SwapViews(int position) {
            tag = position;
        }

		@Override
		public void run() {
			// Tag 0 brings in the map from 90 degrees and tag 1 brings in the list from -90; any
			// other tag swaps nothing.
			if(tag==0){
				showView(tag,mapView, housesListView,90, 0); 
			}else if(tag==1){
				showView(tag,housesListView, mapView ,-90, 0); 
			}
			 
		}


    }
	 
	
	@Override
	public void initViews() {
		
		imageIcon2.setVisibility(View.VISIBLE);
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		imageIcon1.setVisibility(View.VISIBLE); 
		
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon2.setImageResource(R.drawable.icon_houses_list);
		
		// moduleId and shangye have to be read before HousesListManage is built below, which takes
		// both.
		moduleId = getIntent().getStringExtra("moduleId") ;
		shangye = getIntent().getStringExtra("shangye") ;
		
		house_title = (TextView) findViewById(R.id.title) ; 
		
		if("true".equals(shangye)){
			house_title.setText("商业地产") ; 
		}else{
			house_title.setText("新房") ; 
		}
		
		isHousesDetail = false; 
		
		house_back_icon = (RippleView) findViewById(R.id.house_back_icon) ; 
		house_back_icon.setOnClickListener(this) ;  
		
		imageMapSwitch = (ImageView) findViewById(R.id.imageMapSwitch);// 切换至地图
		mMapView = (MapView) findViewById(R.id.mapview);
		// setListener and the route search need mBaiduMap, so they follow it; the location client
		// starts only after its listener is registered.
		mBaiduMap = mMapView.getMap();
		setter = mBaiduMap.getUiSettings();
		setListener();
		initRoutePlanResultSearch();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		setLocationClientOptionScan(0);
		mLocClient.start();
		btnCallCar = (ImageView) findViewById(R.id.btnCallCar); 
		imageLocation = (ImageView) findViewById(R.id.imageLocation); 
		
		containerView = (FrameLayout) findViewById(R.id.container_view);
		mapView = (RelativeLayout) findViewById(R.id.lin1) ;
		housesListView = (LinearLayout) findViewById(R.id.lin2) ;
		area_search_layout = (RelativeLayout) findViewById(R.id.area_search_layout) ; 
		map_search_layout = (LinearLayout) findViewById(R.id.map_search_layout) ; 
		
		area_button = (Button) findViewById(R.id.area_button) ;  
		area_button.setOnClickListener(this) ; 
		imageMapSwitch.setOnClickListener(this);
		clearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		clearEditText.setOnKeyEditChangeListener(this);
		
		// Built here but only started by initMap through create().
		mHousesListManage = new HousesListManage(mImageLoader, options,moduleId,this,shangye) ;
		
		clearEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field runs the current text again, so the dropdown can be reopened
				// without editing.
				if (!"".equals(clearEditText.getText().toString())) {
					getSearchResult(clearEditText.getText().toString());
				}
			}
		});
		
		clearEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the field closes an open popup; returning false lets the field
				// still handle the touch.
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				
				return false;
			}
		});
		
		// Bound to the same propertyList that handler refills, so notifyDataSetChanged shows the
		// new rows.
		propertyAdapter = new PropertyAdapter(this, propertyList , false , false);
		btnCallCar.setOnClickListener(this);
		imageLocation.setOnClickListener(this);
		// The pulsing call-button animation runs only for the ROLE_MASS user type.
		if (loginAccount.getLoginUserType()==UserRole.ROLE_MASS) {    //普通用户
			Animation animation = AnimationUtils.loadAnimation(this,  
	                R.anim.home_call_anim);  
		    btnCallCar.setAnimation(animation);    
			animation.start(); 	
		}
	}
	
	@Override
	public void initViewListener() {
	}
	
	private String moduleId = "" ;
	
	
	
	@Override
	public void httpReqResult(Message msg) {
		// The loading dialog is closed for every response, before anything is dispatched.
		LoadingDialog.cancelDialog();
		
		Bundle bundle = msg.getData();
		if (bundle != null) {
			String state = bundle.getString("req_state");
			int tag = bundle.getInt("tagId");
			// The tag comes from the request that was made: 0x12D for search, 0x0DE for districts,
			// 0x191 for the bounding box; each is parsed off the main path and sent back to
			// handler.
			if (state.equals("success")) {
				String res = bundle.getString("req_msg");
				if(isSuccess(res)){
					switch (tag) {
					case 124:  //呼叫车
						try {
							JSONObject jsonObject = new JSONObject(res);
							JSONObject jsonObject2 = jsonObject.optJSONObject("data");
	    	    			callsign = jsonObject2.optString("CallSign") ; 
						} catch (Exception e) {
							System.err.println(e);
						}
						break;
						
					// Needs a location fix, since the city is read from it.
					case 0x80:
						PreferenceUtils.setPrefString(this,"curCitiy",location.getCity());
						break;
					case 0xCD:  //评价成功
						ToastUtils.showToast("感谢您对本次服务的评价!");
						Log.e("oscar", "评价成功");
						break;
					case 0x12D:       // 获取搜索下拉列表数据
						// A response that comes back after the field was cleared only closes the
						// dropdown.
						if(SEAR_RESULT_IS_EMPTY){
							if (popupWindow != null&&popupWindow.isShowing()) {
								popupWindow.dismiss();
								popupWindow=null;
							}
							break ; 
						}
						appJsonParse = new AppJsonParse("parsePropertyList",res, handler) ; 
						appJsonParse.setWhat(0x12E) ; 
						appJsonParse.start() ;  
						break;
						
					case 0x0DE :         // 获取城市区域信息
						appJsonParse = new AppJsonParse("parseCityDistrict",res, handler) ; 
						appJsonParse.setWhat(0x0DF) ; 
						appJsonParse.start() ;  
						break ; 
						
					case 0x191:	 // 获取屏幕范围内的楼盘信息
						appJsonParse = new AppJsonParse("parsePropertyList",res, handler) ; 
						appJsonParse.setWhat(0x12F) ; 
						appJsonParse.start() ;  
						break;
					
		             default:
		            	 break;
					}		
				
				}else{
					switch (tag) {
		             case 0x12D:       // 获取搜索信息   
		            	 Log.e("property", "没有搜索结果");
		            	 break ; 
		            	 
		             case 0xCD:  //评价不成功
		            	 Log.e("oscar", "评价不成功");
		            	 break ; 
		            	 
		             case 0xC9:  //直通车行驶路线
		            	 Log.e("river_callcar", "直通车上传 位置信息失败");
		            	 break ; 
		            default:
		            	 break;
					}	
				}
				
			}else{  
				switch (tag) {
	             case 0x12D:       // 获取搜索信息   
	            	 Log.e("property", "网络异常");
	            	 break ; 		
	             default:
	            	 break;
				}	
			}
		}

	}
	
	
}
