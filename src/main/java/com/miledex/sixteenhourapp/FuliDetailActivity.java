/*
 * Shows one welfare item as a web page loaded from the "KeyID" extra, with a back button and a
 * share button in the title bar. After each page load, if the network is connected, the inherited
 * map is sent to the page's appToHtml function as escaped JSON. The page calls back through
 * htmlToAppAction with a type code. Code "7" opens the image browser at the tapped picture. Code
 * "12" either sends a PartInActivity request, which fills the same map, or opens login. The
 * request's reply shows a confirmation in httpReqResult, and sharing opens a board of five
 * platforms that share the item's share page.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.base.WebBaseActicity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.view.MyWebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 福利详情页面
 */
public class FuliDetailActivity extends WebBaseActicity implements View.OnClickListener {

	/**
	 * Type codes the page passes as the first argument of htmlToAppAction; they are compared with
	 * equals, so the page must send exactly "7" or "12".
	 */
	private final static String IMGCLICK = "7"; //网页点击了图片.
	private final static String JOIN_ACTIVE = "12"; //参与活动.
	
	/**
	 * Assigned in initViews during onCreate; onResume, onPause and onDestroy call it directly, so
	 * initViews must run before any of them.
	 */
	private MyWebView mWebView = null;
	
	/**
	 * Welfare id from the "KeyID" extra, appended as the ID parameter of both the page URL and the
	 * share URL.
	 */
	private String KEYTD;
	private String NAME;
	/**
	 * Share thumbnail, built by putting the static host in front of the "imageUrl" extra.
	 */
	private String imageUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.quick_description);
		
		initUniversalImage(R.drawable.default_16img, R.drawable.default_16img, R.drawable.default_16img);
		initViews();
		initViewListener();
	}
	
	@Override
	protected void onResume() {
		mWebView.onResume();
		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		mWebView.onPause();
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@SuppressLint("NewApi") @Override
	public void initViews() {
		super.initTitleViews();
		
		relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
		imageIcon1.setImageResource(R.drawable.black_back_icon);
		imageIcon2.setImageResource(R.drawable.shared_icon);
		imageIcon2.setVisibility(View.VISIBLE);
		rippleViewIcon2.setVisibility(View.VISIBLE);
		
		KEYTD = getIntent().getStringExtra("KeyID");
		NAME  = getIntent().getStringExtra("title");
		imageUrl = "http://static.nestly.example" + getIntent().getStringExtra("imageUrl");
		
		textTitle.setText(NAME);
		textTitle.setTextColor(getResources().getColor(R.color.color_black));
		
		mWebView = (MyWebView)findViewById(R.id.quick_description_webview);
		// Alpha zero, so the web view draws no background of its own; the software layer set below
		// goes with it.
		mWebView.setBackgroundColor(Color.parseColor("#00000000"));
		
		//apiVersion 11
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); //设置webView背景透明必须设置这一项.
		mWebView.loadUrl("http://service.nestly.example/welfare/welfare.html?ID=" + KEYTD);
	}

	@Override
	public void initViewListener() {
		mWebView.setWebViewClient(webViewClient);
		mWebView.setOnHtmlToAppListener(onHtmlToAppListener);
	}
	
	/**
	 * 监听返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen at once instead of stepping back through the web view's history.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}

	/**
	 * 转义为单引号JS字符串字面量内容.
	 */
	private static String escapeJsString(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			// U+2028 and U+2029 end a line in JavaScript source, so they are escaped the same way
			// as \n.
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			case '<': sb.append("\\u003C"); break;
			case '>': sb.append("\\u003E"); break;
			case '%': sb.append("\\u0025"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04X", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}


	/**
	 * Returning false from shouldOverrideUrlLoading keeps every link inside this web view.
	 * onPageFinished therefore also runs for pages reached from the first one.
	 */
	WebViewClient webViewClient = new WebViewClient() {
		public boolean shouldOverrideUrlLoading(WebView view, String mUrl) {
			return false;
		};
		
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i("nnn","地址" + url);
			super.onPageStarted(view, url, favicon);
		}
		
		@SuppressLint("JavascriptInterface") @Override
		public void onPageFinished(WebView view, String url) {
			Log.i(">>>>>>>>>>>>", "<<<<<<网页加载完毕");
			mWebView.loadImage(); //加载图片.
			
			// Only when connected is the map serialized with fastjson and passed to appToHtml;
			// escaping lets the JSON sit inside the single quotes of the call. The join request
			// fills this same map, so after a join it holds ActivityId and UserId.
			if(NetworkUtil.isNetworkConnected(FuliDetailActivity.this)){
				view.loadUrl("javascript:appToHtml('" + escapeJsString(JSON.toJSONString(map)) + "')");
			}
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			Log.i("nnn", "onReceivedSslError");
			// 默认实现会取消加载
			super.onReceivedSslError(view, handler, error);
		}
		
		@SuppressLint("NewApi") @Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.i("nnn", "onReceivedError");
			// Only stops the load; this code shows no message for the error.
			view.stopLoading();
		}
	};
	
	/**
	 * 网页回调.
	 */
	MyWebView.OnHtmlToAppListener onHtmlToAppListener = new MyWebView.OnHtmlToAppListener() {
		@Override
		public void htmlToAppAction(String type,String json) {
			//类型为 7  图片点击事件.
			if(type.equals(IMGCLICK)){
				try {
					// The payload carries an "index" number and an "imageArray" list. The list is
					// turned into text, stripped of brackets, backslashes and double quotes, then
					// split on commas, so ["a.jpg","b.jpg"] gives the two entries a.jpg and b.jpg.
					JSONObject sharedMap = new JSONObject(json);
					int index = Integer.parseInt(sharedMap.get("index").toString());
					String imageArray = sharedMap.get("imageArray").toString()
							.replace("[", "").replace("]", "").replace("\\", "").replace("\"", "");
					ArrayList<String> imageList = new ArrayList<String>();
					String[] imageArray2 = imageArray.split(",");
					for (int i = 0; i < imageArray2.length; i++) {
						imageList.add(imageArray2[i]);
					}
					
					Intent intent = new Intent();
					intent.putExtra("objectName", "1");
					intent.putStringArrayListExtra("imageList", imageList);
					intent.setClass(FuliDetailActivity.this, ImageBrowseActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("isShow", true);  
		            // selectPager opens the browser at the tapped image's position in imageList.
		            intent.putExtra("selectPager", index); 
					startActivity(intent);
				
				} catch (JSONException e) {
					// A malformed payload is only logged, and no browser is opened.
					e.printStackTrace();
				}
			}else if(type.equals(JOIN_ACTIVE)){
				try {
					JSONObject json1 = new JSONObject(json);
					String ActivityId = json1.getString("ActivityId");
					
					// A logged-out user is sent to LoginActivity; the ActivityId is not kept, so
					// the page action has to be repeated after login.
					if (SixteenHourAppApplication.getInstance().isLoginState()) {
						LoadingDialog.createLoadingDialog(FuliDetailActivity.this, "请稍候...", true);
						
						// The inherited map is reused as the request body. Clearing it first keeps
						// earlier keys out of the PartInActivity request.
						map.clear();
						map.put("ActivityId", ActivityId);
						map.put("UserId", LoginAccount.getInstance().getLoginUserID());
						// The reply is handled under case 100 in httpReqResult.
						createHttpReq(map, "PartInActivity", 100);
						
					} else {
						Intent intent_headimg = new Intent(FuliDetailActivity.this, LoginActivity.class);
						startActivity(intent_headimg);
					}
				} catch (Exception e) {
				}
			}
		};
	};

	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		//报名
		case 100:
			// The loading dialog from the join request is closed before any check, so it goes away
			// even when the request failed.
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if(bundle != null){
				if(bundle.getString("req_state").equals("success")){
					@SuppressWarnings("unused")
					int tagId = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("FuliDetailActivity", "res = " + res);
					bundle.remove("req_msg");
					// Only a reply that isSuccess accepts shows the confirmation; any other reply
					// closes without a message.
					if(isSuccess(res)){
						ShowToastDialog showToastDialog=new ShowToastDialog();
						showToastDialog.showDialog("恭喜您获取成功\n请到 个人中心 中查看", "确定", false, this, false);
					}
				}
			}
			break;
		}
	}
	
	
	/***************分享方法*****************/
	private String sharedUrlStr;

	// 分享的方法
	private void shareTo() {
		// Rebuilt on every share tap from the current KEYTD, and the share listener is recreated
		// with that id.
		sharedUrlStr = "http://service.nestly.example/welfare/welfareShared.html?ID=" + KEYTD;
		mShareListener = new BaseActivity.CustomShareListener(this, KEYTD);
		
		mShareAction = new ShareAction(FuliDetailActivity.this)
		.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE
						)
		.setShareboardclickCallback(new ShareBoardlistener() {
			@Override
			public void onclick(SnsPlatform snsPlatform,SHARE_MEDIA share_media) {
				//分享内容
				UMWeb web = new UMWeb(sharedUrlStr.replace(" ", "%20"));
				web.setTitle(NAME);//标题
				web.setDescription(" ");//描述
				//分享图
				if (imageUrl == null || "".equals(imageUrl)) {
					web.setThumb(new UMImage(FuliDetailActivity.this, R.drawable.app_icon));
				} else {
					web.setThumb(new UMImage(FuliDetailActivity.this, imageUrl));
				}
				
				new ShareAction(FuliDetailActivity.this)
				.withMedia(web)
				.setPlatform(share_media)
				.setCallback(mShareListener)
				.share();
			}
		});
		mShareAction.open();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to UMShareAPI so the share SDK receives what the platform apps it
		// launched return.
		UMShareAPI.get(FuliDetailActivity.this).onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * rippleViewIcon1 is back, and rippleViewIcon2 is the share button made visible in initViews.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rippleViewIcon1:
			finish();
			break;
		case R.id.rippleViewIcon2:
			shareTo();
			break;
		}
	}
	/*********************end 分享方法*******************/
}
