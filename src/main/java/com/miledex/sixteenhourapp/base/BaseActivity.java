/*
 * Base for the app's screens: on create it tints the status bar and builds a back-swipe gesture
 * detector, and it lets the Back key close an open popup or the houses-list dialog before the
 * screen itself. Requests built by createHttpReq or createOldHttpReq turn a function name and
 * parameter map into a JSON string for an AsyncHttpReq, which reports through the private handler;
 * every message from that handler goes to the subclass's httpReqResult, where the tag or what
 * value tells replies apart. The shared map field is scratch space for request parameters and is
 * cleared and nulled in onDestroy, so nothing may use it after that. Static helpers build Intents
 * that open a detail screen chosen by a news item's type, next to small list and date utilities.
 */
package com.miledex.sixteenhourapp.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talterio.imagebrowse.toolbar.SystemBarTintManager;
import com.talterio.imagebrowse.view.RippleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.miledex.sixteenhourapp.AdvertDetailActivity;
import com.miledex.sixteenhourapp.HousesDetailActivity;
import com.miledex.sixteenhourapp.HousesListManage;
import com.miledex.sixteenhourapp.ImageGatherActivity;
import com.miledex.sixteenhourapp.NewsDetailWebActivity;
import com.miledex.sixteenhourapp.QuickPurchaseDetailActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.ShopDetailActivity;
import com.miledex.sixteenhourapp.TehuiDetailActivity;
import com.miledex.sixteenhourapp.TopicListActivity;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.bitmap.BitmapUtils;
import com.miledex.sixteenhourapp.db.DBManage;
import com.miledex.sixteenhourapp.entity.IntegralStoreNewEntity;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.entity.QuickPurchaseItem;
import com.miledex.sixteenhourapp.httpReq.AsyncHttpReq;
import com.miledex.sixteenhourapp.interfaces.BackGestureListener;
import com.miledex.sixteenhourapp.interfaces.OnCreateActivityViewLietener;
import com.miledex.sixteenhourapp.json.AppJsonParse;
import com.miledex.sixteenhourapp.json.JsonJoint;
import com.miledex.sixteenhourapp.json.JsonParse;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must supply httpReqResult and, through View.OnClickListener, the onClick that
 * receives taps on the two title-bar ripple icons wired up in initTitleViews.
 */
public abstract class BaseActivity extends Activity implements OnCreateActivityViewLietener, View.OnClickListener {

    public static final int HTTP_REQ_RESULT = 100;
    // 图片加载
    public ImageLoader mImageLoader;
    /**
     * Display settings for mImageLoader; null until one of the initUniversalImage overloads runs.
     */
    public DisplayImageOptions options;
    /**
     * Created lazily by initDBManage; stays null for screens that never call it.
     */
    public DBManage dbManage = null;
    /**
     * 分享
     */
    public UMShareListener mShareListener;
    public ShareAction mShareAction;
    /**
     * Scratch parameter map shared by this class and subclasses. StatisticsShare clears and
     * refills it, so anything a subclass left here is lost when a share starts. onDestroy sets it
     * to null, so it must not be touched after the screen is destroyed.
     */
    protected Map<String, String> map = new HashMap<String, String>();
    /**
     * Assigned from the LoginAccount singleton in onCreate; null until super.onCreate has run.
     */
    protected LoginAccount loginAccount = null;
    /**
     * The title-bar views below are looked up by initTitleViews and stay null until a subclass
     * calls it after setting a layout that holds these ids.
     */
    protected TextView textTitle;
    protected TextView textRight;
    protected ImageView imageTitle;
    protected ImageView imageIcon2;
    protected ImageView imageIcon1;
    protected RippleView rippleViewIcon1;
    protected RippleView rippleViewIcon2;
    protected RelativeLayout relativeLayout;
    /**
     * A subclass that shows a popup stores it here so that Back can dismiss it; see onKeyDown.
     */
    protected PopupWindow popupWindow;
    /**
     * When set, Back first asks it to close its dialog before the default Back handling runs.
     */
    public HousesListManage mHousesListManage;
    /**
     * Set by addBroadcast so onDestroy unregisters the receiver only when it was registered;
     * Android throws when unregistering a receiver that was never registered.
     */
    private boolean registerBroadcast = false;
    protected GestureDetector mGestureDetector;
    /**
     * Off by default, so touches go straight to the view tree unless a subclass calls
     * setNeedBackGesture(true).
     */
    private boolean mNeedBackGesture = false;
    /**
     * One receiver is shared by every addBroadcast call; it hands each intent and its action to
     * receiveBroadcast, which subclasses override.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            receiveBroadcast(intent, action);
        }
    };
    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread, so
     * httpReqResult runs there whatever thread posts the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message posted here, whatever its what or tag, reaches the subclass; there is
            // no filtering in this class.
            httpReqResult(msg);
            super.handleMessage(msg);
        }
    };
    /**
     * Created in onCreate; both changeTitleBackgroundColor overloads use it, so they must be
     * called after super.onCreate.
     */
    private SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginAccount = LoginAccount.getInstance();
        // The status bar gets the toolbar colour before any subclass layout is set;
        // changeTitleBackgroundColor can replace that tint later.
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.color_toolbar);
        // The detector is built even when swipe-back stays off, so setNeedBackGesture can turn it
        // on later without further setup.
        initGestureDetector();
    }

    /**
     * The null check keeps a single detector if this is called more than once.
     */
    private void initGestureDetector() {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(this, new BackGestureListener(this));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With the gesture on, the detector sees each event first; because of the short-circuit
        // OR, an event the detector consumes (returns true for) is not dispatched to views at all,
        // and only unconsumed events continue through normal dispatch.
        if (mNeedBackGesture) {
            return mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Switches gesture routing in dispatchTouchEvent on or off; it takes effect from the next
     * touch event.
     */
    public void setNeedBackGesture(boolean mNeedBackGesture) {
        this.mNeedBackGesture = mNeedBackGesture;
    }

    /**
     * Takes a View so it can be bound as a layout click handler. It calls onBackPressed directly,
     * so the popup and dialog checks in onKeyDown are not run on this path.
     */
    public void doBack(View view) {
        onBackPressed();
    }

    /**
     * 返回键先关闭弹框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Order matters: an open popup is closed first and the key consumed; only when none is
        // showing does the houses-list dialog get its turn. Returning true stops default Back
        // handling, so the screen stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                // Clearing the reference means the next Back press skips the popup check and goes
                // on to the dialog or the screen.
                popupWindow = null;
                return true;
            }
            if (mHousesListManage != null) {
                boolean dismissSc = mHousesListManage.dismissDia();
                // dismissDia reports whether it closed something; if it did, Back is consumed,
                // otherwise the default handling runs and normally finishes the screen.
                return dismissSc ? true : super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets or clears only the translucent-status bit and leaves every other window flag as it was:
     * on=true ORs the bit in, on=false ANDs the flags with its complement.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 动态注册广播
     */
    public void addBroadcast(String... action) {
        // Null or empty input registers nothing and leaves registerBroadcast unchanged. All given
        // actions go into one filter bound to the shared receiver.
        if (action != null && action.length > 0) {
            registerBroadcast = true;
            IntentFilter filter = new IntentFilter();
            for (int i = 0; i < action.length; i++) {
                filter.addAction(action[i]);
            }
            super.registerReceiver(receiver, filter);
        }
    }

    /**
     * Empty by default; subclasses override it to act on the actions they passed to addBroadcast.
     * It runs on the main thread, since the receiver is registered without a handler.
     */
    public void receiveBroadcast(Intent inte, String action) {

    }

    /**
     * Acts only for false (not the main pager) and only once initTitleViews has found the title
     * bar; passing true changes nothing, so it cannot restore the toolbar colour.
     */
    public void changeTitleBackgroundColor(boolean isMainPager) {
        if (!isMainPager && relativeLayout != null) {
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
            tintManager.setStatusBarTintResource(R.color.color_E0E0E0);
        }
    }

    /**
     * The same id serves as the title bar's background resource and as the status-bar tint
     * resource, so it must be a colour resource valid for both.
     */
    public void changeTitleBackgroundColor(int colorId) {
        if (relativeLayout != null) {
            relativeLayout.setBackgroundResource(colorId);
            tintManager.setStatusBarTintResource(colorId);
        }
    }

    /**
     * 初始化标题栏的view
     */
    protected void initTitleViews() {
        // Must run after setContentView with a layout containing these ids. The two ripple views
        // are used right away, so both must exist; the other lookups may come back null.
        imageIcon1 = (ImageView) findViewById(R.id.imageIcon1);
        imageIcon2 = (ImageView) findViewById(R.id.imageIcon2);
        imageTitle = (ImageView) findViewById(R.id.imageTitle);
        textTitle = (TextView) findViewById(R.id.textTitle);
        textRight = (TextView) findViewById(R.id.text_drag_send);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        rippleViewIcon1 = (RippleView) findViewById(R.id.rippleViewIcon1);
        rippleViewIcon2 = (RippleView) findViewById(R.id.rippleViewIcon2);
        // Taps on both ripple icons go to this activity's onClick, where subclasses tell them
        // apart by view id.
        rippleViewIcon1.setOnClickListener(this);
        rippleViewIcon2.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Pending results are dropped first, so httpReqResult is not called on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        map.clear();
        // From here map is null; StatisticsShare and any subclass code that uses map must not run
        // after onDestroy.
        map = null;
        if (registerBroadcast) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The push SDK's resume and pause calls are paired here, so every subclass reports its
        // lifecycle without code of its own.
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    /**
     * 初始化数据库
     */
    protected void initDBManage() {
        // 本地数据库维护
        if (dbManage == null) {
            // Lazy: repeated calls reuse the first instance.
            dbManage = new DBManage(this);
        }

    }

    public void initUniversalImage() {
        // The same drawable is used for loading, empty URI and failed load.
        mImageLoader = BitmapUtils.initImageLoader();
        options = BitmapUtils.initImageOptions(R.drawable.no_property, R.drawable.no_property,
                R.drawable.no_property);
    }

    /**
     * Lets a screen pick its own drawables for loading, empty URI and failure instead of the
     * shared default.
     */
    public void initUniversalImage(int stubImageRes, int imageRes, int imageFail) {
        mImageLoader = BitmapUtils.initImageLoader();
        options = BitmapUtils.initImageOptions(stubImageRes, imageRes, imageFail);
    }

    public void createHttpReq(Map<String, String> map, String functionName, int tag) {
        // The function name and map become one JSON request string. The tag is set on the request
        // so the reply can be recognised in httpReqResult. Each call starts a fresh AsyncHttpReq;
        // calls are neither queued nor merged.
        String reaJson = JsonJoint.httpReqDataJoint(functionName, map);
        AsyncHttpReq asyncHttpReq = new AsyncHttpReq(handler, reaJson);
        asyncHttpReq.setTagId(tag);
        // The request body was already given to the constructor; execute gets only an empty
        // argument.
        asyncHttpReq.execute("");
    }

    /**
     * Reports a share of the item with this id to the server function WeChatForward, using 666 as
     * the tag so the reply can be picked out in httpReqResult. A null or empty id sends nothing.
     * Logged-in users send their phone, real name and user type; otherwise fixed values with user
     * type 0 go out.
     */
    public void StatisticsShare(String id) {
        if (id != null && !"".equals(id)) {
            if (SixteenHourAppApplication.getInstance().isLoginState() == true) {
                // Clearing the shared map discards whatever a subclass had put in it.
                map.clear();
                map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                map.put("RealName", LoginAccount.getInstance().getLoginUserRealName());
                map.put("UserType", String.valueOf(LoginAccount.getInstance().getLoginUserType()));
                map.put("KeyID", id);
                createHttpReq(map, "WeChatForward", 666);
            } else {
                map.clear();
                map.put("TelePhone", "tel");
                map.put("RealName", "");
                map.put("UserType", "0");
                map.put("KeyID", id);
                createHttpReq(map, "WeChatForward", 666);
            }
        }

    }

    /**
     * Inner (non-static) class, so it can call StatisticsShare on the enclosing activity. The
     * activity passed in is held only through a weak reference.
     */
    public class CustomShareListener implements UMShareListener {

        private WeakReference<Activity> mActivity;
        private String newsID;

        /**
         * keyID is the item id that onStart later hands to StatisticsShare.
         */
        public CustomShareListener(Activity activity, String keyID) {
            mActivity = new WeakReference<>(activity);
            newsID = keyID;
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            // No success toast for the platforms in this list; a share on any other platform shows
            // it.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                ToastUtils.showToast("分享成功");
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Same platform list as onResult; for the rest a failure toast appears, and the
            // throwable's message is logged only when one was given.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                ToastUtils.showToast("分享失败");
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            // Unlike onResult and onError, the cancel toast shows for every platform.
            ToastUtils.showToast("分享被取消");
        }


        @Override
        public void onStart(SHARE_MEDIA arg0) {
            // The share is counted as soon as it starts, before success or failure is known, so
            // cancelled and failed shares are reported as well.
            StatisticsShare(newsID);

        }


    }

    /**
     * Matches the tagged createHttpReq except that the AsyncHttpReq constructor gets an extra
     * true; the reply still reaches httpReqResult with the given tag.
     */
    public void createOldHttpReq(Map<String, String> map, String functionName, int tag) {
        String reaJson = JsonJoint.httpReqDataJoint(functionName, map);
        AsyncHttpReq asyncHttpReq = new AsyncHttpReq(handler, reaJson, true);
        asyncHttpReq.setTagId(tag);
        asyncHttpReq.execute("");
    }


    /**
     * Hands a raw reply string and its function name to AppJsonParse, which posts back through the
     * same handler with what set to dataTag. Parsed data therefore also arrives in httpReqResult;
     * this method returns nothing itself.
     */
    public void jsonParseData(String functionName, int dataTag, String httpReqResult) {
        AppJsonParse appJsonParse = new AppJsonParse(functionName, httpReqResult, handler);
        appJsonParse.setWhat(dataTag);
        appJsonParse.start();
    }

    /**
     * 发起http请求并解析返回数据
     */
    public void createHttpReq(Map<String, String> map, String fn, String pmn, int what) {
        // Unlike the tagged overload, pmn and what go into the AsyncHttpReq constructor and
        // setTagId is not called.
        String reaJson = JsonJoint.httpReqDataJoint(fn, map);
        AsyncHttpReq asyncHttpReq = new AsyncHttpReq(handler, reaJson, pmn, what);
        asyncHttpReq.execute("");
    }

    /**
     * 处理发起http请求的返回数据
     */
    public abstract void httpReqResult(Message msg);

    /**
     * Shows label as the field's error message, coloured by an HTML font tag that Html.fromHtml
     * turns into styled text.
     */
    public void setErrorText(EditText textView, String label) {
        CharSequence html = Html.fromHtml("<font color='#17A0FF'>" + label + "</font>");
        textView.setError(html);
    }

    /**
     * The item a screen shows: the one the tapped list left in UserRole.mNewsInfo when it has this key,
     * else (a push, a link, a later screen) one made from the key.
     */
    public static MNewsInfo openedNews(String keyId, int newsType, String title, String picUrl) {
        // Reuse needs an exact key match; a null keyId never matches, so it always yields a
        // freshly built item.
        if (UserRole.mNewsInfo != null && keyId != null && keyId.equals(UserRole.mNewsInfo.getKeyID())) {
            return UserRole.mNewsInfo;
        }
        MNewsInfo m = new MNewsInfo();
        m.setKeyID(keyId);
        m.setNewsType(newsType);
        m.setTitle(title);
        m.setPicUrl(picUrl);
        // New items get an empty source, counters as the string "0" and empty lists rather than
        // null, so readers of these fields get values that are not null.
        m.setSource("");
        m.setHits("0");
        m.setPraiseNum("0");
        m.setNewPicUrls(new ArrayList<String>());
        m.setContentPics(new ArrayList<String>());
        return m;
    }

    /**
     * 公共图文界面跳转
     */
    public static void intentNext(MNewsInfo mNewsInfo, Activity activity, String moduleId) {
        // Chooses the target screen from getNewsType: types 0, 2, 3, and 1 without a building id
        // open the web detail page; 1 or 21 with a building id open the house screen; 4 the image
        // gallery; 5 the topic list or, with an empty key, the web page; 6 TehuiDetailActivity; 21
        // with a link AdvertDetailActivity. Type 21 with neither returns without starting
        // anything, and any other type leaves the Intent without a target class.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        String linkUrl;
        switch (mNewsInfo.getNewsType()) {
            case 0:
                intent.setClass(activity, NewsDetailWebActivity.class);
                intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                intent.putExtra("title", mNewsInfo.getTitle());
                intent.putExtra("moduleId", moduleId);
                intent.putExtra("labels", mNewsInfo.getLabels());
                intent.putExtra("addtime", mNewsInfo.getAddTime());
                intent.putExtra("digest", mNewsInfo.getDigest());
                linkUrl = mNewsInfo.getLinkUrl();
                // A non-empty link is opened as given with is_out_url "yes"; otherwise the URL is
                // the app's news page with the item's key as ID and is_out_url "no". For example,
                // key A1 with an empty link ends in ID=A1.
                if (linkUrl != null && !linkUrl.equals("")) {
                    intent.putExtra("url", linkUrl);
                    intent.putExtra("is_out_url", "yes");
                } else {
                    intent.putExtra("url", "http://news.app.example/newDetail.html?ID=" + mNewsInfo.getKeyID());
                    intent.putExtra("is_out_url", "no");
                }
                intent.putExtra("content", "");
                // A non-empty video URL sets isLeTv to "yes" and passes both video and cover URLs;
                // otherwise only isLeTv "no" is sent.
                if (mNewsInfo.getTencentVideoUrl() != null && !"".equals(mNewsInfo.getTencentVideoUrl())) {
                    intent.putExtra("isLeTv", "yes");
                    intent.putExtra("TencentVideoUrl", mNewsInfo.getTencentVideoUrl());
                    intent.putExtra("TencentVideoCoverUrl", mNewsInfo.getTencentVideoCoverUrl());
                } else {
                    intent.putExtra("isLeTv", "no");
                }
                intent.putExtra("source", mNewsInfo.getSource());
                break;
            case 1:
                // An item with a building id opens the house screen instead of the article;
                // idHouse travels as the string "true", not a boolean.
                if (mNewsInfo.getBuildId() != null && !"".equals(mNewsInfo.getBuildId())) {
                    intent.setClass(activity, HousesDetailActivity.class);
                    intent.putExtra("houseId", mNewsInfo.getBuildId());
                    intent.putExtra("moduleId", moduleId);
                    intent.putExtra("idHouse", "true");
                } else {
                    intent.setClass(activity, NewsDetailWebActivity.class);
                    intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                    intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                    intent.putExtra("moduleId", moduleId);
                    intent.putExtra("labels", mNewsInfo.getLabels());
                    intent.putExtra("title", mNewsInfo.getTitle());
                    intent.putExtra("addtime", mNewsInfo.getAddTime());
                    intent.putExtra("digest", mNewsInfo.getDigest());
                    linkUrl = mNewsInfo.getLinkUrl();
                    if (linkUrl != null && !linkUrl.equals("")) {
                        intent.putExtra("url", linkUrl);
                        intent.putExtra("is_out_url", "yes");
                    } else {
                        intent.putExtra("url", "http://news.app.example/newDetail.html?ID=" + mNewsInfo.getKeyID());
                        intent.putExtra("is_out_url", "no");
                    }
                    intent.putExtra("content", "");
                    if (mNewsInfo.getTencentVideoUrl() != null && !"".equals(mNewsInfo.getTencentVideoUrl())) {
                        intent.putExtra("isLeTv", "yes");
                        intent.putExtra("TencentVideoUrl", mNewsInfo.getTencentVideoUrl());
                        intent.putExtra("TencentVideoCoverUrl", mNewsInfo.getTencentVideoCoverUrl());
                    } else {
                        intent.putExtra("isLeTv", "no");
                    }
                    intent.putExtra("source", mNewsInfo.getSource());
                }
                break;
            // Same extras as type 0 except that labels is not sent.
            case 2:
                intent.setClass(activity, NewsDetailWebActivity.class);
                intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                intent.putExtra("title", mNewsInfo.getTitle());
                intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                intent.putExtra("moduleId", moduleId);
                intent.putExtra("addtime", mNewsInfo.getAddTime());
                intent.putExtra("digest", mNewsInfo.getDigest());
                linkUrl = mNewsInfo.getLinkUrl();
                if (linkUrl != null && !linkUrl.equals("")) {
                    intent.putExtra("url", linkUrl);
                    intent.putExtra("is_out_url", "yes");
                } else {
                    intent.putExtra("url", "http://news.app.example/newDetail.html?ID=" + mNewsInfo.getKeyID());
                    intent.putExtra("is_out_url", "no");
                }
                intent.putExtra("content", "");
                if (mNewsInfo.getTencentVideoUrl() != null && !"".equals(mNewsInfo.getTencentVideoUrl())) {
                    intent.putExtra("isLeTv", "yes");
                    intent.putExtra("TencentVideoUrl", mNewsInfo.getTencentVideoUrl());
                    intent.putExtra("TencentVideoCoverUrl", mNewsInfo.getTencentVideoCoverUrl());
                } else {
                    intent.putExtra("isLeTv", "no");
                }
                intent.putExtra("source", mNewsInfo.getSource());
                break;
            case 3:
                intent.setClass(activity, NewsDetailWebActivity.class);
                intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                intent.putExtra("moduleId", moduleId);
                intent.putExtra("labels", mNewsInfo.getLabels());
                intent.putExtra("title", mNewsInfo.getTitle());
                intent.putExtra("addtime", mNewsInfo.getAddTime());
                intent.putExtra("digest", mNewsInfo.getDigest());
                linkUrl = mNewsInfo.getLinkUrl();
                if (linkUrl != null && !linkUrl.equals("")) {
                    intent.putExtra("url", linkUrl);
                    intent.putExtra("is_out_url", "yes");
                } else {
                    intent.putExtra("url", "http://news.app.example/newDetail.html?ID=" + mNewsInfo.getKeyID());
                    intent.putExtra("is_out_url", "no");
                }
                intent.putExtra("content", "");
                if (mNewsInfo.getTencentVideoUrl() != null && !"".equals(mNewsInfo.getTencentVideoUrl())) {
                    intent.putExtra("isLeTv", "yes");
                    intent.putExtra("TencentVideoUrl", mNewsInfo.getTencentVideoUrl());
                    intent.putExtra("TencentVideoCoverUrl", mNewsInfo.getTencentVideoCoverUrl());
                } else {
                    intent.putExtra("isLeTv", "no");
                }
                intent.putExtra("source", mNewsInfo.getSource());
                break;
            // The gallery gets only the key, labels and moduleId; none of the URL or video extras.
            case 4:
                intent.setClass(activity, ImageGatherActivity.class);
                intent.putExtra("keyId", mNewsInfo.getKeyID());
                intent.putExtra("labels", mNewsInfo.getLabels());
                intent.putExtra("moduleId", moduleId);
                break;
            case 5:
                // A non-empty key opens the topic list. An empty key falls back to the web page,
                // whose URL then comes from the link or, without one, the news page with an empty
                // ID.
                if (!mNewsInfo.getKeyID().equals("")) {
                    intent.setClass(activity, TopicListActivity.class);
                    intent.putExtra("keyId", mNewsInfo.getKeyID());
                    intent.putExtra("title", mNewsInfo.getTitle());
                    intent.putExtra("labels", mNewsInfo.getLabels());
                    intent.putExtra("digest", mNewsInfo.getDigest());
                    intent.putExtra("moduleId", moduleId);
                    intent.putExtra("content", "");
                } else {
                    intent.setClass(activity, NewsDetailWebActivity.class);
                    linkUrl = mNewsInfo.getLinkUrl();
                    if (linkUrl != null && !linkUrl.equals("")) {
                        intent.putExtra("url", linkUrl);
                        intent.putExtra("is_out_url", "yes");
                    } else {
                        intent.putExtra("url", "http://news.app.example/newDetail.html?ID=" + mNewsInfo.getKeyID());
                        intent.putExtra("is_out_url", "no");
                    }
                    intent.putExtra("digest", mNewsInfo.getDigest());
                    intent.putExtra("addtime", mNewsInfo.getAddTime());
                    intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                    intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                    intent.putExtra("moduleId", moduleId);
                    intent.putExtra("labels", mNewsInfo.getLabels());
                    intent.putExtra("title", mNewsInfo.getTitle());
                    intent.putExtra("content", "");
                    if (mNewsInfo.getTencentVideoUrl() != null && !"".equals(mNewsInfo.getTencentVideoUrl())) {
                        intent.putExtra("isLeTv", "yes");
                        intent.putExtra("TencentVideoUrl", mNewsInfo.getTencentVideoUrl());
                        intent.putExtra("TencentVideoCoverUrl", mNewsInfo.getTencentVideoCoverUrl());
                    } else {
                        intent.putExtra("isLeTv", "no");
                    }
                    intent.putExtra("source", mNewsInfo.getSource());
                }
                break;
            case 6:
                // The extra name here is spelled keyID, unlike keyId in types 4 and 5; the
                // receiving screen must read the same spelling.
                intent.setClass(activity, TehuiDetailActivity.class);
                intent.putExtra("keyID", mNewsInfo.getKeyID());
                break;
            case 21:
                // A building id wins over a link; with neither, the method returns and nothing
                // opens.
                if (mNewsInfo.getBuildId() != null && !"".equals(mNewsInfo.getBuildId())) {
                    intent.setClass(activity, HousesDetailActivity.class);
                    intent.putExtra("houseId", mNewsInfo.getBuildId());
                    intent.putExtra("moduleId", moduleId);
                    intent.putExtra("labels", mNewsInfo.getLabels());
                    intent.putExtra("idHouse", "true");
                } else if (mNewsInfo.getLinkUrl() != null && !"".equals(mNewsInfo.getLinkUrl())) {
                    intent.setClass(activity, AdvertDetailActivity.class);
                    intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                    intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                    intent.putExtra("moduleId", moduleId);
                    intent.putExtra("labels", mNewsInfo.getLabels());
                    intent.putExtra("title", mNewsInfo.getTitle());
                    intent.putExtra("addtime", mNewsInfo.getAddTime());
                    intent.putExtra("digest", mNewsInfo.getDigest());
                    linkUrl = mNewsInfo.getLinkUrl();
                    if (linkUrl != null && !linkUrl.equals("")) {
                        intent.putExtra("url", linkUrl);
                        intent.putExtra("is_out_url", "yes");
                    } else {
                        intent.putExtra("url", "http://news.app.example/newDetail.html?ID=" + mNewsInfo.getKeyID());
                        intent.putExtra("is_out_url", "no");
                    }
                    intent.putExtra("content", "");
                    // isLeTv is fixed to "no" here; the video fields are not read in this branch.
                    intent.putExtra("isLeTv", "no");
                    intent.putExtra("source", mNewsInfo.getSource());
                } else {
                    return;
                }
                break;
        }
        // Reached by every type except 21 when it has neither a building id nor a link.
        activity.startActivity(intent);
    }

    /**
     * 公共图文界面跳转
     */
    public static void intentNext(MNewsInfo mNewsInfo, Activity activity) {
        // Same dispatch as the three-argument form but without moduleId, and type 1 opens the web
        // detail page whether or not a building id is set.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        String linkUrl;
        switch (mNewsInfo.getNewsType()) {
            case 0:
                intent.setClass(activity, NewsDetailWebActivity.class);
                intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                intent.putExtra("labels", mNewsInfo.getLabels());
                intent.putExtra("title", mNewsInfo.getTitle());
                intent.putExtra("digest", mNewsInfo.getDigest());
                linkUrl = mNewsInfo.getLinkUrl();
                intent.putExtra("addtime", mNewsInfo.getAddTime());
                if (linkUrl != null && !linkUrl.equals("")) {
                    intent.putExtra("url", linkUrl);
                    intent.putExtra("is_out_url", "yes");
                } else {
                    intent.putExtra("url", "http://news.app.example/newDetail.html?ID=" + mNewsInfo.getKeyID());
                    intent.putExtra("is_out_url", "no");
                }
                intent.putExtra("content", "");
                if (mNewsInfo.getTencentVideoUrl() != null && !"".equals(mNewsInfo.getTencentVideoUrl())) {
                    intent.putExtra("isLeTv", "yes");
                    intent.putExtra("TencentVideoUrl", mNewsInfo.getTencentVideoUrl());
                    intent.putExtra("TencentVideoCoverUrl", mNewsInfo.getTencentVideoCoverUrl());
                } else {
                    intent.putExtra("isLeTv", "no");
                }
                intent.putExtra("source", mNewsInfo.getSource());
                break;
            case 1:
                intent.setClass(activity, NewsDetailWebActivity.class);
                intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                intent.putExtra("labels", mNewsInfo.getLabels());
                intent.putExtra("title", mNewsInfo.getTitle());
                intent.putExtra("addtime", mNewsInfo.getAddTime());
                intent.putExtra("digest", mNewsInfo.getDigest());
                linkUrl = mNewsInfo.getLinkUrl();
                if (linkUrl != null && !linkUrl.equals("")) {
                    intent.putExtra("url", linkUrl);
                    intent.putExtra("is_out_url", "yes");
                } else {
                    intent.putExtra("url", "http://news.app.example/newDetail.html?ID=" + mNewsInfo.getKeyID());
                    intent.putExtra("is_out_url", "no");
                }
                intent.putExtra("content", "");
                if (mNewsInfo.getTencentVideoUrl() != null && !"".equals(mNewsInfo.getTencentVideoUrl())) {
                    intent.putExtra("isLeTv", "yes");
                    intent.putExtra("TencentVideoUrl", mNewsInfo.getTencentVideoUrl());
                    intent.putExtra("TencentVideoCoverUrl", mNewsInfo.getTencentVideoCoverUrl());
                } else {
                    intent.putExtra("isLeTv", "no");
                }
                intent.putExtra("source", mNewsInfo.getSource());
                break;
            case 2:
                intent.setClass(activity, NewsDetailWebActivity.class);
                intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                intent.putExtra("title", mNewsInfo.getTitle());
                intent.putExtra("labels", mNewsInfo.getLabels());
                intent.putExtra("addtime", mNewsInfo.getAddTime());
                intent.putExtra("digest", mNewsInfo.getDigest());
                linkUrl = mNewsInfo.getLinkUrl();
                if (linkUrl != null && !linkUrl.equals("")) {
                    intent.putExtra("url", linkUrl);
                    intent.putExtra("is_out_url", "yes");
                } else {
                    intent.putExtra("url", "http://news.app.example/newDetail.html?ID=" + mNewsInfo.getKeyID());
                    intent.putExtra("is_out_url", "no");
                }
                intent.putExtra("content", "");
                if (mNewsInfo.getTencentVideoUrl() != null && !"".equals(mNewsInfo.getTencentVideoUrl())) {
                    intent.putExtra("isLeTv", "yes");
                    intent.putExtra("TencentVideoUrl", mNewsInfo.getTencentVideoUrl());
                    intent.putExtra("TencentVideoCoverUrl", mNewsInfo.getTencentVideoCoverUrl());
                } else {
                    intent.putExtra("isLeTv", "no");
                }
                intent.putExtra("source", mNewsInfo.getSource());
                break;
            case 3:
                intent.setClass(activity, NewsDetailWebActivity.class);
                intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                intent.putExtra("title", mNewsInfo.getTitle());
                intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                intent.putExtra("addtime", mNewsInfo.getAddTime());
                intent.putExtra("labels", mNewsInfo.getLabels());
                intent.putExtra("digest", mNewsInfo.getDigest());
                linkUrl = mNewsInfo.getLinkUrl();
                if (linkUrl != null && !linkUrl.equals("")) {
                    intent.putExtra("url", linkUrl);
                    intent.putExtra("is_out_url", "yes");
                } else {
                    intent.putExtra("url", "http://news.app.example/newDetail.html?ID=" + mNewsInfo.getKeyID());
                    intent.putExtra("is_out_url", "no");
                }
                intent.putExtra("content", "");
                if (mNewsInfo.getTencentVideoUrl() != null && !"".equals(mNewsInfo.getTencentVideoUrl())) {
                    intent.putExtra("isLeTv", "yes");
                    intent.putExtra("TencentVideoUrl", mNewsInfo.getTencentVideoUrl());
                    intent.putExtra("TencentVideoCoverUrl", mNewsInfo.getTencentVideoCoverUrl());
                } else {
                    intent.putExtra("isLeTv", "no");
                }
                intent.putExtra("source", mNewsInfo.getSource());
                break;
            // As in the three-argument form, but without moduleId.
            case 4:
                intent.setClass(activity, ImageGatherActivity.class);
                intent.putExtra("keyId", mNewsInfo.getKeyID());
                intent.putExtra("labels", mNewsInfo.getLabels());
                break;
            case 5:

                // A non-empty key opens the topic list; an empty key falls back to the web detail
                // page.
                if (!mNewsInfo.getKeyID().equals("")) {
                    intent.setClass(activity, TopicListActivity.class);
                    intent.putExtra("keyId", mNewsInfo.getKeyID());
                    intent.putExtra("title", mNewsInfo.getTitle());
                    intent.putExtra("digest", mNewsInfo.getDigest());
                    intent.putExtra("labels", mNewsInfo.getLabels());
                    intent.putExtra("content", "");
                } else {
                    intent.setClass(activity, NewsDetailWebActivity.class);
                    intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                    linkUrl = mNewsInfo.getLinkUrl();
                    if (linkUrl != null && !linkUrl.equals("")) {
                        intent.putExtra("url", linkUrl);
                        intent.putExtra("is_out_url", "yes");
                    } else {
                        intent.putExtra("url", "http://news.app.example/newDetail.html?ID=" + mNewsInfo.getKeyID());
                        intent.putExtra("is_out_url", "no");
                    }
                    intent.putExtra("addtime", mNewsInfo.getAddTime());
                    intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                    intent.putExtra("title", mNewsInfo.getTitle());
                    intent.putExtra("labels", mNewsInfo.getLabels());
                    intent.putExtra("digest", mNewsInfo.getDigest());
                    intent.putExtra("content", "");
                    if (mNewsInfo.getTencentVideoUrl() != null && !"".equals(mNewsInfo.getTencentVideoUrl())) {
                        intent.putExtra("isLeTv", "yes");
                        intent.putExtra("TencentVideoUrl", mNewsInfo.getTencentVideoUrl());
                        intent.putExtra("TencentVideoCoverUrl", mNewsInfo.getTencentVideoCoverUrl());
                    } else {
                        intent.putExtra("isLeTv", "no");
                    }
                    intent.putExtra("source", mNewsInfo.getSource());
                }

                break;
            case 6:
                intent.setClass(activity, TehuiDetailActivity.class);
                intent.putExtra("keyID", mNewsInfo.getKeyID());
                break;
            case 21:
                // Type 21 is delegated with a null moduleId, and the return stops startActivity
                // below from running a second time.
                intentNext(mNewsInfo, activity, null);
                return;
        }

        activity.startActivity(intent);
    }

    /**
     * Delegates to JsonParse.isSuccess, so subclasses can check a reply string through this class.
     */
    public boolean isSuccess(String data) {
        return JsonParse.isSuccess(data);
    }

    /**
     * Unlike the instance options, this builder is shown in full: no memory cache, disk cache on,
     * and integer-factor subsampling. RGB_565 uses 2 bytes per pixel instead of 4, so a 1000×1000
     * image takes 2,000,000 bytes rather than 4,000,000.
     */
    public static DisplayImageOptions initImageOptions(int stubImageRes, int imageRes, int imageFail) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(stubImageRes) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(imageRes) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(imageFail) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(false)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
                .build();// 构建完成
        return options;
    }

    /**
     * 视频跳转
     */
    public static void intentVideoDetail(MNewsInfo mNewsInfo, Context activity, String moduleId, long time, boolean isComment) {
        // Handles only type 3, with the same extras as intentNext's type 3 plus seekTime and
        // jumpComment; any other type reaches startActivity with no target class set on the
        // Intent.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        String linkUrl;
        switch (mNewsInfo.getNewsType()) {
            case 3:
                intent.setClass(activity, NewsDetailWebActivity.class);
                intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                intent.putExtra("moduleId", moduleId);
                intent.putExtra("title", mNewsInfo.getTitle());
                intent.putExtra("labels", mNewsInfo.getLabels());
                intent.putExtra("addtime", mNewsInfo.getAddTime());
                intent.putExtra("digest", mNewsInfo.getDigest());
                linkUrl = mNewsInfo.getLinkUrl();
                if (linkUrl != null && !linkUrl.equals("")) {
                    intent.putExtra("url", linkUrl);
                    intent.putExtra("is_out_url", "yes");
                } else {
                    intent.putExtra("url", "http://news.app.example/newDetail.html?ID=" + mNewsInfo.getKeyID());
                    intent.putExtra("is_out_url", "no");
                }
                intent.putExtra("content", "");
                if (mNewsInfo.getTencentVideoUrl() != null && !"".equals(mNewsInfo.getTencentVideoUrl())) {
                    intent.putExtra("isLeTv", "yes");
                    intent.putExtra("TencentVideoUrl", mNewsInfo.getTencentVideoUrl());
                    intent.putExtra("TencentVideoCoverUrl", mNewsInfo.getTencentVideoCoverUrl());
                } else {
                    intent.putExtra("isLeTv", "no");
                }
                intent.putExtra("source", mNewsInfo.getSource());
                // seekTime goes as a long and jumpComment as a boolean, so the receiving screen
                // must read them with getLongExtra and getBooleanExtra.
                intent.putExtra("seekTime", time);
                intent.putExtra("jumpComment", isComment);
                break;
        }

        activity.startActivity(intent);
    }


    /**
     * 商品详情
     */
    public static void intentShopDetail(Activity activity, IntegralStoreNewEntity integralStoreNew) {
        // coupon_used goes as the string "false" while isRecords is a boolean false; the receiving
        // screen must read each with the matching type.
        Intent intent = new Intent();
        intent.setClass(activity, ShopDetailActivity.class);
        intent.putExtra("KeyID", integralStoreNew.getKeyID());
        intent.putExtra("coupon_used", "false");
        intent.putExtra("isRecords", false);
        activity.startActivity(intent);
    }

    /**
     * 快速购买详情
     */
    public static void intentQuickDetail(Activity activity, QuickPurchaseItem quickPurchaseItem) {
        // The item's getKeyId value goes out under the extra name KeyID.
        Intent intent = new Intent(activity, QuickPurchaseDetailActivity.class);
        intent.putExtra("KeyID", quickPurchaseItem.getKeyId());
        activity.startActivity(intent);
    }

    /**
     * Works in place and returns the same list. For each i, j runs from the end down to i+1 and
     * removes later items whose key equals item i's, so the first of each key stays and order is
     * kept; going backwards keeps indices valid after a removal. Keys A,B,A,C,B: i=0 removes index
     * 2 giving A,B,C,B; i=1 removes index 3 giving A,B,C. An empty or one-item list skips the
     * loop.
     */
    public List<MNewsInfo> removeDuplicate(List<MNewsInfo> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getKeyID().equals(list.get(i).getKeyID())) {
                    list.remove(j);
                }
            }
        }
        return list;
    }


    /**
     * 比较时间差
     */
    public boolean compareDate(String DATE1) throws ParseException {
        // True only when DATE1 is strictly later than now. Now is formatted and parsed back with
        // the same pattern, which drops milliseconds, so both sides compare at whole-second
        // precision and a DATE1 equal to the current second gives false. Input that does not match
        // the pattern throws ParseException.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String date2 = df.format(new Date());
        Date dt1 = df.parse(DATE1);
        Date dt2 = df.parse(date2);
        return dt1.getTime() > dt2.getTime();
    }


    /**
     * 比较时间差
     */
    public boolean compareEndDate(String DATE1) throws ParseException {
        // Same as compareDate but with >=, so a DATE1 equal to the current second gives true here
        // and false from compareDate.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date2 = df.format(new Date());
        Date dt1 = df.parse(DATE1);
        Date dt2 = df.parse(date2);
        return dt1.getTime() >= dt2.getTime();
    }


}
