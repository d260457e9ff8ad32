/*
 * Runs the quick-buy screen for one item, whose ID, title, price, picture path and agreement text
 * come from the launching Intent. The user must be logged in, keep Alipay selected and tick the
 * agreement; then getPayment sends a "Pay" request. The Sign in its response is passed at once to
 * payV2, which runs the Alipay SDK on a worker thread and sends the result to mHandler on the main
 * thread. A successful payment shows a dialog, and the screen closes when that dialog is
 * dismissed.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.alipay.PayResult;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 快速购买
 */

public class PayQuickBuyActivity extends BaseActivity {
    private ImageView img_pay, img_alipay;

    /**
     * img_offline is a TextView whose left compound drawable serves as the agreement checkbox;
     * text_offline opens the agreement text.
     */
    private TextView text_offline, img_offline;

    private RelativeLayout layout_alipay, confirm_payment;

    private TextView text_price;

    private int PayType = 1;  //0代表未选择，1代表选择支付宝支付方式
    private int flag = 0; //判断协议是否选中 0代表未选中，1代表选中

    private String Sign, // 需要交给支付宝来生成支付参数的订单信息
            keyId = "", title, Money, PayPicUrl,IntegralExplain;
    /**
     * Only "1" is ever assigned, so every Pay request asks for Alipay.
     */
    private String PayMethod = "1";//支付方式:1 支付宝
    /**
     * Holds the last checkbox drawable loaded so it can be set on img_offline.
     */
    private Drawable drawableLeft = null;

    public void payV2() {
        final String orderInfo = Sign;   // 订单信息
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayQuickBuyActivity.this);
                // The call blocks until the Alipay flow ends, so it runs off the main thread; the
                // result map is handed to mHandler below.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //弹出对话框，支付成功
                        ShowToastDialog showToastDialog = new ShowToastDialog();
                        // Unlike the failure toasts, success keeps the screen open until the user
                        // dismisses the dialog, and finish runs from the dismiss listener.
                        showToastDialog.showDialog("支付成功\n请到 个人中心-我的支付 查看", "确定",true, PayQuickBuyActivity.this, false);
                        showToastDialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
                            @Override
                            public void onDissmiss() {
                                finish();
                            }
                        });
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToast("支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            ToastUtils.showToast("支付失败");
                        }
                    }
                    break;
                }
            }
        }
    };

    //获取支付宝的支付信息Sign
    private void getPayment() {
        LoadingDialog.createLoadingDialog(this, "请稍候...");
        map.clear();
        map.put("CommodityInfoId", keyId);
        map.put("PayMethod", PayMethod);
        map.put("UserId", LoginAccount.getInstance().getLoginUserID());
        createHttpReq(map, "Pay", 100);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rippleViewIcon1:  //返回
                finish();
                break;
            case R.id.layout_alipay:
                // Tapping the row toggles the selection between 0 and 1; PayMethod is set to "1"
                // either way, so only PayType tells whether Alipay is selected.
                if (PayType == 0) {
                    img_alipay.setBackgroundResource(R.drawable.checked);
                    PayType = 1;
                } else if (PayType == 1) {
                    img_alipay.setBackgroundResource(R.drawable.unchecked);
                    PayType = 0;
                }
                PayMethod = "1";
                break;
            case R.id.img_offline:
                if (flag == 0) {
                    // Toggles flag and swaps the left drawable, so flag and the drawn checkbox
                    // always change together.
                    drawableLeft = getResources().getDrawable(R.drawable.checked);
                    flag = 1;
                } else if (flag == 1) {
                    drawableLeft = getResources().getDrawable(R.drawable.unchecked);
                    flag = 0;
                }
                img_offline.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null,null);
                break;
            case R.id.confirm_payment: // 支付
                // The login check comes first: a logged-out user is sent to LoginActivity without
                // the option or agreement being checked; logged in, an unselected option is
                // reported before an unticked agreement.
                if (SixteenHourAppApplication.getInstance().isLoginState()){
                    if (PayType == 0) {
                        ToastUtils.showToast("请选择付款方式");
                    }else if(flag == 0){
                        ToastUtils.showToast("请勾选用户协议");
                    }else{
                        //发起支付
                        getPayment();
                    }
                }else {
                    //去登录
                    Intent intent_headimg = new Intent(PayQuickBuyActivity.this,LoginActivity.class);
                    startActivity(intent_headimg);
                }
                break;
            case R.id.text_offline:
                // Passes the agreement text from the Intent extra "UserProtocol" under the key
                // "scoreExplan", together with a true flag.
                Intent intent_set = new Intent(PayQuickBuyActivity.this, ScoreExplanationActivity.class);
                intent_set.putExtra("scoreExplan",IntegralExplain);
                intent_set.putExtra("flag",true);
                startActivity(intent_set);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_quick_buy_activity);
        super.initTitleViews();
        // initTitleViews and initUniversalImage run before initViews, which uses the title views
        // and mImageLoader/options.
        initDBManage();
        initUniversalImage();
        initViews();
        initViewListener();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initViews() {
        keyId = getIntent().getStringExtra("keyId");
        title = getIntent().getStringExtra("title");
        Money = getIntent().getStringExtra("Money");
        PayPicUrl = getIntent().getStringExtra("PayPicUrl");
        IntegralExplain = getIntent().getStringExtra("UserProtocol");

        imageTitle.setVisibility(View.GONE);
        textTitle.setVisibility(View.VISIBLE);
        imageIcon2.setVisibility(View.GONE);
        imageIcon1.setImageResource(R.drawable.image_return);
        imageIcon1.setVisibility(View.VISIBLE);
        textTitle.setText(title);

        layout_alipay = (RelativeLayout) findViewById(R.id.layout_alipay);
        confirm_payment = (RelativeLayout) findViewById(R.id.confirm_payment);
        text_price = (TextView) findViewById(R.id.text_price);
        text_offline = (TextView) findViewById(R.id.text_offline);
        img_pay = (ImageView) findViewById(R.id.img_pay);
        img_alipay = (ImageView) findViewById(R.id.img_alipay);
        img_offline = (TextView) findViewById(R.id.img_offline);

        // The picture is sized to the full display width at a 16:9 ratio using integer math; for
        // example, a width of 1080 gives 1080 * 9 / 16 = 607.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LinearLayout.LayoutParams ps = (android.widget.LinearLayout.LayoutParams) img_pay
                .getLayoutParams();
        int width = wm.getDefaultDisplay().getWidth();
        int height = width * 9 / 16;
        ps.width = wm.getDefaultDisplay().getWidth();
        ps.height = height;
        img_pay.setLayoutParams(ps);
        text_price.setText(Money);
        // The picture address is a fixed host, then PayPicUrl, then a resize query string.
        mImageLoader.displayImage("http://static.images.example" + PayPicUrl + "?imageView2/1/220/120", img_pay, options);
    }


    @Override
    public void httpReqResult(Message message) {
        switch (message.what) {
            case 100:// 网络返回
                Bundle bundle;
                LoadingDialog.cancelDialog();
                bundle = message.getData();
                if (bundle != null) {
                    String state = bundle.getString("req_state");
                    if (state.equals("success")) {
                        int tag = bundle.getInt("tagId");
                        String res = bundle.getString("req_msg");
                        Log.e("login", "res = " + res);
                        if (isSuccess(res)) {
                            // Only tag 100, from getPayment, is handled; the outer case 100 is the
                            // message type for a network reply, and the tag says which request it
                            // answers.
                            if (tag == 100) {//支付信息
                                JSONObject jsonObject = null;// 最外层
                                try {
                                    jsonObject = new JSONObject(res);
                                    JSONObject jsonObject_data = new JSONObject(
                                            jsonObject.getString("data"));
                                    // payV2 starts as soon as Sign is stored, with no further
                                    // confirmation from the user.
                                    Sign = jsonObject_data.getString("Sign");
                                    payV2();
                                } catch (Exception e) {
                                }
                            }
                        }
                    } else {
                        ToastUtils.showToast(getString(R.string.netError));
                    }
                }
                break;
        }
    }

    @Override
    public void initViewListener() {
        layout_alipay.setOnClickListener(this);
        confirm_payment.setOnClickListener(this);
        text_offline.setOnClickListener(this);
        img_offline.setOnClickListener(this);
    }
}
