/*
 * Shows the detail page of one discount offer: a banner, offer details, a claim or use button, hot
 * comments, a paged comment list, and comments floating across the page as animated overlays.
 * Creating the activity requests the offer detail (tag 500). Each reply reaches httpReqResult as
 * what 100, with a tagId naming the request. Parsed results come back under other what codes: 503
 * carries the offer, 50 the hot comments and 502 a comment page. The offer result fills the header
 * and starts the hot-comment request and, until the full list is opened, the first comment page.
 * Clicks, a broadcast receiver and mHandler start the follow-up requests, which all reuse the
 * shared request map.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talterio.imagebrowse.view.RippleView;
import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.CardsAnimationAdapter;
import com.miledex.sixteenhourapp.adapter.ShareCommentAdapter;
import com.miledex.sixteenhourapp.adapter.ShareCommentAdapter2;
import com.miledex.sixteenhourapp.banner.CBViewHolderCreator;
import com.miledex.sixteenhourapp.banner.ConvenientBanner;
import com.miledex.sixteenhourapp.banner.NetworkImageHolderView;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.CommentDialog;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowAutoCancleDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.entity.CommentList;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.entity.SportPerferentialDetailEntity;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;
import com.miledex.sixteenhourapp.view.MyList;
import com.miledex.sixteenhourapp.view.MyListView;
import com.miledex.sixteenhourapp.view.MyWebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文 件 名 : TehuiDetailActivity
 * 功能描述 : 优惠详情
 */
public class TehuiDetailActivity extends BaseActivity implements PullToRefreshView.OnLoadListener, PullToRefreshView.PullToRefreshListener, CommentDialog.OnCommentClickListener {

    //是否已展开更多评论
    private boolean isGetMoreComment = false;
    /**
     * True while the floating-comment loop is meant to run; the danmu button flips it and starts
     * or stops the loop to match.
     */
    private boolean danmuFlag = true;
    /**
     * Count of floating comments shown so far; BarrageHandler takes it modulo the size of dataList
     * to pick the next comment, and clearDanmu resets it to 0.
     */
    private int indexDanmu = 0;
    private RelativeLayout danmu_layout;
    private ImageView rippleDanMu;
    private RippleView rippleDanMu_layout;
    private ImageView rippleEnshrine;
    private ImageView imageComment;
    /**
     * Drives the floating-comment loop: openDanmu posts message 0 after one second, and each run
     * posts the next one two seconds later until closeDanmu removes it.
     */
    private BarrageHandler mBarrageHandler = new BarrageHandler();
    private TextView textErrorToast;
    private LinearLayout linearError;
    private FrameLayout imagePraise_layout;
    /**
     * Backs adapter2, the hot-comment list in the header; case 50 refills it from each hot-comment
     * result.
     */
    private List<CommentList> hotdataList = new ArrayList<CommentList>();
    /**
     * Every fetched comment page collects here, even while only hot comments are shown, because
     * the floating comments read their content from this list.
     */
    private List<CommentList> dataList = new ArrayList<CommentList>();
    /**
     * Backs the main list adapter. Case 502 empties it again while isGetMoreComment is false, so
     * the main list stays empty until the full comment list is opened.
     */
    private List<CommentList> dataList2 = new ArrayList<CommentList>();
    /**
     * 1-based page index sent as PageIndex with a PageSize of 8. onLoad increments it and
     * onRefresh resets it to 1.
     */
    private int currentPage = 1;
    private TextView comment_count;
    private String keyId;
    private String Sponsor;
    private String Address;
    private String FavourInfo;
    private String ReleaseTime;
    /**
     * Use state of the claimed offer, read in case 503; 0, 1 and 2 set the button to use, used and
     * expired, and it is passed on to the verification screen as text.
     */
    private int UseStatus;
    /**
     * Claim state from the detail reply: 0 shows the claim label, 1 the use label, 2 the used
     * label. Case 503 only revisits the button when this is 1.
     */
    private int IsJoin;
    /**
     * Key from the launching intent's "keyID" extra; loadingData sets it, and the top-level
     * comment dialog receives it.
     */
    private String Tehui_Id;
    /**
     * Key of the offer news item, taken from the parsed offer in case 503. It is null until then,
     * but the comment, hot-comment, claim and share requests all use it.
     */
    private String NewsKeyId;
    private LinearLayout layout_comment;
    /**
     * Text from the last onSend, kept so the comment post sent after a passing sensitive-word
     * check (tag 400) can include it.
     */
    private String commentContent;
    private LinearLayout relativeComments;

    ArrayList<String> imageList = new ArrayList<String>();
    private String textContent = "";
    private RelativeLayout more_comment;
    private TextView comment_content;


    protected View thDetailHeadView;
    protected View newsFootView;
    private PullToRefreshView swipeLayout;
    private MyList thDetailListview;
    private ShareCommentAdapter adapter;
    private ShareCommentAdapter2 adapter2;
    private LinearLayout no_comment;
    private MyListView hot_comment_listview;
    private SportPerferentialDetailEntity sportEntitiy = new SportPerferentialDetailEntity();
    private List<MNewsInfo> adData = new ArrayList<>();
    private CardsAnimationAdapter animationAdapter;
    private LinearLayout title_bar;
    private RelativeLayout eidt_comment_layout;
    private TextView th_detail_name;
    private TextView th_detail_addr;
    private TextView th_detail_phone;
    private TextView th_detail_people;
    private TextView th_detail_join;
    private MyWebView th_detail;
    private TextView th_detail_preferential;
    private LinearLayout th_rule_layout;
    private CardsAnimationAdapter animationAdapter2;
    private ConvenientBanner mConvenientBanner;
    private String shareWebUrl;
    private String shareTitle;
    private String shareImageUrl;
    /**
     * Phone number with some digits swapped for letters, used only as the telephone parameter of
     * the share link. It stays empty when no user is logged in.
     */
    private String telephone = "";
    /**
     * Set after the first successful reply, so only that first reply is checked for a Result of 0,
     * which means the page is missing.
     */
    private boolean isDelete = false;

    @Override
    public void onClick(View arg0) {
        // Both the back icon and the hardware back key set RESULT_OK and finish, so the caller
        // sees the same result either way.
        switch (arg0.getId()) {
            case R.id.rippleViewIcon1:
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                this.finish();
                break;
            case R.id.rippleViewIcon2://分享功能
                shareTo();
                break;
            case R.id.comment_content://底部编辑框
                // Empty parent fields mark a top-level comment; the reply path in the receiver
                // fills them from the broadcast instead.
                intent_parentID = "";
                intent_parentName = "";
                CommentDialog commentDialog = new CommentDialog(TehuiDetailActivity.this, true, "3",Tehui_Id);
                commentDialog.createCommentDialog();
                commentDialog.show();

                commentDialog.setOnCommentClickListener(this);
                break;
            case R.id.imageComment://评论
                // Position 0 is the header view holding the offer details, so selecting 1 scrolls
                // to the first row after it.
                thDetailListview.setSelection(1);
                break;
            case R.id.rippleDanMu://弹幕
                // Turning the floating comments off also removes the views still on screen.
                // Turning them on re-shows the layout that clearDanmu hid and restarts the loop
                // after one second.
                if (danmuFlag) {
                    danmuFlag = false;
                    rippleDanMu.setImageResource(R.drawable.danmu_img2);
                    clearDanmu();
                } else {
                    danmuFlag = true;
                    rippleDanMu.setImageResource(R.drawable.danmu_img);
                    openDanmu();
                    danmu_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.more_comment://更多评论
                // Paging by pull-up is only enabled here and in the comment-posted branch, and
                // onLoad also checks isGetMoreComment.
                swipeLayout.setOnLoadListener(this);
                dataList.clear();
                dataList2.clear();
                // The page request is only queued; the flag below is set on this same thread
                // before the reply can arrive, so case 502 keeps the rows in dataList2.
                mHandler.sendEmptyMessage(1);
                isGetMoreComment = true;
                layout_comment.setVisibility(View.VISIBLE);
                // The footer holds the more-comments row, so it is removed once the full list is
                // shown.
                thDetailListview.removeFooterView(newsFootView);
                break;
            case R.id.th_detail_join://领取或使用优惠
                if (SixteenHourAppApplication.getInstance().isLoginState()) {
                    // The button label picks the action. The claim label sends a claim request
                    // through message 10; any other label opens the verification screen with the
                    // offer fields from case 503.
                    if ("领取优惠".equals(th_detail_join.getText().toString())) {
                        mHandler.sendEmptyMessage(10);
                    } else {
                        Intent i = new Intent(TehuiDetailActivity.this, VerificationDetailActivity.class);
                        i.putExtra("verification_detail_id", keyId);
                        i.putExtra("verification_detail_name", Sponsor);
                        i.putExtra("verification_detail_directions", FavourInfo);
                        i.putExtra("verification_detail_time", ReleaseTime);
                        i.putExtra("verification_detail_status", String.valueOf(UseStatus));
                        i.putExtra("verification_detail_TicketType","0");
                        i.putExtra("verification_detail_addr", Address);
                        startActivity(i);
                    }
                } else {
                    // Users who are not logged in are sent to login from either button state.
                    Intent intent_headimg = new Intent(TehuiDetailActivity.this, LoginActivity.class);
                    startActivity(intent_headimg);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        // Umeng session tracking needs onResume and onPause called in pairs.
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
        // Stops the floating-comment loop before the views go away, and unregisters the receiver
        // that initViews registered.
        closeDanmu();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initHeadView and initFootView inflate the header and footer that
        // initViews adds to the list. initViews uses title views it does not assign itself, so
        // initTitleViews runs first. initViewListener needs the views found in initViews.
        setContentView(R.layout.news_list_main_layout);
        initHeadView();//头布局
        initFootView();//initFootView
        super.initTitleViews();
        initUniversalImage();//初始化
        initViews();
        initViewListener();
    }

    @Override
    public void initViews() {
        changeTitleBackgroundColor(R.color.color_f1f1f1);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
        imageIcon1.setImageResource(R.drawable.black_back_icon);
        imageIcon2.setImageResource(R.drawable.shared_icon);
        imageIcon2.setVisibility(View.VISIBLE);
        rippleViewIcon2.setVisibility(View.VISIBLE);
        textTitle.setVisibility(View.GONE);
        // Row adapters announce reply, like and delete actions as these broadcasts; onDestroy
        // unregisters the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.edittext");
        filter.addAction("action.praisenum");
        filter.addAction("action.praisenum2");
        filter.addAction("action.delete.comments");
        registerReceiver(receiver, filter);
        textErrorToast = (TextView) findViewById(R.id.has_no_data_layout_text);
        linearError = (LinearLayout) findViewById(R.id.has_no_data_layout);
        // Each of 3, 0, 4 and 8 becomes a letter, so for example "1340" becomes "1tfo". Other
        // digits are unchanged.
        if (SixteenHourAppApplication.getInstance().isLoginState()) {
            telephone = LoginAccount.getInstance().getLoginUserPhone();

            telephone = telephone.replaceAll("3","t");
            telephone = telephone.replaceAll("0","o");
            telephone = telephone.replaceAll("4","f");
            telephone = telephone.replaceAll("8","b");
        }
        swipeLayout = (PullToRefreshView) findViewById(R.id.news_swipe_layout);
        thDetailListview = (MyList) findViewById(R.id.news_listview);
        title_bar = (LinearLayout)findViewById(R.id.title_bar);
        title_bar.setVisibility(View.VISIBLE);
        eidt_comment_layout = (RelativeLayout) findViewById(R.id.eidt_comment_layout);
        eidt_comment_layout.setVisibility(View.VISIBLE);
        comment_content = (TextView) findViewById(R.id.comment_content);
        comment_content.setVisibility(View.VISIBLE);
        imagePraise_layout = (FrameLayout) findViewById(R.id.imagePraise_layout);
        imagePraise_layout.setVisibility(View.GONE);
        rippleDanMu = (ImageView) findViewById(R.id.rippleDanMu);
        imageComment = (ImageView)findViewById(R.id.imageComment);
        rippleEnshrine = (ImageView) findViewById(R.id.rippleEnshrine);
        rippleDanMu.setImageResource(R.drawable.danmu_img);
        danmu_layout = (RelativeLayout) findViewById(R.id.danmu_layout);
        danmu_layout.setVisibility(View.VISIBLE);
        rippleEnshrine.setVisibility(View.GONE);
        comment_count = (TextView) findViewById(R.id.comment_count);
        // The main list shows dataList2, not dataList, so it can be emptied for the hot-only view
        // while dataList still feeds the floating comments.
        adapter = new ShareCommentAdapter(this, dataList2, mImageLoader, options, "3");
        // The header and footer are added before setAdapter, which ListView required on older
        // platform versions.
        thDetailListview.addHeaderView(thDetailHeadView);
        thDetailListview.addFooterView(newsFootView);
        thDetailListview.setDividerHeight(0);
        // The animation adapter wraps the comment adapter and is the one set on the list; data
        // changes are still signalled on the inner adapter.
        animationAdapter = new CardsAnimationAdapter(adapter);
        animationAdapter.setAbsListView(thDetailListview);
        thDetailListview.setAdapter(animationAdapter);

        adapter2 = new ShareCommentAdapter2(this, hotdataList, mImageLoader, options,"3");

        hot_comment_listview.setAdapter(adapter2);
        // The Thread is only used as a Runnable. post runs it on the UI thread after layout to end
        // any refresh indicator, and no thread is started.
        swipeLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {

                swipeLayout.finishRefreshing();
            }
        }));

        swipeLayout.setStopRefersh(false);
        // The loop starts now but shows nothing until dataList has comments, because
        // BarrageHandler skips empty lists and only reschedules.
        openDanmu();
        //dialog
        LoadingDialog.createLoadingDialog(TehuiDetailActivity.this, "正在获取数据", true);
    }

    //底部
    private void initFootView() {
        // The footer is inflated without a parent; initViews attaches it to the list.
        newsFootView = LayoutInflater.from(this).inflate(R.layout.more_comment, null);
        more_comment = (RelativeLayout) newsFootView.findViewById(R.id.more_comment);
    }

    @Override
    public void initViewListener() {
        // Only the refresh listener is set here. The load listener is added later, when the full
        // comment list is opened.
        swipeLayout.setOnRefreshListener(this, 0);
        th_detail_join.setOnClickListener(this);
        rippleDanMu.setOnClickListener(this);
        comment_content.setOnClickListener(this);

        imageComment.setOnClickListener(this);

        more_comment.setOnClickListener(this);
    }

    /**
     * Requests hot comments (tag 101). While only hot comments are shown, it also queues a
     * first-page request so the floating comments get data.
     */
    private void getHotComment() {
        map.clear();
        map.put("NewsID", NewsKeyId);
        createHttpReq(map, "GetHotCommentsByID", 101);
        if (!isGetMoreComment) {
            mHandler.sendEmptyMessage(1);
        }
    }
    /**
     * Sends the detail request with the launching key and the login phone. The reply (tag 500)
     * sets the button state and is parsed into case 503.
     */
    private void loadingData() {
        map.clear();
        String keyID  = getIntent().getStringExtra("keyID");
        Tehui_Id = keyID;
        map.put("KeyID", keyID);
        map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
        createHttpReq(map, "GetPavilionInfo", 500);
    }

    @Override
    public void httpReqResult(Message msg) {
        switch (msg.what) {
            case 50:
                List<CommentList> msgLists2 = (List<CommentList>) msg.obj;
                hotdataList.clear();
                // Any hot-comment result replaces the whole hot list, so a repeat request never
                // duplicates rows.
                if (msgLists2 != null && msgLists2.size() > 0) {
                    //热门评论
                    for (int i = 0; i < msgLists2.size(); i++) {
                        hotdataList.add(msgLists2.get(i));
                    }
                    adapter2.notifyDataSetChanged();
                } else {
                    // With no hot comments, the page falls back to the full comment list: the hot
                    // section and the more-comments footer go away and isGetMoreComment turns on.
                    relativeComments.setVisibility(View.GONE);
                    if (!isGetMoreComment) { // the first page may have come first and been held back for the hot ones
                        dataList2.addAll(dataList);
                        layout_comment.setVisibility(dataList.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                    isGetMoreComment = true;
                    thDetailListview.setDivider(null);
                    thDetailListview.removeFooterView(newsFootView);
                }
                // Message 2 refreshes the main adapter and ends both the refresh and the load
                // indicator.
                mHandler.sendEmptyMessage(2);
                showHeadPic();
                break;
            case 100:
                // The loading dialog is closed for every raw reply, whatever its tag or state.
                LoadingDialog.cancelDialog();
                Bundle bundle = msg.getData();
                if (bundle != null) {

                    String state = bundle.getString("req_state");
                    // Replies that are not a success only show the network-error toast; no request
                    // is retried.
                    if (state.equals("success")) {
                        final int tag = bundle.getInt("tagId");
                        String res = bundle.getString("req_msg");
                        Log.e(TehuiDetailActivity.class.getSimpleName(), "res = " + res);
                        bundle.remove("req_msg");

                        // Before isDelete is set, a Result of 0 in the first success reply turns
                        // the page into the page-missing message. Any parsing error here is
                        // ignored, and the reply is handled normally.
                        if (!isDelete) {

                            try {
                                JSONObject jsonObj = new JSONObject(res);
                                int result = new JSONObject(jsonObj.getString("data")).getInt("Result");
                                if (result == 0) {

                                    textErrorToast.setText("页面不存在");
                                    linearError.setVisibility(View.VISIBLE);
                                    thDetailListview.removeHeaderView(thDetailHeadView);
                                    eidt_comment_layout.setVisibility(View.GONE);
                                    imageIcon2.setVisibility(View.GONE);
                                    rippleViewIcon2.setVisibility(View.GONE);
                                    thDetailListview.setVisibility(View.GONE);
                                    clearDanmu();
                                    // This break leaves the outer switch, skipping the tag
                                    // handling and leaving isDelete false.
                                    break;
                                }
                            } catch (Exception e) {

                            }

                        }
                        isDelete = true;

                        if (isSuccess(res)) {

                            if (tag == 300) {
                                // Comment page: the list parses into case 502, and the CommentNum
                                // field also sets the badge.
                                jsonParseData("parseCommentList", 502, res);
                                try {
                                    JSONObject jsonObject = new JSONObject(res);
                                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                    // Counts above 99 show "99+": 120 shows "99+", 42 shows "42",
                                    // and 0 hides the badge.
                                    if (99 < jsonObject1.getInt("CommentNum")) {
                                        comment_count.setText("99+");
                                    } else {
                                        comment_count.setText(jsonObject1.getInt("CommentNum") + "");
                                    }

                                    if (jsonObject1.getInt("CommentNum") > 0) {
                                        comment_count.setVisibility(View.VISIBLE);
                                    } else {
                                        comment_count.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            } else if (tag == 101) {
                                // The hot-comment reply parses into case 50. Its Count field
                                // drives the same badge, with the same 99 cap.
                                jsonParseData("parseCommentList", 50, res);

                                try {
                                    JSONObject jsonObject = new JSONObject(res);
                                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                    if (99 < jsonObject1.getInt("Count")) {
                                        comment_count.setText("99+");
                                    } else {
                                        comment_count.setText(jsonObject1.getInt("Count") + "");
                                    }

                                    if (jsonObject1.getInt("Count") > 0) {
                                        no_comment.setVisibility(View.GONE);
                                        comment_count.setVisibility(View.VISIBLE);
                                    } else {
                                        // With a count of 0 the more-comments footer is removed,
                                        // because there is nothing more to open.
                                        thDetailListview.setDivider(null);
                                        thDetailListview.removeFooterView(newsFootView);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }



                            } else if (500 == tag) {
                                // IsJoin is read before the offer is parsed, so case 503 can
                                // refine the button when IsJoin is 1.
                                try {
                                    String   data = new JSONObject(res).getString("data");
                                    JSONObject jsonObject2 = new JSONObject(data);
                                    IsJoin = jsonObject2.getInt("IsJoin");
                                    if (IsJoin == 0) {
                                        th_detail_join.setText("领取优惠");
                                        th_detail_join.setBackgroundResource(R.drawable.shape_lqyh);
                                        th_detail_join.setClickable(true);
                                    } else if (IsJoin == 1) {
                                        th_detail_join.setText("点击使用");
                                        th_detail_join.setBackgroundResource(R.drawable.shape_lqyh);
                                        th_detail_join.setClickable(true);
                                    } else if (IsJoin == 2) {
                                        th_detail_join.setText("已使用");
                                        th_detail_join.setBackgroundResource(R.drawable.shape_gray2);
                                        th_detail_join.setClickable(false);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The same reply is then parsed as the offer entity and handled in
                                // case 503.
                                jsonParseData("parseSportPerferential", 503, res);

                            } else if (200 == tag) {
                                ShowToastDialog showToastDialog = new ShowToastDialog();
                                // After a successful claim, the detail is requested again so
                                // IsJoin and UseStatus are refreshed. The label is set right away,
                                // before that reply.
                                showToastDialog.showDialog("领取成功\n请到 个人中心-我的账户 查看", "确定", false, this, false);
                                loadingData();
                                th_detail_join.setText("点击使用");
                            } else if (201 == tag) {

                                // A comment was posted: the page switches to the full list, clears
                                // all three lists, and reloads hot comments and page 1, so the new
                                // comment shows up.
                                swipeLayout.setOnLoadListener(this);
                                thDetailListview.removeFooterView(newsFootView);
                                layout_comment.setVisibility(View.VISIBLE);
                                isGetMoreComment = true;
                                dataList.clear();
                                dataList2.clear();
                                hotdataList.clear();
                                getHotComment();
                                onRefresh();
                            } else if (900 == tag) {
                                // After a delete, the full list is refreshed from page 1. In
                                // hot-only mode the lists are cleared instead, and getHotComment
                                // queues the page request.
                                ToastUtils.showToast("删除成功");
                                thDetailListview.removeFooterView(newsFootView);
                                if (isGetMoreComment) {
                                    onRefresh();
                                } else {
                                    currentPage = 1;
                                    dataList.clear();
                                    dataList2.clear();
                                }
                                getHotComment();
                            } else if (102 == tag) {
                                // A like reply only starts the row animation; the count shown is
                                // left to the adapter.
                                adapter.startAnimation(thDetailListview);
                            }else if (12 == tag) {
                                // Tag 12 is the like sent from the hot list, so it animates that
                                // list instead.
                                adapter2.startAnimation(hot_comment_listview);
                            } else if (400 == tag) {
                                 try {
                                     JSONObject jsonObject = new JSONObject(res);
                                     JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));

                                     int result = jsonObject1.getInt("Result");

                                     // A Result of 1 means the text passed the sensitive-word
                                     // check, and the comment is posted with tag 201. Any other
                                     // value shows a notice that closes itself after 3000 ms.
                                     if (result == 1) {
                                         LoadingDialog.createLoadingDialog(TehuiDetailActivity.this, "正在提交...");
                                         map.clear();
                                         map.put("NewsType", "2");
                                         map.put("NewsID", NewsKeyId);
                                         map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                                         map.put("RealName", LoginAccount.getInstance().getLoginUserRealName());
                                         map.put("HeadUrl",  LoginAccount.getInstance().getLoginUserHeadImg());
                                         map.put("Content", commentContent);
                                         // The parent fields are empty for a top-level comment, or
                                         // come from the reply broadcast.
                                         map.put("ParentID", intent_parentID);
                                         map.put("ParentName", intent_parentName);

                                         createHttpReq(map, "CommentExclusive", 201);
                                     } else {
                                         ShowAutoCancleDialog autoDialog = new ShowAutoCancleDialog();
                                         autoDialog.createLoadingDialog(this,"包含违规内容,请编辑后再试",false,3000);
                                     }
                                 }catch (Exception e){

                                 }
                            }
                        }
                    } else {
                        ToastUtils.showToast(getString(R.string.netError));
                    }
                }
                // Clears the reply bundle after handling so its data is not kept.
                bundle.clear();
                break;


            case 502:
                List<CommentList> msgLists = (List<CommentList>) msg.obj;
                // Rows of page 1 are added without clearing first. The lists are empty at this
                // point because every caller that asks for page 1 clears them beforehand.
                if (1 == currentPage) {
                    for (int i = 0; i < msgLists.size(); i++) {
                        dataList.add(msgLists.get(i));
                        dataList2.add(msgLists.get(i));
                    }
                    if (msgLists != null && msgLists.size() > 0) {
                        int size = msgLists.size();
                        no_comment.setVisibility(View.GONE);
                        layout_comment.setVisibility(View.VISIBLE);
                    } else {
                        no_comment.setVisibility(View.VISIBLE);
                        layout_comment.setVisibility(View.GONE);
                        thDetailListview.setDivider(null);
                    }
                } else {
                    if (msgLists != null && msgLists.size() > 0) {
                        no_comment.setVisibility(View.GONE);
                        for (int i = 0; i < msgLists.size(); i++) {
                            dataList.add(msgLists.get(i));
                            dataList2.add(msgLists.get(i));
                        }
                    }
                }
                // In hot-only mode dataList2 is emptied again and the list is hidden, but dataList
                // keeps the rows for the floating comments.
                if (isGetMoreComment) {
                    mHandler.sendEmptyMessage(2);
                } else {
                    //只显示热门评论
                    dataList2.clear();
                    layout_comment.setVisibility(View.GONE);
                }
                showHeadPic();
                break;
            case 503:
                // Copies the parsed offer into fields: the news key, the image URLs with the host
                // added, the share title and text, and the fields passed to the verification
                // screen.
                sportEntitiy = (SportPerferentialDetailEntity) msg.obj;
                NewsKeyId = sportEntitiy.getSportPerferentialEntity().getKeyID();
                imageList = getTehuiImageList();
                textContent = sportEntitiy.getSportPerferentialEntity().getFavourInfo();
                shareTitle = sportEntitiy.getSportPerferentialEntity().getSponsor()
                        + "正在发放优惠，速度戳！";
                keyId = sportEntitiy.getPavilionUser().getKeyID();
                Sponsor = sportEntitiy.getPavilionUser().getSponsor();
                Address = sportEntitiy.getPavilionUser().getAddress();
                FavourInfo = sportEntitiy.getPavilionUser().getFavourInfo();
                // The validity range joins the release and end time strings with a hyphen.
                ReleaseTime = sportEntitiy.getPavilionUser().getReleaseTimeStr()+"-"+sportEntitiy.getPavilionUser().getUseEndTimeStr();
                UseStatus = sportEntitiy.getPavilionUser().getUseStatus();
                // Only a claimed offer (IsJoin 1) is revisited here: UseStatus 0, 1 and 2 give
                // use, used and expired. Other IsJoin values keep the button set under tag 500.
                if (1 == IsJoin) {
                    if (UseStatus == 0) {
                        th_detail_join.setText("点击使用");
                        th_detail_join.setBackgroundResource(R.drawable.shape_lqyh);
                        th_detail_join.setClickable(true);
                    } else if (UseStatus == 1) {
                        th_detail_join.setText("已使用");
                        th_detail_join.setBackgroundResource(R.drawable.shape_gray2);
                        th_detail_join.setClickable(true);
                    } else if (UseStatus == 2) {
                        th_detail_join.setText("已失效");
                        th_detail_join.setBackgroundResource(R.drawable.shape_gray2);
                        th_detail_join.setClickable(false);
                    }
                }

                //加载热门评论数据
                getHotComment();

                // The header is filled only after NewsKeyId is known, and the hot-comment request
                // above needs that key.
                setHeadViewText();
                break;
            default:
                break;
        }

    }

    /**
     * Inflates the list header and finds its views. The banner is sized here, and the detail
     * request is sent before initViews runs.
     */
    private void initHeadView() {
        thDetailHeadView = LayoutInflater.from(this).inflate(R.layout.tehui_detail_activity, null);
        no_comment = (LinearLayout) thDetailHeadView.findViewById(R.id.th_detail_nocomment);
        relativeComments = (LinearLayout) thDetailHeadView.findViewById(R.id.relativeComments);
        th_rule_layout = (LinearLayout) thDetailHeadView.findViewById(R.id.th_rule_layout);
        layout_comment = (LinearLayout) thDetailHeadView.findViewById(R.id.layout_comment);
        hot_comment_listview = (MyListView) thDetailHeadView.findViewById(R.id.hot_comment_listview);
        mConvenientBanner = (ConvenientBanner) thDetailHeadView.findViewById(R.id.th_detail_cyclicviewpager);
        th_detail_name = (TextView) thDetailHeadView.findViewById(R.id.th_detail_name);
        th_detail_addr = (TextView) thDetailHeadView.findViewById(R.id.th_detail_addr);
        th_detail_phone = (TextView) thDetailHeadView.findViewById(R.id.th_detail_phone);
        th_detail_people = (TextView) thDetailHeadView.findViewById(R.id.th_detail_people);
        th_detail_join = (TextView) thDetailHeadView.findViewById(R.id.th_detail_join);
        th_detail = (MyWebView) thDetailHeadView.findViewById(R.id.th_detail);
        th_detail_preferential = (TextView) thDetailHeadView.findViewById(R.id.th_detail_preferential);

        //根据屏幕宽度设置广告图片宽高
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) mConvenientBanner.getLayoutParams();
        int width = wm.getDefaultDisplay().getWidth();
        // The banner gets a 16:9 height; for a 1080-pixel width, 1080*9/16 = 607 after integer
        // division.
        int height = width * 9/16;
        ps.width = wm.getDefaultDisplay().getWidth();
        ps.height = height;
        mConvenientBanner.setLayoutParams(ps);
        // The detail request is sent here, before the adapters and the receiver are set up in
        // initViews.
        loadingData();
    }

    /**
     * Fills the header from the parsed offer; the participant count is turned into text by
     * appending an empty string.
     */
    public void setHeadViewText() {
        th_detail_name.setText(sportEntitiy.getSportPerferentialEntity().getSponsor());
        th_detail_addr.setText("地点：" + sportEntitiy.getSportPerferentialEntity().getAddress());
        th_detail_phone.setText("电话：" + sportEntitiy.getSportPerferentialEntity().getTelephone());
        th_detail_people.setText(sportEntitiy.getSportPerferentialEntity().getShowNum()+"");
    // The rules section is hidden only when the rules are exactly the empty string. The HTML is
    // loaded into the web view either way.
    if("".equals(sportEntitiy.getSportPerferentialEntity().getRules())){
        th_rule_layout.setVisibility(View.GONE);
    }else{
        th_rule_layout.setVisibility(View.VISIBLE);
    }

        // Rules are loaded as HTML with a null base URL, so relative links in them have no base to
        // resolve against.
        th_detail.loadDataWithBaseURL(null, sportEntitiy.getSportPerferentialEntity().getRules(), "text/html", "UTF-8", null);
        th_detail_preferential.setText("优惠：" + sportEntitiy.getSportPerferentialEntity().getFavourInfo());
    }

    @Override
    public void onLoad() {
        if (isGetMoreComment) {
            currentPage += 1;
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onRefresh() {
        dataList.clear();
        dataList2.clear();
        adapter.notifyDataSetChanged();
        currentPage = 1;
        mHandler.sendEmptyMessage(1);
    }

    //更新adapter
    Handler mHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // What codes: 1 fetches a comment page (tag 300), 10 claims the offer (tag 200), 2
            // refreshes the list and queues 4 and 6, 4 ends the pull-down refresh, and 6 ends the
            // pull-up load.
            switch (msg.what) {
                case 1://底部加载个数,更新
                    map.clear();
                    map.put("NewsID", NewsKeyId);
                    map.put("PageIndex", Integer.toString(currentPage));
                    map.put("PageSize", "8");
                    createHttpReq(map, "GetCommentsByID", 300);
                    break;
                case 10:
                    map.clear();
                    map.put("KeyID", NewsKeyId);
                    map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                    // The claim sends the offer news key, not the key from the launching intent.
                    map.put("UserType",String.valueOf(loginAccount.getLoginUserType()));
                    createHttpReq(map, "ReceivePreferential", 200);
                    break;
                case 2:
                    adapter.notifyDataSetChanged();
                    mHandler.sendEmptyMessage(4);
                    mHandler.sendEmptyMessage(6);
                    break;
                case 4://刷新完成
                    swipeLayout.finishRefreshing();
                    break;
                case 6://结束加载
                    swipeLayout.setLoading(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Filled from broadcasts: the parent fields are used when a reply is posted, and intent_keyID
     * names the comment to delete.
     */
    private String intent_newsID;
    private String intent_parentID;
    private String intent_parentName;
    private String intent_keyID;
    /**
     * Handles row actions sent as broadcasts: opening a reply dialog, liking a comment in the main
     * or hot list, and confirming a delete.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //接受listview回复消息
            if (intent.getAction().equals("action.edittext")) {
                intent_newsID = intent.getStringExtra("NewsID");
                intent_parentID = intent.getStringExtra("ParentID");
                intent_parentName = intent.getStringExtra("ParentName");
                // The reply dialog is built without the offer key, unlike the top-level comment
                // dialog in onClick.
                CommentDialog commentDialog = new CommentDialog(TehuiDetailActivity.this, true, "3");
                commentDialog.createCommentDialog();
                commentDialog.show();
                commentDialog.setOnCommentClickListener(TehuiDetailActivity.this);
                commentDialog.setReplyName("回复:" + intent.getStringExtra("reply_name"));
            } else if (intent.getAction().equals("action.praisenum")) {
                intent_newsID = intent.getStringExtra("NewsID");
                map.clear();
                map.put("Type", "4");
                map.put("NewsID", intent_newsID);
                map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                // Likes send Type 4. Tag 102 animates the main list and tag 12 the hot list, so
                // the reply goes to the list that sent the broadcast.
                createHttpReq(map, "PraiseNewsByID", 102);
            } else if (intent.getAction().equals("action.praisenum2")) {
                intent_newsID = intent.getStringExtra("NewsID");

                map.clear();
                map.put("Type", "4");
                map.put("NewsID", intent_newsID);
                map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                createHttpReq(map, "PraiseNewsByID", 12);

            } else if (intent.getAction().equals("action.delete.comments")) {

                intent_keyID = intent.getStringExtra("keyID");

                ShowToastDialog showToastDialog = new ShowToastDialog();
                // The delete request is sent from the dialog's dismiss listener, with the comment
                // key saved from the broadcast.
                showToastDialog.showDialog("删除该条回复?", "确定", true, TehuiDetailActivity.this, true);
                showToastDialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
                    @Override
                    public void onDissmiss() {
                        LoadingDialog.createLoadingDialog(TehuiDetailActivity.this, "正在删除...");
                        map.clear();
                        map.put("CommentID", intent_keyID);
                        createHttpReq(map, "DeleteExclusiveComment", 900);
                    }
                });
            }
        }
    };

    /**
     * Builds the share link and opens the share board. The platform callback builds the web card
     * from the fields current at click time.
     */
    private void shareTo() {

        shareImageUrl = "";
        if (null != imageList && imageList.size() > 0) {
            shareImageUrl = imageList.get(0);
        }
        // The link carries the offer key and the changed phone number; spaces are turned into %20
        // later, when the card is built.
        shareWebUrl = "http://service.app.example/exercise.html?ID="+NewsKeyId+"&plateID=1&telephone=" + telephone;
        // The listener is created for every share, tied to the current offer key.
        mShareListener = new CustomShareListener(this, NewsKeyId);
        mShareAction = new ShareAction(this).setDisplayList(
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE
        );
        mShareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                UMWeb web = new UMWeb(shareWebUrl.replace(" ", "%20"));//点击分享链接跳转到网页的链接
                web.setTitle(shareTitle);//分享块标题
                // A null or empty offer text becomes an empty description.
                if (textContent != null && !textContent.equals("") ) {
                    web.setDescription(textContent);//分享内容
                }else{
                    web.setDescription("");//分享内容
                }
                // The thumbnail is the first offer image, with the host added, or the app icon
                // when there are no images.
                if (shareImageUrl != null && !"".equals(shareImageUrl)) {
                    web.setThumb(new UMImage(TehuiDetailActivity.this, shareImageUrl));
                } else {
                    web.setThumb(new UMImage(TehuiDetailActivity.this, R.drawable.app_icon));
                }
                new ShareAction(TehuiDetailActivity.this).withMedia(web)
                        .setPlatform(share_media)
                        .setCallback(mShareListener)
                        .share();
            }
        });
        // Only the board opens here; the share itself starts when a platform is picked.
        mShareAction.open();
    }

    @Override
    public void onCancel(String str) {
        Utils.toggleInput(this);
    }

    @Override
    public void onSend(String str, String source) {
        if (!SixteenHourAppApplication.getInstance().isLoginState()) {//未登录
            Intent intent_headimg = new Intent(TehuiDetailActivity.this, LoginActivity.class);
            startActivity(intent_headimg);
        } else {
            // Only an exactly empty string is refused here; text made only of spaces still goes to
            // the check.
            if (!"".equals(str)) {
                commentContent = str;
                LoadingDialog.createLoadingDialog(this, "正在提交...");
                map.clear();
                map.put("Content",str.trim());
                createHttpReq(map, "JudgeSensitiveWords", 400);
            } else {
                ToastUtils.showToast("内容不能为空!");
            }
        }
    }

    /**
     * 清除弹幕
     */
    public void clearDanmu() {
        // Stops the loop, ends each running animation, removes all floating views, resets the
        // index and hides the layout. Reopening starts from the first comment again.
        closeDanmu();
        int count = danmu_layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = danmu_layout.getChildAt(i);
            view.clearAnimation();
        }
        danmu_layout.removeAllViews();
        indexDanmu = 0;
        danmu_layout.setVisibility(View.GONE);
    }

    /**
     * method1 关闭
     */
    public void closeDanmu() {
        // Removing every pending message 0 ends the loop, because each run only posts its
        // successor.
        mBarrageHandler.removeMessages(0);
    }

    /**
     * method2 打开
     */
    public void openDanmu() {
        // The first comment shows one second after this call; the ones after it follow every two
        // seconds.
        mBarrageHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * method3 弹幕 生成
     *
     * @param index
     */
    public void generateDanmuItem(int index) {
        // index 对应生成的弹幕
        // 1. 取出内容填充到view里
        View view = LayoutInflater.from(this).inflate(R.layout.danmu_item_layout, null);
        // The index must be inside dataList; BarrageHandler ensures this with the modulo.
        ImageView danmu_headImg = (ImageView) view.findViewById(R.id.danmu_headImg);
        TextView danmu_nikeName = (TextView) view.findViewById(R.id.danmu_nikeName);
        TextView danmu_comment = (TextView) view.findViewById(R.id.danmu_comment);
        mImageLoader.displayImage("http://static.app.example" + dataList.get(index).getHeadUrl(), danmu_headImg);
        danmu_comment.setText(dataList.get(index).getContent());
        danmu_nikeName.setText(dataList.get(index).getRealName() + ":");
        // 2. 以layout的高度作为位移动画的起点
        int start = danmu_layout.getMeasuredHeight();

        // Each item sits at the right edge of the layout with a right margin of 5 pixels.
        ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mp.setMargins(0, 0, 5, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mp);
        // The animation starts from the layout's measured height, so an item begins one layout
        // height below its resting place and rises to it over six seconds.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view.setLayoutParams(lp);
        danmu_layout.addView(view);
        // 3. 开始位移动画
        Animation anim = generateTranslateAnim(start, 0);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 4. view动画执行完时，移除view for gc
                view.clearAnimation();
                // Each view removes itself when its animation ends, so the layout only holds items
                // still moving.
                danmu_layout.removeView(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    /**
     * method5 tools 全屏位移动画
     * 其他动画可以参照设计
     *
     * @param start
     * @param end
     * @return
     */
    private TranslateAnimation generateTranslateAnim(int start, int end) {
        // Moves only vertically, from start to end in pixels, over 6000 ms, easing in and out.
        TranslateAnimation anim = new TranslateAnimation(0, 0, start, end);
        anim.setDuration(6000);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // fillAfter keeps the end position until the listener removes the view.
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * Runs on the main thread. Each message 0 shows one comment, if dataList has any, and always
     * posts the next message, so the loop keeps going even while there is no data.
     */
    class BarrageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    if (dataList != null && dataList.size() > 0) {
                        // The index wraps round the list: with 3 comments and indexDanmu at 4,
                        // comment 1 is shown next.
                        int index = indexDanmu % dataList.size();
                        generateDanmuItem(index);

                        indexDanmu++;
                        // The counter goes back to 0 at Integer.MAX_VALUE instead of overflowing
                        // to a negative number.
                        if (indexDanmu == Integer.MAX_VALUE) {
                            indexDanmu = 0;
                        }
                    }
                    sendEmptyMessageDelayed(0, 2000);

                    break;
            }
        }
    }


    /**
     * Builds full URLs by putting the static host in front of each relative picture path from the
     * offer.
     */
    public ArrayList<String> getTehuiImageList() {
        ArrayList<String> imageList = new ArrayList<String>();

        ArrayList<String> imageList2 = sportEntitiy.getSportPerferentialEntity().getPicUrls();
        for (int i = 0; i < imageList2.size(); i++) {
            imageList.add("http://static.app.example" + imageList2.get(i));
        }
        return imageList;
    }
    //头部广告

    public void showHeadPic() {
        // Runs after every hot-comment and comment-page result, so auto-turning is stopped before
        // the pages are set again.
        mConvenientBanner.stopTurning();
        ArrayList<String> imageList = new ArrayList<String>();

        // The banner gets the offer's own picture paths, not the host-prefixed list from
        // getTehuiImageList.
        imageList = sportEntitiy.getSportPerferentialEntity().getPicUrls();
        if (imageList != null && imageList.size() > 0) {
            mConvenientBanner.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView(adData, TehuiDetailActivity.this, "");
                        }
                    }, imageList);


            // Two or more images turn every 3500 ms; a single image has paging turned off. Both
            // cases set the dot indicator.
            if (imageList.size() > 1) {
                mConvenientBanner.startTurning(3500);
                //设置指示器圆点
                mConvenientBanner.setTHPageIndicator(new int[]{R.drawable.dot_focus_false, R.drawable.dot_focus_true}, imageList);
            } else {
                mConvenientBanner.setPagingEnabled(false);
                mConvenientBanner.setTHPageIndicator(new int[]{R.drawable.dot_focus_false, R.drawable.dot_focus_true}, imageList);
            }
            mConvenientBanner.setBackground();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_OK and finishes, like the back icon, and returns false without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            this.finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Passes the result to the Umeng share API so it can finish a share that came back from a
        // platform app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

}
