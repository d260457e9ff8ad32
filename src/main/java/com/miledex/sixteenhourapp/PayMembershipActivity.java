/*
 * Runs the membership fee payment screen: the user enters a name, a phone number and an ID or
 * military card number, picks one of three payment options, and confirms. A valid form is sent as
 * a "Payment" request, and the returned Sign drives what happens next, chosen by the PayType field
 * when the response arrives. Option "1" starts an Alipay payment on a worker thread and gets the
 * result back through mHandler; option "3" shows a dialog with the PayMemo text. Two
 * system-parameter requests fired during setup fill the note text and that dialog text, and every
 * response is routed by its tag in httpReqResult. A broadcast receiver registered in initViews and
 * unregistered in onDestroy closes the screen when "action.offlinesuccess" arrives.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付会费
 */
public class PayMembershipActivity extends BaseActivity {

    private RelativeLayout confirm_payment,layout_alipay,layout_WeChat,layout_offline,comment_dialog_layout_cancel
            ,layout_background,comment_dialog_layout_identity,comment_dialog_layout_military;
    private EditText input_name,input_phone,input_identity;
    private TextView text_identity,comment_dialog_text_identity,comment_dialog_text_military,mark,paymoney;
    /**
     * buildid and MembershipMoney are read from the launching Intent in onCreate; Sign is filled
     * from the Payment response and read by payV2 when it starts.
     */
    private String buildid,MembershipMoney,Sign;
    private LinearLayout comment_dialog_layout;
    private ImageView img_alipay,img_WeChat,img_offline;
    /**
     * DocumentType is "1" for an ID card and "2" for a military card, matching the picker texts;
     * PayType is "1", "2" or "3" for the three option rows; dialogMessage holds the PayMemo value
     * and stays null until that response arrives.
     */
    private String DocumentType = "1",PayType = "1",dialogMessage;

    //添加广播,判断是否支付成功
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes this screen when another component broadcasts the offline-success action; the
            // receiver only gets it while registered, from initViews until onDestroy.
            if(intent.getAction().equals("action.offlinesuccess")){
                finish();
            }
        }
    };

    @Override
    protected void onResume(){
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initViews; unregistering a receiver that was never
        // registered throws, so initViews must have run first.
        unregisterReceiver(receiver);
        super.onDestroy();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.pay_membership_activity);
        Intent intent = getIntent();
        // The amount is shown as is in paymoney; no number parsing happens on this screen.
        MembershipMoney = intent.getStringExtra("MembershipMoney");
        buildid = intent.getStringExtra("buildid");
        // initViewListener attaches listeners to views that initViews looks up, so the order of
        // these two calls matters.
        initViews();
        initViewListener();
    }

    @Override
    public void initViews() {
        initTitleViews();             //初始化toolBar头部
        imageIcon2.setVisibility(View.GONE);  //隐藏空间
        imageTitle.setVisibility(View.GONE);
        textTitle.setText("支付服务费");
        imageIcon1.setImageResource(R.drawable.image_return);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.offlinesuccess");
        // Registered here rather than in onResume, so the screen can still be finished by the
        // broadcast while it is in the background.
        registerReceiver(receiver,intentFilter);


        //初始化控件
        input_name = (EditText) findViewById(R.id.input_name);
        input_phone = (EditText) findViewById(R.id.input_phone);
        input_identity = (EditText) findViewById(R.id.input_identity);
        text_identity = (TextView) findViewById(R.id.text_identity);
        comment_dialog_text_identity = (TextView) findViewById(R.id.comment_dialog_text_identity);
        comment_dialog_text_military = (TextView) findViewById(R.id.comment_dialog_text_military);
        mark = (TextView) findViewById(R.id.mark);
        img_alipay = (ImageView) findViewById(R.id.img_alipay);
        img_WeChat = (ImageView) findViewById(R.id.img_WeChat);
        img_offline = (ImageView) findViewById(R.id.img_offline);
        confirm_payment = (RelativeLayout) findViewById(R.id.confirm_payment);
        layout_alipay = (RelativeLayout) findViewById(R.id.layout_alipay);
        layout_WeChat = (RelativeLayout) findViewById(R.id.layout_WeChat);
        layout_offline = (RelativeLayout) findViewById(R.id.layout_offline);
        comment_dialog_layout_cancel = (RelativeLayout) findViewById(R.id.comment_dialog_layout_cancel);
        layout_background = (RelativeLayout) findViewById(R.id.layout_background);
        comment_dialog_layout = (LinearLayout) findViewById(R.id.comment_dialog_layout);
        comment_dialog_layout_identity = (RelativeLayout) findViewById(R.id.comment_dialog_layout_identity);
        comment_dialog_layout_military = (RelativeLayout) findViewById(R.id.comment_dialog_layout_military);
        paymoney = (TextView) findViewById(R.id.paymoney);
        paymoney.setText(MembershipMoney);
        // Both requests go through the shared map; their answers come back to httpReqResult tagged
        // 101 (text shown in mark) and 103 (text used by the offline dialog).
        getSysParams("PayingMemo",101);
        getSysParams("PayMemo",103);

    }
    /**
     * 支付宝支付
     */
    public void payV2() {
        // Sign is read once, when payV2 is called, so a later Payment response does not change a
        // payment already in progress.
        final String orderInfo = Sign;   // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayMembershipActivity.this);
                // PayTask.payV2 blocks until the Alipay flow ends, which is why this runs on its
                // own thread and not on the main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // mHandler was created on the main thread with the activity, so handleMessage runs
                // there and can safely show toasts and call finish.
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
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Intent intent_payment = new Intent("action.paysuccess");
                        // On a "9000" status the screen tells other listeners through the
                        // paysuccess broadcast and then closes; other statuses leave it open so
                        // the user can retry.
                        sendBroadcast(intent_payment);
                        finish();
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
        };
    };

    @Override
    public void initViewListener() {
        confirm_payment.setOnClickListener(this);
        text_identity.setOnClickListener(this);
        layout_alipay.setOnClickListener(this);
        layout_WeChat.setOnClickListener(this);
        layout_offline.setOnClickListener(this);
        layout_background.setOnClickListener(this);
        comment_dialog_layout_identity.setOnClickListener(this);
        comment_dialog_layout_military.setOnClickListener(this);
        comment_dialog_layout_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rippleViewIcon1:
                finish();
                break;
            case R.id.confirm_payment:
                // The checks run in order and only the first failing one shows a toast; for
                // example, with a name filled in and phone "1380013800" (10 digits), only the
                // phone toast appears and no request is sent.
                if (input_name.getText().toString().equals("")){
                    ToastUtils.showToast("请填写姓名");
                }else if (input_phone.getText().toString().equals("")||input_phone.getText().toString().trim().length() != 11){
                    ToastUtils.showToast("请填写正确的电话号码");
                }else if (DocumentType.equals("1")&&(input_identity.getText().toString().equals("")|| input_identity.getText().toString().trim().length() != 18)){
                    ToastUtils.showToast("请填写正确的身份证号码");
                }else if (DocumentType.equals("2")&&input_identity.getText().toString().equals("")){
                    ToastUtils.showToast("请填写正确的军人证号码");
                }else {
                    // Passes the current document type and option as arguments, but the response
                    // handler reads the PayType field again, so changing the option before the
                    // answer arrives changes what happens next.
                    getPayment(DocumentType,PayType);
                }
                break;
            case R.id.layout_alipay:
                // The three option rows act as radio buttons: each one checks its own icon,
                // unchecks the other two and records its PayType.
                img_alipay.setBackgroundResource(R.drawable.checked);
                img_WeChat.setBackgroundResource(R.drawable.unchecked);
                img_offline.setBackgroundResource(R.drawable.unchecked);
                PayType = "1";
                break;
            case R.id.layout_WeChat:
                img_alipay.setBackgroundResource(R.drawable.unchecked);
                img_WeChat.setBackgroundResource(R.drawable.checked);
                img_offline.setBackgroundResource(R.drawable.unchecked);
                PayType = "2";
                break;
            case R.id.layout_offline:
                img_alipay.setBackgroundResource(R.drawable.unchecked);
                img_WeChat.setBackgroundResource(R.drawable.unchecked);
                img_offline.setBackgroundResource(R.drawable.checked);
                PayType = "3";
                break;
            case R.id.text_identity:
                // Shows the document-type picker over a backdrop and hides the keyboard for all
                // three fields, because any of them may have the focus.
                layout_background.setVisibility(View.VISIBLE);
                comment_dialog_layout.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input_phone.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(input_name.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(input_identity.getWindowToken(), 0);
                break;
            // Tapping the backdrop closes the picker and leaves DocumentType and the label as they
            // were.
            case R.id.layout_background:
                layout_background.setVisibility(View.GONE);
                comment_dialog_layout.setVisibility(View.GONE);
                break;
            case R.id.comment_dialog_layout_identity:
                layout_background.setVisibility(View.GONE);
                comment_dialog_layout.setVisibility(View.GONE);
                text_identity.setText("身份证");
                input_identity.setHint("请填写购房人身份证号码");
                // The chosen option is drawn in the toolbar color and the other in black, so the
                // picker shows the current type the next time it opens.
                comment_dialog_text_identity.setTextColor(getResources().getColor(R.color.color_toolbar));
                comment_dialog_text_military.setTextColor(getResources().getColor(R.color.color_black));
                DocumentType = "1";
                break;
            case R.id.comment_dialog_layout_military:
                layout_background.setVisibility(View.GONE);
                comment_dialog_layout.setVisibility(View.GONE);
                text_identity.setText("军人证");
                input_identity.setHint("请填写购房人军人证号码");
                comment_dialog_text_identity.setTextColor(getResources().getColor(R.color.color_black));
                comment_dialog_text_military.setTextColor(getResources().getColor(R.color.color_toolbar));
                DocumentType = "2";
                break;
            case R.id.comment_dialog_layout_cancel:
                layout_background.setVisibility(View.GONE);
                comment_dialog_layout.setVisibility(View.GONE);
                break;

        }
    }
    //发起支付
    private void getPayment(String DocumentType,String PayType) {
        LoadingDialog.createLoadingDialog(this, "请稍候...");
        // map is shared by every request on this screen, so it is cleared to keep keys from an
        // earlier request out of this one.
        map.clear();
        map.put("OnLineBuildId", buildid);
        map.put("DocumentType",DocumentType);
        map.put("PayType",PayType);
        // UserId is sent as the logged-in user's phone number, not as a separate user ID.
        map.put("UserId", LoginAccount.getInstance().getLoginUserPhone());
        map.put("MemberName",input_name.getText().toString().trim());
        map.put("MemberPhone",input_phone.getText().toString().trim());
        map.put("IdentityCard",input_identity.getText().toString().trim());
        // Tag 102 sends the answer to the Sign branch in httpReqResult.
        createHttpReq(map, "Payment", 102);
    }
    //获取系统参数
    private void getSysParams(String Key,int tag) {
        map.clear();
        map.put("Key", Key);
        createHttpReq(map, "GetSysParams", tag);
    }

    @Override
    public void httpReqResult(Message message) {
        switch (message.what) {
            case 100:// 网络返回
                Bundle bundle;
                // The loading dialog is cancelled for every response, including the parameter
                // requests, before the request state is checked.
                LoadingDialog.cancelDialog();
                bundle = message.getData();
                if (bundle != null) {
                    String state = bundle.getString("req_state");
                    if (state.equals("success")) {
                        // tagId is compared with the tags this class gives createHttpReq: 101 for
                        // PayingMemo, 102 for Payment, 103 for PayMemo.
                        int tag = bundle.getInt("tagId");
                        String res = bundle.getString("req_msg");
                        Log.e("login", "res = " + res);
                        if (isSuccess(res)) {
                            if (tag ==102){
                                JSONObject jsonObject = null;// 最外层
                                try {
                                    jsonObject = new JSONObject(res);
                                    // The data field is read with getString and parsed again,
                                    // which works whether the server nests it as an object or
                                    // sends it as an encoded string.
                                    JSONObject jsonObject_data = new JSONObject(
                                            jsonObject.getString("data"));
                                    Sign = jsonObject_data.getString("Sign");
                                    // Option "3" shows the PayMemo text with a confirm button,
                                    // option "1" opens Alipay with the new Sign, and option "2"
                                    // does nothing further here.
                                    if (PayType.equals("3")){
                                        ShowToastDialog showToastDialog = new ShowToastDialog();
                                        showToastDialog.showDialog2(dialogMessage,"确定",false,this,false);
                                    }else if (PayType.equals("1")){
                                        payV2();
                                    }else if (PayType.equals("2")){
                                        //微信支付
                                    }
                                } catch (Exception e) {
                                }
                            }else if (tag == 101){
                                try {
                                    JSONObject jsonObject = new JSONObject(res);
                                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                    mark.setText(jsonObject1.getString("Value"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else if (tag == 103){
                                try {
                                    JSONObject jsonObject = new JSONObject(res);
                                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                    dialogMessage =jsonObject1.getString("Value");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // A failed request shows the generic network error; a bundle that is null
                        // shows nothing.
                        ToastUtils.showToast(getString(R.string.netError));
                    }
                }
                break;
        }
    }
}
