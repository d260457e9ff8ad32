/*
 * Shows one news article, or one video item, inside a list screen and manages everything around
 * it. The article loads into a web view, and its comments, hot comments, praise count, related
 * news and a plate advert are fetched by tagged requests. The tag of each request selects its
 * branch in httpReqResult when the reply arrives. The page talks back through the MyWebView
 * listeners: sharing, image browsing, praise, ad clicks and opening related items. Intent extras
 * decide the layout: when isLeTv is "yes" the video header view heads the list, and otherwise the
 * web-article header does. A timed handler floats the loaded comments upward over the page as a
 * danmu stream. The shared request map, currentPage, isGetMoreComment and the comment lists tie
 * these paths together.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.http.SslError;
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
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.longner.lib.JZVideoPlayer;
import com.longner.lib.JZVideoPlayerStandard;
import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.adapter.CardsAnimationAdapter;
import com.miledex.sixteenhourapp.adapter.NewsListViewAdapter;
import com.miledex.sixteenhourapp.adapter.ShareCommentAdapter;
import com.miledex.sixteenhourapp.adapter.ShareCommentAdapter2;
import com.miledex.sixteenhourapp.adapter.ShareCommentAdapter3;
import com.miledex.sixteenhourapp.base.WebBaseActicity;
import com.miledex.sixteenhourapp.dialog.CommentDialog;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowAutoCancleDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.entity.CommentList;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.DisplayUtil;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills one list with two parts. A header view holds either the web page or the video player, and
 * below it the comment rows come from ShareCommentAdapter, wrapped in CardsAnimationAdapter. It
 * reacts to pull-to-refresh and to load-more, to comment dialog callbacks, and to the end of the
 * praise animation, which it uses to bump the shown praise count.
 */
public class NewsDetailWebActivity extends WebBaseActicity implements Animation.AnimationListener, PullToRefreshView.OnLoadListener, PullToRefreshView.PullToRefreshListener, CommentDialog.OnCommentClickListener{

    /**
     * Public key name for intent data. It is not read anywhere in this class.
     */
    public static final String DATA = "data";
    private MyWebView mWebView = null;
    
    private String NewsKeyId;
    private String title;
    private String url;
    private String digest;
    private String isAdvert;
    private String imageUrl = "";
    private String moduleId = "";
    private String isFromNews = "";
    private String addTime = "";
    /**
     * Last share link that was built. shareTo stores it here, and the share-board callback reads
     * it later, so it has to live in a field rather than a local.
     */
    String sharedUrlStr = "";
    /**
     * Becomes true once the user asks for the full comment list, or once there are no hot
     * comments. Until then, page replies only feed the danmu list (dataList), and the visible
     * comment rows (dataList2) are cleared. It also makes onLoad page forward and decides whether
     * a deletion refreshes the list.
     */
    boolean isGetMoreComment = false;
    private LinearLayout relativeComments;
    private LinearLayout no_comment;
    private LinearLayout layout_comment;
    private MyListView hot_comment_listview;
    private LinearLayout title_bar;
    private LinearLayout linearError;
    private TextView textErrorToast;
    private RelativeLayout rl_videoView;
    private RelativeLayout relativeWeb;
    private MyListView hot_comment_listview2;
    private LinearLayout no_comment2;
    private LinearLayout layout_comment2;
    protected View newsFootView;
    protected View newsHeadView;
    protected View newsVideoHeadView;
    private RelativeLayout relativeComments2;
    private String content;
    /**
     * True while the danmu stream is switched on. The danmu button flips it, and openDanmu,
     * onDestroy and the change back to portrait all check it.
     */
    private boolean danmuFlag = true;
    /**
     * Button state for collecting. True means "not collected yet", so the next tap collects the
     * article. initViews sets it from the stored "Collect"+keyId preference.
     */
    private boolean EnshrineFlag = true;
    private RelativeLayout eidt_comment_layout,danmu_layout,more_comment;
    private LinearLayout more_comment_bg;
    private TextView comment_content,textHits;
    private ImageView rippleDanMu, rippleEnshrine,imagePraiseAnim,imageComment;
    private FrameLayout imagePraise_layout,imageComment_layout;
    /**
     * Running count of danmu items shown. BarrageHandler takes it modulo dataList.size() to cycle
     * through the comments, and clearDanmu sets it back to zero.
     */
    private int indexDanmu = 0;
    /**
     * Drives the danmu loop. It must be created with the activity so that openDanmu and closeDanmu
     * can post and remove its message 0.
     */
    private BarrageHandler mBarrageHandler = new BarrageHandler();
    /**
     * Comments loaded page by page. They are the source for the danmu stream, and they fill even
     * before the full list is opened.
     */
    private List<CommentList> dataList = new ArrayList<CommentList>();
    /**
     * Comment rows behind the main list adapter. They stay empty until isGetMoreComment is true,
     * because the page reply clears them while the full list is closed.
     */
    private List<CommentList> dataList2 = new ArrayList<CommentList>();
    /**
     * Hot comments, shared by adapter2 and adapter3, so both header views show the same rows. Each
     * hot-comment reply replaces its contents in full.
     */
    private List<CommentList> hotdataList = new ArrayList<CommentList>();
    private ShareCommentAdapter adapter;
    private ShareCommentAdapter2 adapter2;
    private ShareCommentAdapter3 adapter3;
    private TextView comment_count;
    /**
     * One-based page index for GetCommentsByID, sent as PageIndex with PageSize 8. onLoad raises
     * it, onRefresh sets it back to 1, and a failed page request above page 1 steps it back down.
     */
    private int currentPage = 1;
    private String intent_newsID;
    /**
     * Parent comment id and name sent with a new comment. They are empty for a top-level comment
     * and are set from a reply broadcast for a reply.
     */
    private String intent_parentID = "";
    private String intent_parentName = "";
    private String commentContent;
    private String intent_keyID;
    private PullToRefreshView swipeLayout;
    /**
     * Holds "yes" for an outside web link and "no" for an article page on the app's own service.
     * initViews overwrites this default with the "is_out_url" extra. If that extra is absent the
     * field is null, and then neither the "yes" checks nor the "no" checks match.
     */
    private String intent_outUrl = "no";
    private String intent_leTv = "no";
    private String telephone = "";
    private String labels = "";
    private boolean isLive = false;
    private String source = "";
    private String TencentVideoUrl = "";
    private String TencentVideoCoverUrl = "";
    private ImageView videoShare;
    private JZVideoPlayerStandard videoplayer;
    private TextView videoTitle;
    private TextView videoSource;
    private LinearLayout share_sina;
    private LinearLayout share_weibo;
    private LinearLayout share_weixinfriends;
    private MyList newsListview;
    private LinearLayout adBg;
    private TextView adTitle;
    private ImageView ad_image;
    /**
     * Filled from the advert reply, together with the other ad fields below. The ad header's click
     * handler reads them later to open either the house page or the advert page.
     */
    private String LinkUrl="";
    private String adNewsKeyId = "";
    private String adImageUrl = "";
    private String adAddtime = "";
    private String adSource = "";
    private String buildId = "";
    private Dialog mShareDialog;
    private WebChromeClient.CustomViewCallback againCustomViewCallback;
    private View againVideoView;

    @Override
    protected void onResume() {
        // Resumes the web view's timers and media, then reports the resume to the analytics agent,
        // before the base class runs.
        mWebView.onResume();
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        MobclickAgent.onPause(this);
        // Releases every video player when the screen leaves the foreground, so playback does not
        // go on behind other screens.
        JZVideoPlayer.releaseAllVideos();
        super.onPause();
    }

    public void jsFunction(String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// mContext must be set before the header views are built, because initVideoHeadView uses
    	// it to size the ad image.
    	mContext = this;
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //保持屏幕长亮
        // The order of the steps below matters. The header and footer views, the database manager
        // and the image loader must exist first, because initViews uses them. Listeners are
        // attached last, after initViews has looked up the views they go on.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.news_list_main_layout);
        initVideoHeadView();
        initHeadView();
        initDBManage();
        initFootView();
        initUniversalImage(R.drawable.default_16img, R.drawable.default_16img, R.drawable.default_16img);
        initViews();
        initViewListener();
    }

    private void initHeadView() {
        // Inflates the web-article header. The web view and the first set of comment widgets live
        // inside this header, not in the activity layout, so they scroll with the list.
        newsHeadView = LayoutInflater.from(this).inflate(R.layout.news_detail_web_activity, null);
        mWebView = (MyWebView) newsHeadView.findViewById(R.id.webview);
        // Gives the web view a fully transparent background.
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        relativeComments = (LinearLayout) newsHeadView.findViewById(R.id.relativeComments);
        no_comment = (LinearLayout) newsHeadView.findViewById(R.id.news_detail_nocomment);
        layout_comment = (LinearLayout) newsHeadView.findViewById(R.id.layout_comment);
        hot_comment_listview = (MyListView) newsHeadView.findViewById(R.id.hot_comment_listview);
    }

    private void initFootView() {
        // Inflates the "more comments" footer. It is removed from the list once the full list
        // opens, when there are no comments, after a deletion and after posting.
        newsFootView = LayoutInflater.from(this).inflate(R.layout.more_comment, null);
        more_comment = (RelativeLayout) newsFootView.findViewById(R.id.more_comment);
        more_comment_bg = (LinearLayout) newsFootView.findViewById(R.id.more_comment_bg);
    }
    @SuppressLint("NewApi")
	private void initVideoHeadView() {
        // Inflates the video header, which carries its own share buttons, ad block, hot comments
        // and related-news list. The id lookups mirror those in the article header, so these
        // fields point at a second set of comment widgets.
        newsVideoHeadView = LayoutInflater.from(this).inflate(R.layout.video_play_head, null);
        videoShare= (ImageView) newsVideoHeadView.findViewById(R.id.videoShare);
        videoTitle= (TextView) newsVideoHeadView.findViewById(R.id.videoTitle);
        adTitle = (TextView) newsVideoHeadView.findViewById(R.id.ad_title);
        ad_image = (ImageView) newsVideoHeadView.findViewById(R.id.ad_image);
        // Makes the ad image one third of the screen width tall. For example, a screen width of
        // 1080 gives a height of 360.
        int dh = DisplayUtil.getWidth(mContext)/3;
        ImageView imageView = ad_image;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.height = dh;
        imageView.setLayoutParams(params);
        videoSource= (TextView) newsVideoHeadView.findViewById(R.id.videoSource);
        share_sina = (LinearLayout) newsVideoHeadView.findViewById(R.id.share_sina);
        adBg = (LinearLayout) newsVideoHeadView.findViewById(R.id.ad_bg);
        // The ad block starts hidden. It only appears when the advert reply has both a title and a
        // picture.
        adBg.setVisibility(View.GONE);
        adBg.setBackground( getResources().getDrawable(R.drawable.shape_gray_line) );
        share_weibo = (LinearLayout)newsVideoHeadView.findViewById(R.id.share_weibo);
        share_weixinfriends = (LinearLayout) newsVideoHeadView.findViewById(R.id.share_weixinfriends);
        relativeComments2 = (RelativeLayout) newsVideoHeadView.findViewById(R.id.relativeComments);
        no_comment2 = (LinearLayout) newsVideoHeadView.findViewById(R.id.news_detail_nocomment);
        layout_comment2 = (LinearLayout) newsVideoHeadView.findViewById(R.id.layout_comment);
        hot_comment_listview2 = (MyListView) newsVideoHeadView.findViewById(R.id.hot_comment_listview);
        redListview = (MyListView) newsVideoHeadView.findViewById(R.id.red_listview);
        videoShare.setOnClickListener(this);
        share_sina.setOnClickListener(this);
        share_weibo.setOnClickListener(this);
        share_weixinfriends.setOnClickListener(this);
        // Taps on related-news rows go to onItemClickListener, which opens the item at the tapped
        // position in mMNewsInfo.
        redListview.setOnItemClickListener(onItemClickListener);

    }

    @Override
    public void initViews() {
        initTitleViews();
        labels = getIntent().getStringExtra("labels");
        // Stores the labels from the intent through the database manager before the article URL is
        // built, which also appends them.
        dbManage.insertLabels(labels);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
        imageIcon1.setImageResource(R.drawable.black_back_icon);
        imageIcon2.setImageResource(R.drawable.shared_icon);
        imageIcon2.setVisibility(View.VISIBLE);
        rippleViewIcon2.setVisibility(View.VISIBLE);
        title = getIntent().getExtras().getString("title");
        textErrorToast = (TextView) findViewById(R.id.has_no_data_layout_text);
        linearError = (LinearLayout) findViewById(R.id.has_no_data_layout);
        relativeWeb = (RelativeLayout) findViewById(R.id.relativeWeb);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.edittext");
        intentFilter.addAction("action.praisenum");
        intentFilter.addAction("action.praisenum2");
        intentFilter.addAction("action.praisenum3");
        intentFilter.addAction("action.delete.comments");
        // Registers for the comment broadcasts: reply, praise for three lists, and delete. The
        // matching unregister happens in onDestroy.
        registerReceiver(receiver, intentFilter);
        if (SixteenHourAppApplication.getInstance().isLoginState())
        {
            // Gets the logged-in phone number for the telephone field. When logged out, telephone
            // keeps its initial value.
            telephone = LoginAccount.getInstance().getLoginUserPhone();
			
			// Swaps the digits 3, 0, 4 and 8 for the letters t, o, f and b before the value goes
			// into URLs. For example, "1304" becomes "1tof". Other digits pass through unchanged.
			telephone=telephone.replaceAll("3", "t");  //传url参数加密
    		telephone=telephone.replaceAll("0", "o");
    		telephone=telephone.replaceAll("4", "f");
    		telephone=telephone.replaceAll("8", "b");
        }
        swipeLayout = (PullToRefreshView) findViewById(R.id.news_swipe_layout);
        newsListview = (MyList) findViewById(R.id.news_listview);
        title_bar = (LinearLayout) findViewById(R.id.title_bar);
        rl_videoView = (RelativeLayout) findViewById(R.id.videoView);
        videoplayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
        rl_videoView.setVisibility(View.VISIBLE);
        eidt_comment_layout = (RelativeLayout) findViewById(R.id.eidt_comment_layout);
        eidt_comment_layout.setVisibility(View.GONE);
        comment_content= (TextView) findViewById(R.id.comment_content);
        comment_content.setVisibility(View.VISIBLE);
        imagePraise_layout = (FrameLayout) findViewById(R.id.imagePraise_layout);
        imagePraise_layout.setOnClickListener(this);
        imageComment_layout = (FrameLayout) findViewById(R.id.imageComment_layout);
        imageComment_layout.setOnClickListener(this);
        textHits = (TextView) findViewById(R.id.textHits);
        imagePraiseAnim = (ImageView) findViewById(R.id.imagePraiseAnim);
        rippleDanMu = (ImageView) findViewById(R.id.rippleDanMu);
        rippleEnshrine = (ImageView) findViewById(R.id.rippleEnshrine);
        imageComment = (ImageView) findViewById(R.id.imageComment);
        rippleDanMu.setImageResource(R.drawable.danmu_img);
        danmu_layout = (RelativeLayout) findViewById(R.id.danmu_layout);
        danmu_layout.setVisibility(View.VISIBLE);
        comment_count = (TextView) findViewById(R.id.comment_count);
        // The main list adapter shows dataList2, so it is not the list that feeds the danmu.
        adapter = new ShareCommentAdapter(this, dataList2, mImageLoader, options, "1");
			newsListview.addFooterView(newsFootView);
			newsListview.setDividerHeight(0);
        adapter2 = new ShareCommentAdapter2(this, hotdataList, mImageLoader, options, "1");
        adapter3 = new ShareCommentAdapter3(this, hotdataList, mImageLoader, options, "1");
        hot_comment_listview.setAdapter(adapter2);
        hot_comment_listview2.setAdapter(adapter3);
        // Posts a Runnable to the list's message queue. Wrapping it in a Thread only supplies its
        // run method; no new thread starts. It closes any refresh indicator once the layout is
        // attached.
        swipeLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                swipeLayout.finishRefreshing();
            }
        }));
        // moduleId keeps its empty default when the extra is absent. The video branch later checks
        // for that empty value.
        if (getIntent().getExtras().containsKey("moduleId")) {
            moduleId = getIntent().getExtras().getString("moduleId");
            mWebView.setModuleId(moduleId);
        }
        if (getIntent().getExtras().containsKey("digest")) {
        	digest = getIntent().getExtras().getString("digest");
        }
        if (getIntent().getExtras().containsKey("imageUrl")) {
            imageUrl = getIntent().getExtras().getString("imageUrl");
        }
        TencentVideoUrl = getIntent().getExtras().getString("TencentVideoUrl");
        TencentVideoCoverUrl = getIntent().getExtras().getString("TencentVideoCoverUrl");
        source = getIntent().getExtras().getString("source");
        isFromNews = getIntent().getExtras().getString("isFromNews");
        addTime = getIntent().getExtras().getString("addtime");
        intent_outUrl = getIntent().getExtras().getString("is_out_url");
        intent_leTv = getIntent().getExtras().getString("isLeTv");
        NewsKeyId = getIntent().getExtras().getString("NewsKeyId");
        // Items flagged "true" from the news list do not load a URL. GetNewsInfoByID (tag 501)
        // fetches the article, and the reply puts its Content HTML into the web view.
        if ("true".equals(isFromNews)) {
            NewsKeyId = getIntent().getExtras().getString("NewsKeyId");
            map.clear();
            map.put("NewsID", NewsKeyId);
            if (SixteenHourAppApplication.getInstance().isLoginState())
            {
                map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
            }else {
                map.put("TelePhone", Utils.getDeviceId(this));
            }
            map.put("InvokeType", "1");
            // Logged-out users are identified by their device id in the TelePhone parameter.
            createHttpReq(map, "GetNewsInfoByID", 501);
        } else {
            // Articles on the app's own service ("no") that have an id also ask GetNewsInfoByID
            // for the same id, under tag 999.
            if (NewsKeyId != null && !"".equals(NewsKeyId) && "no".equals(intent_outUrl)) {
                map.clear();
                map.put("NewsID", NewsKeyId);
                if (SixteenHourAppApplication.getInstance().isLoginState())
                {
                    map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                }else {
                    map.put("TelePhone", Utils.getDeviceId(this));
                }
                map.put("InvokeType", "1");
                createHttpReq(map, "GetNewsInfoByID", 999);
            }

            // Article pages on the app's own service that have an add time get extra query
            // parameters. These are AddTime, moduleId, the URL-encoded saved city (default 成都市
            // when none is saved), Labels and the substituted telephone. Any exception here leaves
            // url unset, which sends the page to the content branch below.
            if (addTime != null && !"".equals(addTime)) {
            	if ("no".equals(intent_outUrl)) {
            		try {
                		String city = URLEncoder.encode(PreferenceUtils.getPrefString(this, "city", "成都市"),"utf-8");
						url = getIntent().getExtras().getString("url") + "&AddTime=" + addTime + "&moduleId="+moduleId
								+"&city="+city+"&Labels="+labels +"&TelePhone="+telephone;//加入城市请求字段
					} catch (Exception e) {
					}
				}else {
					url = getIntent().getExtras().getString("url");
				}
			}else {
				url = getIntent().getExtras().getString("url");
			}
            content = getIntent().getExtras().getString("content");
            // A URL longer than 10 characters is loaded directly. Anything shorter, or null, falls
            // back to the "content" HTML extra.
            if (url != null && url.length() > 10) {
                mWebView.loadUrl(url);
            } else {
                mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            }
        }
        isAdvert = getIntent().getExtras().getString("isAdvert");
        // Hides the comment bar and all comment sections until onPageFinished decides what to
        // show.
        eidt_comment_layout.setVisibility(View.GONE);
        relativeComments.setVisibility(View.GONE);
        relativeComments2.setVisibility(View.GONE);
        rippleViewIcon2.setVisibility(View.GONE);
        layout_comment.setVisibility(View.GONE);
        more_comment_bg.setVisibility(View.GONE);
        if ("no".equals(intent_outUrl)) {
        	// Pull-to-refresh is only wired for article pages on the app's own service. Outside
        	// links get no comment refresh.
        	swipeLayout.setOnRefreshListener(this,0);
        }
        // Messages 4 and 6 clear the refresh indicator and the loading indicator.
        mHandler.sendEmptyMessage(4);
        mHandler.sendEmptyMessage(6);
        swipeLayout.setStopRefersh(false);
        // The video layout: the video header goes first in the list, the title bar is hidden, and
        // the player starts at once. Related news and the plate advert are then requested. Header
        // views must be added before setAdapter is called on the list.
        if ("yes".equals(intent_leTv)) {
			jumpComment = getIntent().getBooleanExtra("jumpComment", false);//判断是否为评论跳转
			redAdapter = new NewsListViewAdapter("",this, mMNewsInfo, mImageLoader, options);
			redListview.setAdapter(redAdapter);
        	newsListview.addHeaderView(newsVideoHeadView);
        	animationAdapter = new CardsAnimationAdapter(adapter);
            animationAdapter.setAbsListView(newsListview);
        	newsListview.setAdapter(animationAdapter);
			videoTitle.setText(title);
			videoSource.setText("来源："+source);
			title_bar.setVisibility(View.GONE);
        	rl_videoView.setVisibility(View.VISIBLE);
			initVideoView();
			map.clear();
			// Requests related news in category 4. When no moduleId came with the intent, plate 14
			// is used instead.
			map.put("Category", "4");
			if ("".equals(moduleId))
	        {
				map.put("PlateID","14");
	        }else {
	        	map.put("PlateID",moduleId);
			}
			createHttpReq(map,"QueryCategoryNews", 800); //统计分类新闻
			
			//获取广告
			map.clear();
			map.put("PlateID",moduleId);
			map.put("City",PreferenceUtils.getPrefString(this, "city", "成都市"));
			createHttpReq(map,"GetAdsByPlateCity", 170); //获取广告
			
		}else {
	        // Portrait is locked for the article layout only. The video layout may rotate into
	        // landscape, which onConfigurationChanged handles.
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //设置竖屏
			newsListview.addHeaderView(newsHeadView);
			animationAdapter = new CardsAnimationAdapter(adapter);
            animationAdapter.setAbsListView(newsListview);
			newsListview.setAdapter(animationAdapter);
        	title_bar.setVisibility(View.VISIBLE);
        	rl_videoView.setVisibility(View.GONE);
		}
        // Records the article as opened and keeps the returned entry. Collecting and uncollecting
        // need its key id.
        newsInfo = openedNews(NewsKeyId, 3, title, imageUrl);
        if (newsInfo != null) {
        	String Collect = PreferenceUtils.getPrefString(this, "Collect"+newsInfo.getKeyID(), "");
            // The article counts as collected when the stored preference equals its key id.
            // Uncollecting stores "" under the same key.
            if (Collect.equals(newsInfo.getKeyID())) {
            	EnshrineFlag = false;
            	rippleEnshrine.setImageResource(R.drawable.shouchang_img);
			}else {
				EnshrineFlag = true;
            	rippleEnshrine.setImageResource(R.drawable.shouchang_img2);
			}
		}
    }

	private void initVideoView() {//初始化视频
		// Shows the cover image before playback, then sets up the player with the video URL, mode
		// 0 and the title, and starts it without waiting for a tap.
		mImageLoader.displayImage(TencentVideoCoverUrl,videoplayer.thumbImageView,options);
		videoplayer.setUp(TencentVideoUrl
				, 0
				, title);
		videoplayer.startVideo();
	}

    /**
     * Requests the hot comments (tag 101). While the full list is closed, it also sends message 1
     * for a page of comments. That page fills the danmu source and brings back the praise and
     * comment counts.
     */
    private void getHotComment() {
        try {
            map.clear();
            map.put("NewsID", NewsKeyId);
            createHttpReq(map, "GetHotCommentsByID", 101);
            if (!isGetMoreComment) {
                mHandler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Main-thread message codes. 1 requests the current comment page (tag 100). 2 refreshes the
     * main adapter and then clears both indicators. 4 ends refreshing and 6 ends loading. 5 adds
     * one to the shown praise count. 100 scrolls to the first comment row.
     */
    Handler mHandler = new Handler() {
        @SuppressLint("NewApi") @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    map.clear();
                    map.put("NewsID", NewsKeyId);
                    // currentPage decides which page comes back. PageSize stays fixed at 8.
                    map.put("PageIndex", Integer.toString(currentPage));
                    map.put("PageSize", "8");
                    createHttpReq(map, "GetCommentsByID", 100);
                    break;
                case 2:
                    adapter.notifyDataSetChanged();
                    mHandler.sendEmptyMessage(4);
                    mHandler.sendEmptyMessage(6);
                    break;
                case 4:
                    swipeLayout.finishRefreshing();
                    break;
                case 5:
                	// Runs after the praise animation. haveHits holds the count from the last
                	// comment reply. For example, 7 becomes 8 and is shown.
                	haveHits ++;
                	if (haveHits>0) {
						textHits.setText(haveHits+"");
						textHits.setVisibility(View.VISIBLE);
					}	
                    break;
                case 6:
                    swipeLayout.setLoading(false);
                    break;
                case 100: //滚动到评论列表
                	// The header count is the list position of the first row from the adapter, so
                	// this jumps past the article or the video header straight to the comments.
                	newsListview.setSelection(newsListview.getHeaderViewsCount());
                    break;
            }
        }
    };
    int haveHits;
    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String mUrl) {
            // Returning true stops the web view from loading URLs that start with this prefix. All
            // other links load inside the same web view.
            return mUrl.startsWith("http://changyan");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("nnn", "地址" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(">>>>>>>>>>>>", "<<<<<<网页加载完毕");
            // Once the page is ready, the web view loads its images. Then, for article pages on
            // the app's own service with a network connection, it calls the page's appToHtml
            // function with a JSON string of phone and ID. The phone is "" when logged out.
            mWebView.loadImage();
            if (!"yes".equals(intent_outUrl) && NetworkUtil.isNetworkConnected(NewsDetailWebActivity.this))
            {
                Map<String, String> map=new HashMap<String, String>();
                if (SixteenHourAppApplication.getInstance().isLoginState())
                {
                	 map.put("phone", LoginAccount.getInstance().getLoginUserPhone());
                }else{
                	map.put("phone", "");
                }
               
                map.put("ID",moduleId);
                view.loadUrl("javascript:appToHtml('"+JSON.toJSONString(map)+"')");
            }
            if ("no".equals(intent_outUrl)) {
                // Hot comments and the comment page are only fetched after the page has loaded,
                // and only for articles on the app's own service.
                getHotComment();
            }
            
            // Starts the danmu stream if it is switched on. Items only appear once dataList holds
            // comments.
            openDanmu();

            if ("yes".equals(isAdvert)) {
                eidt_comment_layout.setVisibility(View.GONE);
                relativeComments.setVisibility(View.GONE);
                relativeComments2.setVisibility(View.GONE);
                rippleViewIcon2.setVisibility(View.GONE);
            } else {
                // Non-advert pages show the comment bar only in portrait. Outside links then hide
                // every comment part again, so only the advert and outside-link cases end with
                // nothing shown.
                Configuration configuration = getResources().getConfiguration();
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    eidt_comment_layout.setVisibility(View.GONE);
                } else {
                    eidt_comment_layout.setVisibility(View.VISIBLE);
                }
                relativeComments.setVisibility(View.VISIBLE);
                relativeComments2.setVisibility(View.VISIBLE);
                rippleViewIcon2.setVisibility(View.VISIBLE);
                more_comment_bg.setVisibility(View.VISIBLE);
                layout_comment.setVisibility(View.VISIBLE);
                if ("yes".equals(intent_outUrl)) {
                    eidt_comment_layout.setVisibility(View.GONE);
                    relativeComments.setVisibility(View.GONE);
                    relativeComments2.setVisibility(View.GONE);
                    more_comment_bg.setVisibility(View.GONE);
                    layout_comment.setVisibility(View.GONE);
                }
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.i("nnn", "onReceivedSslError");
            // Only logs, then leaves the SSL error to the base WebViewClient's handling.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Log.i("nnn", "onReceivedError");
            // On a load error the web view is hidden and the error panel is shown. A tap on that
            // panel calls onClick, which reloads when a network is available.
            view.stopLoading();
            mWebView.setVisibility(View.GONE);
            textErrorToast.setText("加载失败,点击刷新");
            linearError.setVisibility(View.VISIBLE);
        }
    };

    MyWebView.OnHtmlLiveListener onHtmlLiveListener = new MyWebView.OnHtmlLiveListener() {

        @Override
        public void htmlLiveAction() {
            // A live page turns off comments and danmu: it hides their views, empties dataList,
            // and tells the list there is no more data. isLive makes the back icon close the
            // screen instead of going back in web history.
            isLive = true;
            imageIcon2.setVisibility(View.GONE);
            rippleViewIcon2.setVisibility(View.GONE);
            danmu_layout.setVisibility(View.GONE);
            eidt_comment_layout.setVisibility(View.GONE);
            relativeComments.setVisibility(View.GONE);
            relativeComments2.setVisibility(View.GONE);
            no_comment.setVisibility(View.GONE);
            no_comment2.setVisibility(View.GONE);
            dataList.clear();
            swipeLayout.setHasMoreData(false);
            mHandler.sendEmptyMessage(2);
        }
    };

    MyWebView.OnHtmlToAppListener onHtmlToAppListener = new MyWebView.OnHtmlToAppListener() {

        @Override
        public void htmlToAppAction(String htmlToApp, String json) {
            // Dispatches on the action code from the page. 7 opens the image browser. 8 handles an
            // in-article advert. 1, 2 and 3 share to SHARE_MEDIA.WEIXIN, WEIXIN_CIRCLE and SINA. 4
            // passes on a praise count. 5 and 9 open another item in a new instance of this
            // activity.
            if (htmlToApp.equals("7"))
			{
				/**
				 *  点击新闻正文中的图片
				 */
				int index = 0;
				String imageArray = null;
				try {
					JSONObject sharedMap = new JSONObject(json);
					// If the JSON does not parse, index stays 0 and imageArray stays null, so the
					// method returns without opening anything.
					index = Integer.parseInt(sharedMap.get("index").toString());
					imageArray = sharedMap.get("imageArray").toString();
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				if (imageArray == null) {
					return;
				}
				// Flattens the JSON array text into a plain list of URLs. For example,
				// ["a.jpg","b.jpg"] loses its brackets, backslashes and quotes, becoming
				// a.jpg,b.jpg, and splits into two entries.
				imageArray = imageArray.replace("[", "");
				imageArray = imageArray.replace("]", "");
				imageArray = imageArray.replace("\\", "");//去除反斜杠
				imageArray = imageArray.replace("\"", "");//去除url中的引号
				ArrayList<String> imageList = new ArrayList<String>();
				
				//将字符串转存到ArrayList中
				 String str[] = imageArray.split(",");
				 for(int i=0; i<str.length; i++){
				   imageList.add(str[i]);
				 }
				 
				Intent intent = new Intent();
				intent.putExtra("objectName", "1");
				intent.putStringArrayListExtra("imageList",imageList);
				intent.setClass(NewsDetailWebActivity.this, ImageBrowseActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("isShow", true);
				// The tapped image's index picks the first page shown in the image browser.
				intent.putExtra("selectPager", index);
				startActivity(intent);
				
			}else if (htmlToApp.equals("8")) {
				/**
				 *  楼盘文章正文中广告点击事件
				 */
				Map<String, String> sharedMap = (Map<String, String>) JSON.parse(json); //此处json返回是字符串类型   
				if (sharedMap != null && sharedMap.size()>0) { 
					String linkUrls = sharedMap.get("LinkUrl");
					String LinkTitle = sharedMap.get("Title");
					String PicUrl = sharedMap.get("PicUrl");
					// A non-empty BuildId opens the house detail page. Otherwise a non-empty
					// LinkUrl opens the advert page as an outside link, using the ad fields loaded
					// from the plate advert reply. With neither, nothing happens.
					String buildID;
					try {
						buildID = sharedMap.get("BuildId");
						if (buildID!=null && !"".equals(buildID)) {
							Intent intent = new Intent();
							intent.setClass(NewsDetailWebActivity.this, HousesDetailActivity.class);
							intent.putExtra("houseId", buildID);
	    					intent.putExtra("moduleId", moduleId);
	    					intent.putExtra("idHouse", "true");
	    					startActivity(intent);
						}else {
							if (linkUrls!=null && !"".equals(linkUrls)) {
								Intent intent = new Intent();
								intent.setClass(NewsDetailWebActivity.this, AdvertDetailActivity.class);
								intent.putExtra("NewsKeyId", adNewsKeyId);
								intent.putExtra("imageUrl", PicUrl);
								intent.putExtra("moduleId", moduleId);
								intent.putExtra("title", LinkTitle);
								intent.putExtra("addtime", adAddtime);
								intent.putExtra("url",linkUrls);
								intent.putExtra("is_out_url", "yes");
								intent.putExtra("content", "");
								intent.putExtra("isLeTv", "no");
								intent.putExtra("source", adSource);
								startActivity(intent);
								PreferenceUtils.setPrefString(NewsDetailWebActivity.this, "Collect"+adNewsKeyId, "");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else if (htmlToApp.equals("2")) {
            	/*
                 * 朋友圈
                 */
            	Map<String, String> sharedMap = (Map<String, String>) JSON.parse(json); //此处json返回是字符串类型   
    			if (sharedMap != null && sharedMap.size()>0) { 
    					// The share link is the page's articleUrl plus plateID and the substituted
    					// telephone, with spaces turned into %20. The thumbnail is imageUrl when
    					// set and the app icon otherwise.
    					UMWeb web = new UMWeb((sharedMap.get("articleUrl")+"&plateID="+moduleId+"&telephone="+telephone).replace(" ", "%20"));
    			        web.setTitle(sharedMap.get("title"));//标题
    			        if (imageUrl!=null && !"".equals(imageUrl)) {
    			        	web.setThumb(new UMImage(NewsDetailWebActivity.this, imageUrl));  //缩略图
						}else {
							web.setThumb(new UMImage(NewsDetailWebActivity.this, R.drawable.app_icon));  //缩略图
						}
    			        web.setDescription(sharedMap.get("digest"));//描述
    			        mShareListener = new CustomShareListener(NewsDetailWebActivity.this,NewsKeyId);
    			        new ShareAction(NewsDetailWebActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
    			            .setCallback(mShareListener)
    			            .share();
				}
			}else if (htmlToApp.equals("1")) {
            	/*
                 * 好友
                 */
            	Map<String, String> sharedMap = (Map<String, String>) JSON.parse(json); //此处json返回是字符串类型   
    			if (sharedMap != null && sharedMap.size()>0) { 
					UMWeb web = new UMWeb((sharedMap.get("articleUrl")+"&plateID="+moduleId+"&telephone="+telephone).replace(" ", "%20"));
			        web.setTitle(sharedMap.get("title"));//标题
			        if (imageUrl!=null && !"".equals(imageUrl)) {
			        	web.setThumb(new UMImage(NewsDetailWebActivity.this, imageUrl));  //缩略图
					}else {
						web.setThumb(new UMImage(NewsDetailWebActivity.this, R.drawable.app_icon));  //缩略图
					}
			        web.setDescription(sharedMap.get("digest"));//描述
			        mShareListener = new CustomShareListener(NewsDetailWebActivity.this,NewsKeyId);
			        new ShareAction(NewsDetailWebActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
			            .setCallback(mShareListener)
			            .share();
				}
			}else if (htmlToApp.equals("3")) {
            	/*
                 * 微博
                 */
            	Map<String, String> sharedMap = (Map<String, String>) JSON.parse(json); //此处json返回是字符串类型   
    			if (sharedMap != null && sharedMap.size()>0) { 
					UMWeb web = new UMWeb((sharedMap.get("articleUrl")+"&plateID="+moduleId+"&telephone="+telephone).replace(" ", "%20"));
			        web.setTitle(sharedMap.get("title"));//标题
			        if (imageUrl!=null && !"".equals(imageUrl)) {
			        	web.setThumb(new UMImage(NewsDetailWebActivity.this, imageUrl));  //缩略图
					}else {
						web.setThumb(new UMImage(NewsDetailWebActivity.this, R.drawable.app_icon));  //缩略图
					}
			        web.setDescription(sharedMap.get("digest"));//描述
			        mShareListener = new CustomShareListener(NewsDetailWebActivity.this,NewsKeyId);
			        new ShareAction(NewsDetailWebActivity.this).setPlatform(SHARE_MEDIA.SINA).withMedia(web)
			            .setCallback(mShareListener)
			            .share();
				}
			} else if (htmlToApp.equals("4")) {
				/*
				 * 点赞
				 */
				Map<String, String> sharedMap = (Map<String, String>) JSON.parse(json);
				// Sends the new praise count to the list screen by broadcast. The key id is cut
				// out of url: for example, "...?ID=42&AddTime=x" gives "42". When there is no
				// "ID=" part, the exception is caught and nothing is sent.
				if (sharedMap.containsKey("praiseNum")) {
					if (url != null) {
						try {
							Intent intent = new Intent("action.update.fragemt.list");
							intent.putExtra("type", "1");
							intent.putExtra("keyId", url.split("ID=")[1].split("&")[0]);
							intent.putExtra("praiseNum", sharedMap.get("praiseNum"));
							sendBroadcast(intent);
						} catch (Exception e) {
						}
					}
				}
			}else if (htmlToApp.equals("5")) {
				Map<String, String> sharedMap = (Map<String, String>) JSON.parse(json);
				// Builds a minimal MNewsInfo for the item the page chose. It gets one content
				// picture (the PicUrl, only if it contains "http", else ""), one empty new-picture
				// URL and an empty tag. After startActivity it is placed in the static
				// UserRole.mNewsInfo.
				MNewsInfo mNewsInfo = new MNewsInfo();
				mNewsInfo.setKeyID(sharedMap.get("KeyID"));
				mNewsInfo.setSource(sharedMap.get("Source"));
				mNewsInfo.setTitle(sharedMap.get("Title"));
				mNewsInfo.setNewsType(Integer.valueOf(sharedMap.get("NewsType")));
				List<String> list = new ArrayList<String>();
				if (sharedMap.get("PicUrl") != null && !sharedMap.get("PicUrl").equals("") && sharedMap.get("PicUrl").contains("http")) {
					list.add(sharedMap.get("PicUrl"));
				}else {
					list.add("");
				}
				mNewsInfo.setContentPics(list);
	            List<String> list2 = new ArrayList<String>();
	            list2.add("");
	            mNewsInfo.setNewPicUrls(list2);
	            mNewsInfo.setTag("");
	            mNewsInfo.setTencentVideoUrl(sharedMap.get("TencentVideoUrl"));
				
	            Intent intent = new Intent();
				intent.setClass(NewsDetailWebActivity.this, NewsDetailWebActivity.class);
				intent.putExtra("NewsKeyId", sharedMap.get("KeyID"));
				intent.putExtra("imageUrl", sharedMap.get("PicUrl"));
				intent.putExtra("title", sharedMap.get("Title"));
				intent.putExtra("moduleId", moduleId);
				intent.putExtra("addtime", sharedMap.get("AddTime"));
				
				String linkUrl = sharedMap.get("LinkUrl");
				// A LinkUrl makes the new screen an outside link. Without one, the app's own
				// detail page for KeyID is used.
				if (linkUrl!=null && !linkUrl.equals("")) {
					intent.putExtra("url", linkUrl);
					intent.putExtra("is_out_url", "yes");
				}else {
					intent.putExtra("url", "http://service.newsapp.example/newDetail.html?ID="+sharedMap.get("KeyID"));
					intent.putExtra("is_out_url", "no");
				}
				intent.putExtra("content", "");
				// A non-empty LeCloudID switches the new screen to the video layout and passes the
				// video URL with it.
				if (sharedMap.get("LeCloudID")!=null && !"".equals(sharedMap.get("LeCloudID"))) {
				intent.putExtra("isLeTv", "yes");
				intent.putExtra("TencentVideoUrl", sharedMap.get("TencentVideoUrl"));
				}else {
				intent.putExtra("isLeTv", "no");
				}
				intent.putExtra("source", sharedMap.get("Source"));
				startActivity(intent);
				UserRole.mNewsInfo = mNewsInfo;
				
			} else if (htmlToApp.equals("9")) { // 跳转到正文
				Map<String, String> sharedMap = (Map<String, String>) JSON.parse(json);
				// Same steps as code 5: build the shared MNewsInfo, then open the chosen item in a
				// new instance of this screen.
				MNewsInfo mNewsInfo = new MNewsInfo();
				mNewsInfo.setKeyID(sharedMap.get("KeyID"));
				mNewsInfo.setSource(sharedMap.get("Source"));
				mNewsInfo.setTitle(sharedMap.get("Title"));
				mNewsInfo.setNewsType(Integer.valueOf(sharedMap.get("NewsType")));
				List<String> list = new ArrayList<String>();
				if (sharedMap.get("PicUrl") != null && !sharedMap.get("PicUrl").equals("") && sharedMap.get("PicUrl").contains("http")) {
					list.add(sharedMap.get("PicUrl"));
				}else {
					list.add("");
				}
				mNewsInfo.setContentPics(list);
	            List<String> list2 = new ArrayList<String>();
	            list2.add("");
	            mNewsInfo.setNewPicUrls(list2);
	            mNewsInfo.setTag("");
	            mNewsInfo.setTencentVideoUrl(sharedMap.get("TencentVideoUrl"));
				
	            Intent intent = new Intent();
				intent.setClass(NewsDetailWebActivity.this, NewsDetailWebActivity.class);
				intent.putExtra("NewsKeyId", sharedMap.get("KeyID"));
				intent.putExtra("imageUrl", sharedMap.get("PicUrl"));
				intent.putExtra("title", sharedMap.get("Title"));
				intent.putExtra("moduleId", moduleId);
				intent.putExtra("addtime", sharedMap.get("AddTime"));
				
				String linkUrl = sharedMap.get("LinkUrl");
				if (linkUrl!=null && !linkUrl.equals("")) {
					intent.putExtra("url", linkUrl);
					intent.putExtra("is_out_url", "yes");
				}else {
					intent.putExtra("url", "http://service.newsapp.example/newDetail.html?ID="+sharedMap.get("KeyID"));
					intent.putExtra("is_out_url", "no");
				}
				intent.putExtra("content", "");
				if (sharedMap.get("LeCloudID")!=null && !"".equals(sharedMap.get("LeCloudID"))) {
				intent.putExtra("isLeTv", "yes");
				intent.putExtra("TencentVideoUrl", sharedMap.get("TencentVideoUrl"));
				}else {
				intent.putExtra("isLeTv", "no");
				}
				intent.putExtra("source", sharedMap.get("Source"));
				startActivity(intent);
				UserRole.mNewsInfo = mNewsInfo;
				
			}
        }
    };

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // "action.edittext" opens a reply dialog. It keeps NewsID, ParentID and ParentName, so
            // onSend can post the reply under its parent comment.
            if (intent.getAction().equals("action.edittext")) {
                intent_newsID = intent.getStringExtra("NewsID");
                intent_parentID = intent.getStringExtra("ParentID");
                intent_parentName = intent.getStringExtra("ParentName");
                CommentDialog commentDialog = new CommentDialog(NewsDetailWebActivity.this, true, "1");
                commentDialog.createCommentDialog();
                commentDialog.show();
                commentDialog.setOnCommentClickListener(NewsDetailWebActivity.this);
                commentDialog.setReplyName("回复:" + intent.getStringExtra("reply_name"));
            } else if (intent.getAction().equals("action.praisenum")) {
                intent_newsID = intent.getStringExtra("NewsID");
                map.clear();
                map.put("Type", "4");
                map.put("NewsID", intent_newsID);
                map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                createHttpReq(map, "PraiseNewsByID", 103);
            } else if (intent.getAction().equals("action.praisenum2")) {
                intent_newsID = intent.getStringExtra("NewsID");
                map.clear();
                map.put("Type", "4");
                map.put("NewsID", intent_newsID);
                map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                createHttpReq(map, "PraiseNewsByID", 13);
            } else if (intent.getAction().equals("action.praisenum3")) {
                intent_newsID = intent.getStringExtra("NewsID");
                map.clear();
                map.put("Type", "4");
                map.put("NewsID", intent_newsID);
                map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                createHttpReq(map, "PraiseNewsByID", 12);
            } else if (intent.getAction().equals("action.delete.comments")) {
                // Keeps the comment id in a field so the confirm callback can read it later. The
                // delete request (tag 300) is only sent from the dialog's dismiss callback.
                intent_keyID = intent.getStringExtra("keyID");
                ShowToastDialog showToastDialog = new ShowToastDialog();
                showToastDialog.showDialog("删除该条回复?", "确定", true, NewsDetailWebActivity.this, true);
                showToastDialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
                    @Override
                    public void onDissmiss() {
                        LoadingDialog.createLoadingDialog(NewsDetailWebActivity.this, "正在删除...");
                        map.clear();
                        map.put("CommentID", intent_keyID);
                        createHttpReq(map, "DeleteExclusiveComment", 300);
                    }
                });
            }
        }
    };

    @Override
    public void initViewListener() {
        // Connects the web client and both page-to-app listeners. This must run after initHeadView
        // has created mWebView.
        mWebView.setWebViewClient(webViewClient);
        mWebView.setOnHtmlToAppListener(onHtmlToAppListener);
        mWebView.setOnHtmlLiveListener(onHtmlLiveListener);
        linearError.setOnClickListener(this);
        rippleDanMu.setOnClickListener(this);
        rippleEnshrine.setOnClickListener(this);
        comment_content.setOnClickListener(this);
        imageComment.setOnClickListener(this);
        more_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.has_no_data_layout:
                // Reloads only when a network is connected, and hides the error panel again.
                // Offline, it only shows a toast.
                if (NetworkUtil.isNetworkConnected(this)) {
                    mWebView.reload();
                    textErrorToast.setText("加载中...");
                    mWebView.setVisibility(View.VISIBLE);
                    linearError.setVisibility(View.GONE);
                } else {
                    ToastUtils.showToast(getString(R.string.netError));
                }
                break;
            case R.id.imagePraise_layout: //点赞
                map.clear();
                // Praise for the article itself uses Type 1. The reply (tag 902) plays the praise
                // animation, and its end raises the shown count.
                map.put("Type", "1");
                map.put("NewsID", NewsKeyId);
                map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                createHttpReq(map, "PraiseNewsByID", 902);
                break;
            case R.id.comment_content:
                // Clears the parent fields so a comment typed from the bottom bar posts as a
                // top-level comment, not as a reply left over from before.
                intent_parentID = "";
                intent_parentName = "";
                CommentDialog commentContentDialog = new CommentDialog(this, true, "1", NewsKeyId);
                commentContentDialog.createCommentDialog();
                commentContentDialog.show();
                commentContentDialog.setOnCommentClickListener(this);
                break;
            case R.id.rippleEnshrine: //收藏
                // Switches the collected state. It updates the icon, the database entry and the
                // "Collect"+keyId preference together, so initViews reads back the same state next
                // time.
                if (EnshrineFlag) {
                    EnshrineFlag = false;
                    rippleEnshrine.setImageResource(R.drawable.shouchang_img);
                    dbManage.insertCollect(newsInfo, String.valueOf(System.currentTimeMillis()));
                    ToastUtils.showClearDataToast("收藏成功");
                    PreferenceUtils.setPrefString(this, "Collect"+newsInfo.getKeyID(), newsInfo.getKeyID());
				}else {
					EnshrineFlag = true;
					rippleEnshrine.setImageResource(R.drawable.shouchang_img2);
					ToastUtils.showClearDataToast("取消收藏");
					dbManage.deleteCollectById(newsInfo.getKeyID());
					PreferenceUtils.setPrefString(this, "Collect"+newsInfo.getKeyID(), "");
				}
            	break;
            case R.id.imageComment:
                mHandler.sendEmptyMessage(100);  //滚动到评论列表
                break;
            case R.id.rippleDanMu:
                // Turning danmu off stops the loop and removes the items on screen. Turning it on
                // restarts the loop and shows the layer again.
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
            case R.id.more_comment:
                // Opens the full comment list: enables load-more, empties both comment lists,
                // requests a page, and removes the footer. isGetMoreComment is set before the
                // queued request message runs, so the page reply fills dataList2.
                swipeLayout.setOnLoadListener(this);
                dataList.clear();
                dataList2.clear();
                mHandler.sendEmptyMessage(1);
                isGetMoreComment = true;
                layout_comment.setVisibility(View.VISIBLE);
                layout_comment2.setVisibility(View.VISIBLE);
                newsListview.removeFooterView(newsFootView);
                break;
            case R.id.rippleViewIcon1:
                // On a live page, back closes the screen. Otherwise it goes back through the web
                // history first. Advert entries also open MainActivity with CLEAR_TOP|NEW_TASK and
                // finish.
                if (isLive) {
                    finish();
                } else {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                }
                if ("yes".equals(isAdvert)) {
                    Intent intent_main = new Intent(this, MainActivity.class);
                    intent_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent_main);
                    finish();
                }
                break;
            case R.id.rippleViewIcon2:
                shareTo();
                break;
            case R.id.videoShare:
            	shareTo();
            	break;
            case R.id.share_sina:
            	// A relative imageUrl gets the static host prefix. The field itself changes, and
            	// the result starts with "http", so the prefix is never added twice.
            	if (imageUrl != null && !imageUrl.equals("") && !imageUrl.startsWith("http")){
            		imageUrl	= "http://static.newsapp.example" + imageUrl;
            	}
        		// Builds the share link. Outside links share url as it is. Without a url, the
        		// app's shared page for NewsKeyId is used. Otherwise the text after the first
        		// "ID=" is reused: for example, "...?ID=42&AddTime=t" becomes the shared page with
        		// ID=42&AddTime=t plus plateID and telephone.
        		if ("yes".equals(intent_outUrl)) {
        				sharedUrlStr = url;
        			} else {
        				if (url == null) {
        					sharedUrlStr = "http://service.newsapp.example/shared.html?ID="+ NewsKeyId +"&plateID="+moduleId +"&telephone="+telephone;
        				} else {
        					if (url.contains("ID=")) {
        						sharedUrlStr = "http://service.newsapp.example/shared.html?ID="+url.split("ID=")[1]+"&plateID="+moduleId +"&telephone="+telephone;
        					}else {        						
        						sharedUrlStr = url+"&plateID="+moduleId +"&telephone="+telephone;
        					}
        				}
        			}
				UMWeb web = new UMWeb(sharedUrlStr);
				web.setTitle(title);
				if (imageUrl!=null && !"".equals(imageUrl)) {
					web.setThumb(new UMImage(this, imageUrl));  //缩略图
				}else {
					web.setThumb(new UMImage(this, R.drawable.app_icon));  //缩略图
				}
				if (digest!=null && !digest.equals("")) {
					web.setDescription(digest);
				}else {
					web.setDescription("");
				}
				mShareListener = new CustomShareListener(this,NewsKeyId);
	            new ShareAction(this).withMedia(web)
	               .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
	               .setCallback(mShareListener).share();
			break;
            case R.id.share_weibo:
            	if (imageUrl != null && !imageUrl.equals("") && !imageUrl.startsWith("http")){
            		imageUrl	= "http://static.newsapp.example" + imageUrl;
            	}
        		// Same link rules as the share_sina case, with &isSina=true added before the
        		// telephone.
        		if ("yes".equals(intent_outUrl)) {
        				sharedUrlStr = url;
        			} else {
        				if (url == null) {
        					sharedUrlStr = "http://service.newsapp.example/shared.html?ID="+ NewsKeyId +"&plateID="+moduleId+"&isSina=true" +"&telephone="+telephone;
        				} else {
        					if (url.contains("ID=")) {
        						sharedUrlStr = "http://service.newsapp.example/shared.html?ID="+url.split("ID=")[1]+"&plateID="+moduleId+"&isSina=true" +"&telephone="+telephone;
        					}else {        						
        						sharedUrlStr = url+"&plateID="+moduleId+"&isSina=true" +"&telephone="+telephone;
        					}
        				}
        			}
			UMWeb sinaWeb = new UMWeb(sharedUrlStr);
			sinaWeb.setTitle(title);//标题
			if (imageUrl!=null && !"".equals(imageUrl)) {
				sinaWeb.setThumb(new UMImage(this, imageUrl));  //缩略图
			}else {
				sinaWeb.setThumb(new UMImage(this, R.drawable.app_icon));  //缩略图
			}
			if (digest!=null && !digest.equals("")) {
				sinaWeb.setDescription(digest);
			}else {
				sinaWeb.setDescription("");
			}
			mShareListener = new CustomShareListener(this,NewsKeyId);
            new ShareAction(this).withMedia(sinaWeb)
               .setPlatform(SHARE_MEDIA.SINA)
               .setCallback(mShareListener).share();
			break;
            case R.id.share_weixinfriends:
            	if (imageUrl != null && !imageUrl.equals("") && !imageUrl.startsWith("http")){
            		imageUrl	= "http://static.newsapp.example" + imageUrl;
            	}
        		if ("yes".equals(intent_outUrl)) {
        				sharedUrlStr = url;
        			} else {
        				if (url == null) {
        					sharedUrlStr = "http://service.newsapp.example/shared.html?ID="+ NewsKeyId +"&plateID="+moduleId +"&telephone="+telephone;
        				} else {
        					if (url.contains("ID=")) {
        						sharedUrlStr = "http://service.newsapp.example/shared.html?ID="+url.split("ID=")[1]+"&plateID="+moduleId +"&telephone="+telephone;
        					}else {        						
        						sharedUrlStr = url+"&plateID="+moduleId +"&telephone="+telephone;
        					}
        				}
        			}
				UMWeb web2 = new UMWeb(sharedUrlStr);
				web2.setTitle(title);
				if (imageUrl!=null && !"".equals(imageUrl)) {
					web2.setThumb(new UMImage(this, imageUrl));  //缩略图
				}else {
					web2.setThumb(new UMImage(this, R.drawable.app_icon));  //缩略图
				}
				if (digest!=null && !digest.equals("")) {
					web2.setDescription(digest);
				}else {
					web2.setDescription("");
				}
				mShareListener = new CustomShareListener(this,NewsKeyId);
	            new ShareAction(this).withMedia(web2)
	               .setPlatform(SHARE_MEDIA.WEIXIN)
	               .setCallback(mShareListener).share();
			break;
            default:
                break;
        }
    }

    @Override
    public void httpReqResult(Message msg) {
        // Reply codes. 50 carries parsed hot comments, 102 a parsed comment page and 801 parsed
        // related news. 100 carries a raw reply whose tagId matches the tag given to
        // createHttpReq.
        switch (msg.what) {
            case 50:
                List<CommentList> msgLists2 = (List<CommentList>) msg.obj;
                hotdataList.clear();
                // A non-empty hot list shows both hot sections. An empty one hides them and sets
                // isGetMoreComment. That means the next page reply keeps its rows, and the footer
                // goes away.
                if (msgLists2 != null && msgLists2.size() > 0) {
                    for (int i = 0; i < msgLists2.size(); i++) {
                        hotdataList.add(msgLists2.get(i));
                    }
                    relativeComments.setVisibility(View.VISIBLE);
                    relativeComments2.setVisibility(View.VISIBLE);
                    adapter2.notifyDataSetChanged();
                    adapter3.notifyDataSetChanged();
                }else {
                    relativeComments.setVisibility(View.GONE);
                    relativeComments2.setVisibility(View.GONE);
                	isGetMoreComment = true;
                    newsListview.setDivider(null);
					newsListview.removeFooterView(newsFootView);
                }
                // Callers that came to comment (the jumpComment extra) are scrolled straight to
                // the first comment row.
                if (jumpComment) {
                	newsListview.setSelection(newsListview.getHeaderViewsCount());
				}
                mHandler.sendEmptyMessage(2);
                break;

            case 100:
            	// Any loading dialog is closed first, whatever the outcome, because several
            	// requests open one.
            	LoadingDialog.cancelDialog();
                Bundle bundle = msg.getData();
                if (bundle == null) return;
                String state = bundle.getString("req_state");
                // Only a "success" state reads tagId and the body. Any other state shows a network
                // toast.
                if (state.equals("success")) {
                    int tag = bundle.getInt("tagId");
                    String res = bundle.getString("req_msg");
                    Log.d("news_detail", res);
                    if (isSuccess(res)) {
                    	// Tag 501 takes data.NewsInfo, which is itself a JSON string, parses it
                    	// again, and loads its Content as HTML.
                    	if (501 == tag) {
													try {
														JSONObject jsonObject = new JSONObject(res);

														String messageInfos = jsonObject.optJSONObject("data").optString("NewsInfo");
														JSONObject jsonObj = new JSONObject(messageInfos);
														String content = jsonObj.getString("Content");
														mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
													} catch (Exception e) {
														e.printStackTrace();
								                    	ToastUtils.showToast("加载失败");
													}
												}else if (tag == 800) { //统计分类新闻
													jsonParseData("parseSearchNews",801, res);
												}else if (tag == 170) { //获取广告
													try {
														JSONObject jsonObject = new JSONObject(res);

														JSONObject jsonObject1 = new JSONObject(jsonObject.optJSONObject("data").optString("AdsInfo"));
														adTitle.setText(jsonObject1.getString("Title"));
														// An advert with an empty Title or PicUrl hides the
														// ad block and returns from the whole method at
														// once.
														if ("".equals(jsonObject1.getString("Title")) || "".equals(jsonObject1.getString("PicUrl"))) {
															adBg.setVisibility(View.GONE);
															return;
														}else {
															adBg.setVisibility(View.VISIBLE);
														}
														// A picture URL starting with h or H is used as it
														// is. Any other value gets the static host prefix.
														if (jsonObject1.getString("PicUrl").startsWith("h")
																|| jsonObject1.getString("PicUrl").startsWith("H")) {
															mImageLoader.displayImage(jsonObject1.getString("PicUrl"),ad_image,options);
														}else {
															mImageLoader.displayImage("http://static.newsapp.example"+jsonObject1.getString("PicUrl"),ad_image,options);
														}
														LinkUrl = jsonObject1.getString("LinkUrl");
														adNewsKeyId =  jsonObject1.getString("KeyID");
														adImageUrl = jsonObject1.getString("PicUrl");
														adAddtime = jsonObject1.getString("AddTime");
														adSource = jsonObject1.getString("Source");
														// BuildId is read only when present and not null.
														// When it is absent, buildId keeps its earlier
														// value, which starts as "".
														if (!jsonObject1.isNull("BuildId")) {
															buildId = jsonObject1.getString("BuildId");
														}
														adBg.setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																// The ad click opens the house page when buildId is
																// set. Otherwise it opens the advert page, as long
																// as LinkUrl is non-empty.
																if (!"".equals(buildId)) {
																	Intent intent = new Intent();
																	intent.setClass(NewsDetailWebActivity.this, HousesDetailActivity.class);
																	intent.putExtra("houseId", buildId);
										        					intent.putExtra("moduleId", moduleId);
										        					intent.putExtra("idHouse", "true");
										        					startActivity(intent);
																}else {
																	if (LinkUrl!=null && !"".equals(LinkUrl)) {
																		Intent intent = new Intent();
																		intent.setClass(NewsDetailWebActivity.this, AdvertDetailActivity.class);
																		intent.putExtra("NewsKeyId", adNewsKeyId);
																		intent.putExtra("imageUrl", adImageUrl);
																		intent.putExtra("moduleId", moduleId);
																		intent.putExtra("title", adTitle.getText().toString());
																		intent.putExtra("addtime", adAddtime);
																		intent.putExtra("url",LinkUrl);
																		intent.putExtra("is_out_url", "yes");
																		intent.putExtra("content", "");
																		intent.putExtra("isLeTv", "no");
																		intent.putExtra("source", adSource);
																		PreferenceUtils.setPrefString(NewsDetailWebActivity.this, "Collect"+adNewsKeyId, "");
																		startActivity(intent);
																	}
																}
															}
														});
														
													} catch (Exception e) {
													}
        		                } else if (tag == 902) { //点赞
        		            		// The praise animation reports to this activity. Its end
        		            		// (onAnimationEnd) sends message 5 and hides the image again.
        		            		imagePraiseAnim.setVisibility(View.VISIBLE);
        		            		Animation animator = AnimationUtils.loadAnimation(this, R.anim.praise_anim);
        		            		imagePraiseAnim.setAnimation(animator);
        		            		animator.setAnimationListener(this);
        		            		animator.start();
        		                } else if (300 == tag) {
                        	// After a delete, the hot comments are fetched again. With the full
                        	// list open, the list reloads from page 1. Otherwise the page index
                        	// and both lists are reset.
                        	ToastUtils.showToast("删除成功");
                            newsListview.removeFooterView(newsFootView);
                            getHotComment();
                            if (isGetMoreComment) {
                                onRefresh();
                            } else {
                                currentPage = 1;
                                dataList.clear();
                                dataList2.clear();
                            }
                        }
                        // Tag 400 is the sensitive-word check for a new comment. Result 1 passes,
                        // and the comment is posted (tag 200) with the user's phone, name, head
                        // image and reply parents. Any other result shows a 3-second notice.
                        if (400 == tag) {
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                int result = jsonObject1.getInt("Result");
                                if (result == 1) {
                                    LoadingDialog.createLoadingDialog(this, "正在提交...");
                                    map.clear();
                                    map.put("NewsType", "1");
                                    map.put("NewsID", NewsKeyId);
                                    map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                                    map.put("RealName", LoginAccount.getInstance().getLoginUserRealName());
                                    map.put("HeadUrl", LoginAccount.getInstance().getLoginUserHeadImg());
                                    map.put("Content", commentContent);
                                    map.put("ParentID", intent_parentID);
                                    map.put("ParentName", intent_parentName);
                                    createHttpReq(map, "CommentExclusive", 200);
                                } else {
                                    ShowAutoCancleDialog autoDialog = new ShowAutoCancleDialog();
                                    autoDialog.createLoadingDialog(this, "包含违规内容,请编辑后再试", false, 3000);
                                }
                            } catch (Exception e) {
                                ToastUtils.showToast("提交失败");
                            }
                        }
                        // After posting, the full list opens, every comment list is emptied, and
                        // both hot comments and page 1 are fetched again.
                        if (200 == tag) {
                            swipeLayout.setOnLoadListener(this);
                            layout_comment.setVisibility(View.VISIBLE);
                            layout_comment2.setVisibility(View.VISIBLE);
                            newsListview.removeFooterView(newsFootView);
                            isGetMoreComment = true;
                            dataList.clear();
                            dataList2.clear();
                            hotdataList.clear();
                            getHotComment();
                            onRefresh();
                        }
                        if (103 == tag) {
                            adapter.startAnimation(newsListview);
                        }
                        if (13 == tag) {
                            adapter2.startAnimation(hot_comment_listview);
                        }
                        if (12 == tag) {
                            adapter3.startAnimation(hot_comment_listview2);
                        }
                        // Parses the hot comments into reply 50, then reads the total Count. A
                        // Count above 99 shows "99+": for example, 120 shows "99+" and 5 shows
                        // "5". A Count of zero shows the no-comment views and drops the footer.
                        if (tag == 101) {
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
                                    no_comment2.setVisibility(View.GONE);
                                    comment_count.setVisibility(View.VISIBLE);
                                } else {
                                    no_comment.setVisibility(View.VISIBLE);
                                    no_comment2.setVisibility(View.VISIBLE);
                                    comment_count.setVisibility(View.GONE);
                                    newsListview.setDivider(null);
    								newsListview.removeFooterView(newsFootView);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (tag == 100) {
                            Log.d(">>>>>>comment>>>>>>>", res);
                            // Parses the page into reply 102. The same body also gives PraiseNum,
                            // which is stored in haveHits so message 5 can raise it. The icon is
                            // shown only when the number is above zero.
                            jsonParseData("parseCommentList", 102, res);
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));

                                textHits.setText(jsonObject1.getInt("PraiseNum")+"");
                                haveHits = jsonObject1.getInt("PraiseNum");
                                textHits.setVisibility(View.VISIBLE);
                                
                                if (jsonObject1.getInt("PraiseNum") > 0) {
                                    textHits.setVisibility(View.VISIBLE);
                                } else {
                                    textHits.setVisibility(View.GONE);
                                }
                                // CommentNum follows the same 99+ rule and the same empty-state
                                // rule as Count in the hot-comment reply.
                                if (99 < jsonObject1.getInt("CommentNum")) {
                                    comment_count.setText("99+");
                                } else {
                                    comment_count.setText(jsonObject1.getInt("CommentNum") + "");
                                }
                                if (jsonObject1.getInt("CommentNum") > 0) {
                                    no_comment.setVisibility(View.GONE);
                                    no_comment2.setVisibility(View.GONE);
                                    comment_count.setVisibility(View.VISIBLE);
                                } else {
                                    no_comment.setVisibility(View.VISIBLE);
                                    no_comment2.setVisibility(View.VISIBLE);
                                    comment_count.setVisibility(View.GONE);
                                    newsListview.setDivider(null);
    								newsListview.removeFooterView(newsFootView);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }else {
                    	if (tag == 501) {
                    		ToastUtils.showToast("加载失败");
						}
					}
                } else {
                    // When a page request fails above page 1, the page index steps back, so the
                    // next load-more asks for the same page again.
                    if (100 == bundle.getInt("tagId") && currentPage > 1) {
                        currentPage--;
                    }
                	ToastUtils.showToast("网络不给力");
                }
                break;
            case 102:
                List<CommentList> msgLists = (List<CommentList>) msg.obj;
                // Page 1 adds its rows to both lists and shows or hides the comment section
                // depending on whether rows arrived. Later pages only add rows.
                if (1 == currentPage) {
                    for (int i = 0; i < msgLists.size(); i++) {
                    	dataList.add(msgLists.get(i));
                        dataList2.add(msgLists.get(i));
                    }
                    if (msgLists != null && msgLists.size() > 0) {
                        msgLists.size();
                        layout_comment.setVisibility(View.VISIBLE);
                        layout_comment2.setVisibility(View.VISIBLE);
                    } else {
                        layout_comment.setVisibility(View.GONE);
                        layout_comment2.setVisibility(View.GONE);
                    }
                } else {
                    if (msgLists != null && msgLists.size() > 0) {
                        for (int i = 0; i < msgLists.size(); i++) {
                        	dataList.add(msgLists.get(i));
                            dataList2.add(msgLists.get(i));

                        }
                    }
                }
                // While the full list is closed, dataList keeps the rows for the danmu, but
                // dataList2 is emptied, so the main list shows no comment rows.
                if (!isGetMoreComment) {
                    dataList2.clear();
                    layout_comment.setVisibility(View.GONE);
                    layout_comment2.setVisibility(View.GONE);
                }
                mHandler.sendEmptyMessage(2);
                break;
            case 801:
				List<MNewsInfo> newLists = (List<MNewsInfo>) msg.obj;
				if (newLists != null) {
					// The related list is replaced only when a list arrived. If the result is
					// null, the old rows stay, and the adapter is updated with them.
					mMNewsInfo.clear();
					if (newLists != null && newLists.size() > 0) {
						for (int i = 0; i < newLists.size(); i++) {
							mMNewsInfo.add(newLists.get(i));
						}
					} 
				}
				
				redAdapter.updateList(mMNewsInfo);
				break;
        }
    }

    @Override
    // 捕获返回键的方法
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The video player takes the back key first, for example to leave full screen.
                // Only when it does not are advert entries sent to MainActivity and the screen
                // finished.
                if (!JZVideoPlayer.backPress()) {
					if ("yes".equals(isAdvert)) {
					Intent intent_main = new Intent(this, MainActivity.class);
					intent_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent_main);
					finish();
					}else {
					finish();
					}
				}
                // 结束Activity&从栈中移除该Activity
                return true;  
            }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Danmu only needs clearing when it is on. Switching it off already called clearDanmu.
        if (danmuFlag) {
            clearDanmu();
        }
        unregisterReceiver(receiver);
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes an open share board, because its layout belongs to the old orientation.
        if (mShareAction !=null) {
        	mShareAction.close();
		}
        // Landscape hides the comment bar and the danmu. If the share dialog is showing, it is
        // cancelled and opened again through shareTo. Portrait brings the bar back and restarts
        // the danmu if it is switched on.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            eidt_comment_layout.setVisibility(View.GONE);
            clearDanmu();
            if (mShareDialog!=null && mShareDialog.isShowing()) {
            	mShareDialog.cancel();
            	shareTo();
			}
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mShareDialog!=null && mShareDialog.isShowing()) {
            	mShareDialog.cancel();
            	shareTo();
			}
            if (danmuFlag) {
                openDanmu();
                danmu_layout.setVisibility(View.VISIBLE);
            }
            eidt_comment_layout.setVisibility(View.VISIBLE);
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
        }
    }

    @Override
    public void onCancel(String text) {
        Utils.toggleInput(this);
    }

    @Override
    public void onSend(String comment, String source) {
        // Logged-out users go to the login screen and the comment is dropped. An empty comment
        // shows a toast. Otherwise the text is kept in commentContent, and the trimmed text is
        // sent to the sensitive-word check (tag 400).
        if (!SixteenHourAppApplication.getInstance().isLoginState())
        {
            Intent intent_headimg = new Intent(this, LoginActivity.class);
            startActivity(intent_headimg);
        } else {
            if (!"".equals(comment)) {
                commentContent = comment;
                LoadingDialog.createLoadingDialog(this, "正在提交...");
                map.clear();
                map.put("Content", comment.trim());
                createHttpReq(map, "JudgeSensitiveWords", 400);
            } else {
                ToastUtils.showToast("内容不能为空!");
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh only runs for articles on the app's own service. It empties both lists, redraws
        // at once, and requests page 1.
        if ("no".equals(intent_outUrl)) {
            dataList.clear();
            dataList2.clear();
            adapter.notifyDataSetChanged();
            currentPage = 1;
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onLoad() {
        if ("no".equals(intent_outUrl)) {
            // Load-more only pages forward after the full list has been opened.
            if (isGetMoreComment) {
                currentPage++;
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    public void clearDanmu() {
        // Stops new danmu items first, then clears each running animation before removing the item
        // views, so no item is left stuck on screen.
        closeDanmu();
        int count = danmu_layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = danmu_layout.getChildAt(i);
            child.clearAnimation();
        }
        danmu_layout.removeAllViews();
        indexDanmu = 0;
        danmu_layout.setVisibility(View.GONE);
    }

    class BarrageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Every 2000 ms one comment goes up, cycling through dataList by index modulo
                    // its size. For example, with 3 comments the order is 0, 1, 2, 0. An empty
                    // list still schedules the next tick, so the loop keeps running until
                    // closeDanmu.
                    if (dataList != null && dataList.size() > 0) {
                        generateDanmuItem(indexDanmu % dataList.size());
                        indexDanmu++;
                        // Sets the counter back to zero before it could overflow.
                        if (indexDanmu == Integer.MAX_VALUE) {
                            indexDanmu = 0;
                        }
                    }
                    sendEmptyMessageDelayed(0, (long) 2000);
                    break;

                default:
                    break;
            }
        }
    }

    public void closeDanmu() {
        mBarrageHandler.removeMessages(0);
    }

    public void openDanmu() {
        // Removes any pending tick before posting a new one, so calling this twice does not start
        // two loops. The first item comes after 1000 ms.
        mBarrageHandler.removeMessages(0);
        if (danmuFlag) {
            mBarrageHandler.sendEmptyMessageDelayed(0, (long) 1000);
        }
    }

    public void generateDanmuItem(int index) {
        final View view = LayoutInflater.from(this).inflate(R.layout.danmu_item_layout, null);
        ImageView danmu_headImg = (ImageView) view.findViewById(R.id.danmu_headImg);
        TextView danmu_nikeName = (TextView) view.findViewById(R.id.danmu_nikeName);
        TextView danmu_comment = (TextView) view.findViewById(R.id.danmu_comment);
        mImageLoader.displayImage("http://static.newsapp.example" + dataList.get(index).getHeadUrl(), danmu_headImg);
        danmu_comment.setText(dataList.get(index).getContent());
        danmu_nikeName.setText(dataList.get(index).getRealName() + ":");
        // Starts the item at the layer's measured height and moves it to 0. For example, a
        // 300-pixel layer slides the item up 300 pixels, along the right edge with a 5-pixel right
        // margin.
        int start = danmu_layout.getMeasuredHeight();
        ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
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
                // Each item removes itself when its animation ends, so the layer only holds the
                // items still moving.
                view.clearAnimation();
                danmu_layout.removeView(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    private TranslateAnimation generateTranslateAnim(int start, int end) {
        // Only vertical movement, over 6000 ms, with easing in and out. Fill-after keeps the final
        // position until the view is removed.
        TranslateAnimation anim = new TranslateAnimation(0, 0, start, end);
        anim.setDuration(6000);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setFillAfter(true);
        return anim;
    }

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mHandler.sendEmptyMessage(5);
		imagePraiseAnim.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

    private void shareTo() {
    	// Uses the same image-prefix and link rules as the single-platform share buttons, without
    	// the isSina parameter. It then opens a board for SHARE_MEDIA.WEIXIN, WEIXIN_CIRCLE, SINA,
    	// QQ and QZONE.
    	if (imageUrl != null && !imageUrl.equals("") && !imageUrl.startsWith("http")){
    		imageUrl	= "http://static.newsapp.example" + imageUrl;
    	}
		if ("yes".equals(intent_outUrl)) {
				sharedUrlStr = url;
			} else {
				if (url == null) {
					sharedUrlStr = "http://service.newsapp.example/shared.html?ID="+ NewsKeyId+"&plateID="+moduleId+"&telephone="+telephone;
				} else {
					if (url.contains("ID=")) {
						sharedUrlStr = "http://service.newsapp.example/shared.html?ID="+url.split("ID=")[1]+"&plateID="+moduleId+"&telephone="+telephone;
					}else {        						
						sharedUrlStr = url+"&plateID="+moduleId +"&telephone="+telephone;
					}
				}
			}
			mShareListener = new CustomShareListener(this,NewsKeyId);
			mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN,
					SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,
					SHARE_MEDIA.QZONE)
					.setShareboardclickCallback(new ShareBoardlistener() {
	                @Override
	                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
	                	// The link is read when a platform is tapped, not when the board opens.
	                	// Spaces become %20, and the chosen platform gets the share.
	                	UMWeb web = new UMWeb(sharedUrlStr.replace(" ", "%20"));
						web.setTitle(title);
						if (digest!=null && !digest.equals("")) {
							web.setDescription(digest);
						}else {
							web.setDescription("");
						}
						if (imageUrl!=null && !"".equals(imageUrl)) {
							web.setThumb(new UMImage(NewsDetailWebActivity.this, imageUrl));  //缩略图
						}else {
							web.setThumb(new UMImage(NewsDetailWebActivity.this, R.drawable.app_icon));  //缩略图
						}
						new ShareAction(NewsDetailWebActivity.this).withMedia(web)
					  		 .setPlatform(share_media)
					  		 .setCallback(mShareListener)
							 .share();
	            }});
	         mShareAction.open();
    }
    

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** attention to this below ,must add this**/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Related-news items from reply 801. Row positions in redListview index into this list.
     */
    private List<MNewsInfo> mMNewsInfo = new ArrayList<MNewsInfo>();
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Puts the tapped item in the static UserRole.mNewsInfo before calling intentNext, so
            // the next screen finds it there.
            MNewsInfo mNewsInfo = mMNewsInfo.get(position);
            UserRole.mNewsInfo = mNewsInfo;
            intentNext(mNewsInfo, NewsDetailWebActivity.this, moduleId);
        }
    };
    private MyListView redListview;
    private NewsListViewAdapter redAdapter;
    /**
     * Set from the "jumpComment" extra only in the video layout. When it is true, the first
     * hot-comment reply scrolls to the comments.
     */
    private boolean jumpComment = false;
    private MNewsInfo newsInfo;
    private CardsAnimationAdapter animationAdapter;
    Context mContext;
}
