/*
 * Shows one reader-submitted news item: a header with author, time, reward status, text and
 * pictures, then a paged comment list, with comments also drifting up the screen as floating
 * bubbles. onCreate builds the views, and mHandler messages 1 and 5 send the detail request (tag
 * 100) and the first comment page (tag 101). Replies come back through httpReqResult, which routes
 * them by tag to jsonParseData, and the parsed objects return to the same method as messages 201,
 * 204 and 502. Posting a comment takes two requests: a sensitive-word check (400), then the post
 * itself (202). dataList is shared by the comment adapter and the bubble loop, and map holds each
 * request's parameters.
 */
package com.miledex.sixteenhourapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.talterio.imagebrowse.view.RippleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.CardsAnimationAdapter;
import com.miledex.sixteenhourapp.adapter.ShareCommentAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.bitmap.BitmapUtils;
import com.miledex.sixteenhourapp.dialog.CommentDialog;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowAutoCancleDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.entity.BrokeDetailEntity;
import com.miledex.sixteenhourapp.entity.CommentList;
import com.miledex.sixteenhourapp.entity.MExclusiveNews;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;
import com.miledex.sixteenhourapp.view.MyList;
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
import java.util.Random;

import org.json.JSONObject;

/**
 * The activity is its own listener for pull-to-refresh, load-more, comment-dialog send and cancel,
 * animation and item clicks. map, createHttpReq, mImageLoader, options and the title-bar views
 * come from BaseActivity.
 */
public class ShowMakeBrokeNewsDetailActivity extends BaseActivity implements PullToRefreshView.OnLoadListener, PullToRefreshView.PullToRefreshListener, CommentDialog.OnCommentClickListener, Animation.AnimationListener, AdapterView.OnItemClickListener {
    private PullToRefreshView swipeLayout;
    private MyList thDetailListview;
    /**
     * Inflated by initHeadView and added as the list header, so the news body scrolls with the
     * comments and the first comment sits at list position 1.
     */
    protected View thDetailHeadView;

    private PicAdapter adapter;
    private CardsAnimationAdapter animationAdapter;// 列表动画
    private ShareCommentAdapter commentAdapter;// 适配器
    private BrokeDetailEntity mBrokeDetailEntity;
    private MExclusiveNews showDetail;

    private int CommentNum;// 评论人数
    private int PraiseNum;// 点赞人数
    private int hit;// 浏览量
    /**
     * Stays -1 until a detail response arrives; only the value 1 shows the cash-reward line.
     */
    private int rewardStatus = -1;
    private String brokeName;// 爆料人
    private String brokeTime;// 爆料时间
    private String textContent;// 文本内容
    private String shareImageUrl;
    private String commentContent;
    private String intent_newsID;
    /**
     * An empty parent means a top-level comment. The reply broadcast fills in parent id and name
     * so the next submission is posted as a reply.
     */
    private String intent_parentID = "";
    private String intent_parentName;
    private String intent_keyID;
    private String keyId;
    /**
     * Kept as "" when the launching intent has no PlateId extra; its only use is in the share URL.
     */
    private String PlateId = "";
    /**
     * Replaced wholesale by the detail's list on message 201. Entries are relative paths, and
     * every use prefixes them with the static image host.
     */
    private List<String> picList = new ArrayList<String>();
    private LinearLayout pic_content_layout;

    private TextView broke_news_idname;// 爆料人
    private TextView broke_news_time;// 爆料时间
    private TextView broke_news_info;// 现金打赏状态
    private TextView broke_news_readnumber;// 阅读人数
    private TextView broke_news_textcontent;// 爆料内容
    /**
     * Seeded from PraiseNum on each detail load and raised by one on mHandler message 2.
     */
    int haveHits;// 点赞数量
    private TextView textErrorToast;// 错误提示
    private LinearLayout linearError;
	private TextView comment_count;//评论数
    String shareWebUrl;
    /**
     * Default share title, used when the news has no text. A non-empty text content replaces it on
     * message 201.
     */
    String shareTitle = "报!dai到一条“猛料”,速度戳!";

    private ImageView share_one;// 分享
    private ImageView share_two;
    private ImageView share_three;// 分享

    private RelativeLayout eidt_comment_layout;// 评论框
    FrameLayout imageComment_layout, imagePraise_layout;
    private ImageView imageComment;// 评论图标

    private LinearLayout title_bar;// 标题栏
    private ImageView rippleDanMu;// 弹幕按钮
    RippleView rippleDanMu_layout;
    TextView comment_content;// 写评论按钮
    TextView load_one_line_text;// 加载失败按钮
    RelativeLayout danmu_layout;//自定义弹幕区域
    private LinearLayout no_comment;// 评论为空

    private Context mContext;
    /**
     * Filled by getDisplay_2. width is the pixel width that downloaded pictures are scaled to.
     */
    DisplayMetrics metrics;
    WindowManager manager;
    Display display;
    int height;
    int width;
    float density;

    /**
     * Must run before initViews and initViewListener, because those add thDetailHeadView to the
     * list and attach listeners to the share views found here.
     */
    private void initHeadView() {
        thDetailHeadView = LayoutInflater.from(this).inflate(R.layout.show_make_broke_activity, null);
        no_comment = (LinearLayout) thDetailHeadView.findViewById(R.id.th_detail_nocomment);
        this.share_one = (ImageView) this.thDetailHeadView.findViewById(R.id.share_one);
        this.share_two = (ImageView) this.thDetailHeadView.findViewById(R.id.share_two);
        this.share_three = (ImageView) this.thDetailHeadView.findViewById(R.id.share_three);
        this.broke_news_idname = (TextView) this.thDetailHeadView.findViewById(R.id.broke_news_idname);
        this.broke_news_time = (TextView) this.thDetailHeadView.findViewById(R.id.broke_news_time);
        this.broke_news_info = (TextView) this.thDetailHeadView.findViewById(R.id.broke_news_info);
        this.broke_news_readnumber = (TextView) this.thDetailHeadView.findViewById(R.id.broke_news_readnumber);
        this.broke_news_textcontent = (TextView) this.thDetailHeadView.findViewById(R.id.broke_news_textcontent);
        pic_content_layout = (LinearLayout) this.thDetailHeadView.findViewById(R.id.pic_content_layout);
    }

    @Override
    protected void onResume() {
        // Analytics session start, paired with the call in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Reads the default display's real pixel size and density into the fields, for example width
     * 1080 and density 3.0 on a 1080-wide screen.
     */
    public void getDisplay_2() {
        metrics = new DisplayMetrics();
        manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        display = manager.getDefaultDisplay();
        display.getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        density = metrics.density;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first, so width is set before any picture load can finish and read it.
        getDisplay_2();
        mContext = this;
        // The news id. It is sent with every detail, comment and praise request and placed in the
        // share URL.
        keyId = getIntent().getStringExtra("keyId");
        PlateId = getIntent().hasExtra("PlateId") ? getIntent().getStringExtra("PlateId") : PlateId;
        // The layout must be set before initHeadView, initTitleViews and initViews look up views
        // in it. initUniversalImage must run before initViews, which hands mImageLoader and
        // options to the comment adapter.
        setContentView(R.layout.news_list_main_layout);
        initDBManage();// 本地数据库
        initHeadView();
        super.initTitleViews();
        initUniversalImage();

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

        // Comment rows broadcast these three actions to ask for a reply, a praise or a delete. The
        // receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.edittext");
        intentFilter.addAction("action.praisenum");
        intentFilter.addAction("action.delete.comments");
        registerReceiver(receiver, intentFilter);

        textErrorToast = (TextView) this.findViewById(R.id.has_no_data_layout_text);
        linearError = (LinearLayout) this.findViewById(R.id.has_no_data_layout);
        // The phone number goes into the share URL with the digits 3, 0, 4 and 8 replaced by
        // letters, so "1304" becomes "1tof". When the user is not logged in at this point,
        // telephone stays "".
        if (SixteenHourAppApplication.getInstance().isLoginState()) {
            telephone = LoginAccount.getInstance().getLoginUserPhone();
            telephone = telephone.replaceAll("3", "t");
            telephone = telephone.replaceAll("0", "o");
            telephone = telephone.replaceAll("4", "f");
            telephone = telephone.replaceAll("8", "b");
        }
        swipeLayout = (PullToRefreshView) findViewById(R.id.news_swipe_layout);
        thDetailListview = (MyList) findViewById(R.id.news_listview);
        title_bar = (LinearLayout) this.findViewById(R.id.title_bar);
        title_bar.setVisibility(View.VISIBLE);
        eidt_comment_layout = (RelativeLayout) this.findViewById(R.id.eidt_comment_layout);
        eidt_comment_layout.setVisibility(View.VISIBLE);
        comment_content = (TextView) this.findViewById(R.id.comment_content);
        comment_content.setVisibility(View.VISIBLE);
        
        imagePraise_layout = (FrameLayout) this.findViewById(R.id.imagePraise_layout);
        imagePraise_layout.setVisibility(View.GONE);
        rippleDanMu = (ImageView) findViewById(R.id.rippleDanMu);
        imageComment = (ImageView) findViewById(R.id.imageComment);
        rippleDanMu.setImageResource(R.drawable.danmu_img);
        danmu_layout = (RelativeLayout)this.findViewById(R.id.danmu_layout);
        danmu_layout.setVisibility(View.VISIBLE);
        
        comment_count = (TextView) findViewById(R.id.comment_count);
        // dataList is also read by the bubble loop. Its field initializer has already run when
        // onCreate runs, so it is not null here.
        commentAdapter = new ShareCommentAdapter(this, dataList, mImageLoader, options, NewsType);
        // The header goes in before the adapter, so the adapter's rows start at list position 1.
        thDetailListview.addHeaderView(thDetailHeadView);
        // The animating adapter only wraps commentAdapter, so the data changes are announced
        // through commentAdapter.notifyDataSetChanged.
        animationAdapter = new CardsAnimationAdapter(commentAdapter);
        animationAdapter.setAbsListView(thDetailListview);
        thDetailListview.setAdapter(animationAdapter);

        // The Thread is only used as a Runnable. post runs its run() on the UI thread after layout
        // and never starts a thread.
        swipeLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                swipeLayout.finishRefreshing();
            }
        }));
        // Message 1 requests the detail (tag 100). Message 5 requests comment page currentPage,
        // which is 1 here (tag 101).
        mHandler.sendEmptyMessage(1);
        mHandler.sendEmptyMessage(5);
        swipeLayout.setStopRefersh(false);
        
        // Starts the bubble loop. Until comments arrive, each tick just reschedules itself.
        openDanmu();
        // The first HTTP_REQ_RESULT cancels this dialog, whatever its tag.
        LoadingDialog.createLoadingDialog(this, "正在获取数据", true);
    }

    @Override
    public void initViewListener() {
        swipeLayout.setOnRefreshListener(this, 0);
        swipeLayout.setOnLoadListener(this);
        rippleDanMu.setOnClickListener(this);
        comment_content.setOnClickListener(this);
        imageComment.setOnClickListener(this);
        share_one.setOnClickListener(this);
        share_two.setOnClickListener(this);
        share_three.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Clears any reply target left over from a reply broadcast, so this comment is posted at
        // top level.
        case R.id.comment_content:
            intent_parentID = "";
            intent_parentName = "";
            CommentDialog commentDialog = new CommentDialog(this, true, "3");
            commentDialog.createCommentDialog();
            commentDialog.show();
            commentDialog.setOnCommentClickListener(this);
            break;
        case R.id.imageComment:
            // Position 1 is the first comment, just below the header.
            thDetailListview.setSelection(1);
            break;
        case R.id.rippleDanMu:
        	// Switching bubbles off stops the ticks, removes the floating views and hides the
        	// area. Switching on restarts the loop, and since it only runs after a clearDanmu,
        	// just one tick chain is running.
        	if(danmuFlag){
                danmuFlag = false;
                rippleDanMu.setImageResource(R.drawable.danmu_img2);
                clearDanmu();
        	}else {
                danmuFlag = true;
                rippleDanMu.setImageResource(R.drawable.danmu_img);
                openDanmu();
                danmu_layout.setVisibility(View.VISIBLE);
			}
            break;
        case R.id.load_one_line:
            // Retries the detail request.
            mHandler.sendEmptyMessage(1);
            break;
        case R.id.rippleViewIcon1:
            finish();
            break;
        case R.id.rippleViewIcon2:
            shareTo();
            break;

        default:
            break;
        }
    }

    /**
     * Every request result arrives here as HTTP_REQ_RESULT with req_state, tagId and req_msg in
     * the bundle. The tags are: 100 detail, 104 comment-count refresh, 101 comment page, 202
     * comment posted, 300 comment deleted, 103 praise, 400 sensitive-word check. Parsed data comes
     * back as 201, 204 or 502.
     */
    @Override
    public void httpReqResult(Message msg) {
        switch (msg.what) {
        case HTTP_REQ_RESULT:// 请求结果
            LoadingDialog.cancelDialog();
            Bundle bundle = msg.getData();
            if (bundle != null) {
                String state = bundle.getString("req_state");
                int tag = bundle.getInt("tagId");
                if (state.equals("success")) {
                    String res = bundle.getString("req_msg");
                    Log.e("ShowMakeBrokeNewsDetailActivity", "res = " + res);
                    // The "data" field is parsed again as its own JSON object. A Result of 0 means
                    // the news no longer exists, so the list, comment bar and share button are
                    // hidden and the bubbles are cleared. A parse failure leaves the page as it
                    // is.
                    if(tag == 100){
                    	try{
                            JSONObject jsonObject = new JSONObject(res);
                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                            int result = jsonObject1.getInt("Result");
                            if (result == 0) {
                            	textErrorToast.setText("页面不存在");
                                linearError.setVisibility(View.VISIBLE);
                                thDetailListview.removeHeaderView(thDetailHeadView);
                                eidt_comment_layout.setVisibility(View.GONE);
                                imageIcon2.setVisibility(View.GONE);
                                rippleViewIcon2.setVisibility(View.GONE);
                                thDetailListview.setVisibility(View.GONE);
                                clearDanmu();
                            }
                        }catch (Exception e) {
                        }	
                    }
                    isDelete = true;
                    if (isSuccess(res)) {
                        if (tag == 100) {
                            // "parseExposure" turns the detail into a BrokeDetailEntity. The
                            // message number tells a full render (201) apart from a count-only
                            // update (204).
                            jsonParseData("parseExposure", 201, res);
                        }else if (tag == 104) {
                            jsonParseData("parseExposure", 204, res);
                        }
                        // 获取评论
                        else if (101 == tag) {
                            jsonParseData("parseCommentList", 502, res);
                        }
                        // 回复评论
                        else if (202 == tag) {
                            // A posted comment reloads comment page 1 and the detail, so the new
                            // comment and count appear.
                            onRefresh();
                        }
                        // 删除评论
                        else if (300 == tag) {
                        	ToastUtils.showToast("删除成功");
                            onRefresh();
                        }
                        // 点赞
                        else if (103 == tag) {
                            commentAdapter.startAnimation(thDetailListview);
                        }
                        // 关键词检测
                        else if (400 == tag) {
                        	try {
                                JSONObject jsonObject = new JSONObject(res);
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                int result = jsonObject1.getInt("Result");
                                // A Result of 1 means the text passed the check. The comment is
                                // then posted with the untrimmed commentContent saved in onSend,
                                // together with the current reply parent; otherwise a dialog warns
                                // for three seconds and nothing is sent.
                                if (result == 1) {
                                    LoadingDialog.createLoadingDialog(ShowMakeBrokeNewsDetailActivity.this, "正在提交...");
                                    map.clear();
                                    map.put("NewsType", NewsType);
                                    map.put("NewsID", keyId);
                                    map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                                    map.put("RealName", LoginAccount.getInstance().getLoginUserRealName());
                                    map.put("HeadUrl", LoginAccount.getInstance().getLoginUserHeadImg());
                                    map.put("Content", commentContent);
                                    map.put("ParentID", intent_parentID);
                                    map.put("ParentName", intent_parentName);
                                    createHttpReq(map, "CommentExclusive", 202);
                                }else{ //包含违规
                                	ShowAutoCancleDialog autoDialog = new ShowAutoCancleDialog();
                                	autoDialog.createLoadingDialog(ShowMakeBrokeNewsDetailActivity.this, "包含违规内容,请编辑后再试", false,3000);
								}
							} catch (Exception e) {
								
							}
                        }
                    }

                } else {
                    // onLoad raises currentPage before asking for the page, so a failed load rolls
                    // it back. If page 3 fails, currentPage goes back to 2 and the next load asks
                    // for 3 again.
                    if (101 == tag && currentPage > 1) {
                        currentPage--;
                    }
                	ToastUtils.showToast("网络不给力");
                }
            }
            break;
        case 201:
            mBrokeDetailEntity = (BrokeDetailEntity) msg.obj;
            if (mBrokeDetailEntity != null) {
                showDetail = mBrokeDetailEntity.getmMExclusiveNews();
                if (showDetail != null) {
                    picList = showDetail.getPicUrls();
                    // Clears earlier pictures so a refresh does not add them a second time.
                    pic_content_layout.removeAllViews();
                    if (picList != null && picList.size() > 0) {
                        for (int i = 0; i < picList.size(); i++) {
                            final ImageView img = new ImageView(mContext);
                            // Each picture gets its own params; the margin is only applied once
                            // its bitmap has loaded.
                            final ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mp);
                            mImageLoader.displayImage("http://static.newsapp.example" + picList.get(i), img, options, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    Matrix maxtrix = new Matrix();
                                    // Both axes are scaled by screen width over image width, which
                                    // keeps the aspect ratio. A 540x300 image on a 1080-wide
                                    // screen uses factor 2.0 and becomes 1080x600.
                                    maxtrix.postScale((width * 1.0f) / loadedImage.getWidth(), (width * 1.0f) / loadedImage.getWidth());
                                    Bitmap bit = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), maxtrix, true);
                                    // A 15-pixel top gap separates stacked pictures.
                                    lp.setMargins(0, 15, 0, 0);
                                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                                    ((ImageView) view).setLayoutParams(lp);
                                    ((ImageView) view).setImageBitmap(bit);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                            // Each picture opens the browser at its own index.
                            img.setOnClickListener(new PictureOnClickListener(i));
                            pic_content_layout.addView(img);
                        }
                    }
                    textContent = showDetail.getContent();
                    brokeName = showDetail.getRealName();
                    brokeTime = showDetail.getAddTimeStr();
                    rewardStatus = showDetail.getRewardStatus();
                    hit = showDetail.getHits();
                    PraiseNum = showDetail.getPraiseNum();
                    CommentNum = showDetail.getCommentNum();
                    if(CommentNum > 0){
                    	comment_count.setText(String.valueOf(CommentNum));
                    	comment_count.setVisibility(View.VISIBLE);
                    }else{
                    	comment_count.setVisibility(View.GONE);
                    }
                    // The praise count is kept in haveHits, so message 2 can raise it locally.
                    haveHits = PraiseNum;
                    // 设置用户名字
                    if (showDetail.getIsAnonymous() == 1) {
                        broke_news_idname.setText("匿名");
                    } else {
                        broke_news_idname.setText(brokeName);
                    }
                    // 设置爆料时间
                    broke_news_time.setText(brokeTime);
                    // 设置打赏状态
                    if (rewardStatus == 1) {
                        broke_news_info.setText(" 已获现金打赏");
                        if (broke_news_info.getVisibility() == View.GONE) {
                            broke_news_info.setVisibility(View.VISIBLE);
                        }
                    } else {
                        broke_news_info.setVisibility(View.GONE);
                    }
                    // 设置内容
                    if (!textContent.equals("")) {
                    	// The news text becomes the share title, replacing the default.
                    	shareTitle = textContent;
                        broke_news_textcontent.setText(textContent);
                        if (broke_news_textcontent.getVisibility() == View.GONE) {
                            broke_news_textcontent.setVisibility(View.VISIBLE);
                        }
                    } else {
                        broke_news_textcontent.setVisibility(View.GONE);
                    }
                    // 设置阅读量
                    broke_news_readnumber.setText("阅读量" + "   " + hit);
                    // The read count is filled in but kept hidden.
                    broke_news_readnumber.setVisibility(View.GONE);
                    broke_news_idname.requestFocus();
                }
                imageIcon2.setVisibility(View.VISIBLE);
                // The share icon is always shown, but its clickable area, which calls shareTo, is
                // shown only when the push status is 1.
                if (showDetail != null && 1 == showDetail.getPushStatus()) {
                    rippleViewIcon2.setVisibility(View.VISIBLE);
                }else{
                    rippleViewIcon2.setVisibility(View.GONE);
                }
                // If showDetail was null, CommentNum keeps its previous value, so the count shown
                // is unchanged.
                if(CommentNum > 0){
                	comment_count.setText(String.valueOf(CommentNum));
                	comment_count.setVisibility(View.VISIBLE);
                	danmu_layout.setVisibility(View.VISIBLE);
                }else{
                	comment_count.setVisibility(View.GONE);
                }
            }
            break;
        // Sent after returning from the screen started with SHOW_BROKE_REQUEST_CODE. Only the
        // comment count is updated.
        case 204:
            mBrokeDetailEntity = (BrokeDetailEntity) msg.obj;
            if (mBrokeDetailEntity != null) {
                showDetail = mBrokeDetailEntity.getmMExclusiveNews();
                if (showDetail != null) {
                    CommentNum = showDetail.getCommentNum();
                    if(CommentNum > 0){
                    	comment_count.setText(String.valueOf(CommentNum));
                    	comment_count.setVisibility(View.VISIBLE);
                    }else{
                    	comment_count.setVisibility(View.GONE);
                    }
                }
            }
            break;
        case 502:// 评论
            List<CommentList> msgLists = (List<CommentList>) msg.obj;
            // Page 1 replaces the list, and an empty page 1 shows the no-comment view and removes
            // the divider. Later pages are appended, and an empty later page changes nothing.
            if (1 == currentPage) {
                dataList.clear();
                for (int i = 0; msgLists != null && i < msgLists.size(); i++) {
                    dataList.add(msgLists.get(i));
                }
                if (msgLists != null && msgLists.size() > 0) {
                    no_comment.setVisibility(View.GONE);
                } else {
                    no_comment.setVisibility(View.VISIBLE);
                    thDetailListview.setDivider(null);
                }
            } else {
                if (msgLists != null && msgLists.size() > 0) {
                    no_comment.setVisibility(View.GONE);
                    for (int i = 0; i < msgLists.size(); i++) {
                        dataList.add(msgLists.get(i));
                    }
                }
            }
            // Message 6 refreshes the adapter and then ends both the refresh and the load-more
            // indicators.
            mHandler.sendEmptyMessage(6);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCancel(String str) {
        // 切换输入法
        Utils.toggleInput(ShowMakeBrokeNewsDetailActivity.this);
    }

    @Override
    public void onSend(String str, String obj_id) {
        // Without a login the text is dropped and the login screen opens.
        if (!SixteenHourAppApplication.getInstance().isLoginState()) {
            Intent intent_headimg = new Intent(this, LoginActivity.class);
            startActivity(intent_headimg);
        } else {
            if (!"".equals(str)) {
                // The raw text is saved for the second step. Only the trimmed text goes to the
                // sensitive-word check (tag 400).
                commentContent = str;// 评论
                LoadingDialog.createLoadingDialog(this, "正在提交...");
                map.clear();
                map.put("Content", str.trim());
                createHttpReq(map, "JudgeSensitiveWords", 400);
            }else{
            	ToastUtils.showToast("内容不能为空!");
            }
        }
    }

    /**
     * Handles the three comment-row broadcasts: reply opens a dialog aimed at the given parent;
     * praise sends PraiseNewsByID with Type 4 (tag 103); delete asks for confirmation, then
     * deletes by CommentID (tag 300).
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.edittext")) {
                intent_newsID = intent.getStringExtra("NewsID");
                intent_parentID = intent.getStringExtra("ParentID");
                intent_parentName = intent.getStringExtra("ParentName");
                CommentDialog commentDialog = new CommentDialog(ShowMakeBrokeNewsDetailActivity.this, true, "1");
                commentDialog.createCommentDialog();
                commentDialog.show();
                commentDialog.setOnCommentClickListener(ShowMakeBrokeNewsDetailActivity.this);
                commentDialog.setReplyName("回复:" + intent.getStringExtra("reply_name"));
            } else if (intent.getAction().equals("action.praisenum")) {
                intent_newsID = intent.getStringExtra("NewsID");
                map.clear();
                map.put("Type", "4");
                map.put("NewsID", intent_newsID);
                map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                createHttpReq(map, "PraiseNewsByID", 103);
            } else if (intent.getAction().equals("action.delete.comments")) {
                intent_keyID = intent.getStringExtra("keyID");
                ShowToastDialog showToastDialog = new ShowToastDialog();
                showToastDialog.showDialog("删除该条回复?", "确定", true, ShowMakeBrokeNewsDetailActivity.this, true);
                showToastDialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
                    @Override
                    public void onDissmiss() {
                        LoadingDialog.createLoadingDialog(ShowMakeBrokeNewsDetailActivity.this, "正在删除...");
                        map.clear();
                        map.put("CommentID", intent_keyID);
                        createHttpReq(map, "DeleteExclusiveComment", 300);
                    }
                });
            }
        }
    };

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Each finished animation this activity listens to adds one to haveHits through message 2.
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Builds one picture row per entry in picList. It asks the image host for a copy cropped to
     * the screen's pixel width.
     */
    class PicAdapter extends BaseAdapter {
        private int needHeight;
        private int needWidth;
        private int width;
        private float density;

        public PicAdapter(int width, float density) {
            this.width = width;
            this.density = density;
        }

        @Override
        public int getCount() {
            // picList is the activity's field, so the row count follows whatever list message 201
            // last stored.
            return picList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.a_image_layout, null);
                viewHolder.img = (ImageView) convertView.findViewById(R.id.broke_pic_detaile);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (viewHolder != null) {
                int needWidth = (int) (width * density);
                // 按屏幕宽度裁剪图片
                String rule = "?imageView2/1/w/" + needWidth;
                mImageLoader.displayImage("http://static.newsapp.example" + picList.get(position) + rule, viewHolder.img, options);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView img;
        }
    }

    /**
     * Remembers a picture's index so a click opens the browser at that picture.
     */
    class PictureOnClickListener implements View.OnClickListener {
        int position;

        public PictureOnClickListener(int posi) {
            this.position = posi;
        }

        @Override
        public void onClick(View v) {
            Intent previewIntent = new Intent();
            previewIntent.putExtra("objectName", "1");
            previewIntent.putExtra("isShow", true);
            ArrayList<String> list = new ArrayList<String>();
            // The full URL list is rebuilt from picList on every click, so it matches the pictures
            // currently shown.
            for (String path : picList) {
                list.add("http://static.newsapp.example" + path);
            }
            previewIntent.putStringArrayListExtra("imageList", list);
            previewIntent.setClass(ShowMakeBrokeNewsDetailActivity.this, ImageBrowseActivity.class);
            // CLEAR_TOP brings back an existing browser instance instead of stacking a new one.
            previewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            previewIntent.putExtra("selectPager", this.position);
            startActivity(previewIntent);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Does the same as PictureOnClickListener, but without the isShow extra. The clicked
        // position becomes the selected page.
        Intent previewIntent = new Intent();
        previewIntent.putExtra("objectName", "1");
        ArrayList<String> list = new ArrayList<String>();
        for (String path : picList) {
            list.add("http://static.newsapp.example" + path);
        }
        previewIntent.putStringArrayListExtra("imageList", list);
        previewIntent.setClass(this, ImageBrowseActivity.class);
        previewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        previewIntent.putExtra("selectPager", position);
        startActivity(previewIntent);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration in initViews. closeDanmu removes any pending tick, so the bubble
        // loop stops with the activity.
        unregisterReceiver(receiver);
        closeDanmu();
        super.onDestroy();
    }

    /**
     * When a screen started with this request code finishes with this result code, the detail is
     * fetched again through message 3 (tag 104).
     */
    public static final int SHOW_BROKE_REQUEST_CODE = 222;
    public static final int SHOW_BROKE_RESULT_CODE = 212;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (SHOW_BROKE_REQUEST_CODE == requestCode && resultCode == SHOW_BROKE_RESULT_CODE) {
            mHandler.sendEmptyMessage(3);
        }
        // Passes results on to the share library so its callbacks can arrive.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享
     */
    private void shareTo() {
    	// Reset on each call. The first picture, if there is one, becomes the share thumbnail;
    	// otherwise the app icon is used.
    	shareImageUrl = "";
        if (picList != null && picList.size() > 0) {
        	shareImageUrl = ("http://static.newsapp.example" + picList.get(0));
        }
        // The link carries the news id, the plate id and the letter-substituted phone number set
        // in initViews.
        shareWebUrl = "http://service.newsapp.example/exclusive.html?ID="+keyId+"&plateID=" + PlateId + "&telephone=" + telephone;
        mShareListener = new BaseActivity.CustomShareListener(this, keyId);
        mShareAction = new ShareAction(this)
		.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
		.setShareboardclickCallback(new ShareBoardlistener() {
			@Override
			public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
				// Only spaces are percent-encoded; other characters pass through as they are.
				UMWeb web = new UMWeb(shareWebUrl.replace(" ", "%20"));
				web.setTitle(shareTitle);
				if(textContent != null && !textContent.equals("")){
					web.setDescription(textContent);
				}else{
					web.setDescription("");
				}
				if (shareImageUrl == null || "".equals(shareImageUrl)) {
					web.setThumb(new UMImage(ShowMakeBrokeNewsDetailActivity.this, R.drawable.app_icon));
				}else{
					web.setThumb(new UMImage(ShowMakeBrokeNewsDetailActivity.this, shareImageUrl));
				}
				// Shares to the platform the user picked on the board. The result goes to
				// mShareListener, which is built for this keyId.
				new ShareAction(ShowMakeBrokeNewsDetailActivity.this).withMedia(web).setPlatform(share_media).setCallback(mShareListener).share();
			}
		});
		mShareAction.open();
	}

    @Override
    public void onLoad() {
        // The page number is raised before the request; httpReqResult lowers it again if the
        // request fails.
        currentPage++;
        mHandler.sendEmptyMessage(5);
    }

    @Override
    public void onRefresh() {
        // The adapter is emptied first, then page 1 of the comments and the detail are both
        // requested again.
        dataList.clear();
        commentAdapter.notifyDataSetChanged();
        currentPage = 1;
        mHandler.sendEmptyMessage(5);
        mHandler.sendEmptyMessage(1);
    }

    /**
     * 弹幕功能实现
     */
	private List<CommentList> dataList = new ArrayList<CommentList>();
	/**
	 * Created with the activity on the UI thread, so the ticks and bubble views run on that
	 * thread.
	 */
	private BarrageHandler mBarrageHandler = new BarrageHandler();
    private Random random = new Random(System.currentTimeMillis());
	/**
	 * Counts ticks. Taken modulo the comment count, it picks the next comment to show.
	 */
	private int indexDanmu = 0;
	private int currentPage = 1;
	private boolean danmuFlag = true;//弹幕开关

    /**
     * Message 0 is a tick that reschedules itself every 2 seconds. With three comments the ticks
     * show indices 0, 1, 2, 0 and so on. The index resets at Integer.MAX_VALUE so it never
     * overflows into negatives.
     */
    class BarrageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
	            	if(dataList != null && dataList.size() > 0){
	                    generateDanmuItem(indexDanmu % dataList.size());
	                    indexDanmu++;
	                    if (indexDanmu == Integer.MAX_VALUE) {
	                        indexDanmu = 0;
	                    }
	            	}
                    // The next tick is scheduled even when dataList is empty, so the loop keeps
                    // waiting for comments until closeDanmu removes it.
                    sendEmptyMessageDelayed(0, 2000);
                    break;
            }
        }
    }
	
	/**
	 * Ticks are stopped first so no new bubble appears while the old ones are removed. The running
	 * animations are cancelled before their views are dropped, and the next start begins again
	 * from the first comment.
	 */
	public void clearDanmu() {
	     closeDanmu();
	     int count = danmu_layout.getChildCount();
	     for(int i =0;i < count; i++){
	    	 danmu_layout.getChildAt(i).clearAnimation();
	     }
	     danmu_layout.removeAllViews();
	     indexDanmu = 0;
	     danmu_layout.setVisibility(View.GONE);
    }

    public void closeDanmu() {
        mBarrageHandler.removeMessages(0);
    }

    /**
     * Each call starts another tick chain one second later, so it should only follow a closeDanmu
     * or clearDanmu.
     */
    public void openDanmu() {
        mBarrageHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * index must be below dataList.size(); the tick ensures this by taking the counter modulo the
     * size. The bubble is aligned to the right edge with a 5-pixel right margin, rises for six
     * seconds and removes itself at the end.
     */
    public void generateDanmuItem(final int index) {
        final View view = LayoutInflater.from(this).inflate(R.layout.danmu_item_layout, null);
        ImageView danmu_headImg = (ImageView) view.findViewById(R.id.danmu_headImg);
        TextView danmu_nikeName = (TextView) view.findViewById(R.id.danmu_nikeName);
        TextView danmu_comment = (TextView) view.findViewById(R.id.danmu_comment);
        
        mImageLoader.displayImage("http://static.newsapp.example" + dataList.get(index).getHeadUrl(), danmu_headImg);
        danmu_comment.setText(dataList.get(index).getContent());
        danmu_nikeName.setText(dataList.get(index).getRealName()+":");
        
        // The area's measured height is the starting offset. Before the first layout this is 0,
        // and the bubble does not move.
        int start = danmu_layout.getMeasuredHeight();
        ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  		mp.setMargins(0, 0, 5, 0);
  		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mp);
  		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
  		view.setLayoutParams(lp);
  		danmu_layout.addView(view);
        Animation anim = generateTranslateAnim(start, 0);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                danmu_layout.removeView(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    /**
     * 生成向上平移的动画
     */
    private TranslateAnimation generateTranslateAnim(int start, int end) {
        // The vertical offset goes from start to end relative to the view's laid-out position. A
        // start equal to the area's height begins at the bottom and ends in place.
        TranslateAnimation anim = new TranslateAnimation(0, 0, start, end);
        anim.setDuration(6000);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // fillAfter holds the final position until the end listener removes the view.
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * Runs the steps in order: 1 detail request (online only), 2 praise count +1, 3 count-only
     * detail (tag 104), 4 show and start the bubbles, 5 comment page request, 6 refresh the
     * adapter, then 7 and 8 end the refresh and load indicators.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 获取曝光详情
            case 1:
                // Only the first detail request checks the network; the other requests are sent
                // without checking.
                if (NetworkUtil.isNetworkConnected(ShowMakeBrokeNewsDetailActivity.this)) {
                    map.put("NewsID", keyId);
                    createHttpReq(map, "GetExclusiveNewsByID", 100);
                } else {
                	ToastUtils.showToast("网络不给力");
                }
                break;
            case 2:
                haveHits++;
                break;
            case 3:
                map.put("NewsID", keyId);
                createHttpReq(map, "GetExclusiveNewsByID", 104);
                break;
            case 4:
            	danmu_layout.setVisibility(View.VISIBLE);
				openDanmu();
				break;
            case 5:
                map.clear();
                map.put("NewsID", keyId);
                map.put("PageIndex", Integer.toString(currentPage));
                // Eight comments per page; onLoad and the failure rollback step through pages of
                // this size.
                map.put("PageSize", "8");
                createHttpReq(map, "GetCommentsByID", 101);
                break;
            case 6:
                commentAdapter.notifyDataSetChanged();
                mHandler.sendEmptyMessage(7);
                mHandler.sendEmptyMessage(8);
                break;
            case 7:
                swipeLayout.finishRefreshing();
                break;
            case 8:
                swipeLayout.setLoading(false);
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Stays "" unless the user was logged in when initViews ran.
     */
    private String telephone = "";// 手机号
    DisplayImageOptions optionsCommentImg = BitmapUtils.initImageOptions(R.drawable.default_16img, R.drawable.default_16img, R.drawable.default_16img);
    /**
     * Sent with comment submissions and passed to the comment adapter.
     */
    private String NewsType = "0";
    private boolean isDelete = false;
	
}
