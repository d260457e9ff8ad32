/*
 * Activity screen where the logged-in agent recommends a customer, or is sent toward agent
 * registration first. onCreate shows a loading dialog and requests "GetMiddlemanInfo" with tag
 * 200. httpReqResult then reads AuditStatus and shows one of four layouts: the waiting notice, the
 * add-customer form, the registration layout with a check notice, or the registration layout with
 * a background. Submitting the form validates the input, then sends "AddRecommend" with tag 123. A
 * success reply opens a confirmation dialog that resets the form. Both exit paths set result 421
 * before finishing.
 */
package com.miledex.sixteenhourapp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.httpReq.AsyncHttpReq;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.DisplayUtil;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经纪人客户推荐页面
 */
public class AgentRecommendCustomerActivity extends BaseActivity {

    private AsyncHttpReq asyncHttpReq;
    private RelativeLayout regist_agent_layout;
    private LinearLayout wait_check_layout, add_customer_layout;
    private EditText add_custom_name, add_custom_phone, add_custom_info;
    private Button submit_add_custom_btn;
    private LinearLayout regist_bg_layout;
    private RelativeLayout law_info_layout;
    private TextView disagree_law_btn, agree_law_btn;
    private WebView servermessage_content_webview;
    private ImageView regist_bg;
    private LinearLayout check_bg_layout;
    private TextView check_no_pass_textview;
    private Button start_regist_btn;
    /**
     * Registration details copied from an AuditStatus "2" reply; start_regist_btn forwards them as
     * extras only once regFlag is true.
     */
    private String registerRealName, registerIDCard, FrontPicUrl, BackPicUrl, BusCardPicUrl, AuditRemark;
    /**
     * Set to true only by an AuditStatus "2" reply; it decides whether start_regist_btn sends the
     * stored details with flag "1" or sends flag "0" alone.
     */
    private boolean regFlag = false;
    /**
     * Shared by showToastDialog and the add-success dialog; each call replaces the reference, so
     * the button listeners close whichever dialog was opened last.
     */
    private Dialog mDialog;

    @Override
    protected void onResume() {
        // Umeng analytics session tracking is paired here and in onPause, so each visible period
        // of this screen is recorded.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Same result code 421 as the title-icon exit, so the caller sees one result whichever way
        // the user leaves.
        this.setResult(421);
        this.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rippleViewIcon1:
                // Hide the soft keyboard before finishing, since one of the form fields may still
                // have focus.
                Utils.keyboardHide(this);
                this.setResult(421);
                this.finish();
                break;
            case R.id.disagree_law_btn:
                // Declining the terms swaps the terms layout back out for the registration layout
                // and restores the title.
                textTitle.setText("客户推荐");
                regist_agent_layout.setVisibility(View.VISIBLE);
                law_info_layout.setVisibility(View.GONE);
                break;

            case R.id.agree_law_btn:
                Intent intent2 = new Intent();
                // Request code 123 sends any result back through onActivityResult, where
                // resultCode 2 is handled.
                startActivityForResult(intent2, 123);
                break;

            case R.id.start_regist_btn:
                Intent intent = new Intent();
                // With regFlag set, the stored registration data and the audit reason go along
                // with flag "1" so the next screen can show them for editing. Otherwise only flag
                // "0" is sent.
                if (regFlag) {
                    intent.putExtra("name", registerRealName);
                    intent.putExtra("id", registerIDCard);
                    intent.putExtra("front", FrontPicUrl);
                    intent.putExtra("back", BackPicUrl);
                    intent.putExtra("post", BusCardPicUrl);
                    intent.putExtra("flag", "1");
                    intent.putExtra("reason", AuditRemark);
                    startActivityForResult(intent, 123);
                } else {
                    intent.putExtra("flag", "0");
                    startActivityForResult(intent, 123);
                }
                break;
            case R.id.submit_add_custom_btn:
                String name = add_custom_name.getText().toString();
                String phone = add_custom_phone.getText().toString();
                String info = add_custom_info.getText().toString();

                Log.e("add_custom", name);
                Log.e("add_custom", phone);
                // Checks run in order: empty name, empty phone, then a phone length other than
                // exactly 11 characters; for example, a 10-character entry gets the same message
                // as an empty one. Each check stops at the first failure.
                if (name.equals("")) {
                    showToastDialog("请输入客户姓名");
                    return;
                } else if (phone.equals("")) {
                    showToastDialog("请输入正确的客户电话");
                    return;
                } else if (phone.length() != 11) {
                    showToastDialog("请输入正确的客户电话");
                    return;
                }else {
                    // The network check comes after validation, so input errors are still reported
                    // while offline.
                    if (!NetworkUtil.isNetworkConnected(this)) {
                        ToastUtils.showToast("网络未连接");
                        return;
                    }
                    // The referrer is the logged-in user's phone. City comes from preferences and
                    // is an empty string if it was never stored.
                    Map<String, String> sendRC = new HashMap<String, String>();
                    sendRC.put("ReferrerTelePhone", LoginAccount.getInstance().getLoginUserPhone());
                    sendRC.put("UserTelePhone", phone);
                    sendRC.put("RealName", name);
                    sendRC.put("Remarks", info);
                    sendRC.put("City", PreferenceUtils.getPrefString(this, "city", ""));
                    // The loading dialog cannot be cancelled; httpReqResult closes it first when
                    // any reply arrives.
                    LoadingDialog.createLoadingDialog(this, "提交中...", false);
                    // Tag 123 sends the reply into the add-success or ResultMsg branch of
                    // httpReqResult.
                    createOldHttpReq(sendRC, "AddRecommend", 123);
                }

                break;

        }
    }

    /**
     * Shows msg in a modal dialog that the back key cannot cancel; only its confirm button
     * dismisses it. The width is set to 40 less than DisplayUtil.getWidth before show.
     */
    public void showToastDialog(String msg) {
        mDialog = new Dialog(this, R.style.Translucent_NoTitle);
        mDialog.setContentView(R.layout.chat_dialog_for_custom);
        mDialog.setCancelable(false);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DisplayUtil.getWidth(this) - 40; // 宽度
        dialogWindow.setAttributes(lp);
        mDialog.show();
        TextView ttitle = (TextView) mDialog.findViewById(R.id.chat_dialog_title);
        Button sure = (Button) mDialog.findViewById(R.id.custom_chat_sure);
        ttitle.setText(msg);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode 2 from request 123 finishes this screen. It also switches to the same
        // waiting layout that AuditStatus "0" shows.
        if (requestCode == 123 && resultCode == 1) {

        } else if (requestCode == 123 && resultCode == 2) {
            this.finish();
            add_customer_layout.setVisibility(View.GONE);
            law_info_layout.setVisibility(View.GONE);
            wait_check_layout.setVisibility(View.VISIBLE);
            regist_agent_layout.setVisibility(View.GONE);
            textTitle.setText("客户推荐");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.agent_regist_recommend);
        this.initTitleViews();
        this.initViews();
        this.initViewListener();
        // Nothing is shown to the user until the agent-info reply picks a layout, so the loading
        // dialog covers that wait.
        LoadingDialog.createLoadingDialog(this, "请稍后...", false);
        Map<String, String> getRC = new HashMap<String, String>();
        getRC.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
        // Tag 200 routes the reply into the AuditStatus branch of httpReqResult.
        createOldHttpReq(getRC, "GetMiddlemanInfo", 200);
    }

    @Override
    public void initViews() {
        // The title-bar views come from BaseActivity. The second icon and the image title are
        // hidden, and the first icon shows the return image.
        imageIcon2.setVisibility(View.GONE);
        imageTitle.setVisibility(View.GONE);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText("客户推荐");
        imageIcon1.setVisibility(View.VISIBLE);
        imageIcon1.setImageResource(R.drawable.image_return);
        regist_agent_layout = (RelativeLayout) findViewById(R.id.regist_agent_layout);
        add_customer_layout = (LinearLayout) findViewById(R.id.add_customer_layout);
        law_info_layout = (RelativeLayout) findViewById(R.id.law_info_layout);
        wait_check_layout = (LinearLayout) findViewById(R.id.wait_check_layout);
        servermessage_content_webview = (WebView) findViewById(R.id.servermessage_content_webview);
        regist_bg = (ImageView) findViewById(R.id.regist_bg);
        regist_bg_layout = (LinearLayout) findViewById(R.id.regist_bg_layout);
        check_bg_layout = (LinearLayout) findViewById(R.id.check_bg_layout);
        check_no_pass_textview = (TextView) findViewById(R.id.check_no_pass_textview);
        add_custom_name = (EditText) findViewById(R.id.add_custom_name);
        add_custom_phone = (EditText) findViewById(R.id.add_custom_phone);
        add_custom_info = (EditText) findViewById(R.id.add_custom_info);
        submit_add_custom_btn = (Button) findViewById(R.id.submit_add_custom_btn);
        start_regist_btn = (Button) findViewById(R.id.start_regist_btn);
        disagree_law_btn = (TextView) findViewById(R.id.disagree_law_btn);
        agree_law_btn = (TextView) findViewById(R.id.agree_law_btn);
        // Click listeners are registered here, not in the empty initViewListener. The activity
        // itself is the listener, so every click goes through onClick.
        submit_add_custom_btn.setOnClickListener(this);
        start_regist_btn.setOnClickListener(this);
        disagree_law_btn.setOnClickListener(this);
        agree_law_btn.setOnClickListener(this);

    }

    @Override
    public void initViewListener() {

    }

    @Override
    public void httpReqResult(Message msg) {
        // The loading dialog is cancelled before the reply is inspected, so it closes on success,
        // failure and network error alike.
        LoadingDialog.cancelDialog();
        Bundle bundle = msg.getData();
        if (bundle != null) {
            // Any req_state other than "success" shows the network-failure toast, whatever the
            // tag.
            if (bundle.getString("req_state").equals("success")) {
                int tag = bundle.getInt("tagId");
                String res = bundle.getString("req_msg");
                // isSuccess judges the response body; only its result chooses between the success
                // branches and the ResultMsg branch.
                if (isSuccess(res)) {
                    if (tag == 123) {
                        // The add-success dialog uses its own layout and replaces mDialog, so the
                        // sure listener below cancels this instance.
                        mDialog = new Dialog(this);
                        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        mDialog.setContentView(R.layout.commit_customer_dialog);
                        mDialog.setCancelable(false);
                        Window dialogWindow = mDialog.getWindow();
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        lp.width = DisplayUtil.getWidth(this) - 40; // 宽度
                        dialogWindow.setAttributes(lp);
                        mDialog.show();
                        TextView ttitle = (TextView) mDialog.findViewById(R.id.show_dialog_title);
                        TextView content = (TextView) mDialog.findViewById(R.id.show_dialog_content);
                        Button sure = (Button) mDialog.findViewById(R.id.show_dialog_sure);
                        ttitle.setText("添加成功!");
                        content.setText("请到 \"个人中心-我的客户\" 中查看客户情况");
                        sure.setText("确定");
                        // Confirming clears all three inputs and restores their hints, leaving the
                        // form ready for the next customer.
                        sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.cancel();
                                add_custom_name.setText("");
                                add_custom_phone.setText("");
                                add_custom_info.setText("");
                                add_custom_name.setHint("请输入客户姓名");
                                add_custom_phone.setHint("请输入客户电话");
                                add_custom_info.setHint("请输入客户意向楼盘/区域");
                            }
                        });
                    } else if (tag == 200) {

                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // optString returns "" when AuditStatus is absent. "" and any value
                            // other than "0" to "3" match no branch, so every layout keeps its
                            // current visibility.
                            String auditStatus = jsonObject.optJSONObject("data").optString("AuditStatus");
                            // "0" shows only the waiting layout.
                            if (auditStatus.equals("0")) {
                                add_customer_layout.setVisibility(View.GONE);
                                law_info_layout.setVisibility(View.GONE);
                                wait_check_layout.setVisibility(View.VISIBLE);
                                regist_agent_layout.setVisibility(View.GONE);
                            } else if (auditStatus.equals("1")) {
                                // "1" shows only the add-customer form, the one state where
                                // submit_add_custom_btn can be reached.
                                add_customer_layout.setVisibility(View.VISIBLE);
                                law_info_layout.setVisibility(View.GONE);
                                wait_check_layout.setVisibility(View.GONE);
                                regist_agent_layout.setVisibility(View.GONE);
                            } else if (auditStatus.equals("2")) {
                                // "2" stores every registration field from data for
                                // start_regist_btn, then shows the registration layout with
                                // check_bg_layout.
                                registerRealName = jsonObject.optJSONObject("data").optString("RealName");
                                registerIDCard = jsonObject.optJSONObject("data").optString("IDCard");
                                FrontPicUrl = jsonObject.optJSONObject("data").optString("FrontPicUrl");
                                BackPicUrl = jsonObject.optJSONObject("data").optString("BackPicUrl");
                                BusCardPicUrl = jsonObject.optJSONObject("data").optString("BusCardPicUrl");
                                AuditRemark = jsonObject.optJSONObject("data").optString("AuditRemark");
                                regFlag = true;
                                add_customer_layout.setVisibility(View.GONE);
                                law_info_layout.setVisibility(View.GONE);
                                wait_check_layout.setVisibility(View.GONE);
                                regist_agent_layout.setVisibility(View.VISIBLE);
                                check_bg_layout.setVisibility(View.VISIBLE);
                                // optString gives "" for a missing AuditRemark, so the reason line
                                // is written only when the server supplied text. Otherwise the
                                // TextView keeps its layout default.
                                if (AuditRemark != null && !AuditRemark.equals("")) {
                                    check_no_pass_textview.setText("原因：" + AuditRemark);
                                }
                                textTitle.setText("客户推荐");
                                // The relabelled button now opens the registration screen with the
                                // stored details, because regFlag was set above.
                                start_regist_btn.setText("修改资料");
                            } else if (auditStatus.equals("3")) {
                                add_customer_layout.setVisibility(View.GONE);
                                law_info_layout.setVisibility(View.GONE);
                                wait_check_layout.setVisibility(View.GONE);
                                regist_agent_layout.setVisibility(View.VISIBLE);
                                // "3" shows the registration layout with regist_bg_layout instead
                                // of check_bg_layout, and regFlag stays false, so the button later
                                // sends flag "0".
                                regist_bg_layout.setVisibility(View.VISIBLE);
                                textTitle.setText("客户推荐");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // On a failed add-customer reply, the server's data.ResultMsg is shown as a
                    // toast. A failed tag 200 reply shows nothing, and every layout keeps its
                    // current visibility.
                    if (tag ==123){
                        String str = null;
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            str = jsonObject.optJSONObject("data").optString("ResultMsg");
                            ToastUtils.showToast(str);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            } else {
                ToastUtils.showToast("网络连接失败");
            }
        }

    }
}
