/*
 * Shows the signed-in user's name, avatar, account balance and coupon count, and opens the account
 * or coupon screen when the matching row is tapped. Each time the screen resumes, it reloads the
 * name and avatar from loginAccount and posts message 1 to its handler. If the network is up, the
 * handler shows a loading dialog and sends a GetUserAccountInfo request with tag 100, carrying the
 * user's phone and type. The reply reaches httpReqResult, which closes the dialog and, on success,
 * parses the nested data object into the balance and coupon text views. The shared map is cleared
 * before the parameters are added, so values from earlier requests are not sent again.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class AccountActivity extends BaseActivity
{
    /**
     * 整个容器(返回点击)
     */
    private RelativeLayout m_account_back_layout;
    /**
     * 个人账户
     */
    private RelativeLayout m_account_money;
    private RelativeLayout m_account_coupon;
    private TextView m_account_person_setting_name;
    private RoundImageView m_account_roundImageView1;
    private TextView m_account_balance;
    private TextView m_account_coupon_text;

    /**
     * Message 1 is the only case handled. It is posted from onResume, so every return to this
     * screen fetches fresh figures instead of keeping the ones shown last time.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:// 请求账户信息
                if(NetworkUtil.isNetworkConnected(AccountActivity.this)){
                    LoadingDialog.createLoadingDialog(AccountActivity.this, "请求中...", true);
                    map.clear();
                    map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                    map.put("UserType", String.valueOf(loginAccount.getLoginUserType()));
                    createHttpReq(map, "GetUserAccountInfo", 100);
                }else{
                    ToastUtils.showToast(getString(R.string.netError));
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onBackPressed() {
        // The back key hands result code 431 to the activity that started this one, then closes
        // the screen. A tap on the back layout only calls finish and sets no result.
        setResult(431);
        finish();
    }

    // 友盟统计
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.m_account_back_layout:// 返回键
            finish();
            break;
        case R.id.m_account_money: {// 我的账户
            Intent intent = new Intent();
            intent.setClass(AccountActivity.this, MyAccountActivity.class);
            startActivity(intent);
            break;
        }
        case R.id.m_account_coupon: {// 优惠券
            Intent intent = new Intent();
            intent.setClass(AccountActivity.this, VerificationActivity.class);
            startActivity(intent);
            break;
        }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_info);
        initViews();
        initViewListener();
    }

    // 友盟统计
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        // The avatar URL is a fixed host prefix followed by the stored head-image path. Because
        // this runs on every resume, a name or picture changed on another screen appears as soon
        // as the user comes back.
        mImageLoader.displayImage("http://static.example"+loginAccount.getLoginUserHeadImg(), m_account_roundImageView1, options);
        m_account_person_setting_name.setText(loginAccount.getLoginUserRealName());
        handler.sendEmptyMessage(1);
    }

    @Override
    public void initViews() {
        // Runs before the views are looked up. The same default drawable is passed in all three
        // positions.
        initUniversalImage(R.drawable.default_16img,R.drawable.default_16img,R.drawable.default_16img);
        m_account_back_layout = (RelativeLayout) findViewById(R.id.m_account_back_layout);
        m_account_money = (RelativeLayout) findViewById(R.id.m_account_money);
        m_account_coupon = (RelativeLayout) findViewById(R.id.m_account_coupon);
        m_account_person_setting_name = (TextView) findViewById(R.id.m_account_person_setting_name);
        m_account_roundImageView1 = (RoundImageView) findViewById(R.id.m_account_roundImageView1);
        m_account_balance = (TextView) findViewById(R.id.m_account_balance);
        m_account_coupon_text = (TextView) findViewById(R.id.m_account_coupon_text);
    }

    @Override
    public void initViewListener() {
        m_account_back_layout.setOnClickListener(this);
        m_account_money.setOnClickListener(this);
        m_account_coupon.setOnClickListener(this);
    }

    @Override
    public void httpReqResult(Message msg) {
        // The loading dialog is dismissed for every reply, whatever its tag or outcome, so a
        // failed request does not leave it on screen.
        LoadingDialog.cancelDialog();
        switch (msg.what) {
        // 网络请求结果
        case 100:
        {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                String req_state = bundle.getString("req_state");
                // A completed request still goes through isSuccess, which checks the response
                // body. When that check is false, nothing on screen changes and no message is
                // shown.
                if (req_state.equals("success")) {
                    int tagId = bundle.getInt("tagId");
                    String res = bundle.getString("req_msg");
                    Log.e("AccountActivity", "res = " + res);
                    if (isSuccess(res)) {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // The data field is read as a string and parsed again as its own JSON
                            // object. For example, AccountBalance "12.50" with CouponsNum 3 shows
                            // as "余额: ¥12.50" and "3张".
                            JSONObject dataJson = new JSONObject(jsonObject.getString("data"));
                            // A missing field or a type mismatch falls into the catch, which logs
                            // it and leaves the previous balance and coupon text on screen.
                            String money = dataJson.getString("AccountBalance");
                            String couponNum = String.valueOf(dataJson.getInt("CouponsNum"));

                            m_account_balance.setText("余额: ¥" + money);
                            m_account_coupon_text.setText(couponNum + "张");

                        } catch (Exception e) {
                            Log.e("AccountActivity", "parse account info failed", e);
                        }
                    }
                } else {
                    ToastUtils.showToast(getString(R.string.netError));
                }
            }
            break;
        }
        }
    }
}
