/*
 * Lets the user compose a post of text plus reorderable pictures and publish it as a "broke" post
 * or, when broke_source is "sport", as a sport post, or save it as a local draft. Intent extras
 * set the mode: no flag for a new post, flag "1" for reopening a draft (by id), and flag "2" for
 * editing a published post (by KeyID). Publishing goes from the send button to an optional
 * sensitive-word check (tag 400), then releaseBrokeNews. If local pictures exist, it first
 * requests an upload token (tag 100); handler message 1 then starts one upload thread per local
 * picture, and each upload reports back with message 5. Once all uploads succeed, the release
 * request (102 or 202) is built. Handler messages 2 to 4 enable or disable the send button from
 * the current text and pathList.
 */
package com.miledex.sixteenhourapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.miledex.sixteenhourapp.adapter.DragAdapter;
import com.miledex.sixteenhourapp.baidumap.MapManage;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowAutoCancleDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.utils.DisplayUtil;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyDragGridView;
import com.miledex.sixteenhourapp.view.MyEditText;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeBrokeNewsActivity extends BaseActivity {
	
	private DragAdapter dragAdapter;
	/**
	 * Backing list of the drag adapter, kept in on-screen order.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	/**
	 * Pictures to publish or save; after a drag or when taken from the intent, this is the same
	 * list object as dataList.
	 */
	private ArrayList<String> pathList = new ArrayList<String>();
	private MyDragGridView dragGripView;
	private TextView text_drag_cancle;
	private TextView text_drag_send;
	/**
	 * 软件盘
	 */
	private InputMethodManager imm;
	/**
	 * 写点什么
	 */
	private MyEditText editText_write_something;
	/**
	 * 屏幕高度，用于判断软键盘是否弹出
	 */
	private int screenHeight;
	private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;
	
	private Context mContext;
	/**
	 * 是否公开
	 */
	private boolean isLook = true;
	
	private LinearLayout is_look_layout;
	private ImageView is_look_img;
	private TextView textview_broke_show;
	/**
	 * 是否需要位置信息
	 */
	private boolean isLocation = false;
	private LinearLayout is_location_layout;
	private TextView textview_broke_location;
	private RelativeLayout broke_location_show_layout;
	private String locationInfo;
	private String cityName;
	
	/**
	 * Number of upload completions received so far; compared with sum in handler message 5.
	 */
	private int sendNum;
	/**
	 * Raised by each successful upload and lowered by each failed one, so it equals sendNum only
	 * when every upload succeeded.
	 */
	private int successNum;
	/**
	 * Count of local pictures, those whose path does not start with "http", that must be uploaded.
	 */
	private int sum;
	/**
	 * Upload keys returned with the token, used in order, one per local picture.
	 */
	private List<String> keyList = new ArrayList<String>();
	/**
	 * Pipe-separated picture paths sent as PicUrl after uploads finish.
	 */
	private StringBuffer sendPicturePath = new StringBuffer();
	private String Token;
	private UploadManager uploadManager;
	/**
	 * Only the value "sport" changes behaviour; any other value publishes as a broke post.
	 */
	private String broke_source = "broke";
	/**
	 * day and integral only fill the prefilled sport text.
	 */
	private String day = "";
	private String integral = "";
	
	private String IsAnonymous;
	private String textContent;
	
	/**
	 * flag "1" marks an opened draft identified by id, and flag "2" an existing post identified by
	 * KeyID.
	 */
	private String flag;
	private String id;
	private String KeyID;
	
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
		mContext = this;
		// Must run before initViews, which reads textContent, dataList and isLook to fill the
		// screen.
		getIntentData();
		initDBManage();
		initUniversalImage();
		setContentView(R.layout.activity_make_a_broke_news_layout);
		initTitleViews();
		// Creates the layout listener that is registered a few lines later, so this call must come
		// first.
		initGloballListener();
		initViews();
		// Set before the listener's first callback, which divides this value by three.
		screenHeight = DisplayUtil.getHeight(this);
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener); // 监听布局键盘是否显示的监听器	
		uploadManager = new UploadManager();
	}
	
	public void getIntentData(){
		Intent intent = getIntent();
		if(intent != null){
			day = intent.getExtras().getString("broke_source_day");
			integral = intent.getExtras().getString("broke_source_integral");
			broke_source = intent.getExtras().getString("broke_source");
			flag = intent.getStringExtra("flag");
			if(flag != null && flag.equals("1")){
				Bundle bundle = intent.getBundleExtra("bundle");
				ArrayList<String> pathListIntent = new ArrayList<String>();
				pathListIntent = bundle.getStringArrayList("pictureContent");
				textContent = intent.getStringExtra("textContent");
				IsAnonymous = intent.getStringExtra("IsAnonymous");
				if(IsAnonymous!= null && IsAnonymous.equals("0")){
					isLook = true;
				}else if(IsAnonymous!= null && IsAnonymous.equals("1")){
					isLook = false;
				}
				// A picture list is adopted only when its first entry is non-empty; a list like
				// [""] leaves both lists empty.
				if(pathListIntent != null && pathListIntent.size()>0 && !(pathListIntent.get(0).equals(""))){
					// dataList and pathList now share one list object, so changes through either
					// are seen by both.
					dataList = pathListIntent;
					pathList = pathListIntent;
				}
				id = intent.getStringExtra("id");
			}else if(flag != null && flag.equals("2")){
				IsAnonymous = intent.getStringExtra("IsAnonymous");
				if(IsAnonymous!= null && IsAnonymous.equals("0")){
					isLook = true;
				}else if(IsAnonymous!= null && IsAnonymous.equals("1")){
					isLook = false;
				}
				KeyID = intent.getStringExtra("KeyID");
				Bundle bundle = intent.getBundleExtra("bundle");
				ArrayList<String> pathListIntent = new ArrayList<String>();
				pathListIntent = bundle.getStringArrayList("pictureContent");
				textContent = intent.getStringExtra("textContent");
				if(pathListIntent != null && pathListIntent.size()>0 && !(pathListIntent.get(0).equals(""))){
					dataList = pathListIntent;
					pathList = pathListIntent;
				}
			}
		}
	}
	
	public DragAdapter getDragAdapter(){
		return dragAdapter;
	}
	
	public ArrayList<String> getHavePickList(){
		return pathList;
	}
	
	/**
	 * An emptied list sends message 4, which disables the send button only if the text is also
	 * empty.
	 */
	public void updateHavePickList(ArrayList<String> updateData){
		pathList = updateData;
		if (pathList.size() == 0) {
			mHandler.sendEmptyMessage(4);
		}
	}
	
	public void initGloballListener(){
		mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Treats the keyboard as shown when more than a third of the screen is hidden; for
                // example, screenHeight 1920 with a visible height of 1000 gives 920 > 640, so the
                // margin becomes 25.
                int heightDifference = screenHeight - (r.bottom - r.top);
                boolean isKeyboardShowing = false;
                if(heightDifference > screenHeight/3){
                	isKeyboardShowing = true;
                }
                
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)broke_location_show_layout.getLayoutParams();
                if(isKeyboardShowing){
                	params.bottomMargin = 25;
                	broke_location_show_layout.setLayoutParams(params);
                }else{
                	params.bottomMargin = 40;
                	broke_location_show_layout.setLayoutParams(params);
                }
            }
        };
	}
	
	/**
	 * Fills locationInfo as "city·street" only when an address string exists; otherwise cityName
	 * stays as it was, and a null cityName later blocks sending.
	 */
	public void getLocation() {
		BDLocation location = MapManage.getInstance(this).getLocation();
		if (location != null) {
			if (location.getAddrStr() != null) {
				locationInfo = new StringBuilder(String.valueOf(location.getAddress().city))
						.append("·").append(location.getAddress().street).toString();
				cityName = location.getAddress().city;
			} 
		}
	}

	@Override
	public void initViews() {
		
		getLocation();
		
		imageIcon1.setVisibility(View.GONE);
		imageIcon2.setVisibility(View.GONE);
		imageTitle.setVisibility(View.GONE);
		text_drag_cancle = (TextView)findViewById(R.id.text_drag_cancle);
		text_drag_send  = (TextView)findViewById(R.id.text_drag_send);
		text_drag_cancle.setVisibility(View.VISIBLE);
		text_drag_send.setVisibility(View.VISIBLE);
		
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		dragAdapter = new DragAdapter(this, dataList, mImageLoader, options);
		dragGripView = (MyDragGridView)findViewById(R.id.dragGripView);
	
		editText_write_something = (MyEditText)findViewById(R.id.editText_write_something);
		editText_write_something.setOnClickListener(this);
		editText_write_something.addTextChangedListener(new EditChangedListener());
		if(textContent != null && textContent.length()>0){
			editText_write_something.setText(textContent);
			Editable etext = editText_write_something.getText();
			Selection.setSelection(etext, etext.length());
		}else{
			editText_write_something.setHint("(分享您看到的爆料，一旦被推荐至首页将有机会获得现金打赏)");
		}
		// The send button starts enabled only when there is prefilled text or at least one
		// picture.
		if((textContent != null && textContent.length()>0) || dataList.size() > 0){
			rippleViewIcon2.setClickable(true);
			text_drag_send.setTextColor(getResources().getColor(R.color.color_white));
		}else{
			rippleViewIcon2.setClickable(false);
			text_drag_send.setTextColor(getResources().getColor(R.color.color_gray4));
		}
		
		is_look_layout = (LinearLayout)findViewById(R.id.is_look_layout);
		is_look_layout.setOnClickListener(this);
		is_look_img = (ImageView)findViewById(R.id.is_look_img);
		textview_broke_show = (TextView)findViewById(R.id.textview_broke_show);
		if(isLook){
			is_look_img.setImageResource(R.drawable.icon_is_look_true);
			textview_broke_show.setTextColor(getResources().getColor(R.color.color_gray3));
		}else{
			is_look_img.setImageResource(R.drawable.icon_is_look_false);
			textview_broke_show.setTextColor(getResources().getColor(R.color.color_18a0ff));
		}
		is_location_layout = (LinearLayout)findViewById(R.id.is_location_layout);
		textview_broke_location = (TextView)findViewById(R.id.textview_broke_location);
		is_location_layout.setOnClickListener(this);
		textview_broke_location.setText("所在位置");
		broke_location_show_layout = (RelativeLayout)findViewById(R.id.broke_location_show_layout);
		dragGripView.setActivity(this); 
		dragGripView.setAdapter(dragAdapter);
		dragGripView.setOnChangeListener(new MyDragGridView.OnChanageListener(){
			@Override
			public void onChange(int from, int to) {
				// Moves the item from "from" to "to" by adjacent swaps. For example, [A,B,C,D]
				// with from 0 and to 2 becomes [B,C,A,D], and temp is written back at index 2.
				String temp = dataList.get(from);
		    	if(from < to){
		    		for(int i=from; i<to; i++){
		    			Collections.swap(dataList, i, i+1);
		    		}
		    	}else if(from > to){
		    		for(int i=from; i>to; i--){
		    			Collections.swap(dataList, i, i-1);
		    		}
		    	}
		    	dataList.set(to, temp);
		    	// The pictures are sent in the order shown.
		    	pathList = dataList;
		    	dragAdapter.notifyDataSetChanged();
			}
		});
		
		// Sport mode hides the public/anonymous switch and may prefill a check-in message, placing
		// the cursor at its end.
		if("sport".equals(broke_source)){
			editText_write_something.setHint("");
			is_look_layout.setVisibility(View.GONE);
			textTitle.setText("发动态");
			if(day != null && !"".equals(day)){
				editText_write_something.setText("我已连续签到"+day+"天,累积获得"+integral+"积分！小伙伴们,求超越！");
				Editable etext = editText_write_something.getText();
				Selection.setSelection(etext, etext.length());
			}
		}else{
			textTitle.setText("发爆料");
		}
	}
	
	public void hideSoftPan(){
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(MakeBrokeNewsActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void initViewListener() {
		
	}
	
	/**
	 * Runs on the main thread, so the upload threads report their results through this handler
	 * instead of touching views or counters directly.
	 */
	Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LoadingDialog.createLoadingDialog(mContext, "发布中...");
				if(pathList != null && pathList.size() > 0 ){
					int count = 0;
					for(String path : pathList){
						if(path.toLowerCase().startsWith("http")){
							count++;
						}
					}
					sum = pathList.size() - count;
					successNum = 0;
					sendNum = 0;
					// j advances only on local paths, so key j pairs with the j-th local picture;
					// keyList needs at least that many keys, which the Count sent with the token
					// request asks for.
					int j = 0;
					for(int i=0; i<pathList.size(); i++){
						if(!(pathList.get(i).toLowerCase().startsWith("http"))){
							new UpLoadThread(keyList.get(j),Token, pathList.get(i)).start();
							j++;
						}
					}
				}
				break;
			case 2:
				rippleViewIcon2.setClickable(true);
				text_drag_send.setTextColor(getResources().getColor(R.color.color_white));
				break;
			case 3:
				if (pathList != null && pathList.size() == 0) {
					rippleViewIcon2.setClickable(false);
					text_drag_send.setTextColor(getResources().getColor(R.color.color_gray4));
				}
				break;
			case 4:
				if (editText_write_something.getText().toString().length() == 0) {
					rippleViewIcon2.setClickable(false);
					text_drag_send.setTextColor(getResources().getColor(R.color.color_gray4));
				}
				break;
			case 5:
				// Each upload reports exactly once. For example, with sum 3 and results success,
				// fail, success, sendNum reaches 3 while successNum is 1, so the error branch
				// runs.
				sendNum++;
				String sendFlag = msg.getData().getString("flag");
				if(sendFlag.equals("success")){
					successNum ++;
				}else if(sendFlag.equals("fail")){
					successNum--;
				}
				if(sendNum == sum && sendNum == successNum){
					// 重新发布时不保留上一次拼接的图片路径
					sendPicturePath.setLength(0);
					// Uploaded keys come first, each as "|/" plus the key, followed by the
					// server-held pictures in pathList order. So PicUrl lists local pictures
					// before remote ones, whatever their on-screen order.
					for(String key : keyList){
						sendPicturePath.append("|");
						sendPicturePath.append("/");
						sendPicturePath.append(key);
					}
					
					String http = ".example";
					for(String path : pathList){
						if(path.toLowerCase().startsWith("http")){
							int count = path.indexOf(http);
							sendPicturePath.append("|");
							sendPicturePath.append(path.substring(count+http.length()));
						}
					}
					// Sport releases carry a HeadPic but no City, Type or IsAnonymous; their
					// result arrives as tag 202.
					if("sport".equals(broke_source)){
						map.clear();
						map.put("TelePhone", loginAccount.getLoginUserPhone());
						map.put("RealName", loginAccount.getLoginUserRealName());
						map.put("Content", editText_write_something.getText().toString());
						map.put("PicUrl", sendPicturePath.toString());
						map.put("HeadPic", "http://static.newsapp.example"+loginAccount.getLoginUserHeadImg());
						if(isLocation){
							map.put("Location", locationInfo);
						}
						createHttpReq(map, "SportsManRelease", 202);
					}else{
						map.clear();
						// Editing a published post sends Type "2" with its KeyID; new posts and
						// drafts are sent as Type "1".
						if(flag != null && flag.equals("1")){
							map.put("Type", "1");
						}else if(flag != null && flag.equals("2")){
							map.put("Type", "2");
							map.put("KeyID", KeyID);
						}else{
							map.put("Type", "1");
						}
						map.put("City", cityName);
						map.put("TelePhone", loginAccount.getLoginUserPhone());
						map.put("RealName", loginAccount.getLoginUserRealName());
						map.put("Content", editText_write_something.getText().toString());
						map.put("PicUrl", sendPicturePath.toString());
						if(isLocation){
							map.put("Location", locationInfo);
						}
						if(isLook){
							map.put("IsAnonymous", "0");
						}else{
							map.put("IsAnonymous", "1");
						}
						// Only this path checks connectivity before the request, closing the
						// dialog if there is no network.
						if(NetworkUtil.isNetworkConnected(mContext)){
							createHttpReq(map, "ExclusiveNewsRelease", 102);
						}else{
							LoadingDialog.cancelDialog();
							ToastUtils.showToast("网络不给力");
						}
					}
				}else if(sendNum == sum && sendNum > successNum){
					LoadingDialog.cancelDialog();
					ToastUtils.showToast("网络不给力");
				}
				break;
			// Removes the draft that was opened, and does so only when the screen came from a
			// draft.
			case 11:
				if(flag != null && flag.equals("1")){
					dbManage.deleteDraftById(id);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Decides which request to send next: an upload token when some pictures are local, or a
	 * direct release when every picture is already on the server or none exist.
	 */
	private void releaseBrokeNews(){
		if(pathList != null && pathList.size() > 0 ){
			map.clear();
			// nativeVount counts paths starting with "http"; netVount is the rest, the local files
			// that need upload keys.
			int nativeVount = 0;
			for(String path:pathList){
				if(path.toLowerCase().startsWith("http")){
					nativeVount++;
				}
			}
			int netVount = pathList.size()-nativeVount;
			if(netVount > 0){
				// The token response (tag 100) must return this many keys, one per local picture.
				map.put("Count", netVount+"");
				createHttpReq(map, "GetUploadToken", 100);
			}else{
				// Every picture is remote, so PicUrl is built from the server paths alone, with no
				// upload step.
				LoadingDialog.createLoadingDialog(mContext, "发布中...");
				if("sport".equals(broke_source)){
					map.clear();
					map.put("TelePhone", loginAccount.getLoginUserPhone());
					map.put("RealName", loginAccount.getLoginUserRealName());
					map.put("Content", editText_write_something.getText().toString());
					map.put("HeadPic", "http://static.newsapp.example"+loginAccount.getLoginUserHeadImg());
					
					StringBuffer sendPath = new StringBuffer();
					String http = ".example";
					for(String path : pathList){
						if(path.toLowerCase().startsWith("http")){
							int count = path.indexOf(http);
							sendPath.append("|");
							sendPath.append(path.substring(count+http.length()));
						}
					}
					map.put("PicUrl", sendPath.toString());
					if(isLocation){
						map.put("Location", locationInfo);
					}
					
					createHttpReq(map, "SportsManRelease", 202);
				}else{
					map.clear();
					if(flag != null && flag.equals("1")){
						map.put("Type", "1");
					}else if(flag != null && flag.equals("2")){
						map.put("Type", "2");
						map.put("KeyID", KeyID);
					}else{
						map.put("Type", "1");
					}
					map.put("City", cityName);
					map.put("TelePhone", loginAccount.getLoginUserPhone());
					map.put("RealName", loginAccount.getLoginUserRealName());
					map.put("Content", editText_write_something.getText().toString());
					
					StringBuffer sendPath = new StringBuffer();
					String http = ".example";
					for(String path : pathList){
						if(path.toLowerCase().startsWith("http")){
							int count = path.indexOf(http);
							sendPath.append("|");
							sendPath.append(path.substring(count+http.length()));
						}
					}
					map.put("PicUrl", sendPath.toString());
					if(isLocation){
						map.put("Location", locationInfo);
					}
					if(isLook){
						map.put("IsAnonymous", "0");
					}else{
						map.put("IsAnonymous", "1");
					}
					createHttpReq(map, "ExclusiveNewsRelease", 102);
				}
			}
		}else{
			// Without pictures, a sport post is sent even with empty text, while a broke post is
			// sent only when the text is non-empty.
			if("sport".equals(broke_source)){
				map.clear();
				map.put("TelePhone", loginAccount.getLoginUserPhone());
				map.put("RealName", loginAccount.getLoginUserRealName());
				map.put("Content", editText_write_something.getText().toString());
				map.put("HeadPic", "http://static.newsapp.example"+loginAccount.getLoginUserHeadImg());
				if(isLocation){
					map.put("Location", locationInfo);
				}
				createHttpReq(map, "SportsManRelease", 202);
			}else{
				if(editText_write_something.getText().toString().length()>0){
					LoadingDialog.createLoadingDialog(mContext, "发布中...");
					map.clear();
					map.put("Type", "1");
					map.put("City", cityName);
					map.put("TelePhone", loginAccount.getLoginUserPhone());
					map.put("RealName", loginAccount.getLoginUserRealName());
					map.put("Content", editText_write_something.getText().toString());
					if(isLocation){
						map.put("Location", locationInfo);
					}
					if(isLook){
						map.put("IsAnonymous", "0");
					}else{
						map.put("IsAnonymous", "1");
					}
					createHttpReq(map, "ExclusiveNewsRelease", 102);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editText_write_something:
			editText_write_something.requestFocus();
			break;
		// Toggles whether the location is attached. Turning it on reads the location again and
		// shows either "city·street" or a retry message.
		case R.id.is_location_layout:
			if(!isLocation){
				isLocation = true;
				BDLocation location = MapManage.getInstance(this).getLocation();
				if (location != null) {
					if (location.getAddrStr() != null) {
						locationInfo = new StringBuilder(String.valueOf(location.getAddress().city))
								.append("·").append(location.getAddress().street).toString();
						textview_broke_location.setText(locationInfo);
						cityName = location.getAddress().city;
					} else {
						textview_broke_location.setText("获取位置信息失败,请重试");
					}
				} else {
					textview_broke_location.setText("获取位置信息失败,请重试");
				}
			}else{
				isLocation = false;
				textview_broke_location.setText("所在位置");
			}
			
			break;
		case R.id.is_look_layout:
			if(isLook){
				isLook = false;
				is_look_img.setImageResource(R.drawable.icon_is_look_false);
				textview_broke_show.setTextColor(getResources().getColor(R.color.color_18a0ff));
			}else{
				isLook = true;
				is_look_img.setImageResource(R.drawable.icon_is_look_true);
				textview_broke_show.setTextColor(getResources().getColor(R.color.color_gray3));
			}
			break;
		case R.id.rippleViewIcon1:
			cancleMakeBroke();
			break;
		case R.id.rippleViewIcon2:
			// Publishing needs a city name from the location lookup; without one, only a dialog is
			// shown.
			if(cityName == null || "".equals(cityName)){
				ShowToastDialog showToastDialog = new ShowToastDialog();
				showToastDialog.showDialog("定位失败\n请检查网络或定位权限是否开启!", "确定", true, this,false);
			}else{
				// Non-blank text is first checked for sensitive words (tag 400), and only a
				// passing check reaches releaseBrokeNews; blank text skips the check.
				if(!"".equals(editText_write_something.getText().toString().trim())){
					map.clear();
					map.put("Content", editText_write_something.getText().toString());
					createHttpReq(map, "JudgeSensitiveWords", 400);
				}else{
					releaseBrokeNews();
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Uploads one local file under its assigned key. run returns at once, and the completion
	 * handler later posts message 5 with flag "success" or "fail".
	 */
	class UpLoadThread extends Thread{
		
		private String key;
		private String token;
		private String path;
		
		public UpLoadThread(String key,String token, String path){
			this.key = key;
			this.token = token;
			this.path = path;
		}
		
		@Override
		public void run() {
			File file = new File(path);
			uploadManager.put(file, key, token,new UpCompletionHandler() {
	             @Override
	             public void complete(String key, ResponseInfo info, JSONObject res) {
	                 if(info.error == null){
	                	 Message message = new Message();
	                	 message.what = 5;
	                	 Bundle bundle = new Bundle();
	                	 bundle.putString("flag", "success");
	                	 message.setData(bundle);
	                	 mHandler.sendMessage(message);
	                 }else{
	                	 Message message = new Message();
	                	 message.what = 5;
	                	 Bundle bundle = new Bundle();
	                	 bundle.putString("flag", "fail");
	                	 message.setData(bundle);
	                	 mHandler.sendMessage(message);
	                 }
	                 Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
	             }
	         }, null);
			super.run();
		}
	}
	
	/**
	 * Closes the screen, offering to save a draft only when there is a picture or non-blank text
	 * and the screen is not editing a published post (flag "2").
	 */
	public void cancleMakeBroke(){
		String text = editText_write_something.getText().toString().trim();
		boolean havePicture = false;
		boolean haveContent = false;
		if(pathList != null && pathList.size() > 0){
			havePicture = true;
		}
		if(text.trim().length() >0){
			haveContent = true;
		}
		if(!havePicture && !haveContent){
			finish();
		}else{
			if(flag != null && flag.equals("2")){
				finish();
			}else{
					ShowToastDialog showToastDialog = new ShowToastDialog();
					showToastDialog.showDialog("保存至草稿", "确定", true, this,true);
					showToastDialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
						@Override
						public void onDissmiss() {
								// Confirming saves the untrimmed text; pictures are joined with a
								// trailing pipe, so [a,b] is stored as "a|b|".
								String textContent = editText_write_something.getText().toString();
								boolean havePicture = false;
								boolean haveContent = false;
								if(pathList != null && pathList.size() > 0){
									havePicture = true;
								}
								if(textContent.length() >0){
									haveContent = true;
								}
								StringBuilder picturePath = new StringBuilder();
								if(havePicture){
									for(String path : pathList){
										picturePath.append(path).append("|");
									}
								}
								// An opened draft is updated in place by id; a new post inserts a
								// draft. isShow "0" means public and "1" means anonymous, matching
								// IsAnonymous.
								if(flag != null && flag.equals("1")){
									if(havePicture || haveContent){
										String isShow = "";
										if(isLook){
											isShow = "0";
										}else{
											isShow = "1";
										}
										dbManage.updateDraft(id, textContent, picturePath.toString(), isShow, broke_source,String.valueOf(System.currentTimeMillis()));
										setResult(MainActivity.MAKE_BROKE_RESULTCODE_CANCLE);
									}
								}else if(flag != null && flag.equals("2")){
									setResult(MainActivity.MAKE_BROKE_RESULTCODE_CANCLE);
								}else{
									if(havePicture || haveContent){
										String isShow = "";
										if(isLook){
											isShow = "0";
										}else{
											isShow = "1";
										}
										dbManage.insertDraft(textContent, picturePath.toString(), isShow, broke_source,String.valueOf(System.currentTimeMillis()));
										setResult(MainActivity.MAKE_BROKE_RESULTCODE_CANCLE);
									}
									
								}
							finish();
						}
					});
					showToastDialog.setOnDialogCancelListener(new ShowToastDialog.OnDialogCancelListener() {
						@Override
						public void onCancel() {
							finish();
						}
					});
			}
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			hideSoftPan();
			cancleMakeBroke();
		}
		return true;
	}
	
	/**
	 * Succeeds only when the outer "result" is 1 and the "Result" inside "data" is 1. Any parse
	 * error or missing field gives false; for example, {"result":1,"data":{"Result":0}} fails.
	 */
	public boolean isBackSuccess(String con){
		boolean isSuccess = false;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(con);
			int res = jsonObject.optInt("result");
			if(res != 1){
				return false;
			}
			// "data" is read as a string and parsed again, so it works whether the server sends an
			// object or a JSON-encoded string.
			JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
			res = jsonObject1.getInt("Result");
			if(res != 1){
				return false;
			}
			isSuccess = true;
		} catch (Exception e) {
			return false;
		}
		return isSuccess;
	}
	
	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		// Tags identify the request: 100 is the upload token, 102 the broke release, 202 the sport
		// release and 400 the sensitive-word check.
		case HTTP_REQ_RESULT:
			Bundle bundle = msg.getData();
			if(bundle != null){
				String state = bundle.getString("req_state");
				int tag = bundle.getInt("tagId");
				if (state.equals("success")) {
					String res = bundle.getString("req_msg");
					// 上传凭证的响应不写入日志
					if (tag != 100) {
						Log.e("MakeBrokeNewsActivity>>>>>>", res);
					}
					// 判断res解析后是否OK
					if (isBackSuccess(res)) {
						if (tag == 100) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								// The token reply nests a JSON string, "Policy", holding Token and
								// the "Keys" array; message 1 then starts the uploads using both.
								String Policy = jsonObject.optJSONObject("data").optString("Policy");
								JSONObject PolicyJSONObject = new JSONObject(Policy);
								Token = PolicyJSONObject.optString("Token");
								keyList = JSON.parseArray(PolicyJSONObject.optString("Keys"), String.class);
								mHandler.sendEmptyMessage(1);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (tag == 102) {
							LoadingDialog.cancelDialog();
							// Returns the draft id so the caller can act on the draft that was
							// just published.
							setResult(MainActivity.MAKE_BROKE_RESULTCODE_SEND, new Intent().putExtra("id", id));
							finish();
						}else if(tag == 202){
							LoadingDialog.cancelDialog();
							if(flag != null && flag.equals("1")){
								Intent intent = new Intent();
								intent.putExtra("id", id);
								setResult(MainActivity.MAKE_SPORT_RESULTCODE_SEND, intent);
							}else{
								setResult(MainActivity.MAKE_SPORT_RESULTCODE_SEND);
							}
							// Broadcasts so that listeners for this action can refresh their sport
							// list after a successful post.
							sendBroadcast(new Intent("action.updata.aportkalist.data"));
							finish();
						}else if(tag == 400){
							releaseBrokeNews();
						}
					} else {
						LoadingDialog.cancelDialog();
						// A rejected release shows the server's ResultMsg, or errMsg when the
						// outer result is not 1; an empty errMsg shows nothing.
						if (tag == 102) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								int res1 = jsonObject.optInt("result");
								if (res1 == 1) {
									JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
									res1 = jsonObject1.getInt("Result");
									if(res1 != 1){
										ToastUtils.showToast(jsonObject1.getString("ResultMsg"));
									}
								}else{
									String error = jsonObject.optString("errMsg");
									if(!error.equals("")){
										ToastUtils.showToast(error);
									}
								}
							} catch (Exception e) {
							}
						}else if(tag == 400){
							try{
								String str =  editText_write_something.getText().toString();
								SpannableStringBuilder style = new SpannableStringBuilder(str);
								JSONObject jsonObject = new JSONObject(res);
								JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
								jsonObject1.getString("ResultMsg");
								
								JSONArray content=jsonObject1.getJSONArray("SensitiveWords");
								// Colours only the first occurrence of each reported word red; for
								// example, text "abcab" with the word "ab" highlights just
								// positions 0 to 2, and words not found are skipped.
								for (int i = 0; i < content.length(); i++) {
									String temp=content.get(i).toString();
									int start=str.indexOf(temp);
									if(start < 0){
										continue;
									}
									int len=temp.length();
									int end=start+len;
									style.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
								// Replacing the text fires afterTextChanged, which updates the
								// send button before the cursor moves to the end.
								editText_write_something.setText(style); 
								editText_write_something.setSelection(editText_write_something.getText().toString().length());
								ShowAutoCancleDialog autoDialog = new ShowAutoCancleDialog();
								autoDialog.createLoadingDialog(this, "包含违规内容,请编辑后再试", false, 3000);
							}catch(JSONException e){
								e.printStackTrace();
							}
						}
					}
				} else {
					LoadingDialog.cancelDialog();
					ShowAutoCancleDialog autoDialog = new ShowAutoCancleDialog();
					autoDialog.createLoadingDialog(mContext, "网络不给力", false, 3000);
				}
			}
			break;
		}
	}
	
	public void Function2(){
		 //3个线程
		ExecutorService executorService = Executors.newFixedThreadPool(3);
		
		for(int i=0; i<30; i++){
			final int index = i;
			executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                    	System.out.println("index = " + index + "  thread count = " + Thread.activeCount());
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The picker returns the new selection under "path".
		case MyDragGridView.REQUEST_PICK:
			if(data != null){
				// The old list is cleared only when it is a separate object, because clearing a
				// list shared with dataList would also empty the adapter data.
				if(pathList != null && pathList != dataList){
					pathList.clear();
				}
				pathList = data.getExtras().getStringArrayList("path");
				if(pathList != null && pathList.size() > 0){
					if(dataList != null && dataList.size() > 0){
						// Earlier pictures not in the new selection are appended after it; for
						// example, dataList [a,b] with a pick of [c,a] gives [c,a,b].
						for(String picturePath : dataList){
							if(!pathList.contains(picturePath)){
								pathList.add(picturePath);
							}
						}
					}
					dragAdapter.updateAdapter(pathList);
					mHandler.sendEmptyMessage(2);
				}else{
					// An empty selection sends message 4, which disables send only when the text
					// is also empty.
					mHandler.sendEmptyMessage(4);
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Keeps the send button in step with the text: non-empty text enables it (message 2), and
	 * empty text disables it only when no pictures remain (message 3).
	 */
	class EditChangedListener implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(s.toString().length()>0){
				mHandler.sendEmptyMessage(2);
			}else{
				mHandler.sendEmptyMessage(3);
			}
		}
	}
}
