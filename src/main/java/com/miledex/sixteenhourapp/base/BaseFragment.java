/*
 * Base fragment that subclasses extend to build optional header views, send HTTP requests, parse
 * JSON and show a weather header. Each init*HeaderView method inflates its own layout without a
 * parent and stores the child views in protected fields, for a subclass to attach. Weather data is
 * fetched on a background thread and handed to AppJsonParse with what 3. The parsed
 * WeatherDataEntity then arrives on the handler, which fills headWeacherView1 and, if it exists,
 * headWeacherView2. onDestroyView drops pending handler messages, and onDestroy clears the shared
 * request map and cancels both banner timers.
 */
package com.miledex.sixteenhourapp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.banner.ConvenientBanner;
import com.miledex.sixteenhourapp.bitmap.BitmapUtils;
import com.miledex.sixteenhourapp.db.DBManage;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.entity.WeatherDataEntity;
import com.miledex.sixteenhourapp.httpReq.AsyncHttpReq;
import com.miledex.sixteenhourapp.interfaces.OnCreateFragmentViewLietener;
import com.miledex.sixteenhourapp.json.AppJsonParse;
import com.miledex.sixteenhourapp.json.JsonJoint;
import com.miledex.sixteenhourapp.json.JsonParse;
import com.miledex.sixteenhourapp.utils.WeatherUtils;
import com.miledex.sixteenhourapp.view.HorizontalListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 顶层基础fragment,负责http请求、json解析
 * 
 */
public abstract class BaseFragment extends Fragment implements
		OnCreateFragmentViewLietener, View.OnClickListener {
	
	public final static int HTTP_REQ_RESULT = 100;
	
	/**
	 * Shared request parameter map for subclasses; it is emptied in onDestroy. createHttpReq takes
	 * its own map argument and does not read this field.
	 */
	protected Map<String, String> map = new HashMap<String, String>();
	/**
	 * Stays null until initDBManage runs, and queryNewsJson reads through it.
	 */
	public DBManage dbManage = null;
	public boolean isfirstRefresh = false;
	/**
	 * Both image fields stay null until one of the initUniversalImage overloads is called.
	 */
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;
	
	protected LoginAccount loginAccount = null;
	
	/**
	 * Only the weather parser is kept in a field; jsonParseData creates a local parser each time.
	 */
	private AppJsonParse appJsonParse;
	/**
	 * Last parsed weather, set on the main thread by the handler and read by setWeacherInfo.
	 */
	private WeatherDataEntity weatherEntity;
	//头部天气
	protected WeacherView headWeacherView1;
	protected WeacherView headWeacherView2;
	//标题栏
	protected ImageView imageIcon1;
	protected ImageView imageIcon2;
	protected ImageView imageTitle;
	protected TextView textTitle;
	//头部切换广告view
	protected RelativeLayout show_tuijian_layout;
	protected ConvenientBanner cyclicviewpager;
	protected TextView text_tuijian;//推荐文本
	//居住类header view
	protected View headerHouseView;
	protected ImageView maifang_img1;
	protected ImageView maifang_img2;
	protected ImageView maifang_img3;
	protected ImageView shangye_img4;
	//设计师listview
	protected HorizontalListView designer_horizontalListView;
	protected View headerDesignerView;
	protected RelativeLayout designer_layout;
	
	//体育类headerview
	protected View headerSportImgView;
	protected RelativeLayout soprt_head_layout;
	protected ConvenientBanner soprt_head_img;
	protected TextView soprt_head_sign;
	protected TextView soprt_head_day;
	protected TextView soprt_head_month;
	protected TextView soprt_head_week;
	protected LinearLayout sport_imgview_red;
	protected LinearLayout sport_imgview_preferential;
	protected LinearLayout sport_imgview_caf;
	// 喜欢阅读的新闻
    protected View headerLikeView;
	protected HorizontalListView like_news_horizontalListView;
    
    //首页切换广告banner图头部header view
  	protected View headerAdView;
  	
  	//天气布局
  	protected View headWeatherView;
  	protected View temHeadWeatherView;
    //商场类headerview
  	protected RelativeLayout shop_head_layout;
  	protected View headerShopImgView;
  	protected ConvenientBanner shop_head_img;
  	protected LinearLayout shop_integral;
  	protected LinearLayout shop_record;
  	protected LinearLayout shop_explain;
  	protected TextView integral_num;
  	protected ImageView welfare_img;
  	
	//handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 3 is handled, the code getWeatherData gives its parser, so msg.obj is
			// expected to be a WeatherDataEntity. Any exception thrown while filling the views is
			// caught here, so it does not escape handleMessage.
			switch (msg.what) {
			case 3:
				try {
					weatherEntity = (WeatherDataEntity)msg.obj;
					if(weatherEntity != null){
						setWeacherInfo(headWeacherView1);
						// The second weather header is optional, and it is filled only if
						// initTemWeatherHeadViews has already created it. If it is created after
						// the data arrives, it stays empty until the next fetch.
						if(headWeacherView2 != null){
						   setWeacherInfo(headWeacherView2);
						}
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	//广告切换动画i
    public CountDownTimer cdt = new CountDownTimer(3000, 1000){
		@Override
		public void onTick(long millisUntilFinished) {
		}
		@Override
		public void onFinish() {
				// Runs 3000 ms after cdt is started and hides the recommendation strip.
				// show_tuijian_layout is only assigned in initAdHeaderView, so that method must
				// run before either timer is started.
				show_tuijian_layout.setVisibility(View.GONE);
		}
	 };
	 
	//广告切换动画ii
	 public CountDownTimer cdt2 = new CountDownTimer(900, 100){
		@Override
		public void onTick(long millisUntilFinished) {
		}
		@Override
		public void onFinish() {
				// Runs 900 ms after cdt2 is started and shows the strip again. The per-tick
				// callbacks of both timers do nothing.
				show_tuijian_layout.setVisibility(View.VISIBLE);
		}
	 };
	
	
	protected void detealMessage(int what) {
	}

	/**
	 * Creates the DBManage lazily and only once per fragment. It must be called before
	 * queryNewsJson, which otherwise dereferences a null field.
	 */
	protected void initDBManage() {
		if (dbManage == null) {
			dbManage = new DBManage(getActivity());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// LoginAccount.getInstance() is read once here, so loginAccount is available to subclasses
		// from onCreate onward.
		super.onCreate(savedInstanceState);
		//初始化登录信息类
		loginAccount = LoginAccount.getInstance();
		 			 
	}
	
    
	

	//更新列表中对应新闻的点赞数
	public void updateListLike(List<MNewsInfo> mNewsInfos, BaseAdapter adapter, Intent intent){
		// Both extras are read as strings. If keyId is absent it is null, no
		// getKeyID().equals(null) matches, and the list is left unchanged.
		String praiseNum = intent.getStringExtra("praiseNum");
		String keyId = intent.getStringExtra("keyId");
		for (MNewsInfo mNewsInfo : mNewsInfos) {
			// Only the first item whose key matches is updated, because of the break. The adapter
			// is notified only when something changed.
			if(mNewsInfo.getKeyID().equals(keyId)){
				mNewsInfo.setPraiseNum(praiseNum);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * Each subclass decides how to refresh its own list from the given intent.
	 */
	public abstract void updateList(Intent intent);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		// Removes pending handler messages, such as a weather result, before the views go away, so
		// none is applied to a torn-down header.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initViews(View view) {

	}
	
	@Override
	public void initViewListener() {

	}

	public void onActivityCreated(Bundle savedInstanceState) {
		// Debug output only. The lifecycle is still handled by the superclass.
		System.out.println(">>>>>>>>>>>>>>onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the superclass view. Subclasses that need a layout override this method.
		System.out.println(">>>>>>>>>>>>>>onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
    //获取天气
    public void getWeatherData(){
    	
    	new Thread(new Runnable() {
  			@Override
  			public void run() {
  				// WeatherUtils.getResult runs on a new thread, so the lookup does not block the
  				// main thread.
  				String str = WeatherUtils.getResult(getActivity());
  				// On a null result nothing is parsed or posted, and the header keeps whatever text
  				// it already shows.
  				if(str != null){
  					appJsonParse = new AppJsonParse("parseWeather", str, handler);
  		  	    	// The what value 3 must match the case in handleMessage, or the parsed result
  		  	    	// is ignored.
  		  	    	appJsonParse.setWhat(3);
  		  	    	appJsonParse.start();
  				}
  			}
  		}).start();
  
    }
    
    //头部天气view
    public void initWeatherHeadViews(){
    	// isAdded guards every getActivity() call in this method. A detached fragment gets no
    	// header and starts no fetch.
    	if(isAdded()){
    		// Inflated with a null parent, so the view is not attached to any layout. The subclass
    		// adds headWeatherView where it belongs.
    		headWeatherView = getActivity().getLayoutInflater().inflate(R.layout.weather_layout, null);
    		headWeacherView1 =  new WeacherView();
    		headWeacherView1.weather_layout_date = (TextView)headWeatherView.findViewById(R.id.weather_layout_date);
    		headWeacherView1.weather_layout_xingqi = (TextView)headWeatherView.findViewById(R.id.weather_layout_xingqi);
    		headWeacherView1.weather_layout_city = (TextView)headWeatherView.findViewById(R.id.weather_layout_city);
    		headWeacherView1.weaher_layout_weather_img = (ImageView)headWeatherView.findViewById(R.id.weaher_layout_weather_img);
    		headWeacherView1.weather_layout_weidu = (TextView)headWeatherView.findViewById(R.id.weather_layout_weidu);
    		headWeacherView1.weather_layout_fanwei = (TextView)headWeatherView.findViewById(R.id.weather_layout_fanwei);
    		headWeacherView1.weather_layout_pm = (TextView)headWeatherView.findViewById(R.id.weather_layout_pm);
    		headWeacherView1.weather_layout_info = (TextView)headWeatherView.findViewById(R.id.weather_layout_info);
    		headWeacherView1.weather_layout_fengxiang = (TextView)headWeatherView.findViewById(R.id.weather_layout_fengxiang);
    		headWeacherView1.weather_layout_fenginfo = (TextView)headWeatherView.findViewById(R.id.weather_layout_fenginfo);
    		headWeacherView1.relativeWeacherLayout = (RelativeLayout)headWeatherView.findViewById(R.id.relativeWeacherLayout);
    		// The fetch starts only after every field of headWeacherView1 is assigned, because the
    		// handler fills that holder without a null check.
    		getWeatherData();
    	}
    }
    
    //头部天气view
    public void initTemWeatherHeadViews(){
    	// Builds a second, independent copy of the weather layout but starts no fetch. It relies
    	// on a fetch started by initWeatherHeadViews to fill it.
    	if(isAdded()){
    		temHeadWeatherView = getActivity().getLayoutInflater().inflate(R.layout.weather_layout, null);
    		headWeacherView2 =  new WeacherView();
    		headWeacherView2.weather_layout_date = (TextView)temHeadWeatherView.findViewById(R.id.weather_layout_date);
    		headWeacherView2.weather_layout_xingqi = (TextView)temHeadWeatherView.findViewById(R.id.weather_layout_xingqi);
    		headWeacherView2.weather_layout_city = (TextView)temHeadWeatherView.findViewById(R.id.weather_layout_city);
    		headWeacherView2.weaher_layout_weather_img = (ImageView)temHeadWeatherView.findViewById(R.id.weaher_layout_weather_img);
    		headWeacherView2.weather_layout_weidu = (TextView)temHeadWeatherView.findViewById(R.id.weather_layout_weidu);
    		headWeacherView2.weather_layout_fanwei = (TextView)temHeadWeatherView.findViewById(R.id.weather_layout_fanwei);
    		headWeacherView2.weather_layout_pm = (TextView)temHeadWeatherView.findViewById(R.id.weather_layout_pm);
    		headWeacherView2.weather_layout_info = (TextView)temHeadWeatherView.findViewById(R.id.weather_layout_info);
    		headWeacherView2.weather_layout_fengxiang = (TextView)temHeadWeatherView.findViewById(R.id.weather_layout_fengxiang);
    		headWeacherView2.weather_layout_fenginfo = (TextView)temHeadWeatherView.findViewById(R.id.weather_layout_fenginfo);
    		headWeacherView2.relativeWeacherLayout = (RelativeLayout)temHeadWeatherView.findViewById(R.id.relativeWeacherLayout);
    	}
    }
    
    
    //居住类header view
	 public void initHouseHeaderView(){
		 // Like the other header builders, it does nothing unless the fragment is attached, and
		 // the inflated view stays unattached.
		 if(isAdded()){
		      headerHouseView = LayoutInflater.from(getActivity()).inflate(R.layout.house_header_layout, null);
		      maifang_img1 = (ImageView)headerHouseView.findViewById(R.id.maifang_img1);
			  maifang_img2 = (ImageView)headerHouseView.findViewById(R.id.maifang_img2); 
			  maifang_img3 = (ImageView)headerHouseView.findViewById(R.id.maifang_img3); 
			  shangye_img4 = (ImageView)headerHouseView.findViewById(R.id.shangye_img4); 
		 }
	 }
    
    //喜欢阅读的新闻界面
    public void initLikeHeaderView(){
    	// Builds the header with a horizontal list for liked news. Its adapter is left to the
    	// caller.
    	if(isAdded()){
    		headerLikeView = LayoutInflater.from(getActivity()).inflate(R.layout.like_header_layout, null);
    		like_news_horizontalListView = (HorizontalListView)headerLikeView.findViewById(R.id.like_news_horizontalListView);
    	}
    }   
    
    //设计师listview  
    public void initDesignerView(){
    	// Builds the designer header with its horizontal list and container layout, detached until
    	// a subclass adds it.
    	if(isAdded()){
    		headerDesignerView = LayoutInflater.from(getActivity()).inflate(R.layout.designer_header, null);
    		designer_horizontalListView = (HorizontalListView)headerDesignerView.findViewById(R.id.designer_horizontalListView);
    	    designer_layout = (RelativeLayout)headerDesignerView.findViewById(R.id.designer_layout);
    	}
    }  
    
    //设配广告切换
    public void initAdHeaderView() {
    	// Builds the advertising banner header and sizes the banner to the screen width at a 16:9
    	// ratio.
    	if(isAdded()){
	        headerAdView = LayoutInflater.from(getActivity()).inflate(R.layout.ad_header_layout, null);
	        cyclicviewpager = (ConvenientBanner)headerAdView.findViewById(R.id.cyclicviewpager);
	        show_tuijian_layout =(RelativeLayout)headerAdView.findViewById(R.id.show_tuijian_layout);
	        text_tuijian = (TextView)headerAdView.findViewById(R.id.text_tuijian);
	        //设置图片宽高
	        WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
	        // The cast assumes the banner sits inside a RelativeLayout in ad_header_layout, so its
	        // layout params are RelativeLayout params.
	        RelativeLayout.LayoutParams  ps = (RelativeLayout.LayoutParams )cyclicviewpager.getLayoutParams();
			int width = wm.getDefaultDisplay().getWidth();
			// Integer division truncates. For example, a 1080-pixel-wide display gives 1080 * 9 /
			// 16 = 607 pixels of height.
			int height = width * 9 / 16;
			ps.width = wm.getDefaultDisplay().getWidth();
			ps.height = height;
			cyclicviewpager.setLayoutParams(ps);
    	}
    }
    
    //体育界面头部banner 
    public void initSportHeaderView(){
    	if(isAdded()){
    		headerSportImgView =  LayoutInflater.from(getActivity()).inflate(R.layout.sport_head_img, null);
    		soprt_head_layout = (RelativeLayout)headerSportImgView.findViewById(R.id.soprt_head_layout);
    		soprt_head_img = (ConvenientBanner)headerSportImgView.findViewById(R.id.soprt_head_img);
    		soprt_head_sign = (TextView)headerSportImgView.findViewById(R.id.soprt_head_sign);
    		soprt_head_day = (TextView)headerSportImgView.findViewById(R.id.soprt_head_day);
    		soprt_head_month = (TextView)headerSportImgView.findViewById(R.id.soprt_head_month);
    		soprt_head_week = (TextView)headerSportImgView.findViewById(R.id.soprt_head_week);
    		sport_imgview_red = (LinearLayout)headerSportImgView.findViewById(R.id.sport_imgview_red);
    		sport_imgview_preferential = (LinearLayout)headerSportImgView.findViewById(R.id.sport_imgview_preferential);
    		sport_imgview_caf = (LinearLayout)headerSportImgView.findViewById(R.id.sport_imgview_caf);
    		//设置图片宽高
	        WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
	        // Here the parent is expected to be a LinearLayout, so the head layout's params are
	        // cast to LinearLayout params.
	        LinearLayout.LayoutParams  ps = (LinearLayout.LayoutParams)soprt_head_layout.getLayoutParams();
			int width = wm.getDefaultDisplay().getWidth();
			// Same 16:9 sizing as the ad banner, applied to the whole sports head layout rather
			// than only the banner.
			int height = width * 9 / 16;
			ps.width = wm.getDefaultDisplay().getWidth();
			ps.height = height;
			soprt_head_layout.setLayoutParams(ps);
    	}
    }
 
   //商城类头部banner
    public void initShopMallHeaderView(){
    	if(isAdded()){
			headerShopImgView =  LayoutInflater.from(getActivity()).inflate(R.layout.shoppingmall_head_img, null);
			shop_head_layout = (RelativeLayout)headerShopImgView.findViewById(R.id.shop_head_layout);
			shop_head_img = (ConvenientBanner)headerShopImgView.findViewById(R.id.shop_head_img);
			shop_integral = (LinearLayout)headerShopImgView.findViewById(R.id.shop_integral);//合券
			shop_record = (LinearLayout)headerShopImgView.findViewById(R.id.shop_record);//兑券记录
			shop_explain = (LinearLayout)headerShopImgView.findViewById(R.id.shop_explain);//券使用说明
			integral_num = (TextView)headerShopImgView.findViewById(R.id.integral_num);//券数目
			welfare_img = (ImageView)headerShopImgView.findViewById(R.id.welfare_img);//马上领取一元福利
			//设置图片和按钮宽高
	        WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
	        LinearLayout.LayoutParams  ps = (LinearLayout.LayoutParams)shop_head_layout.getLayoutParams();
			int width = wm.getDefaultDisplay().getWidth();
			// Same 16:9 sizing, applied to the mall head layout that holds the banner.
			int height = width * 9 /16;
			ps.width = wm.getDefaultDisplay().getWidth();
			ps.height = height;
			shop_head_layout.setLayoutParams(ps);
    	}
    }

	protected void initTitleViews() {
		// These lookups search the host activity's layout, not the fragment's own view. Any id
		// missing there leaves its field null.
		imageIcon1 = (ImageView)getActivity().findViewById(R.id.imageIcon1);
		imageIcon2 = (ImageView)getActivity().findViewById(R.id.imageIcon2);
		imageTitle = (ImageView)getActivity().findViewById(R.id.imageTitle);
		textTitle = (TextView)getActivity().findViewById(R.id.textTitle);
	}
    

	/**
	 * 判读json是否成功
	 * 
	 * @return
	 */
	public boolean isSuccess(String res) {
	
		// Whether a response counts as successful is decided entirely by JsonParse.isSuccess.
		return JsonParse.isSuccess(res);
	}

	@Override
	public void onDestroy() {
		// Clears the shared parameter map and cancels both banner timers, so no pending onFinish
		// touches show_tuijian_layout after destruction.
		map.clear();
		cdt.cancel();
		cdt2.cancel();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		System.out.println(hidden);
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	
	public void initUniversalImage(){
		// The no-argument overload uses no_property for all three image states. The other overload
		// takes the stub, empty and failure images separately.
		mImageLoader = BitmapUtils.initImageLoader();
        options = BitmapUtils.initImageOptions(R.drawable.no_property, R.drawable.no_property, R.drawable.no_property);
	}
	
	public void initUniversalImage(int stubImageRes, int imageRes, int imageFail){
		mImageLoader = BitmapUtils.initImageLoader();
        options = BitmapUtils.initImageOptions(stubImageRes, imageRes, imageFail);
	}
	
	/**
	 * 
	 * @param map 请求参数
	 * @param servletName 
	 * @param httpTag
	 * @param handler
	 */
	public void createHttpReq(Map<String, String> map, String servletName, int httpTag, Handler handler){
		// The servlet name and parameters are joined into one request string. AsyncHttpReq then
		// reports to the given handler, not the weather handler.
		String reaJson = JsonJoint.httpReqDataJoint(servletName, map);
    	AsyncHttpReq asyncHttpReq = new AsyncHttpReq(handler, reaJson);
    	// The tag identifies this request, so one handler can tell apart the results of several
    	// requests.
    	asyncHttpReq.setTagId(httpTag);
    	asyncHttpReq.execute("");
	}
	
	/**
	 * 
	 * @param method 解析方法名
	 * @param what
	 * @param res
	 * @param handler
	 */
	public void jsonParseData(String method, int what, String res, Handler handler){
		// A new parser is created on each call. The caller's what value is the code the result is
		// delivered with.
		AppJsonParse appJsonParse = new AppJsonParse(method, res, handler);
    	appJsonParse.setWhat(what);
    	appJsonParse.start();
	}
	
	
	/**
	 * 天气头部内容内容赋值
	 * @param weacherView
	 */
	public void setWeacherInfo(WeacherView weacherView){
		// Requires weatherEntity to be non-null and every view in the holder to be set. The
		// handler checks the first condition before calling this method.
		weacherView.weather_layout_date.setText(weatherEntity.getDate());
		weacherView.weather_layout_xingqi.setText(weatherEntity.getWeek());
		weacherView.weather_layout_city.setText(weatherEntity.getCity_name());
		weacherView.weather_layout_weidu.setText(weatherEntity.getTemperature());
		weacherView.weather_layout_fanwei.setText(weatherEntity.getTemperatureFanwei() + "\u2103");
		// The pm text reads as pm25 followed by a middle dot and the quality. Level strings "1" to
		// "4" choose the excellent, good, middle or bad background in turn, and any other level
		// keeps the current background.
		weacherView.weather_layout_pm.setText(weatherEntity.getPm25() + "·"+weatherEntity.getQuality());
		//pm值进行颜色判断
		if(weatherEntity.getLevel().equals("4")){
		   weacherView.weather_layout_pm.setBackgroundResource(R.drawable.textview_bg_bad);
		}else if(weatherEntity.getLevel().equals("3")){
		   weacherView.weather_layout_pm.setBackgroundResource(R.drawable.textview_bg_middle);
		}else if(weatherEntity.getLevel().equals("2")){
		   weacherView.weather_layout_pm.setBackgroundResource(R.drawable.textview_bg_good);	
		}else if(weatherEntity.getLevel().equals("1")){
		   weacherView.weather_layout_pm.setBackgroundResource(R.drawable.textview_bg_excellent);	
		}
		weacherView.weather_layout_info.setText(weatherEntity.getInfo());
		weacherView.weather_layout_fengxiang.setText(weatherEntity.getDirect());
		weacherView.weather_layout_fenginfo.setText(weatherEntity.getPower() + weatherEntity.getWindInfo());
		//天气图片显示
		int img = weatherEntity.getImg();
		switch (img) {
			case 0:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon00);
			break;
			case 1:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon01);
			break;
			case 2:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon02);
			break;
			case 3:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon03);
			break;
			case 4:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon04);
			break;
			case 5:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon05);
			break;
			case 6:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon06);
			break;
			case 7:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon07);
			break;
			case 8:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon08);
			break;
			case 9:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon09);
			break;
			case 10:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon10);
			break;
			case 11:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon11);
			break;
			case 12:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon12);
			break;
			case 13:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon13);
			break;
			case 14:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon14);
			break;
			case 15:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon15);
			break;
			case 16:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon16);
			break;
			case 17:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon17);
			break;
			case 18:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon18);
			break;
			case 19:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon19);
			break;
			case 20:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon20);
			break;
			case 21:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon21);
			break;
			case 22:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon22);
			break;
			case 23:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon23);
			break;
			case 24:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon24);
			break;
			case 25:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon25);
			break;
			case 26:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon26);
			break;
			case 27:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon27);
			break;
			case 28:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon28);
			break;
			case 29:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon29);
			break;
			case 30:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon30);
			break;
			case 31:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon31);
			break;
			case 32:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon32);
			break;
			case 33:
				weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon01);
			break;
			default:
			    weacherView.weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon01);
			break;
		}
	}
	
	/**
	 * 读取表数据
	 * @param tabName
	 * @return
	 */
	public String queryNewsJson(String tabName){
		// Returns whatever DBManage stores for the given table name. It needs initDBManage to have
		// run first.
		return dbManage.queryNewsJson(tabName);
	}
	
	/**
	 * Holds the child views of one inflated weather_layout. One instance backs headWeatherView and
	 * another backs temHeadWeatherView, so setWeacherInfo can fill either one.
	 */
	public class WeacherView{
		public RelativeLayout relativeWeacherLayout;//天气布局
		protected TextView weather_layout_date;//日期
		protected TextView weather_layout_xingqi;// 星期
		protected TextView weather_layout_city;// 城市
		protected ImageView weaher_layout_weather_img; //天气图标
		protected TextView weather_layout_weidu; //天气温度 
		protected TextView weather_layout_fanwei; //范围 
		protected TextView weather_layout_pm;  //pm温度
	    protected TextView weather_layout_info;	//天气状态
		protected TextView weather_layout_fengxiang;//风向
        protected TextView weather_layout_fenginfo;//风力状态
	}
	
    /**
     * 去除keyID重复的新闻
     * @param list
     * @return
     */
    public List<MNewsInfo> removeDuplicate(List<MNewsInfo> list) {
          // Removes later items whose keyID equals an earlier one, keeping the first occurrence.
          // It changes the given list in place and returns the same list. An empty or one-item
          // list skips the outer loop.
          for (int i = 0; i < list.size() - 1; i++)
          {
                   // Scanning j downward means a removal shifts only indices already checked. For
                   // example, keys a,b,a,c,b become a,b,c.
                   for (int j = list.size() - 1; j > i; j--)
                   { 
                          if (list.get(j).getKeyID().equals(list.get(i).getKeyID()))
                          {
                                   list.remove(j);
                          }
                   }
          }
          return list;
    }
    
    /**
     * 动画
     */
	public static void lashenAnimation(Context context, View view){
        // The animation is loaded and started on the given view each time, so calling it again
        // restarts the myscale animation.
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.myscale);  
        view.startAnimation(shake);
	}
	
}
