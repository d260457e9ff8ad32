/*
 * Shows one HTML text from the "scoreExplan" extra in a WebView, under the title 积分说明, or 用户协议
 * when "flag" is true. A null or empty text hides the WebView and shows the empty view instead.
 * The left title button closes the screen, and the WebView is destroyed with the activity.
 */
package com.miledex.sixteenhourapp;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 积分说明: shows the HTML text of the "scoreExplan" extra. With "flag" true the text is the
 * purchase agreement (PayQuickBuyActivity) and the title says so.
 */
public class ScoreExplanationActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_explanation);
		initTitleViews();
		initViews();
		initViewListener();
	}

	@Override
	protected void onResume() {
		// Umeng's MobclickAgent is told of each resume and each pause, in pairs, so it can time
		// the visit to this page.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void initViews() {
		boolean isAgreement = getIntent().getBooleanExtra("flag", false);
		imageTitle.setVisibility(View.GONE);
		imageIcon2.setVisibility(View.GONE);
		textTitle.setVisibility(View.VISIBLE);
		textTitle.setText(isAgreement ? "用户协议" : "积分说明");
		imageIcon1.setVisibility(View.VISIBLE);
		imageIcon1.setImageResource(R.drawable.image_return);

		mWebView = (WebView) findViewById(R.id.score_explanation_web);
		// The callers may send null when their own request has not answered yet.
		String text = getIntent().getStringExtra("scoreExplan");
		if (text == null || "".equals(text)) {
			mWebView.setVisibility(View.GONE);
			findViewById(R.id.score_explanation_empty).setVisibility(View.VISIBLE);
		} else {
			// The string is rendered as HTML in UTF-8 with no base URL and no history URL.
			mWebView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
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
	protected void onDestroy() {
		// mWebView is always set by initViews during onCreate, so it exists here and its resources
		// are freed before the activity goes.
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	public void httpReqResult(Message msg) {
	}
}
