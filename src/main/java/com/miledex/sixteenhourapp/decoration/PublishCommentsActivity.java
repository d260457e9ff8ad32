package com.miledex.sixteenhourapp.decoration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;

/**
 * Screen for rating and commenting on a designer. keyId from the intent is sent as DesignerId.
 */
public class PublishCommentsActivity extends BaseActivity
{

    private final static int RESULT = 100;

    private TextView textRank;
    private RatingBar ratingBar;
    private ImageView users_img;
    private EditText input_comments;
    private String keyId;
    /**
     * The index is the star count minus one: rating 1 shows "非常差" and rating 5 shows "非常优秀".
     */
    private String[] rankList = {"非常差", "差", "一般", "优秀", "非常优秀"};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.publish_comments);
        super.onCreate(savedInstanceState);
        initTitleViews();
        initUniversalImage();
        initViews();
        initViewListener();
    }


    @Override
    public void initViews()
    {
        //改变顶部工具栏
        changeTitleBackgroundColor(R.color.color_f1f1f1);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_white));   //标题栏背景白色
        imageIcon1.setImageResource(R.drawable.black_back_icon);
        imageIcon2.setImageResource(R.drawable.shared_icon);
        imageIcon2.setVisibility(View.GONE);
        rippleViewIcon2.setVisibility(View.VISIBLE);
        textTitle.setVisibility(View.VISIBLE);
        textRight.setVisibility(View.VISIBLE);
        textTitle.setTextColor(getResources().getColor(R.color.color_black));
        textRight.setTextColor(getResources().getColor(R.color.color_toolbar));
        textTitle.setText("发表评价");
        textRight.setText("发表");

        keyId = getIntent().getStringExtra("keyId");
        users_img = (ImageView) findViewById(R.id.users_img);
        input_comments = (EditText) findViewById(R.id.input_comments);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        textRank = (TextView) findViewById(R.id.textRank);

        // The user's head image path is appended to the image host, followed by the thumbnail
        // resize parameters.
        mImageLoader.displayImage("http://static.images.example" + LoginAccount.getInstance().getLoginUserHeadImg() + "?imageView2/1/220/120", users_img, options);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                // Only changes made by the user update the label. setRating(0) after a successful
                // post arrives with fromUser false, so the label keeps its last text.
                if (fromUser)
                {
                    // Floats are compared exactly, so any rating other than 1 to 5, such as 0 or a
                    // fractional value, clears the label.
                    if (rating == 1)
                    {
                        textRank.setText(rankList[0]);
                    } else if (rating == 2)
                    {
                        textRank.setText(rankList[1]);
                    } else if (rating == 3)
                    {
                        textRank.setText(rankList[2]);
                    } else if (rating == 4)
                    {
                        textRank.setText(rankList[3]);
                    } else if (rating == 5)
                    {
                        textRank.setText(rankList[4]);
                    } else
                    {
                        textRank.setText("");
                    }
                }
            }
        });
    }


    @Override
    public void initViewListener()
    {

    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rippleViewIcon1:
                finish();
                break;
            case R.id.rippleViewIcon2:
                // A rating of 0 means no star was chosen and blocks submission. The comment text
                // may be left empty.
                if (ratingBar.getRating() == 0)
                {
                    ToastUtils.showToast("请选择星级评价");
                } else
                {
                    WriteInEvaluate();
                }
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
                            ToastUtils.showToast("评价成功");
                            // Resets the form only after success, so a failed post keeps the
                            // rating and text.
                            ratingBar.setRating(0);
                            input_comments.setText("");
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


    //提交评论信息
    private void WriteInEvaluate()
    {
        LoadingDialog.createLoadingDialog(this, "正在提交数据...");
        map.clear();
        map.put("DesignerId", keyId);
        // StarLevel is the float rating as text, so 4 stars is sent as "4.0".
        map.put("StarLevel", ratingBar.getRating() + "");
        map.put("Content", input_comments.getText().toString());
        map.put("UserId", LoginAccount.getInstance().getLoginUserID());
        createHttpReq(map, "WriteInEvaluate", RESULT);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back always reports RESULT_OK to the caller, whether or not a comment was posted.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            Utils.keyboardHide(PublishCommentsActivity.this);
            flag = false;
        } else
        {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


}
