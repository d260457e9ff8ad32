/*
 * Shows one order's details, taken entirely from string extras on the starting intent; no request
 * is sent and httpReqResult is empty. onCreate calls initViews, which sets up the title bar, finds
 * the detail views and then calls getIntentDtata to fill them. Code extras choose labels:
 * Documenttype picks the ID label, Paytype the payment method and Issuccess paid or pending. Memo
 * is rendered as HTML in a MyWebView.
 */
package com.miledex.sixteenhourapp;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.view.MyWebView;

public class OrderDetailActivity extends BaseActivity {

    public static final String TAG = "OrderDetailActivity";
    private TextView order_detail_title;
    private TextView order_detail_preferential;
    private TextView order_detail_name;
    private TextView order_detail_phone;
    private TextView order_detail_card;
    private TextView order_detail_no;
    private TextView order_detail_state;
    private TextView order_detail_time;
    private TextView order_detail_pay;
    private MyWebView order_detail_explain;
    private TextView order_detail_money;
    private String card;
    private String name;
    private String phone;
    private String title;
    private String state;
    private String time;
    private String number;
    private String explain;
    private String money;
    private String preferential;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        initViews();
        initViewListener();
    }

    @Override
    public void initViews() {
        // Called here rather than in onCreate; it must run before the title fields below are used.
        initTitleViews();
        imageIcon2.setVisibility(View.GONE);
        imageTitle.setVisibility(View.GONE);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText("订单详情");
        imageIcon1.setVisibility(View.VISIBLE);
        imageIcon1.setImageResource(R.drawable.image_return);

        order_detail_title = (TextView) findViewById(R.id.order_detail_title);
        order_detail_preferential = (TextView) findViewById(R.id.order_detail_preferential);
        order_detail_name = (TextView) findViewById(R.id.order_detail_name);
        order_detail_phone = (TextView) findViewById(R.id.order_detail_phone);
        order_detail_card = (TextView) findViewById(R.id.order_detail_card);
        order_detail_no = (TextView) findViewById(R.id.order_detail_no);
        order_detail_state = (TextView) findViewById(R.id.order_detail_state);
        order_detail_time = (TextView) findViewById(R.id.order_detail_time);
        order_detail_explain = (MyWebView) findViewById(R.id.order_detail_explain);
        order_detail_money = (TextView) findViewById(R.id.order_detail_money);
        order_detail_pay = (TextView) findViewById(R.id.order_detail_pay);

        // Runs after every view lookup because it writes straight into these views.
        getIntentDtata();

    }

    private String Documenttype;
    private String isPlay;

    /**
     * Each value is read with getStringExtra, so a missing extra becomes null.
     */
    private void getIntentDtata() {
        title = getIntent().getStringExtra("BuildName");
        preferential = getIntent().getStringExtra("Bargainactivities");
        name = getIntent().getStringExtra("Membername");
        phone = getIntent().getStringExtra("Memberphone");
        card = getIntent().getStringExtra("Identitycard");
        number = getIntent().getStringExtra("Ordernumber");
        state = getIntent().getStringExtra("Paytype");
        time = getIntent().getStringExtra("AddTime");
        explain = getIntent().getStringExtra("Memo");
        money = getIntent().getStringExtra("Money");
        isPlay = getIntent().getStringExtra("Issuccess");
        Documenttype = getIntent().getStringExtra("Documenttype");

        order_detail_title.setText(title);
        order_detail_preferential.setText(preferential);
        // String concatenation turns a null name or phone into the text "null" after the label.
        order_detail_name.setText("购房人姓名：" + name);
        order_detail_phone.setText("购房人电话：" + phone);
        // Documenttype must be present, since equals is called on it. "1" labels the number as an
        // ID card, "2" as a military ID; any other value leaves the card view with its layout
        // text.
        if (Documenttype.equals("1")) {
            order_detail_card.setText("身份证号：" + card);
        } else if (Documenttype.equals("2")) {
            order_detail_card.setText("军人证号：" + card);
        }
        // Paytype must also be present: "1", "2" and "3" show Alipay, WeChat and offline payment,
        // and other codes leave the view unchanged.
        if (state.equals("1")) {
            order_detail_state.setText("支付方式：支付宝");
        } else if (state.equals("2")) {
            order_detail_state.setText("支付方式：微信");
        } else if (state.equals("3")) {
            order_detail_state.setText("支付方式：线下支付");
        }
        order_detail_no.setText("订单编号：" + number);
        order_detail_time.setText("下单时间：" + time);
        // Made transparent before loading so the page background shows through the HTML. A null
        // base URL makes the WebView use about:blank as the page's origin.
        order_detail_explain.setBackgroundColor(Color.TRANSPARENT);

        order_detail_explain.loadDataWithBaseURL(null, explain, "text/html", "utf-8", null);
        // The amount is shown exactly as passed, with no currency symbol added.
        order_detail_money.setText(money);
        // Only "1" counts as paid; any other non-null value shows pending payment, and a missing
        // Issuccess extra throws here.
        if (isPlay.equals("1")) {
            order_detail_pay.setText("已付款");
        } else {
            order_detail_pay.setText("待付款");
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
        }
    }

    @Override
    public void httpReqResult(Message msg) {

    }
}
