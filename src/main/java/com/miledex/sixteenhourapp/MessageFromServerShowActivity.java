/*
 * Shows one push message: title, push time and HTML content taken from the intent appear at once,
 * and then a request tagged 801 fetches the message by KeyID and reloads the body from the reply.
 * At the same time, a background thread updates the stored system message for that KeyID through
 * `dbManage`. The WebView keeps links from navigating and scales images to full width once a page
 * loads. An in-page action of type 6 opens a news detail screen. Leaving through the title back
 * icon returns result 321, which the list screen uses to refresh its rows.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyWebView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFromServerShowActivity extends BaseActivity{

	private String KeyID;
	private String Title;
	private String PushTime;
	private String Content;
	private String biaoti;
	
	private MyWebView servermessage_content_webview;
	private TextView servermessage_title_textview;
	private TextView servermessage_datetime_textview;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageIcon1:
		case R.id.rippleViewIcon1:
			// Only the title icons set 321 before finishing. Leaving with the system back key
			// returns no such result, so the list skips its refresh in `onActivityResult`.
			setResult(321);
			finish();
			break;
		}
	}
	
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
		// Intent extras are read before `initViews` and `initViewListener`, because they set the
		// title from `biaoti` and load `Content` into the page. `initDBManage` must run before the
		// thread below uses `dbManage`.
		super.onCreate(savedInstanceState);
		initDBManage();
		Intent intent = getIntent();
		KeyID = intent.getStringExtra("KeyID");
		Title = intent.getStringExtra("Title");
		PushTime = intent.getStringExtra("PushTime");
		Content = intent.getStringExtra("Content");
		biaoti = intent.getStringExtra("biaoti");
		setContentView(R.layout.show_servermessage_detail_activity);
		initViews();
		initViewListener();
		
		map.clear();
		map.put("KeyID",KeyID);
		createHttpReq(map, "GetPushMsgByKeyID", 801);
		
		// The database update runs off the main thread and is not waited for.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				dbManage.upDateSysMsg(KeyID);
			}
		}).start();
	}

	@Override
	public void initViews() {
		initTitleViews();
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText(biaoti);
		imageIcon2.setVisibility(View.GONE);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE);;
		imageIcon1.setOnClickListener(this);
		
		servermessage_content_webview = (MyWebView) findViewById(R.id.servermessage_content_webview);
		servermessage_title_textview = (TextView) findViewById(R.id.servermessage_title_textview);
		servermessage_datetime_textview = (TextView) findViewById(R.id.servermessage_datetime_textview);
	}

	@Override
	public void initViewListener() {
		servermessage_content_webview.setOnHtmlToAppListener(onHtmlToAppListener);
		servermessage_content_webview.setWebViewClient(new WebViewClient(){
			// Returning true stops the WebView from following any link inside the message.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
			    // After each load, injected script sets every image's width to 100% and its height
			    // to auto, so wide images fit the screen.
			    view.loadUrl("javascript:var imgs = document.getElementsByTagName('img');for(var i = 0; i<imgs.length; i++){imgs[i].style.width = '100%';imgs[i].style.height = 'auto';}");
			    super.onPageFinished(view, url);
			}
	    });
		// Consuming the long press blocks the WebView's default long-press handling, such as text
		// selection.
		servermessage_content_webview.setOnLongClickListener(new View.OnLongClickListener() {			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// The content passed in the intent is shown straight away; the 801 reply may replace it
		// later.
		servermessage_content_webview.loadDataWithBaseURL(null, Content, "text/html", "utf-8", null);
		servermessage_title_textview.setText(Title);
		servermessage_datetime_textview.setText(PushTime);
	}
	
	MyWebView.OnHtmlToAppListener onHtmlToAppListener = new MyWebView.OnHtmlToAppListener() {
		
		@Override
		public void htmlToAppAction(String type, String json) {
			if(type.equals("6")) {
				try {
					JSONObject obj = new JSONObject(json);
					String keyID=obj.getString("ID");
					Intent intent = new Intent(MessageFromServerShowActivity.this, ShowMakeBrokeNewsDetailActivity.class);
					intent.putExtra("keyId", keyID);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		}
	};

	@Override
	public void httpReqResult(Message msg) {
		switch (msg.what) {
		// `HTTP_REQ_RESULT` is the shared result code from the base class, and tag 801 is the only
		// request this screen handles.
		case HTTP_REQ_RESULT: {
			LoadingDialog.cancelDialog();
			Bundle bundle = msg.getData();
			if (null == bundle) {

			} else {
				String req_state = bundle.getString("req_state");
				if (req_state.equals("success")) {

					int tag = bundle.getInt("tagId");
					String res = bundle.getString("req_msg");
					Log.e("MessageFromServerShowActivity", "res = " + res);

					if (isSuccess(res)) {
						if (tag == 801) {
							try {
								JSONObject jsonObject = new JSONObject(res);
								String content = jsonObject.optJSONObject("data").optString("Content");
								// The server's `data.Content` replaces the intent copy, and the
								// time line gets a fixed site-name suffix.
								servermessage_content_webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
								servermessage_title_textview.setText(Title);
								servermessage_datetime_textview.setText(PushTime + " 16小时网");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {
						if (tag == 801) {
							ToastUtils.showToast("加载失败");
						}
					}
				} else {
					ToastUtils.showToast("网络不给力");
				}
			}
			break;
		}
		}
	}

}
