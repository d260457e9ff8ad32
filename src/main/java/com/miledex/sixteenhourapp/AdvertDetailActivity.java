/*
 * Loads one advert link in an in-screen WebView with JavaScript on, under a title bar whose back
 * icon closes the screen. onCreate runs the inherited title setup before initViews, because
 * initViews sets up the title views it inherits. The hardware Back key steps through the page's
 * own history first, and the WebView is destroyed along with the activity.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miledex.sixteenhourapp.base.WebBaseActicity;
import com.umeng.analytics.MobclickAgent;

/**
 * 广告详情: shows the link of a type-21 news item ("url" extra) under the title bar ("title" extra).
 */
public class AdvertDetailActivity extends WebBaseActicity {

	/**
	 * Created in initViews and used by onKeyDown and onDestroy, so both rely on onCreate having
	 * run initViews first.
	 */
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert_detail);
		initTitleViews();
		initViews();
		initViewListener();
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

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initViews() {
		imageTitle.setVisibility(View.GONE);
		imageIcon2.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		String title = getIntent().getStringExtra("title");
		// A missing title extra shows an empty title instead of passing null to setText.
		textTitle.setText(title == null ? "" : title);
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);

		mWebView = (WebView) findViewById(R.id.advert_detail_web);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Pages the ad links to stay inside this screen.
		mWebView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// Without a url extra the page stays blank and no error is shown.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void initViewListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rippleViewIcon1:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the ad page's own history before leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	public void httpReqResult(Message msg) {
	}
}
