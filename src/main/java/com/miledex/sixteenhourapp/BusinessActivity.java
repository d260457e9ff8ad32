/*
 * Shows the detail page of one commercial property project. onCreate reads "lp_id" and "moduleId"
 * from the launching intent and sends a request tagged 102. httpReqResult parses a successful
 * reply with Gson into the business field, and initData fills the text views, picture banner and
 * embedded map from it. The business field is shared by the inner adapters, the click cases and
 * the share board, and the adapters report zero rows while it is null. initData posts message 200
 * to mHandler, which refreshes the adapters and shows the price section only when the house info
 * list has an entry.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.talterio.imagebrowse.entity.ImageIntroducction;
import com.google.gson.Gson;
import com.longner.lib.JZVideoPlayer;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.PriceAdapter;
import com.miledex.sixteenhourapp.banner.CBViewHolderCreator;
import com.miledex.sixteenhourapp.banner.ConvenientBanner;
import com.miledex.sixteenhourapp.banner.NetworkImageHolderView;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.entity.Business;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.view.MyGridView;
import com.miledex.sixteenhourapp.view.MyListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商业楼盘详情页
 */
public class BusinessActivity extends BaseActivity{
	
	/**
	 * Picture carousel at the top of the page, filled by showPic once the project data arrives.
	 */
	private ConvenientBanner myPager;
	/**
	 * Its lifecycle is forwarded from onResume, onPause and onDestroy, and its map is configured
	 * once in initmap.
	 */
	private TextureMapView mMapView = null;// 定位查找图
	private BaiduMap mBaiduMap = null;// 定位地图对象
	private LinearLayout layout_map,layout_yfyj,compare_layout;
	private RelativeLayout Rlayout_yfyj,layout_textureMapView,layout_mapview;
	/**
	 * Rebuilt as a new list on each getNetworkList call, so callers get a fresh list every time.
	 */
	private ArrayList<String> networkImages = null;
	private ScrollView houseScrollView;// 地位滚动条
	private MyListView list_xukezheng, list_fangjia;

	private Intent intent;
	/* 网络经纬度 */
	private double Longitude, Latitude;
	
	/**
	 * Bound in initViews and filled from the parsed project in initData.
	 */
	private TextView bs_name,bs_jingjia,bs_price,bs_tag1,bs_tag2,bs_tag3,bs_address,bs_youhui,zuixin_kaipan,kaipan_xiangqing,jiaofang_shijian,loupan_jiesao,
	tese_maidian,zhaoshang_xinxi,kaipan_xinxi,yifangyijia,huxingtu,bs_call,wuye_leixing,chanquan_nianxian,zhuangxiu_zhuangkuang,huanxian_weizhi
	,kaifashang,guihua_hushu,rongjilv,lvhualv,zhandi_mianji,jianzhu_mianji,biaozhun_cenggao,kaijian,jingshen,wuye_gongsi,wuyefei,gongnuan_fangshi
	,shuidian_leibie,wuye_jianjie,chewei_shuliang,chewei_miaoshu,chewei_zujin,linting_feiyong,dianti_pingpai,dianti_peizhi,zuyue_qingkuang,ditie
	,jiaoyu,shangye,yiliao,shenghuo,jiaotong;
	
	private PriceAdapter priceAdapter;
	private LicenseAdapter licenseAdapter;
	private ApartmentAdapter apartmentAdapter;
	private MyGridView bs_gridview;
	
	/**
	 * Shared by every row of ApartmentAdapter and overwritten on each getView call, so it only
	 * holds the row being bound.
	 */
	private ViewHolder holder;
	
	/**
	 * Stays empty unless a user is logged in. initViews swaps some of its digits for letters, and
	 * the result is appended to the share URL.
	 */
	private String telephone = "";
	private String houseId = "";
	/**
	 * Passed on unchanged as the plateID query parameter of the share URL.
	 */
	private String moduleId = ""; //plateID
	
	/**
	 * Null until request 102 succeeds. After that it holds the parsed reply that the adapters,
	 * click handlers and share board read.
	 */
	private Business business;
	
	/**
	 * Rebuilt on each floor-plan tap and passed to ImageBrowseActivity as the "imageIntroduction"
	 * extra.
	 */
	private List<ImageIntroducction> imageList = null;
    private List<ImageIntroducction> imageListBig = null;
	/**
	 * Replaced on each compare tap by what dbManage.queryHouseCompare returns.
	 */
	private ArrayList<HashMap<String, String>> houseList = new ArrayList<>();

    /**
     * Analytics and the map view are resumed before the superclass call.
     */
    @Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Releases every video player as well, so no playback continues after the page leaves the
	 * foreground.
	 */
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
        JZVideoPlayer.releaseAllVideos();
		mMapView.onPause();
		super.onPause();
	}

	/**
	 * For a Back key press, JZVideoPlayer.backPress gets the first chance to handle it, and the
	 * activity finishes only when that returns false. Back always returns true, so the default
	 * Back handling in super never runs. Every other key goes to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(!JZVideoPlayer.backPress()) finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	protected void onDestroy() {
		// The map view is destroyed before the superclass teardown, and the field is cleared
		// afterwards.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * Order matters here. setContentView must come before initViews, which looks up views by id.
	 * initViewListener needs the fields that initViews binds. The request is sent last, after
	 * every view it will fill exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		 // Passes the no_property drawable for each of the three image arguments of the inherited
		 // image loader set-up, before the apartment grid loads any image.
		 initUniversalImage(R.drawable.no_property,R.drawable.no_property,R.drawable.no_property);

		super.setContentView(R.layout.business_activity);
		
		initTitleViews();
		
		initViews();
		
		initViewListener();
		
		// Runs before any click can reach the compare case, which reads dbManage.
		super.initDBManage();
		
		intent = this.getIntent();
		// A missing extra leaves houseId null, and it is still sent as the KeyId parameter.
		houseId =  intent.getStringExtra("lp_id");
		moduleId =  intent.getStringExtra("moduleId");

		getBuildingInfo(houseId);
	}
	
	/**
	 * Runs on the main thread, where the adapters may be touched. Message 200 is posted by
	 * initData after business is set. Message 109 only redraws the floor-plan grid.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 200:
					licenseAdapter.notifyDataSetChanged();// 许可证
					// PriceAdapter gets the list handed over through updataData, while the other
					// two adapters read business directly.
					priceAdapter.updataData(business.getData().getProjectInfo().getHouseInfoList());// 近期房价
					apartmentAdapter.notifyDataSetChanged();// 户型
					
					// One or more entries shows both price containers. A null or empty list hides
					// them with GONE, so they take no space.
					if(business.getData().getProjectInfo().getHouseInfoList()!=null && business.getData().getProjectInfo().getHouseInfoList().size() >= 1){
						layout_yfyj.setVisibility(View.VISIBLE);
						Rlayout_yfyj.setVisibility(View.VISIBLE);
					}else{
						layout_yfyj.setVisibility(View.GONE);
						Rlayout_yfyj.setVisibility(View.GONE);
					}
					break;
				case 109: // 户型更新
					apartmentAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * 根据id请求楼盘信息
	 * 
	 * @param buildId
	 */
	private void getBuildingInfo(String buildId) {
		// The request map is inherited and shared, so it is cleared first to keep earlier
		// parameters out of this request.
		map.clear();
		map.put("KeyId", buildId);
		// Tag 102 is the value httpReqResult checks before parsing the reply into business.
		createOldHttpReq(map, "GetBusinessByKeyId", 102);
	}
	/**
	 * Builds absolute picture URLs from the project's picture list. An entry that starts with
	 * "http" is kept, but only the text before its first comma is kept when it has one. Any other
	 * entry gets the static host prefix. A null or empty source list gives an empty list, never
	 * null.
	 */
	public  ArrayList<String> getNetworkList(){
		List<String> mArrayList = business.getData().getProjectInfo().getPicUrlList();
		 networkImages = new ArrayList<String>();
		 if (mArrayList !=null && mArrayList.size() > 0) {
			 for (int i = 0; i < mArrayList.size(); i++) {
				 if (mArrayList.get(i).startsWith("http")) {
					 if(mArrayList.get(i).contains(",")){
						String[] str =  mArrayList.get(i).split(",");
						networkImages.add(str[0]);
					 }else {
						 networkImages.add(mArrayList.get(i));
					 }
				 } else {
					 networkImages.add("http://static.estate-app.example" + mArrayList.get(i));
				 }
			 }
		 }
		return networkImages;
	}

	/**
	 * 展示图片
	 */
	private void showPic(){

		// Auto-turning is stopped before the pages are replaced, and it is restarted below only
		// when there is more than one picture.
		myPager.stopTurning();

		ArrayList<String> imgList = new ArrayList<>();
		// This local list hides the imageList field. The raw entries are passed to the banner as
		// they are, without the prefixing that getNetworkList does.
		List<String> imageList = business.getData().getProjectInfo().getPicUrlList();

		// With a null or empty list the banner is left as it was.
		if(imageList != null && imageList.size() > 0){
			myPager.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
				@Override
				public NetworkImageHolderView createHolder() {
					return new NetworkImageHolderView();
				}
			},imageList);

			for(int i = 0 ; i < imageList.size(); i++){
				imgList.add(imageList.get(i));
			}

			// Two or more pictures turn automatically every 3500 ms. With exactly one, paging is
			// disabled and only the indicator is set.
			if(imageList.size() > 1){
				//设置每3.5秒自动播放
				myPager.startTurning(3500);
				myPager.setLPPageIndicator(new int[]{R.drawable.page_witch_1, R.drawable.page_witch_2},imgList);
			}
			else{
				myPager.setPagingEnabled(false);
				myPager.setLPPageIndicator(new int[]{R.drawable.page_witch_1, R.drawable.page_witch_2},imgList);
			}
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.kaipan_xinxi:
				startActivity(new Intent(this, OpeningActivity.class).putExtra("business", business));
				break;
			case R.id.yifangyijia:
				startActivity(new Intent(this, RateActivity.class).putExtra("business", business));
				break;
			case R.id.huxingtu:
				startActivity(new Intent(this, ApartmentLayoutDiagramActivity.class).putExtra("hoursedetail", business).putExtra("shangye", "true"));
				break;
			case R.id.layout_map:
				startActivity(new Intent(this, MapActivity.class).putExtra("Latitude", Latitude).putExtra("Longitude", Longitude));
				break;
			case R.id.layout_mapview:
				startActivity(new Intent(this, MapActivity.class).putExtra("Latitude", Latitude).putExtra("Longitude", Longitude));
				break;
			// Dials the number shown in bs_call, which initData sets from the project phone.
			// ACTION_CALL places the call directly, so it needs the CALL_PHONE permission.
			case R.id.bs_call:
				Intent intent = new Intent(
						"android.intent.action.CALL",
						Uri.parse("tel:"+bs_call.getText().toString()));
				startActivity(intent);
				break;
			// The stored compare list is capped at ten. A project is added only while fewer than
			// ten entries exist and its KeyId is not already stored. With ten entries nothing is
			// added, but the compare list screen still opens.
			case R.id.compare_layout:
				houseList.clear();
				houseList = dbManage.queryHouseCompare();
				if(houseList!=null&&houseList.size()<10){
					if(houseList!=null&&houseList.size()>0){
						// The KeyId is matched against the KeyID of each stored entry.
						// The project is inserted only when no entry already has it,
						// and the current time in milliseconds is stored with the entry.
						boolean inList = false;
						for(HashMap<String, String> house : houseList){
							if(business.getData().getProjectInfo().getKeyId().equals(house.get("KeyID"))) inList = true;
						}
						if(!inList){
							dbManage.insertHouseCompareData(business,String.valueOf(System.currentTimeMillis()));
						}
					}else{
						dbManage.insertHouseCompareData(business,String.valueOf(System.currentTimeMillis()));
					}
				}
				startActivity(new Intent(this, HouseCompareListActivity.class));
				break;
			// Result code 321 is set before finishing so the calling screen can tell this exit
			// apart.
			case R.id.rippleViewIcon1:
				setResult(321);
				finish();
				break;
			case R.id.rippleViewIcon2:
				shareTo();
				break;
		}
	}
	
	@Override
	public void initViews() {
		
		imageIcon2.setVisibility(View.VISIBLE);
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText("楼盘详情");
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon2.setImageResource(R.drawable.share_pic);
		rippleViewIcon2.setVisibility(View.VISIBLE);
		
		myPager = (ConvenientBanner) findViewById(R.id.bs_convenientBanner);
		mMapView = (TextureMapView) findViewById(R.id.mapview);
		layout_map = (LinearLayout) findViewById(R.id.layout_map);
		layout_yfyj = (LinearLayout) findViewById(R.id.layout_yfyj);
		compare_layout = (LinearLayout) findViewById(R.id.compare_layout);
		Rlayout_yfyj = (RelativeLayout) findViewById(R.id.Rlayout_yfyj);
		layout_textureMapView = (RelativeLayout) findViewById(R.id.layout_textureMapView);
		layout_mapview= (RelativeLayout) findViewById(R.id.layout_mapview);
		
		bs_name = (TextView) findViewById(R.id.bs_name);
		bs_jingjia = (TextView) findViewById(R.id.bs_jingjia);
		bs_price = (TextView) findViewById(R.id.bs_price);
		bs_tag1 = (TextView) findViewById(R.id.bs_tag1);
		bs_tag2 = (TextView) findViewById(R.id.bs_tag2);
		bs_tag3 = (TextView) findViewById(R.id.bs_tag3);
		bs_address = (TextView) findViewById(R.id.bs_address);
		bs_youhui = (TextView) findViewById(R.id.bs_youhui);
		zuixin_kaipan = (TextView) findViewById(R.id.zuixin_kaipan);
		kaipan_xiangqing = (TextView) findViewById(R.id.kaipan_xiangqing);
		jiaofang_shijian = (TextView) findViewById(R.id.jiaofang_shijian);
		loupan_jiesao = (TextView) findViewById(R.id.loupan_jiesao);
		tese_maidian = (TextView) findViewById(R.id.tese_maidian);
		zhaoshang_xinxi = (TextView) findViewById(R.id.zhaoshang_xinxi);
		kaipan_xinxi = (TextView) findViewById(R.id.kaipan_xinxi);
		yifangyijia = (TextView) findViewById(R.id.yifangyijia);
		huxingtu = (TextView) findViewById(R.id.huxingtu);
		bs_call = (TextView) findViewById(R.id.bs_call);
		wuye_leixing = (TextView) findViewById(R.id.wuye_leixing);
		chanquan_nianxian = (TextView) findViewById(R.id.chanquan_nianxian);
		zhuangxiu_zhuangkuang = (TextView) findViewById(R.id.zhuangxiu_zhuangkuang);
		huanxian_weizhi = (TextView) findViewById(R.id.huanxian_weizhi);
		kaifashang = (TextView) findViewById(R.id.kaifashang);
		guihua_hushu = (TextView) findViewById(R.id.guihua_hushu);
		rongjilv = (TextView) findViewById(R.id.rongjilv);
		lvhualv = (TextView) findViewById(R.id.lvhualv);
		zhandi_mianji = (TextView) findViewById(R.id.zhandi_mianji);
		jianzhu_mianji = (TextView) findViewById(R.id.jianzhu_mianji);
		biaozhun_cenggao = (TextView) findViewById(R.id.biaozhun_cenggao);
		kaijian = (TextView) findViewById(R.id.kaijian);
		jingshen = (TextView) findViewById(R.id.jingshen);
		wuye_gongsi = (TextView) findViewById(R.id.wuye_gongsi);
		wuyefei = (TextView) findViewById(R.id.wuyefei);
		gongnuan_fangshi = (TextView) findViewById(R.id.gongnuan_fangshi);
		shuidian_leibie = (TextView) findViewById(R.id.shuidian_leibie);
		wuye_jianjie = (TextView) findViewById(R.id.wuye_jianjie);
		chewei_shuliang = (TextView) findViewById(R.id.chewei_shuliang);
		chewei_miaoshu = (TextView) findViewById(R.id.chewei_miaoshu);
		chewei_zujin = (TextView) findViewById(R.id.chewei_zujin);
		linting_feiyong = (TextView) findViewById(R.id.linting_feiyong);
		dianti_pingpai = (TextView) findViewById(R.id.dianti_pingpai);
		dianti_peizhi = (TextView) findViewById(R.id.dianti_peizhi);
		zuyue_qingkuang = (TextView) findViewById(R.id.zuyue_qingkuang);
		ditie = (TextView) findViewById(R.id.ditie);
		jiaoyu = (TextView) findViewById(R.id.jiaoyu);
		shangye = (TextView) findViewById(R.id.shangye);
		yiliao = (TextView) findViewById(R.id.yiliao);
		shenghuo = (TextView) findViewById(R.id.shenghuo);
		jiaotong = (TextView) findViewById(R.id.jiaotong);
		
		houseScrollView = (ScrollView) findViewById(R.id.houseScrollView);
		list_xukezheng = (MyListView) findViewById(R.id.list_xukezheng);
		list_fangjia = (MyListView) findViewById(R.id.list_fangjia);

		// When logged in, the user's phone is stored with 3, 0, 4 and 8 replaced by t, o, f and b.
		// For example, "1380" becomes "1tbo". Each replacement puts in a letter, so the order of
		// the four calls does not change the result.
		if (SixteenHourAppApplication.getInstance().isLoginState() ) {
			telephone = LoginAccount.getInstance().getLoginUserPhone();
			telephone = telephone.replaceAll("3", "t");
			telephone = telephone.replaceAll("0", "o");
			telephone = telephone.replaceAll("4", "f");
			telephone = telephone.replaceAll("8", "b");
		}
		//自适应屏幕大小
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams)myPager.getLayoutParams();
		int width = wm.getDefaultDisplay().getWidth();
		// Integer division rounds down. A screen 1080 px wide gives 1080 * 9 / 16 = 607 px.
		int height = (width * 9) / 16;
		ps.width= width;
		ps.height =height;
		myPager.setLayoutParams(ps);

		bs_gridview = (MyGridView) findViewById(R.id.bs_gridview);
		bs_gridview.setFocusable(false);
		// Each adapter starts with no rows. They are filled only after message 200 refreshes them.
		licenseAdapter = new LicenseAdapter();
		list_xukezheng.setAdapter(licenseAdapter);
		priceAdapter = new PriceAdapter(this,null,false);
		list_fangjia.setAdapter(priceAdapter);
		apartmentAdapter = new ApartmentAdapter();
		bs_gridview.setAdapter(apartmentAdapter);
	}

	/**
	 * Configures the embedded map as a display-only view. The zoom and scale controls are hidden,
	 * my-location is off and every gesture is disabled. The map is centred on the project at zoom
	 * 15, and a single marker is placed there. Each call adds another marker overlay. It runs once
	 * for each successful reply.
	 */
	private void initmap(double Latitude,double Longitude) {
		mBaiduMap = mMapView.getMap();
		/*隐藏掉百度地图的缩放按钮和比例尺*/
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		UiSettings settings=mBaiduMap.getUiSettings();
		settings.setAllGesturesEnabled(false);
		settings.setOverlookingGesturesEnabled(false);
		settings.setRotateGesturesEnabled(false);
		settings.setZoomGesturesEnabled(false);
		settings.setScrollGesturesEnabled(false);
		// 定义地图状态
		LatLng p = new LatLng(Latitude,Longitude); //纬度 经度
		MapStatus mMapStatus = new MapStatus.Builder().target(p).zoom(15).build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		BitmapDescriptor centerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.loaction_map);
		MarkerOptions ooMarker = new MarkerOptions().position(p).icon(centerBitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(ooMarker);
	}
	
	/**
	 * Builds the share link from the project KeyId, moduleId and the altered telephone. It then
	 * opens a share board listing five platforms. Picking one builds a web share with the project
	 * name as title and the recent offer as description, and shares it through mShareListener.
	 * mShareAction is kept so onConfigurationChanged can close the board.
	 */
	private void shareTo() {
		final String sharedUrlStr = "http://service.estate-app.example/commercial.html?ID="+business.getData().getProjectInfo().getKeyId()+"&plateID="+moduleId+"&telephone="+telephone;
		mShareListener = new CustomShareListener(this,business.getData().getProjectInfo().getKeyId());
		mShareAction = new ShareAction(this)
				.setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
						// Spaces are encoded as %20 only here, at click time. No other character
						// of the link is escaped.
						UMWeb web = new UMWeb(sharedUrlStr.replace(" ","%20"));
						web.setTitle(business.getData().getProjectInfo().getProjectName());//标题
						web.setDescription(business.getData().getProjectInfo().getRecentOffer());//描述
						// The thumbnail is the first project picture, prefixed with the static
						// host when it is not already absolute. With no pictures, the app icon is
						// used.
						if(business.getData().getProjectInfo().getPicUrlList()!=null && business.getData().getProjectInfo().getPicUrlList().size()>0){
							String shareImgUrl = "";
							if (!business.getData().getProjectInfo().getPicUrlList().get(0).startsWith("http")) {
								shareImgUrl  = "http://static.estate-app.example"+business.getData().getProjectInfo().getPicUrlList().get(0);
							} else {
								shareImgUrl  = business.getData().getProjectInfo().getPicUrlList().get(0);
							}
							web.setThumb(new UMImage(BusinessActivity.this, shareImgUrl));  //缩略图
						}else {
							web.setThumb(new UMImage(BusinessActivity.this,R.drawable.app_icon));
						}
						new ShareAction(BusinessActivity.this).withMedia(web)
								.setPlatform(share_media)
								.setCallback(mShareListener)
								.share();
					}
				});
		mShareAction.open();
	}
	
	@Override
	public void initViewListener() {
		kaipan_xinxi.setOnClickListener(this);
		yifangyijia.setOnClickListener(this);
		huxingtu.setOnClickListener(this);
		bs_call.setOnClickListener(this);
		layout_mapview.setOnClickListener(this);
		layout_map.setOnClickListener(this);
		compare_layout.setOnClickListener(this);
	}

	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		case HTTP_REQ_RESULT:
			Bundle bundle = msg.getData();
			if (null != bundle) {
				String result = bundle.getString("req_state");
				if (result.equals("success")) {
					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("BusinessActivity", ">>>>>>res = "+res);
					if (isSuccess(res)) {
						if (tag == 102) {
							business = parseJsonWithGson(res, Business.class);
							initData();
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the parsed project into the views, then posts message 200 to refresh the lists. It
	 * then shows the pictures, scrolls the page to y = 20 and sets up the map. Numeric fields are
	 * turned into text by appending "".
	 */
	private void initData(){
		bs_name.setText(business.getData().getProjectInfo().getProjectName());
		bs_price.setText(business.getData().getProjectInfo().getPrice());
		bs_jingjia.setText(business.getData().getProjectInfo().getBuyValue());

		// The buy label picks one of three backgrounds. Any other value keeps the background from
		// the layout.
		if("马上买".equals(business.getData().getProjectInfo().getBuyValue())){
			bs_jingjia.setBackground(getDrawable(R.drawable.shape_discount));
		}
		else if("竞价买".equals(business.getData().getProjectInfo().getBuyValue())){
			bs_jingjia.setBackground(getDrawable(R.drawable.shape_red));
		}
		else if("值得买".equals(business.getData().getProjectInfo().getBuyValue())){
			bs_jingjia.setBackground(getDrawable(R.drawable.shape_green));
		}
		bs_address.setText(business.getData().getProjectInfo().getAddress());
		bs_youhui.setText(business.getData().getProjectInfo().getRecentOffer());

		// Up to three comma-separated labels are shown, and the rest are dropped. "a" shows only
		// bs_tag1, while "a,b,c,d" shows three tags and leaves out d. An empty string skips this
		// block.
		String FeatureLabels = business.getData().getProjectInfo().getFeatureLabels();
		if(!"".equals(FeatureLabels)){
			String[] strArray = FeatureLabels.split(",");
			if(strArray.length <= 1){
				bs_tag1.setText(strArray[0]);
				bs_tag1.setVisibility(View.VISIBLE);
			}
			else if (strArray.length > 1 && strArray.length <= 2){
				bs_tag1.setText(strArray[0]);
				bs_tag2.setText(strArray[1]);
				bs_tag1.setVisibility(View.VISIBLE);
				bs_tag2.setVisibility(View.VISIBLE);
			}
			else if (strArray.length >= 3){
				bs_tag1.setText(strArray[0]);
				bs_tag2.setText(strArray[1]);
				bs_tag3.setText(strArray[2]);
				bs_tag1.setVisibility(View.VISIBLE);
				bs_tag2.setVisibility(View.VISIBLE);
				bs_tag3.setVisibility(View.VISIBLE);
			}
		}

		// Only the first opening entry is shown.
		if(business.getData().getProjectInfo().getOpeningInfoList()!=null&&business.getData().getProjectInfo().getOpeningInfoList().size()>0){
			zuixin_kaipan.setText(business.getData().getProjectInfo().getOpeningInfoList().get(0).getOpeningTime());
			kaipan_xiangqing.setText(business.getData().getProjectInfo().getOpeningInfoList().get(0).getOpeningDetails());
			jiaofang_shijian.setText(business.getData().getProjectInfo().getOpeningInfoList().get(0).getLaunchTime());
		}

		bs_call.setText(business.getData().getProjectInfo().getPhone());
		wuye_leixing.setText(business.getData().getProjectInfo().getPropertyClass());
		chanquan_nianxian.setText(business.getData().getProjectInfo().getPropertyRight());
		zhuangxiu_zhuangkuang.setText(business.getData().getProjectInfo().getDecorationSituation()+"");
		huanxian_weizhi.setText(business.getData().getProjectInfo().getLoopPosition());
		kaifashang.setText(business.getData().getProjectInfo().getDevelopers());
		guihua_hushu.setText(business.getData().getProjectInfo().getHouseholdNumber()+"");
		rongjilv.setText(business.getData().getProjectInfo().getPlotRatio()+"");
		lvhualv.setText(business.getData().getProjectInfo().getGreeningRate()+"");
		zhandi_mianji.setText(business.getData().getProjectInfo().getAreaCovered());
		jianzhu_mianji.setText(business.getData().getProjectInfo().getBuiltArea());
		biaozhun_cenggao.setText(business.getData().getProjectInfo().getStoreys()+"");
		kaijian.setText(business.getData().getProjectInfo().getBay());
		jingshen.setText(business.getData().getProjectInfo().getDepth());
		// Only the first supporting-facilities entry is used, and the lease situation is also set
		// only inside this branch.
		if(business.getData().getProjectInfo().getProjectMatingList().size()>0){
			wuye_gongsi.setText(business.getData().getProjectInfo().getProjectMatingList().get(0).getPropertyCompany());
			wuyefei.setText(business.getData().getProjectInfo().getProjectMatingList().get(0).getPropertyFee()+"");
			gongnuan_fangshi.setText(business.getData().getProjectInfo().getProjectMatingList().get(0).getHeatingMode());
			shuidian_leibie.setText(business.getData().getProjectInfo().getProjectMatingList().get(0).getHydropowerClass());
			wuye_jianjie.setText(business.getData().getProjectInfo().getProjectMatingList().get(0).getBrief());
			chewei_shuliang.setText(business.getData().getProjectInfo().getProjectMatingList().get(0).getParkingLotNumber()+"");
			chewei_miaoshu.setText(business.getData().getProjectInfo().getProjectMatingList().get(0).getParkingLotDescription());
			chewei_zujin.setText(business.getData().getProjectInfo().getProjectMatingList().get(0).getParkingLotFee()+"");
			linting_feiyong.setText(business.getData().getProjectInfo().getProjectMatingList().get(0).getTempStopFee()+"");
			dianti_pingpai.setText(business.getData().getProjectInfo().getProjectMatingList().get(0).getElevatorBrand());
			dianti_peizhi.setText(business.getData().getProjectInfo().getProjectMatingList().get(0).getElevatorCof());
			zuyue_qingkuang.setText(business.getData().getProjectInfo().getLeaseSituation());
		}
			// Each metro entry is written as line-site followed by two spaces. Two entries give
			// "L1-S1  L2-S2  ".
			if(business.getData().getProjectInfo().getMetroList().size() > 0){
				StringBuffer str = new StringBuffer();
				for(int i = 0; i < business.getData().getProjectInfo().getMetroList().size() ; i++){
					str.append(business.getData().getProjectInfo().getMetroList().get(i).getLine()+"-"+business.getData().getProjectInfo().getMetroList().get(i).getSite()+"  ");
				}
				ditie.setText(str.toString());
			}
		if(business.getData().getProjectInfo().getProjectPeripheryMatingList().size()>0){
			jiaoyu.setText(business.getData().getProjectInfo().getProjectPeripheryMatingList().get(0).getEDU());
			shangye.setText(business.getData().getProjectInfo().getProjectPeripheryMatingList().get(0).getBusiness());
			yiliao.setText(business.getData().getProjectInfo().getProjectPeripheryMatingList().get(0).getMedicalCare());
			shenghuo.setText(business.getData().getProjectInfo().getProjectPeripheryMatingList().get(0).getLife());
			jiaotong.setText(business.getData().getProjectInfo().getProjectPeripheryMatingList().get(0).getTraffic());
		}
		if(business.getData().getProjectInfo().getHouseStyleInfoList()!=null&&business.getData().getProjectInfo().getHouseStyleInfoList().size()>0){
			// The link text shows the full number of floor plans, even though the grid shows at
			// most four.
			huxingtu.setText("查看全部"+business.getData().getProjectInfo().getHouseStyleInfoList().size()+"种户型");
		}
		loupan_jiesao.setText(business.getData().getProjectInfo().getProjectBrief());
		tese_maidian.setText(business.getData().getProjectInfo().getSellingPoint());
		zhaoshang_xinxi.setText(business.getData().getProjectInfo().getInvestment());

		mHandler.sendEmptyMessage(200);

		showPic();
		// 设置滚动条滚回到顶上
		houseScrollView.smoothScrollTo(0, 20);

		// 经纬度
		Longitude = business.getData().getProjectInfo().getLongitude();
		Latitude = business.getData().getProjectInfo().getLatitude();
		// Both coordinates being 0 is treated as having no location, and both map sections are
		// hidden. initmap still runs either way.
		if(Longitude==0 && Latitude ==0){
			layout_textureMapView.setVisibility(View.GONE);
			layout_map.setVisibility(View.GONE);
		}

		initmap(Latitude,Longitude);

	}

	/**
	 * Creates a new Gson for each call and maps the JSON onto the given class.
	 */
	public static <T> T parseJsonWithGson(String jsonData, Class<T> type) {
		Gson gson = new Gson();
		T result = gson.fromJson(jsonData, type);
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results from the platforms' own screens to the share SDK so it can finish the
		// share flow.
		UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Closes the share board when the device configuration changes. mShareAction is set only
		// in shareTo.
		mShareAction.close();
	}

	/**
	 * Lists the presale licences, one row per presale news entry. Each getView inflates a fresh
	 * row and ignores convertView.
	 */
	private class LicenseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows while business is null, so the list can be attached before the reply
			// arrives.
			return business!=null ? business.getData().getProjectInfo().getPresaleNewsList().size():0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Business.DataBean.ProjectInfoBean.PresaleNewsListBean hsi = business.getData().getProjectInfo().getPresaleNewsList().get(position);

			View view = getLayoutInflater().inflate(R.layout.license_item, null);
			TextView license_name = (TextView) view.findViewById(R.id.license_name);
			TextView license_time = (TextView) view.findViewById(R.id.license_time);
			TextView license_bind = (TextView) view.findViewById(R.id.license_bind);

			license_name.setText(hsi.getLicence());
			license_time.setText(hsi.getReleaseTime());
			license_bind.setText(hsi.getBindBan());
			return view;
		}
	}

	/**
	 * Holds the views of one floor-plan row so that a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder{
		ImageView apartment_image;
		TextView apartment_name;
		TextView apartment_type;
		TextView apartment_size;
		RelativeLayout apartment_rlayout;
	}
	/**
	 * Shows at most four floor plans in the grid. Tapping one opens the image viewer over all of
	 * the project's floor plans, starting at the tapped one.
	 */
	protected class ApartmentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int i= 4;
			if(business!=null){
				// Row count is the smaller of 4 and the list size. Six plans give 4 rows, two give
				// 2, and a null business gives 0.
				i = 4 < business.getData().getProjectInfo().getHouseStyleInfoList().size() ? 4 : business.getData().getProjectInfo().getHouseStyleInfoList().size();
			}else{
				i = 0;
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Business.DataBean.ProjectInfoBean.HouseStyleInfoListBean hb = business.getData().getProjectInfo().getHouseStyleInfoList().get(position);
			// A new row is inflated only when there is no view to reuse. A reused row gets its
			// holder back from the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.apartment_layout, null);
				holder = new ViewHolder();
				holder.apartment_image = (ImageView) convertView.findViewById(R.id.apartment_image);
				holder.apartment_name = (TextView) convertView.findViewById(R.id.apartment_name);
				holder.apartment_type = (TextView) convertView.findViewById(R.id.apartment_type);
				holder.apartment_size = (TextView) convertView.findViewById(R.id.apartment_size);
				holder.apartment_rlayout = (RelativeLayout) convertView.findViewById(R.id.apartment_rlayout);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The picture path always gets the static host prefix, unlike the banner pictures,
			// which are passed unchanged.
			mImageLoader.displayImage("http://static.estate-app.example"+hb.getPicUrl(), holder.apartment_image, options);
			holder.apartment_name.setText(hb.getHouseTypeName());
			holder.apartment_type.setText(hb.getRoomStyle());
			holder.apartment_size.setText(hb.getArea()+"");

			holder.apartment_rlayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					imageList = new ArrayList<ImageIntroducction>();
					ArrayList<String> list = new ArrayList<String>();
					String image="";
					// The viewer gets every floor plan, not just the four shown. The URL list and
					// the name/type/area list are built in the same order, so their indexes match.
					for(int i =0;i < business.getData().getProjectInfo().getHouseStyleInfoList().size() ;i++){
						image="http://static.estate-app.example"+business.getData().getProjectInfo().getHouseStyleInfoList().get(i).getPicUrl();
						list.add(image);
					}
					for (int i = 0; i < business.getData().getProjectInfo().getHouseStyleInfoList().size(); i++) {
						ImageIntroducction strList = new ImageIntroducction();
						strList.setHouseTypeName(business.getData().getProjectInfo().getHouseStyleInfoList().get(i).getHouseTypeName());
						strList.setRoomStyle(business.getData().getProjectInfo().getHouseStyleInfoList().get(i).getRoomStyle());
						strList.setArea(business.getData().getProjectInfo().getHouseStyleInfoList().get(i).getArea());
						imageList.add(strList);
					}
					intent.putExtra("objectName", "1");
					intent.putExtra("imageIntroduction", (Serializable) imageList);
					intent.putExtra("isShow", true);
					intent.putStringArrayListExtra("imageList", list);
					intent.setClass(BusinessActivity.this, ImageBrowseActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The tapped grid position is passed as selectPager. Because the grid shows
					// the first four plans in order, that position is also the plan's index in the
					// full list.
					intent.putExtra("selectPager", position);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
