/*
 * Shows one design-plan case in a web view and lets the user book the designer or share the plan.
 * Intent extras supply the case, company, designer and type ids. initViews loads the detail page
 * and requests the case data; httpReqResult keeps the title, description and thumbnail that
 * shareTo later puts into the share card. When the page finishes loading, the web view client
 * passes the phone and case id into the page. The page can call back through the HTML-to-app
 * listener to open its images in a full-screen browser.
 */
package com.miledex.sixteenhourapp.decoration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for the title bar views, the shared request map, createHttpReq and the
 * share fields it assigns.
 */
public class CaseDetaliActivity extends BaseActivity{

	private MyWebView mWebView;
	private String moduleId;
	private Button btnOrder;
	private String detaiUrl;
	private String shareImageUrl;
	/**
	 * Title and description start empty, so a share made before the case data arrives still gets
	 * non-null text.
	 */
	private String textContent = "";
	private String shareTitle = "";
	private String NewsKeyId;
	private String CompanyId;
	private String DesignerId;
	private String shareWebUrl;
	/**
	 * Stays empty when no user is logged in, so the share link then ends with "telephone=".
	 */
	private String Type,telephone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.case_detail_activity);
		initTitleViews();
		initViews();
		initViewListener();
	}

	@Override
	public void initViews() {
		changeTitleBackgroundColor(R.color.color_f1f1f1);
		relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
		imageIcon1.setImageResource(R.drawable.black_back_icon);
		imageIcon2.setImageResource(R.drawable.shared_icon);
		imageIcon2.setVisibility(View.VISIBLE);
		rippleViewIcon2.setVisibility(View.VISIBLE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setTextColor(getResources().getColor(R.color.color_black));
		textTitle.setText("方案详情");
		// Example of the masking: the digits "3048" become "tofb", and other digits are left
		// unchanged.
		if (SixteenHourAppApplication.getInstance().isLoginState()) {
			// Masks some digits of the phone number before it goes into the share link
			telephone = LoginAccount.getInstance().getLoginUserPhone();
			telephone = telephone.replaceAll("3", "t");
			telephone = telephone.replaceAll("0", "o");
			telephone = telephone.replaceAll("4", "f");
			telephone = telephone.replaceAll("8", "b");
		}
		Type =  this.getIntent().getStringExtra("Type");
		NewsKeyId =  this.getIntent().getStringExtra("KeyId");
		CompanyId =  this.getIntent().getStringExtra("CompanyId");
		DesignerId =  this.getIntent().getStringExtra("DesignerId");
		mWebView = (MyWebView) findViewById(R.id.webview);
		btnOrder = (Button) findViewById(R.id.btnOrder);
		// The page is loaded at once while the case data is fetched in parallel; the two do not
		// wait for each other.
		detaiUrl = "http://service.casesite.example/designer/planDetail.html?ID="+NewsKeyId;
		mWebView.loadUrl(detaiUrl);
		getCaseDetailsData();
	}

	@Override
	public void initViewListener() {
		btnOrder.setOnClickListener(this);
		mWebView.setWebViewClient(webViewClient);
		mWebView.setOnHtmlToAppListener(onHtmlToAppListener);
	}

	/**
	 * Keeps the web view and the analytics session in step with the activity lifecycle.
	 */
	@Override
	public void onResume() {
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOrder:
			Intent intent = new Intent(this,OrderDesignActivity.class);
			intent.putExtra("CompanyId", CompanyId);
			intent.putExtra("DesignerId", DesignerId);
			intent.putExtra("Type", Type);
			startActivity(intent);
			break;
		case R.id.rippleViewIcon1:
			finish();
			break;
		case R.id.rippleViewIcon2:
			shareTo();
			break;
		}
	}

	/**
	 * 获取方案详情数据
	 */
	private void getCaseDetailsData() {
		LoadingDialog.createLoadingDialog(CaseDetaliActivity.this,"正在获取数据...");
		// The shared map is cleared first so that parameters from an earlier request are not sent
		// with this one.
		map.clear();
		map.put("KeyId", NewsKeyId);
		// Tag 100 comes back in the response bundle and is how httpReqResult recognises this
		// reply.
		createHttpReq(map, "GetCaseDetails", 100);
	}

	MyWebView.OnHtmlToAppListener onHtmlToAppListener = new MyWebView.OnHtmlToAppListener() {
		
		@SuppressWarnings("null")
		@Override
		public void htmlToAppAction(String type, String params) {
			// Only action "7", an image tap in the page, is handled; every other type is ignored.
			if (type.equals("7")) {
            	int index = 0;
                String mString = null;
                try {
                    JSONObject mJsonObject = new JSONObject(params);
                    index = Integer.parseInt(mJsonObject.get("index").toString());
                    mString = mJsonObject.get("imageArray").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Bad JSON from the page aborts the action instead of opening an empty
                    // browser.
                    return;
                }
                
                // Strips the array's brackets, escapes and quotes and then splits on commas, so
                // ["a.jpg","b.jpg"] becomes "a.jpg" and "b.jpg".
                mString = mString.replace("[", "");
                mString = mString.replace("]", "");
                mString = mString.replace("\\", "");
                mString = mString.replace("\"", "");
                ArrayList<String> imgList = new ArrayList<String>();
                String[] arrayStr = mString.split(",");
                for (int i = 0; i < arrayStr.length; i++) {
                    imgList.add(arrayStr[i]);
                }
                Intent skipimagebrowser = new Intent();
                skipimagebrowser.putExtra("objectName", "1");
                skipimagebrowser.putStringArrayListExtra("imageList", imgList);
                skipimagebrowser.setClass(CaseDetaliActivity.this, ImageBrowseActivity.class);
                skipimagebrowser.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                skipimagebrowser.putExtra("isShow", true);
                // Opens the browser on the tapped image, using the index sent by the page.
                skipimagebrowser.putExtra("selectPager", index);
                startActivity(skipimagebrowser);
			}
		}
	};

	WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String mUrl) {
			// Returning true stops the web view from loading links that start with this prefix;
			// all other links load inside this web view.
			return mUrl.startsWith("http://changyan");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i("nnn", "地址" + url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			Log.i(">>>>>>>>>>>>", "<<<<<<网页加载完毕");
			// When there is no connection the page is not sent any data.
			if (NetworkUtil.isNetworkConnected(CaseDetaliActivity.this)) {
				Map<String, String> map = new HashMap<String, String>();
				if (SixteenHourAppApplication.getInstance().isLoginState()) {
					map.put("phone", LoginAccount.getInstance().getLoginUserPhone());
				} else {
					map.put("phone", "");
				}
				
				
				map.put("ID", NewsKeyId);
				
			    // Sends a JSON object such as {"phone":"","ID":"12"} to the page's appToHtml
			    // function. The phone is empty when no user is logged in.
			    view.loadUrl("javascript:appToHtml('" + JSON.toJSONString(map) + "')");
			}
			
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling the handler makes the web view abandon any page whose certificate fails.
			handler.cancel();

			Log.i("nnn", "onReceivedSslError");
			super.onReceivedSslError(view, handler, error);
		}
		
		@Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
        	Log.i("nnn", "onReceivedError");
        	view.stopLoading();
        	// After a load error the whole web view is hidden, not just stopped.
        	mWebView.setVisibility(View.GONE);
        }
	};

	/**
	 * 分享
	 */
	private void shareTo() {
		// Built again on each tap, so it uses the current ids and the masked telephone.
		shareWebUrl = "http://service.casesite.example/designer/planShared.html?ID="+NewsKeyId +"&type="+Type+
				"&companyId="+CompanyId+"&designerId="+DesignerId+"&plateID=6&telephone="+telephone;
		
		mShareListener = new CustomShareListener(this,NewsKeyId);

		mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE).setShareboardclickCallback(
				new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform,
							SHARE_MEDIA platform) {
						// Spaces are encoded as %20 because the ids are concatenated into the URL
						// unescaped.
						UMWeb web = new UMWeb(shareWebUrl.replace(" ", "%20"));
						web.setTitle(shareTitle);
						if (textContent != null && !textContent.equals("")) {
							web.setDescription(textContent);
						} else {
							web.setDescription("");
						}
						if (shareImageUrl != null && !"".equals(shareImageUrl)) {
							web.setThumb(new UMImage(CaseDetaliActivity.this,
									"http://static.casesite.example" + shareImageUrl));
						} else {
							web.setThumb(new UMImage(CaseDetaliActivity.this,
									R.drawable.app_icon));
						}
						new ShareAction(CaseDetaliActivity.this)
								.withMedia(web)
								.setPlatform(platform)
								.setCallback(mShareListener).share();
					}
				});
		mShareAction.open();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the share SDK so it can report the outcome returned by the
        // platform apps.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		case HTTP_REQ_RESULT:
			LoadingDialog.cancelDialog();
			Bundle b = msg.getData();
			if (b != null) {
				String isSuccess = b.getString("req_state");
				// The dialog is dismissed before this check, so it closes on failure too.
				if (isSuccess.equals("success")) {
					int tag = b.getInt("tagId");
					String res = b.getString("req_msg");
					Log.e("DesignerListActivity", "res = " + res);
					b.remove("req_msg");
					if (isSuccess(res)) {
						if (tag == 100) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								JSONObject dataJson = jsonObject.optJSONObject("data");
								JSONObject jsonObject2 = new JSONObject(dataJson.optString("CaseDetails"));
								// Keeps only the first of the "|"-separated pictures, so
								// "/a.jpg|/b.jpg" gives "/a.jpg". This relative path is appended
								// to the static host when sharing.
								shareImageUrl = jsonObject2.getString("CasePic").split("\\|")[0];
								shareTitle = jsonObject2.getString("CaseName");
								// Example: Modern, 3BR, 90 and 50 give "Modern/3BR/90㎡/50万".
								textContent =jsonObject2.getString("GoodStyle")+"/"+jsonObject2.getString("HouseType")+"/"+jsonObject2.getString("Acreage")+"㎡"+"/"+
											 jsonObject2.getString("Price")+"万";
								
							} catch (JSONException e) {
								// A missing key leaves the share fields partly filled; the fields
								// set before that key keep their new values.
								e.printStackTrace();
							}
						}
					}
				} else {
					ToastUtils.showToast(getString(R.string.netError));
				}
			}
			b.clear();
			break;

		default:
			break;
		}
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			// -1 is the value of RESULT_OK.
			int resultCode = -1;
			setResult(resultCode, intent);
			// Back first moves through the web view's history and only closes the activity once
			// there is none left. Returning false still swallows the key, because the default
			// handling is never called.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
