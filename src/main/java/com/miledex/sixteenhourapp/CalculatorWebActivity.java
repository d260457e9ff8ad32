/*
 * Shows a web page in a WebView, with the URL and title taken from the launching intent, and a
 * loading dialog driven by handler messages. Message 1 opens the dialog when the activity starts
 * and again on each link the view takes over. Message 2 closes it once progress reaches 100. A
 * load error hides the WebView behind an error layout; tapping that layout reloads the page. The
 * activity is also registered as a JavaScript object, so page scripts can call its public methods
 * such as gotoUrl and sendSms.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 计算器浏览器
 */
public class CalculatorWebActivity extends BaseActivity {
	private WebView mWebView;
	private LinearLayout errorLayout;
	private TextView textError;
	private String titleName;
	/**
	 * Handler on the main thread. Every open and close of the loading dialog goes through it, and
	 * the methods below use it to post work from other threads.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 显示
			case 1:

				LoadingDialog.createLoadingDialog(CalculatorWebActivity.this,
						"正在加载,请稍候");
				break;
			// 关闭
			case 2:

				LoadingDialog.cancelDialog();
				break;
			}

			super.handleMessage(msg);
		}

	};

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

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		// Queues the dialog before the layout is set. It is shown once this onCreate returns and
		// the message is handled.
		handler.sendEmptyMessage(1);
		titleName = intent.getStringExtra("titleName");
		setContentView(R.layout.calculator_web_activity);
		// The title views must be bound before the imageTitle, textTitle and icon calls below use
		// them. initViews must run before initWebView, which reads mWebView.
		initTitleViews();
		initViews();
		initWebView();
		setTitle(titleName);
		imageTitle.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText(titleName);
		imageIcon2.setVisibility(View.GONE);
		imageIcon1.setImageResource(R.drawable.image_return);
		imageIcon1.setVisibility(View.VISIBLE);

		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setUseWideViewPort(true);
		// With wide viewport and overview mode both on, the page is fitted to the screen width.
		// Zoom controls stay available.
		mWebView.getSettings().setLoadWithOverviewMode(true);// 设置不出现横向滚动条

		mWebView.setWebChromeClient(new chromeClient());
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null) {
					handler.sendEmptyMessage(1);
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			/**
			 * 加载出错时显示错误提示
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The error layout covers the page until onClick reloads it.
				errorLayout.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				textError.setText("加载失败,点击刷新");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

	}

	@SuppressLint("JavascriptInterface")
	private void initWebView() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		setCacheMode(webSettings);

		// Public methods of this activity become callable from page scripts as the object
		// favorlife.
		mWebView.addJavascriptInterface(this, "favorlife");
	}

	// 返回键！事件捕捉
	protected boolean onSysBackClick() {
		// True only when the WebView had history and stepped back. False lets the caller treat the
		// key as an ordinary back press. Exceptions from the WebView are swallowed and also give
		// false.
		boolean isGBack = false;
		try {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				isGBack = true;
			}
		} catch (Exception e) {
		}
		return isGBack;
	}

	public void setTitle(final String title) {
		handler.post(new Runnable() {
			public void run() {
			}
		});
	}

	// js 调用方法
	public void showCode(String code) {
	}

	/**
	 * Script calls arrive off the main thread. Posting to the handler runs the load on the main
	 * thread, where WebView calls must be made.
	 */
	public void gotoUrl(final String url) {
		handler.post(new Runnable() {
			public void run() {
				mWebView.loadUrl(url);
				mWebView.requestFocus();
			}
		});
	}

	public void relogin() {
		handler.post(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Opens an SMS composer through an smsto URI, with the text prefilled through the sms_body
	 * extra.
	 */
	public void sendSms(String phone, String text) {
		Uri smsToUri = Uri.parse("smsto:" + phone);
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		mIntent.putExtra("sms_body", text);
		startActivity(mIntent);
	}

	public void sendSms(String text) {
		// Passing an empty phone leaves the recipient blank in the composer.
		sendSms("", text);
	}

	public void showMap(String merchant) {
	}

	public void showShopOwner(String longitude, String latitude,
			String shopName, String contacts, String tel) {
	}

	public void showInfo(final String info) {
		handler.post(new Runnable() {
			public void run() {
			}
		});
	}

	public void setCacheMode(WebSettings setting) {
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView's resources before the activity itself is torn down.
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 页面加载失败,点击刷新
		case R.id.has_no_data_layout:
			// Reverses onReceivedError. The page is shown again, the dialog reopens and the page
			// reloads. Progress 100 then closes the dialog through message 2.
			errorLayout.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			LoadingDialog.createLoadingDialog(this, "正在加载,请稍候");
			mWebView.reload();
			break;

		case R.id.rippleViewIcon1:
			finish();
			break;
		}
	}

	@Override
	public void initViews() {
		mWebView = (WebView) findViewById(R.id.webView);
		errorLayout = (LinearLayout) findViewById(R.id.has_no_data_layout);
		textError = (TextView) findViewById(R.id.has_no_data_layout_text);

		initViewListener();
	}

	@Override
	public void initViewListener() {
		errorLayout.setOnClickListener(this);
	}

	@Override
	public void httpReqResult(Message msg) {

	}

	/**
	 * 加载进度监听
	 */
	class chromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				handler.sendEmptyMessage(2);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

	}

}
