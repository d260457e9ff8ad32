package com.miledex.sixteenhourapp.decoration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;

/**
 * Form for booking with a designer. Type, CompanyId and DesignerId come from the launching intent
 * and are sent unchanged along with the customer's name, phone and property name.
 */
public class OrderDesignActivity extends BaseActivity
{

    private final static int RESULT = 100;
    private String Type, CompanyId, DesignerId;
    private EditText input_name, input_phone, input_house;
    private Button btnSubmit;
    private String textname, textphone, texthouse;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.order_design_activity);
        super.onCreate(savedInstanceState);
        initTitleViews();
        initUniversalImage();
        initViews();
        initViewListener();
    }


    @Override
    public void initViews()
    {
        changeTitleBackgroundColor(R.color.color_f1f1f1);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_white));   //标题栏背景白色
        imageIcon1.setImageResource(R.drawable.black_back_icon);
        imageIcon2.setVisibility(View.GONE);
        rippleViewIcon2.setVisibility(View.GONE);
        textTitle.setVisibility(View.GONE);

        Type = getIntent().getStringExtra("Type");
        CompanyId = getIntent().getStringExtra("CompanyId");
        DesignerId = getIntent().getStringExtra("DesignerId");

        input_name = (EditText) findViewById(R.id.input_name);
        input_phone = (EditText) findViewById(R.id.input_phone);
        input_house = (EditText) findViewById(R.id.input_house);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }


    @Override
    public void initViewListener()
    {
        // The activity is the click listener; onClick handles both the submit button and the back
        // icon.
        btnSubmit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnSubmit:
                // Inputs are trimmed before the checks, so text made only of spaces counts as
                // empty.
                textname = input_name.getText().toString().trim();
                textphone = input_phone.getText().toString().trim();
                texthouse = input_house.getText().toString().trim();
                if (textname.equals("") || textname == null)
                {
                    ToastUtils.showToast("姓名不能为空");
                    return;
                }
                // The phone number must be exactly 11 characters after trimming; the characters
                // themselves are not checked.
                if (textphone.equals("") || textphone == null || textphone.length() != 11)
                {
                    ToastUtils.showToast("电话号码不正确");
                    return;
                }
                if (texthouse.equals("") || texthouse == null)
                {
                    ToastUtils.showToast("楼盘名不能为空");
                    return;
                }
                // The loading dialog is closed in httpReqResult under RESULT.
                LoadingDialog.createLoadingDialog(this, "正在提交数据...");
                map.clear();
                map.put("Type", Type);
                map.put("CompanyId", CompanyId);
                map.put("DesignerId", DesignerId);
                map.put("CustomerName", textname);
                map.put("CustomerPhone", textphone);
                map.put("Housename", texthouse);
                createHttpReq(map, "ReservationCustomer", RESULT);
                break;
            case R.id.rippleViewIcon1:
                finish();
                break;
        }
    }


    @Override
    public void httpReqResult(Message msg)
    {
        switch (msg.what)
        {
            case RESULT:
                LoadingDialog.cancelDialog();
                Bundle bundle = msg.getData();
                if (bundle != null)
                {
                    if (bundle.getString("req_state").equals("success"))
                    {
                        int tag = bundle.getInt("tagId");
                        String res = bundle.getString("req_msg");
                        Log.e("DesignerListActivity", "res = " + res);
                        bundle.remove("req_msg");
                        if (isSuccess(res) && tag == RESULT)
                        {
                            // Fields are cleared only after a successful reply, so a failed
                            // submission keeps what was typed.
                            ToastUtils.showToast("预约成功");
                            input_name.setText("");
                            input_phone.setText("");
                            input_house.setText("");
                        }
                    } else
                    {
                        ToastUtils.showToast(getString(R.string.netError));
                    }
                }
                bundle.clear();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent();
            // Back always reports RESULT_OK to the caller, whether or not a booking was made.
            setResult(RESULT_OK, intent);
            finish();
            Utils.keyboardHide(OrderDesignActivity.this);
            flag = false;
        } else
        {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
