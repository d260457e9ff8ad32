/*
 * Runs phone-number registration in two steps on one screen. The user first asks for an SMS code
 * (request 121), which starts a 60-second RegisterCounter that blocks new requests until it ends,
 * then submits phone and code (request 122); a successful check swaps the first layout for the
 * nickname and password layout and sets isNext. The same button then checks the nickname and
 * passwords and sends request 123, whose reply carries the user info and token that are stored as
 * the login and announced by broadcast before the screen closes. isOver, set when the counter
 * finishes, makes the next action clear the entered code first.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    // 发送验证码
    private EditText editTelephone;
    private EditText editVerification;
    private TextView textVerification;
    private Button btnRegister;
    private String telephoneStr;
    private String codeStr;
    /**
     * False during step one and set true only after the server accepts the code; it picks which
     * branch the register button runs.
     */
    private boolean isNext = false;
    private LinearLayout register_layout_l1, register_layout_l2;

    // 填写信息布局
    private EditText editNickname; // 昵称
    private EditText editPass;// 密码
    private EditText editPassAgain;// 再次输入

    private String nikeNameStr;// 昵称
    private String passwordStr;// 密码
    private String passwordAgainStr;// 再次输入

    /**
     * Character class of ASCII and full-width punctuation; a nickname is rejected if find()
     * locates any one of these characters anywhere in it.
     */
    String regExpCode = "[`～~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

    private RegisterCounter counter;// 发送验证码计时器

    /**
     * True once the countdown has ended; the next code request or register tap empties the code
     * field and sets it back to false.
     */
    private boolean isOver = false;// 判断是否验证码倒计时结束

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity_layout);
        initTitleViews();
        initViews();
        initViewListener();
        // 60000 ms in total, ticking every 1000 ms; created after the views are bound because its
        // callbacks write to textVerification.
        counter = new RegisterCounter(60000, 1000);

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
    protected void onDestroy() {
        // Cancelling stops the timer from updating views after the activity is gone.
        if (counter != null) {
            counter.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initTitleViews() {
        imageIcon1 = (ImageView) findViewById(R.id.imageIcon1);
        imageIcon2 = (ImageView) findViewById(R.id.imageIcon2);
        imageTitle = (ImageView) findViewById(R.id.imageTitle);
        textTitle = (TextView) findViewById(R.id.textTitle);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        imageIcon1.setOnClickListener(this);
        imageIcon1.setImageResource(R.drawable.back);

        imageTitle.setVisibility(View.GONE);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText("注册新账号");
        textTitle.setTextSize(20);
        imageIcon2.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        editTelephone = (EditText) findViewById(R.id.editTelephone);
        editVerification = (EditText) findViewById(R.id.editVerification);
        textVerification = (TextView) findViewById(R.id.textVerification);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        register_layout_l1 = (LinearLayout) findViewById(R.id.register_layout_l1);
        register_layout_l2 = (LinearLayout) findViewById(R.id.register_layout_l2);
        editNickname = (EditText) findViewById(R.id.editNickname);
        editPass = (EditText) findViewById(R.id.editPass);
        editPassAgain = (EditText) findViewById(R.id.editPassAgain);

    }

    @Override
    public void initViewListener() {
        editTelephone.setOnClickListener(this);
        editVerification.setOnClickListener(this);
        textVerification.setOnClickListener(this);
        btnRegister.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageIcon1:
                finish();
                break;
            case R.id.textVerification: // 发送请求验证码
                telephoneStr = editTelephone.getText().toString();
                // The number is only checked for being empty and for having exactly 11 characters.
                if (telephoneStr.equals("")) {
                    ToastUtils.showToast("请输入手机号码");
                } else if (11 != telephoneStr.length()) {
                    ToastUtils.showToast("请输入正确的手机号码");
                } else {
                    // After an expired countdown, asking for a new code first empties the old one,
                    // then still sends the request.
                    if (isOver) {
                        editVerification.setText("");
                        editVerification.setHint("请输入验证码");
                        isOver = false;
                    }
                    // 1.清理缓存
                    map.clear();
                    // 2.将新的请求参数加入集合
                    map.put("TelePhone", telephoneStr);
                    // 3.创建http请求（默认数字）
                    createHttpReq(map, "GetRegisterCode",
                            121);
                }
                break;
            case R.id.btnRegister: // 注册
                if (!isNext) {
                    codeStr = editVerification.getText().toString();
                    telephoneStr = editTelephone.getText().toString();
                    // When the countdown has ended, this tap only clears the stale code and resets
                    // isOver, so the user must tap again to submit; e.g. typing the code after 60
                    // s and tapping empties the field and sends nothing.
                    if (isOver) {
                        editVerification.setText("");
                        editVerification.setHint("请输入验证码");
                        isOver = false;
                    } else if (telephoneStr.equals("")) {
                        ToastUtils.showToast("请输入电话号码");
                    } else if (11 != telephoneStr.length()) {
                        ToastUtils.showToast("请输入正确的手机号码");
                    } else if (codeStr.equals("")) {
                        ToastUtils.showToast("请输入验证码");
                    } else if (NetworkUtil.isNetworkConnected(this)) {
                        LoadingDialog.createLoadingDialog(this, "校验验证码中...",
                                false);
                        // 1.清理缓存
                        map.clear();
                        // 2.将新的请求参数加入集合
                        map.put("TelePhone", telephoneStr);
                        map.put("SMSCode", codeStr);
                        // 3.创建http请求（默认数字）
                        createHttpReq(map, "CheckRegisterCode",
                                122);
                    }
                } else {
                    // Values are trimmed, so a nickname or password made only of spaces counts as
                    // empty.
                    nikeNameStr = editNickname.getText().toString().trim();
                    passwordStr = editPass.getText().toString().trim();
                    passwordAgainStr = editPassAgain.getText().toString().trim();
                    Pattern pattern = Pattern.compile(regExpCode);
                    Matcher matcher = pattern.matcher(nikeNameStr);
                    if (nikeNameStr.equals("")) {
                        ToastUtils.showToast("请输入昵称");
                    } else if (matcher.find()) {
                        ToastUtils.showToast("昵称不能包含特殊符号");
                    } else if (passwordStr.equals("")) {
                        ToastUtils.showToast("请输入密码");
                    } else if (passwordAgainStr.equals("")) {
                        ToastUtils.showToast("请再次输入密码");
                    } else if (!passwordStr.equals(passwordAgainStr)) {
                        ToastUtils.showToast("两次密码输入不一致");
                    } else if (passwordStr.length() < 6
                            || passwordStr.length() > 16) {
                        ToastUtils.showToast("请输入6-16位 的密码");
                    } else if (NetworkUtil.isNetworkConnected(this)) {
                        LoadingDialog.createLoadingDialog(this, "注册中...", false);
                        // 1.清理缓存
                        map.clear();
                        // 2.将新的请求参数加入集合
                        map.put("TelePhone", telephoneStr);
                        map.put("UserName", nikeNameStr);
                        map.put("UserPassword", passwordStr);
                        map.put("MachineID", Utils.getDeviceId(this));
                        // 3.创建http请求（默认数字）
                        createHttpReq(map, "UserRegister",
                                123);
                    }
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void httpReqResult(Message msg) {
        switch (msg.what) {
            case HTTP_REQ_RESULT:
                // The dialog is cancelled for any reply, including 121, for which none was opened.
                LoadingDialog.cancelDialog();
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String req_state = bundle.getString("req_state");
                    if (req_state.equals("success")) {
                        int tag = bundle.getInt("tagId");
                        String res = bundle.getString("req_msg");
                        if (isSuccess(res)) {
                            if (121 == tag) {
                                // The countdown starts only after the server confirms the code was
                                // sent, and the label stays unclickable until onFinish re-enables
                                // it.
                                counter.start();
                                textVerification.setClickable(false);
                                ToastUtils.showToast("验证码已发送到您手机，请注意查看短消息");
                            } else if (122 == tag) {
                                // Switching layouts and setting isNext makes the next button tap
                                // run the nickname and password step.
                                register_layout_l1.setVisibility(View.GONE);
                                register_layout_l2.setVisibility(View.VISIBLE);
                                btnRegister.setText("确定");
                                isNext = true;
                                register_layout_l1.setVisibility(View.GONE);
                                register_layout_l2.setVisibility(View.VISIBLE);
                            } else if (123 == tag) {
                                try {
                                    JSONObject jsonObject = new JSONObject(res);
                                    // UserInfo is a JSON string inside data; it is parsed into a
                                    // map and the Token is added so the stored login includes it.
                                    String userinfo = jsonObject.optJSONObject(
                                            "data").optString("UserInfo");
                                    String Token = jsonObject.optJSONObject(
                                            "data").optString("Token");
                                    Map<String, String> acount = (Map<String, String>) JSON
                                            .parse(userinfo);
                                    // Missing or empty user info leaves the screen open, and any
                                    // exception from a missing data object is caught without a
                                    // message.
                                    if (acount != null && acount.size() > 0) {
                                        acount.put("Token", Token);
                                        ToastUtils.showToast("恭喜您！注册成功");
                                        loginAccount.setLoginInfo(acount);
                                        // Broadcast so any registered receiver can update for the
                                        // new logged-in state.
                                        sendBroadcast(new Intent("action.login.status.in"));
                                        finish();
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 定义内部倒计时函数
     */
    public class RegisterCounter extends CountDownTimer {
        public RegisterCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Re-enables the code request and marks the old code as expired.
         */
        public void onFinish() {
            textVerification.setText("获取验证码");
            textVerification.setClickable(true);
            isOver = true;
        }

        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds left, e.g. 59400 ms remaining displays 59.
            textVerification.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }
}
