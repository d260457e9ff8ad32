/*
 * Shows a remote sale detail page for the KeyID extra in MyWebView and reacts to actions the page
 * sends back. The page reports a type code with JSON: "7" opens an image browser at the tapped
 * image, "10" opens QuickDescription with the JSON as its HTML, and "11" opens PayQuickBuyActivity
 * with the sale's fields. When a page finishes loading, the shared map is pushed into the page's
 * appToHtml script. The share button builds a share link from KeyID and a digit-substituted phone
 * number, and onActivityResult hands results back to the share SDK.
 */
package com.miledex.sixteenhourapp;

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
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.base.WebBaseActicity;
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

public class QuickPurchaseDetailActivity extends WebBaseActicity implements View.OnClickListener
{

	private MyWebView mWebView = null;

	/**
	 * Type codes compared in htmlToAppAction; they must match the values the page script sends.
	 */
	private static final String IMGCLICK = "7";
	private static final String DESCRIPTION = "10";
	private static final String JOINQUICK = "11";
	private ImageButton quick_detail_back;
	private ImageButton quick_detail_share;
	private String KeyID;
	private String imageUrl;
	private String title;
	WebViewClient webViewClient = new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String mUrl) {
			// Returning false keeps every link loading inside this WebView instead of handing it
			// to another app.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i("nnn", "地址"+url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i(">>>>>>>>>>>>", "<<<<<<网页加载完毕");
			mWebView.loadImage();
			// The map is sent only while a network is connected. It is wrapped in single quotes to
			// form one string argument to the page's appToHtml function.
			if(NetworkUtil.isNetworkConnected(QuickPurchaseDetailActivity.this)){
				view.loadUrl("javascript:appToHtml('"+JSON.toJSONString(map)+"')");
			}

			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			Log.i("nnn", "onReceivedSslError");
			// The default handling cancels the load on a certificate error.
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String descripion, String failingUrl) {
			Log.i("nnn", "onReceivedError");
			// Any load error stops the page from loading further.
			view.stopLoading();
		}
	};
	/**
	 * Routes page actions by type; any type other than the three codes is ignored.
	 */
	MyWebView.OnHtmlToAppListener onHtmlToAppListener = new MyWebView.OnHtmlToAppListener()
	{

		@Override
		public void htmlToAppAction(String type, String json)
		{
			Log.e("quickDetail", "json>>"+json+"--"+"type"+type);
			if(type.equals(IMGCLICK)) {//图片点击事件
				try {
					//点击图片的详细信息
					JSONObject sharedMap = new JSONObject(json);
					//点时的下标
					int index = Integer.parseInt(sharedMap.get("index").toString());
					// Example: a value of ["a.jpg","b.jpg"] loses its brackets, backslashes and
					// quotes to become a.jpg,b.jpg, which then splits into a list of two paths.
					String imageArray = sharedMap.get("imageArray").toString();
					imageArray = imageArray.replace("[", "");
					imageArray = imageArray.replace("]", "");
					imageArray = imageArray.replace("\\", "");
					imageArray = imageArray.replace("\"", "");
					ArrayList<String> imageList = new ArrayList<String>();
					String[] imageArray2 = imageArray.split(",");
					for(int i = 0;i < imageArray2.length;i ++){
						imageList.add(imageArray2[i]);
					}
					//进入图片浏览界面
					Intent intent1 = new Intent();
					intent1.putExtra("objectName", 1 + "");
					intent1.putStringArrayListExtra("imageList", imageList);
					intent1.setClass(QuickPurchaseDetailActivity.this, ImageBrowseActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent1.putExtra("isShow", true);
					// The tapped index goes along so that the browser opens on that image.
					intent1.putExtra("selectPager",index);
					startActivity(intent1);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}//图片点击事件
			else if(type.equals(DESCRIPTION)) {//购买须知 活动规则
				//10
				Intent intent = new Intent(QuickPurchaseDetailActivity.this,QuickDescription.class);
				// The page's payload is passed on unchanged and rendered as HTML by
				// QuickDescription, under a fixed title.
				intent.putExtra("content", json);
				intent.putExtra("title", "\u8d2d\u4e70\u987b\u77e5");
				startActivity(intent);
			}else if(type.equals(JOINQUICK)){//参与闪购 11
				try {
					JSONObject sharedMap = new JSONObject(json);
					// get throws when a key is missing, and the empty catch below swallows it, so
					// no payment screen opens. Note that servicePrice travels in the "title"
					// extra.
					String id = String.valueOf(sharedMap.get("id"));
					String money = String.valueOf(sharedMap.get("money"));
					String userProtocol = String.valueOf(sharedMap.get("userProtocol"));
					String payPicUrl = String.valueOf(sharedMap.get("payPicUrl"));
					String servicePrice = String.valueOf(sharedMap.get("servicePrice"));
					Intent intent = new Intent(QuickPurchaseDetailActivity.this,PayQuickBuyActivity.class);
					intent.putExtra("title", servicePrice);
					intent.putExtra("keyId", id);
					intent.putExtra("Money", money);
					intent.putExtra("UserProtocol", userProtocol);
					intent.putExtra("PayPicUrl", payPicUrl);
					startActivity(intent);

				}catch (Exception e1){

				}
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		super.setContentView(R.layout.quick_detail);


		initUniversalImage(R.drawable.default_16img,
				R.drawable.default_16img, R.drawable.default_16img);



        initViews();



        initViewListener();

	}


	@Override
	protected void onResume() {
		mWebView.onResume();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		mWebView.onPause();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void initViews() {

		// imageUrl and title are used later for the share card.
		KeyID = getIntent().getStringExtra("KeyID");
		imageUrl = getIntent().getStringExtra("imgUrl");
		title = getIntent().getStringExtra("title");

		mWebView = (MyWebView) findViewById(R.id.quick_webview);  //说明

		mWebView.setBackgroundColor(Color.parseColor("#00000000"));

		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		//获取手机号码
		if(SixteenHourAppApplication.getInstance().isLoginState())
		{
			// Replaces 3, 0, 4 and 8 with t, o, f and b; for example, 13048 becomes 1tofb. Each
			// replacement inserts a letter, so the order of the four calls does not change the
			// result. Without a login, telephone stays empty.
			telephone = LoginAccount.getInstance().getLoginUserPhone();
			telephone = telephone.replaceAll("3", "t");
			telephone = telephone.replaceAll("0", "o");
			telephone = telephone.replaceAll("4", "f");
			telephone = telephone.replaceAll("8", "b");

		}

		quick_detail_back = (ImageButton) findViewById(R.id.quick_detail_back);
		quick_detail_share =(ImageButton) findViewById(R.id.quick_detail_share);

		// initViewListener runs right after this on the same thread, so the client and listener
		// are attached before the page reports back.
		mWebView.loadUrl("http://service.shopsite.example/sales/trade.html?ID=" + KeyID);
	}
	@Override
	public void initViewListener()
	{
		mWebView.setWebViewClient(webViewClient);
		mWebView.setOnHtmlToAppListener(onHtmlToAppListener);
		quick_detail_back.setOnClickListener(this);
		quick_detail_share.setOnClickListener(this);
	}


	//返回键
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key always closes the screen rather than stepping back through the page's
		// history.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		mWebView.destroy();
		super.onDestroy();
	}


	@Override
	public void httpReqResult(Message msg) {

	}

	/**
	 * Built by shareTo and read later in the share-board callback.
	 */
	private String sharedUrlStr;
	private String telephone ="";

	private void shareTo(){
		// A relative image path gets the static host prepended. The field itself is rewritten, so
		// on a second share it already starts with http and is not prefixed again.
		if (imageUrl != null && !imageUrl.equals("") && !imageUrl.startsWith("http")) {
			imageUrl = "http://static.shopsite.example" + imageUrl;
		}
		// The link carries KeyID, a fixed plateID of 104 and the substituted phone; with no login,
		// the telephone parameter is empty.
		sharedUrlStr = "http://service.shopsite.example/sales/"
				+ "tradeShared.html?ID=" + KeyID
				+"&plateID="+104
				+"&telephone="+telephone;




		// The listener and share board are rebuilt on each share tap.
		mShareListener = new BaseActivity.CustomShareListener(this,KeyID);
		mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE)
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

						// Spaces are encoded as %20 only once a platform has been picked.
						UMWeb web = new UMWeb(sharedUrlStr.replace(" ","%20"));
						web.setTitle(title);//标题
						web.setDescription(" ");//描述
						// Uses the remote image as the thumbnail when there is one, and otherwise
						// the bundled app icon.
						if(imageUrl != null && !"".equals(imageUrl)) {
							UMImage umImage = new UMImage(QuickPurchaseDetailActivity.this, imageUrl);
							web.setThumb(umImage);
						}else {
							UMImage umImage = new UMImage(QuickPurchaseDetailActivity.this, R.drawable.app_icon);//资源文件
							web.setThumb(umImage);  //本地图片
						}

						new ShareAction(QuickPurchaseDetailActivity.this).withMedia(web)
								.setPlatform(share_media)
								.setCallback(mShareListener).share();
					}
				});

		mShareAction.open();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share SDK so it can finish a share started in another app and
		// report through mShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.quick_detail_back: //返回
				finish();
				break;

			case R.id.quick_detail_share://分享
				shareTo();
				break;
			default:
				break;
		}
	}
}
