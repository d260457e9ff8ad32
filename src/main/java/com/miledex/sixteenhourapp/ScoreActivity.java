/*
 * Shows the logged-in user's points. A single DayIntegral request, sent with the user's phone when
 * the screen opens, fills today's score, the total score, the explanation text, the rule list and
 * the detail list. Rules are shown on this screen through ScoreAdapter. The detail rows and
 * today's score are only stored until the today row is tapped, when they are passed to
 * ScoreDetailActivity. The explanation text is passed to ScoreExplanationActivity. Each rule and
 * each detail arrives as a string that is split at its first bar into a name and content.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miledex.sixteenhourapp.adapter.ScoreAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.ScoreEntity;
import com.miledex.sixteenhourapp.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分
 *
 */
public class ScoreActivity extends BaseActivity{

    private TextView score_today,score_total;
    private Button score_shop;
    private ListView score_list;
    /**
     * Rule rows from IntegralRule, shown in this screen's list.
     */
    private List<ScoreEntity> scoreList = new ArrayList<ScoreEntity>();
    /**
     * Detail rows from IntegralDetail. They are not shown here; they are only passed to the detail
     * screen.
     */
    private List<ScoreEntity> scoreDetailList = new ArrayList<ScoreEntity>();
    private ScoreAdapter scoreAdapter;
    /**
     * Both stay null until the reply arrives, so opening either screen earlier passes null extras.
     */
    private  String  IntegralExplain,score_add_today;
    private RelativeLayout layout_today;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_layout);
        initTitleViews();
        initViews();
        initViewListener();
        LoadingDialog.createLoadingDialog(this, "正在获取数据...",false);
        // The request is keyed by the logged-in user's phone. Replies come back through
        // httpReqResult.
        map.put("TelePhone",loginAccount.getLoginUserPhone());
        createHttpReq(map, "DayIntegral", 100);

    }

    @Override
    public void initViews() {
        // These title-bar views come from initTitleViews, which onCreate calls just before this
        // method. The left icon becomes a back arrow and the right text opens the explanation.
        imageTitle.setVisibility(View.GONE);
        textTitle.setVisibility(View.VISIBLE);
        imageIcon2.setVisibility(View.GONE);
        textRight.setVisibility(View.VISIBLE);
        imageIcon1.setImageResource(R.drawable.image_return);
        imageIcon1.setVisibility(View.VISIBLE);
        textTitle.setText("我的积分");
        textRight.setText("积分说明");
        textRight.setTextColor(getResources().getColor(R.color.color_white));
        textRight.setTextSize(14);
        score_shop = (Button)findViewById(R.id.score_shop);
        layout_today = (RelativeLayout)findViewById(R.id.layout_today);
        score_today = (TextView)findViewById(R.id.score_today);
        score_total = (TextView)findViewById(R.id.score_total);
        score_list = (ListView)findViewById(R.id.score_list);
        scoreAdapter = new ScoreAdapter(this,scoreList);
        score_list.setAdapter(scoreAdapter);
    }

    @Override
    public void initViewListener() {
        score_shop.setOnClickListener(this);
        layout_today.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
         switch (v.getId()){
             case  R.id.score_shop:
                 // Sends the score_shop broadcast, then closes this screen.
                 sendBroadcast(new Intent("action.score_shop"));
                 finish();
                 break;
             case R.id.rippleViewIcon1:
                 finish();
                 break;
             case R.id.rippleViewIcon2:
                 Intent explain = new Intent(this,ScoreExplanationActivity.class);
                 explain.putExtra("scoreExplan",IntegralExplain);
                 startActivity(explain);
                 break;
             case R.id.layout_today:
                 Intent i = new Intent(this,ScoreDetailActivity.class);
                 // The list is sent as a Serializable extra; ArrayList implements Serializable.
                 i.putExtra("infoList", (Serializable) scoreDetailList);
                 i.putExtra("score_add_today",score_add_today);
                 startActivity(i);
                 break;
         }
    }

    @Override
    public void httpReqResult(Message msg) {
        // The dialog is closed for every message, including failures.
        LoadingDialog.cancelDialog();
        switch (msg.what) {
            case HTTP_REQ_RESULT:
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String state = bundle.getString("req_state");
                    if (state.equals("success")) {
                        int tag = bundle.getInt("tagId");
                        String res = bundle.getString("req_msg");
                        Log.e("ScoreActivity", "res = " + res);
                        if (isSuccess(res)) {
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                // The data field holds a JSON string, so it is parsed a second
                                // time.
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                score_today.setText(jsonObject1.getString("DayIntegral"));
                                score_add_today = jsonObject1.getString("DayIntegral");
                                IntegralExplain = jsonObject1.getString("IntegralExplain");
                                score_total.setText(jsonObject1.getString("TotalIntegral"));
                                String integralRule = jsonObject1.getString("IntegralRule");
                                JSONArray jsonArray = new JSONArray(integralRule);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String str = jsonArray.get(i).toString();
                                    // The string is split at its first bar. For example, "Sign
                                    // in|+5" gives the name "Sign in" and the content "+5"; any
                                    // later bars stay in the content.
                                    String name = str.substring(0, str.indexOf("|"));
                                    String content = str.substring(str.indexOf("|") + 1, str.length());
                                    ScoreEntity messageList = new ScoreEntity();
                                    messageList.setName(name);
                                    messageList.setContent(content);
                                    // Rows are appended, never replaced. Only one request is sent
                                    // per onCreate.
                                    scoreList.add(messageList);
                                }
                                scoreAdapter.updateData(scoreList);
                                //明细
                                String integralDetail = jsonObject1.getString("IntegralDetail");
                                JSONArray integralDetailArray = new JSONArray(integralDetail);
                                for (int i = 0; i < integralDetailArray.length(); i++) {
                                    String str = integralDetailArray.get(i).toString();
                                    String name = str.substring(0, str.indexOf("|"));
                                    String content = str.substring(str.indexOf("|") + 1, str.length());
                                    ScoreEntity messageList = new ScoreEntity();
                                    messageList.setName(name);
                                    messageList.setContent(content);
                                    scoreDetailList.add(messageList);
                                }


                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }else {
                        // The transport failed, so a network-error toast is shown.
                        ToastUtils.showToast(getString(R.string.netError));
                    }
                }
            break;
        }
    }
}
