/*
 * Shows a screen with a header (point total and day counts) above a paged list, both loaded
 * through the SportSignIn request. onCreate builds the header, the base views and the list, and
 * initViews sends the first request. Refresh, load-more and a tap on the empty view all set
 * currentPage first and then go through SignIn. Replies arrive in httpReqResult as message 100:
 * page-1 replies also fill the header, and every successful list reply goes to jsonParseData,
 * whose parsed list returns as message 800 and is merged into integralList. ReceiveIntegral spends
 * points in a separate request, and its reply also arrives as message 100 but with tag 200.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.IntegralAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.entity.IntegralEntity;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IntegralActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullToRefreshView.PullToRefreshListener,
        PullToRefreshView.OnLoadListener, Animation.AnimationListener{

    private PullToRefreshView swipeLayout;
    private MyList integralListview;
    private IntegralAdapter adapter;
    private View integralHeadView;
    private RelativeLayout integralLayout;
    private TextView integral_text,integral_sign_day,integral_fabu,integral_anim;
    private LinearLayout has_no_data_layout,sport_bar,title_bar;
    private TextView has_no_data_layout_text;
    private String tabName = "运动";
    /**
     * Backing list shared with the adapter. Page 1 replaces its contents and later pages append to
     * it, each change followed by notifyDataSetChanged.
     */
    private List<IntegralEntity> integralList = new ArrayList<IntegralEntity>();
    /**
     * Requested page length. A reply shorter than this, such as 7 items against 10, marks the list
     * as having no more data.
     */
    private int CURRENT_PAGE_SIZE = 10;
    /**
     * 1-based page index sent as PageIndex. Only page-1 replies update the header.
     */
    private int currentPage = 1;
    private String keyId = "1";
    /**
     * Point balance from the last page-1 reply. ReceiveIntegral checks it locally, and the publish
     * screen receives it as a string.
     */
    private int TotalIntegral =0;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the empty-data view retries from the first page.
            case R.id.has_no_data_layout:
                currentPage = 1;
                SignIn();
                break;
            case R.id.integral_fabu:
                if(SixteenHourAppApplication.getInstance().isLoginState()) {
                    Intent intentBroke = new Intent(this, MakeBrokeNewsActivity.class);
                    intentBroke.putExtra("broke_source", "sport");
                    // dayNum stays null until a page-1 reply has been parsed, so this extra can be
                    // null.
                    intentBroke.putExtra("broke_source_day",dayNum);
                    intentBroke.putExtra("broke_source_integral",String.valueOf(TotalIntegral));
                    startActivity(intentBroke);
                }else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rippleViewIcon1:
                finish();
                break;
            default:
                break;
        }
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list_main_layout);
        // Order matters: the header is inflated before initViews adds it to the list. The title
        // views and image loader are also set up before initViews, which uses imageIcon1 and
        // textTitle and hands mImageLoader and options to the adapter.
        initHeadView();
        super.initTitleViews();
        super.initUniversalImage();
        initViews();
        initViewListener();
    }

    private void initHeadView() {
        integralHeadView = LayoutInflater.from(this).inflate(
                R.layout.integral_layout, null);
        integralLayout = (RelativeLayout) integralHeadView
                .findViewById(R.id.integral_layout);
        integral_text = (TextView) integralHeadView
                .findViewById(R.id.integral_text);
        integral_sign_day = (TextView) integralHeadView
                .findViewById(R.id.integral_sign_day);
        integral_fabu = (TextView) integralHeadView
                .findViewById(R.id.integral_fabu);
        integral_anim = (TextView) integralHeadView
                .findViewById(R.id.integral_anim);

        // Header keeps a 16:9 ratio at full screen width
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) integralLayout
                .getLayoutParams();
        int width = wm.getDefaultDisplay().getWidth();
        // For example, a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607 after integer division.
        int height = width * 9 / 16;
        ps.width = wm.getDefaultDisplay().getWidth();
        ps.height = height;
        integralLayout.setLayoutParams(ps);

    }

    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests page currentPage, with phone number and user type identifying the user. The shared
     * map is cleared first so keys from an earlier request are not sent again. When offline, the
     * advance made by onLoad is undone (never below 1), and messages 21 and 22 stop both the
     * refresh and the load-more indicators.
     */
    private void SignIn(){
        if (NetworkUtil.isNetworkConnected(this)) {
            map.clear();
            map.put("TelePhone",
                    LoginAccount.getInstance().getLoginUserPhone());
            map.put("UserType", String.valueOf(loginAccount.getLoginUserType()));
            map.put("PageIndex", Integer.toString(currentPage));
            map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));
            createHttpReq(map, "SportSignIn", 100);

        } else {
            ToastUtils.showToast(getString(R.string.netError));
            if (currentPage > 1) {
                currentPage--;
            }
            mHandler.sendEmptyMessage(21);
            mHandler.sendEmptyMessage(22);
        }
    }

    /**
     * Redeems the item identified by keyID only when the cached TotalIntegral covers needIntegral.
     * For example, 30 points against a cost of 50 shows the insufficient-points dialog and sends
     * nothing. The reply is handled under tag 200.
     */
    public void ReceiveIntegral(String keyID,int needIntegral) {
        if (TotalIntegral >= needIntegral){
            map.clear();
            map.put("TelePhone",LoginAccount.getInstance().getLoginUserPhone());
            map.put("UserType", String.valueOf(loginAccount.getLoginUserType()));
            map.put("KeyID", keyID);

            createHttpReq(map, "ReceiveIntegral", 200);
        }else{
            ShowToastDialog showToastDialog = new ShowToastDialog();
            showToastDialog.showDialog("积分不足\n请持续签到赚取积分吧!","确定",false,this,false);
        }
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        SignIn();
    }

    @Override
    public void onLoad() {
        // Advances before requesting. SignIn and the failure branch in httpReqResult step it back
        // if the request cannot be sent or fails.
        currentPage++;
        SignIn();
    }

    @Override
    public void initViews() {
        imageTitle.setVisibility(View.GONE);
        textTitle.setVisibility(View.VISIBLE);
        imageIcon2.setVisibility(View.GONE);
        imageIcon1.setImageResource(R.drawable.image_return);
        imageIcon1.setVisibility(View.VISIBLE);
        textTitle.setText("签到");

        swipeLayout = (PullToRefreshView) findViewById(R.id.news_swipe_layout);
        has_no_data_layout = (LinearLayout) findViewById(R.id.has_no_data_layout);
        sport_bar = (LinearLayout) findViewById(R.id.sport_bar);
        title_bar = (LinearLayout) findViewById(R.id.title_bar);
        title_bar.setVisibility(View.VISIBLE);
        sport_bar.setVisibility(View.GONE);
        has_no_data_layout_text = (TextView) findViewById(R.id.has_no_data_layout_text);
        integralListview = (MyList) findViewById(R.id.news_listview);
        integralListview.addHeaderView(integralHeadView);
        adapter = new IntegralAdapter(this, integralList,mImageLoader,options);
        integralListview.setAdapter(adapter);
        // Initial load of page 1, which also fills the header.
        SignIn();
    }

    @Override
    public void initViewListener() {
        has_no_data_layout.setOnClickListener(this);
        integralListview.setOnItemClickListener(this);
        swipeLayout.setOnRefreshListener(this, 0);
        swipeLayout.setOnLoadListener(this);
        integral_fabu.setOnClickListener(this);
        swipeLayout.setStopRefersh(false);

    }

    /**
     * Consecutive and total day counts from the last page-1 reply, kept as strings for the header
     * text and the publish screen.
     */
    String dayNum;
    String dayNumTotal;
    @Override
    public void httpReqResult(Message msg) {
        switch (msg.what) {
            // 21 and 22 stop the refresh and load-more indicators, the same as in mHandler.
            case 21:
                swipeLayout.finishRefreshing();
                break;
            case 22:
                swipeLayout.setLoading(false);
                break;
            case 100:
                LoadingDialog.cancelDialog();
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String state = bundle.getString("req_state");
                    if (state.equals("success")) {
                        // tagId tells the two requests apart and matches the last argument passed
                        // to createHttpReq: 100 for a list page, 200 for a redemption.
                        int tag = bundle.getInt("tagId");
                        String res = bundle.getString("req_msg");
                        Log.e("IntegralActivity","res = " + res);
                        bundle.remove("req_msg");
                        if (isSuccess(res)) {
                            if (100 == tag) {
                                // Header values are read only with the first page. Later pages go
                                // straight to list parsing.
                                if (1 == currentPage){
                                    try{
                                        JSONObject jsonObject = new JSONObject(res);
                                        JSONObject j = new JSONObject(jsonObject.getString("data"));
                                        dayNum = String.valueOf(j.getInt("SignInNum"));
                                        dayNumTotal = String.valueOf(j.getInt("TotalSignInNum"));
                                        integral_sign_day.setText("连续打卡"+dayNum+"天,"+"累计打卡"+dayNumTotal+"天");
                                        String s = "连续打卡"+dayNum+"天,"+"累计打卡"+dayNumTotal+"天";
                                        SpannableStringBuilder style = new SpannableStringBuilder(s);
                                        // Colors the two numbers inside s. The text before dayNum
                                        // is 4 characters and the text between the numbers is 6.
                                        // So for dayNum "3" and dayNumTotal "12", the spans cover
                                        // [4,5) and [11,13).
                                        style.setSpan(new ForegroundColorSpan(Color.parseColor("#17A0FF")), 4	,4+dayNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);        //设置指定位置文字的颜色
                                        style.setSpan(new ForegroundColorSpan(Color.parseColor("#17A0FF")), 4+dayNum.length()+6,4+dayNum.length()+6+dayNumTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);        //设置指定位置文字的颜色
                                        // Replaces the plain text set above with the colored
                                        // version.
                                        integral_sign_day.setText(style);

                                        TotalIntegral = j.getInt("TotalIntegral");
                                        integral_text.setText(String.valueOf(j.getInt("TotalIntegral")));
                                        integral_anim.setText(String.valueOf(j.getInt("IncreaseIntegral")));
                                        int SignInStatus = j.getInt("SignInStatus");
                                        // Status 1 plays the gained-points animation and
                                        // broadcasts action.updata.singin. The listener shows
                                        // integral_anim when the animation starts and hides it
                                        // when it ends.
                                        if (1 == SignInStatus){
                                            Animation animator= AnimationUtils.loadAnimation(this, R.anim.push_sign);
                                            integral_anim.setAnimation(animator);
                                            animator.setAnimationListener(this);
                                            Intent intent = new Intent("action.updata.singin");
                                            sendBroadcast(intent);
                                        }
                                    }catch (Exception e) {
                                        // A missing field or malformed data shows the exception
                                        // message, and the list is still parsed below.
                                        ToastUtils.showToast(e.getMessage());
                                    }
                                }
                                String method = "parseIntegralList";
                                // The list is parsed through jsonParseData, and the result comes
                                // back as message 800.
                                jsonParseData(method, 800, res);
                            } else if (200 == tag){
                                ShowToastDialog showToastDialog = new ShowToastDialog();
                                showToastDialog.showDialog("兑换成功\n请到 个人中心-我的账户 查看","确定",false,this,false);
                                // Once the dialog closes, the list and header reload from page 1
                                // so the new balance shows.
                                showToastDialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener(){
                                    @Override
                                    public void onDissmiss() {
                                        currentPage = 1;
                                        SignIn();
                                        adapter.notifyDataSetChanged();
                                    }

                                });
                            }
                        }
                    } else {
                        // A failed list request undoes the page advance, so the next load-more
                        // asks for the same page again.
                        if (100 == bundle.getInt("tagId") && currentPage > 1) {
                            currentPage--;
                        }
                        ToastUtils.showToast(getString(R.string.netError));
                    }
                }
                bundle.clear();
                break;
            case 800:
                List<IntegralEntity> msgLists = (List<IntegralEntity>)msg.obj;
                // Page 1 replaces the list and later pages append. In both cases a page shorter
                // than CURRENT_PAGE_SIZE turns off load-more.
                if (currentPage == 1) {
                    integralList.clear();
                    for (int i = 0; i < msgLists.size(); i++) {
                        integralList.add(msgLists.get(i));
                        adapter.notifyDataSetChanged();
                    }
                    int size = msgLists.size();
                    if (msgLists.size() < CURRENT_PAGE_SIZE) {
                        swipeLayout.setHasMoreData(false);
                    }
                } else {
                    for (int i = 0; i < msgLists.size(); i++) {
                        integralList.add(msgLists.get(i));
                        adapter.notifyDataSetChanged();
                    }
                    if (msgLists.size() < CURRENT_PAGE_SIZE) {
                        swipeLayout.setHasMoreData(false);
                    }
                }
                // Message 3 refreshes the adapter and then sends 21, so together with 22 both
                // indicators end up stopped.
                mHandler.sendEmptyMessage(3);
                mHandler.sendEmptyMessage(22);
                break;
        }
    }
    /**
     * Handles the indicator messages that this activity posts to itself.
     */
    Handler mHandler = new Handler() {

        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    adapter.notifyDataSetChanged();
                    mHandler.sendEmptyMessage(21);
                    break;
                case 21:

                    swipeLayout.finishRefreshing();
                    break;
                case 22:
                    swipeLayout.setLoading(false);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onAnimationStart(Animation animation) {
        integral_anim.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        integral_anim.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
