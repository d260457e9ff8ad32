/*
 * Displays a block of HTML passed in the "content" extra inside MyWebView, under the title from
 * the "title" extra, with a back icon that closes the screen. initViews loads the content during
 * onCreate. onResume, onPause and onDestroy pass the activity lifecycle on to the WebView, so it
 * pauses and is released along with the screen.
 */
package com.miledex.sixteenhourapp;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.miledex.sixteenhourapp.base.WebBaseActicity;
import com.miledex.sixteenhourapp.view.MyWebView;

public class QuickDescription extends WebBaseActicity implements View.OnClickListener{

    private MyWebView mWebView = null;

    private String content;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.quick_description);

        super.initTitleViews();

        initViews();

        initViewListener();

    }

    @Override
    protected void onResume() {
        mWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void initViews() {

        content = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");

        imageTitle.setVisibility(View.GONE);
        textTitle.setVisibility(View.VISIBLE);
        imageIcon2.setVisibility(View.GONE);

        imageIcon1.setImageResource(R.drawable.image_return);
        imageIcon1.setVisibility(View.VISIBLE);

        textTitle.setText(title);

        mWebView = (MyWebView) findViewById(R.id.quick_description_webview);  //说明

        // Zero alpha makes the WebView background fully transparent.
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));

        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Loads the string directly as UTF-8 HTML with no base URL, so relative links in it have
        // nothing to resolve against.
        mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    @Override
    public void initViewListener() {

    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void httpReqResult(Message msg) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rippleViewIcon1:						// 返回按钮
                finish();
                break;

            default:
                break;
        }
    }
}
