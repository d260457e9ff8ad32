/*
 * Shows one bought quick-buy order, with address, phone, pay time and price taken from intent
 * extras, and lets the user mark it used or ask for a refund. A tap on either control, allowed
 * only while State is "1" or "2", opens a confirmation dialog. Its dismissal posts message 1 or 2
 * to the handler, which sends a request keyed by KeyId under tag 100 or 101. httpReqResult reads
 * that tag back, greys both controls, moves State to "3" or "4" and, for a refund, opens
 * DepositRefundActivity. The State field drives the styling in initViews and again in onResume, so
 * initViews must run first.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickBuyDetailActivity extends BaseActivity {

    private TextView payment_address;
    private TextView payment_phone;
    private TextView payment_time;
    private TextView payment_price;
    private Button btnmake;
    private TextView text_refund;
    /**
     * Copied from the launching intent in initViews. Of these, only State changes later, when a
     * use or refund request succeeds.
     */
    private String Money;
    private String KeyId;
    private String State;
    private String PayTime;
    private String Address;
    private String ConsultPhone;

    /**
     * Turns dialog dismissals into requests: what 1 sends UseServicePrice and what 2 sends Refund,
     * each carrying only KeyId. The shared map is cleared first so keys from an earlier request
     * are not sent again. The tags 100 and 101 come back as tagId in httpReqResult and must stay
     * in step with the checks there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    map.clear();
                    map.put("KeyId", KeyId);
                    createHttpReq(map, "UseServicePrice", 100);
                    break;
                case 2:
                    map.clear();
                    map.put("KeyId", KeyId);
                    createHttpReq(map, "Refund", 101);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnmake:
                // Only states "1" and "2" open the dialog; in "3", "4" or "5" the tap does
                // nothing.
                if (State.equals("1") || State.equals("2")) {
                    //弹出确认使用
                    final ShowToastDialog showToastDialog = new ShowToastDialog();
                    showToastDialog.showDialog("\u4ec5\u9650\u5546\u6237\u4f7f\u7528\n\u79c1\u81ea\u786e\u8ba4\u4f7f\u7528\u65e0\u6548", "\u786e\u5b9a", true, this, true);
                    showToastDialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
                        @Override
                        public void onDissmiss() {
                            // The request is sent from the dialog's dismiss callback, not directly
                            // from this click.
                            handler.sendEmptyMessage(1);
                        }
                    });
                }

                break;
            case R.id.text_refund:
                if (State.equals("1") || State.equals("2")) {
                    //弹出确认退款提醒
                    final ShowToastDialog showToastDialog = new ShowToastDialog();
                    showToastDialog.showDialog("\u7533\u8bf7\u9000\u6b3e\uff1f", "\u786e\u5b9a", true, this, true);
                    showToastDialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
                        @Override
                        public void onDissmiss() {
                            handler.sendEmptyMessage(2);
                        }
                    });
                }
                break;
            case R.id.rippleViewIcon1:
                //返回
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // Re-applies the State styling on every resume. After a refund succeeds, State becomes "4"
        // and DepositRefundActivity opens; on return, this branch is what changes the refund
        // label, since httpReqResult does not change its text.
        if (State.equals("3")) {
            btnmake.setBackgroundResource(R.drawable.shape_bottom_corner3);
            text_refund.setBackgroundResource(R.drawable.shape_bottom_corner3);
            // Padding is set after the background so that a background drawable's own padding does
            // not replace it.
            text_refund.setPadding(20, 10, 20, 10);
            btnmake.setText("\u5df2\u4f7f\u7528");
        } else if (State.equals("4")) {
            btnmake.setBackgroundResource(R.drawable.shape_bottom_corner3);
            text_refund.setBackgroundResource(R.drawable.shape_bottom_corner3);
            text_refund.setText("\u5f85\u9000\u6b3e");
            text_refund.setPadding(20, 10, 20, 10);
        } else if (State.equals("5")) {
            btnmake.setBackgroundResource(R.drawable.shape_bottom_corner3);
            text_refund.setBackgroundResource(R.drawable.shape_bottom_corner3);
            text_refund.setPadding(20, 10, 20, 10);
            text_refund.setText("\u5df2\u9000\u6b3e");
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_buy_detail_activity);

        super.initTitleViews();

        initDBManage();

        initUniversalImage();

        initViews();

        initViewListener();

    }

    @Override
    public void initViews() {
        // All six values are read as strings; the caller must send them under these exact keys.
        Money = getIntent().getStringExtra("Money");
        KeyId = getIntent().getStringExtra("KeyId");
        State = getIntent().getStringExtra("State");
        PayTime = getIntent().getStringExtra("PayTime");
        Address = getIntent().getStringExtra("Address");
        ConsultPhone = getIntent().getStringExtra("ConsultPhone");

        // Hides the base title bar's image, title text, second icon and right text, leaving only
        // the back icon on a white bar.
        imageTitle.setVisibility(View.GONE);
        textTitle.setVisibility(View.GONE);
        imageIcon2.setVisibility(View.GONE);

        textRight.setVisibility(View.GONE);
        imageIcon1.setImageResource(R.drawable.black_back_icon);
        relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        imageIcon1.setVisibility(View.VISIBLE);

        btnmake = (Button) findViewById(R.id.btnmake);
        text_refund = (TextView) findViewById(R.id.text_refund);
        payment_address = (TextView) findViewById(R.id.payment_address);
        payment_phone = (TextView) findViewById(R.id.payment_phone);
        payment_time = (TextView) findViewById(R.id.payment_time);
        payment_price = (TextView) findViewById(R.id.payment_price);


        payment_address.setText(Address);
        payment_phone.setText(ConsultPhone);
        payment_time.setText(PayTime);
        // Puts a fixed currency symbol and a space before the amount.
        payment_price.setText("" + "\u00a5 " + Money);

        // Same state styling as in onResume; the two blocks have to be changed together.
        if (State.equals("3")) {
            btnmake.setBackgroundResource(R.drawable.shape_bottom_corner3);
            text_refund.setBackgroundResource(R.drawable.shape_bottom_corner3);
            text_refund.setPadding(20, 10, 20, 10);
            btnmake.setText("\u5df2\u4f7f\u7528");
        } else if (State.equals("4")) {
            btnmake.setBackgroundResource(R.drawable.shape_bottom_corner3);
            text_refund.setBackgroundResource(R.drawable.shape_bottom_corner3);
            text_refund.setText("\u5f85\u9000\u6b3e");
            text_refund.setPadding(20, 10, 20, 10);
        } else if (State.equals("5")) {
            btnmake.setBackgroundResource(R.drawable.shape_bottom_corner3);
            text_refund.setBackgroundResource(R.drawable.shape_bottom_corner3);
            text_refund.setPadding(20, 10, 20, 10);
            text_refund.setText("\u5df2\u9000\u6b3e");
        }

    }

    @Override
    public void initViewListener() {

        btnmake.setOnClickListener(this);
        text_refund.setOnClickListener(this);
    }

    @Override
    public void httpReqResult(Message msg) {
        switch (msg.what) {
            // Handles the reply to either request sent by the handler; the loading dialog is
            // cancelled first, whatever the outcome.
            case HTTP_REQ_RESULT:
                LoadingDialog.cancelDialog();
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    // A failed transport shows the network error toast. A successful transport
                    // still needs isSuccess(res) and a "Result" of "1" inside the nested data
                    // before anything changes.
                    if (bundle.getString("req_state").equals("success")) {
                        int tag = bundle.getInt("tagId");
                        String res = bundle.getString("req_msg");
                        Log.e("MyPaymentActivity", "res = " + res);
                        bundle.remove("req_msg");
                        if (isSuccess(res)) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(res);
                                // The data field holds JSON encoded as a string, so it is read as
                                // a string and parsed a second time.
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                                if (jsonObject2.getString("Result").equals("1")) {
                                    // Both controls are greyed for either tag, and the new State
                                    // then blocks further taps in onClick.
                                    btnmake.setBackgroundResource(R.drawable.shape_bottom_corner3);
                                    text_refund.setBackgroundResource(R.drawable.shape_bottom_corner3);
                                    text_refund.setPadding(20, 10, 20, 10);
                                    // tag 100: used, tag 101: refund requested
                                    if (tag == 100) {
                                        btnmake.setText("\u5df2\u4f7f\u7528");
                                        State = "3";
                                    } else if (tag == 101) {
                                        State = "4";
                                        Intent intent = new Intent(QuickBuyDetailActivity.this, DepositRefundActivity.class);
                                        intent.putExtra("Money", "" + Money);
                                        startActivity(intent);
                                    }

                                }
                            } catch (JSONException e1) {
                                // A malformed reply is only printed; State and the controls stay
                                // as they were.
                                e1.printStackTrace();
                            }

                        }


                    } else {
                        ToastUtils.showToast("" + getString(R.string.netError));
                    }
                }
                bundle.clear();
                break;
        }
    }

    /**
     * Returns false, so a long click is not consumed.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        return false;
    }
}
