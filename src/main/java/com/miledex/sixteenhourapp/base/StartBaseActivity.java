/*
 * Abstract base activity that gives each screen shared plumbing: status bar tinting, an optional
 * back-swipe gesture, broadcast registration, image-loader setup and an HTTP and JSON pipeline.
 * Requests from createHttpReq or createOldHttpReq and parses from jsonParseData all report to one
 * Handler, which hands every message to the subclass's httpReqResult. Subclasses call
 * initTitleViews after setting their layout, and may call addBroadcast, initDBManage and
 * initUniversalImage as needed. onDestroy then drops queued messages, clears and nulls the shared
 * map, and unregisters the receiver only if addBroadcast registered it. The static intentNext
 * methods turn a news item's type into the screen to open.
 */
package com.miledex.sixteenhourapp.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import com.miledex.sixteenhourapp.HousesListManage;
import com.miledex.sixteenhourapp.ImageGatherActivity;
import com.miledex.sixteenhourapp.NewsDetailWebActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.TopicListActivity;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.bitmap.BitmapUtils;
import com.miledex.sixteenhourapp.db.DBManage;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.httpReq.AsyncHttpReq;
import com.miledex.sixteenhourapp.interfaces.OnCreateActivityViewLietener;
import com.miledex.sixteenhourapp.interfaces.StartBackGestureListener;
import com.miledex.sixteenhourapp.json.AppJsonParse;
import com.miledex.sixteenhourapp.json.JsonJoint;
import com.miledex.sixteenhourapp.json.JsonParse;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity 基类
 */
public abstract class StartBaseActivity extends Activity implements
        OnCreateActivityViewLietener, View.OnClickListener {

    /**
     * Shared parameter map for building requests; onDestroy clears it and sets it to null, so
     * subclasses must not touch it after destruction.
     */
    protected Map<String, String> map = new HashMap<String, String>();
    // 缓存数据库
    public DBManage dbManage = null;
    public static final int HTTP_REQ_RESULT = 100;
    protected LoginAccount loginAccount = null;
    protected RippleView rippleViewIcon1, rippleViewIcon2;
    /**
     * Set only when addBroadcast actually registers the receiver, so onDestroy never unregisters a
     * receiver that was never registered.
     */
    private boolean registerBroadcast = false;
    protected ImageView imageIcon1, imageIcon2, imageTitle;
    protected TextView textTitle;
    protected RelativeLayout relativeLayout;
    /**
     * Created in onCreate and then used without a null check by both changeTitleBackgroundColor
     * overloads, so those must not run before onCreate.
     */
    private SystemBarTintManager tintManager;
    protected GestureDetector mGestureDetector;
    /**
     * Off by default; while false, touch events skip the gesture detector entirely.
     */
    private boolean mNeedBackGesture = false;
    public HousesListManage mHousesListManage;
    /**
     * A subclass that shows a popup should keep it here so the back key closes it before anything
     * else happens.
     */
    protected PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetches the shared login account once, so every subclass can read it through the
        // protected field.
        loginAccount = LoginAccount.getInstance();
        tintManager = new SystemBarTintManager(this);
        // Tinting is enabled first and then given the toolbar colour, so the status bar matches
        // the title bar from the start.
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.color_toolbar);
        initGestureDetector();
    }

    private void initGestureDetector() {
        // Builds the detector only once, even if this method runs again.
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(this, new StartBackGestureListener(this));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With the back gesture on, the detector sees each event first; if it reports the event
        // handled, super.dispatchTouchEvent is skipped and child views never get that event. With
        // it off, the detector is never consulted.
        return mNeedBackGesture ? mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev) : super.dispatchTouchEvent(ev);
    }

    public void setNeedBackGesture(boolean need) {
        mNeedBackGesture = need;
    }

    /**
     * Public, void and taking a View, which is the signature a layout's onClick attribute needs,
     * so a title-bar back button can route straight to onBackPressed.
     */
    public void doBack(View view) {
        onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the back key's down event goes through this chain; any other key falls straight to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // First priority: a showing popup is dismissed and the field is cleared, so the next
            // back press goes on to the next check rather than to a stale popup.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
                return true;
            }
            if (mHousesListManage != null) {
                // Second priority: the houses list manager may close a dialog; a true result uses
                // up the key press so the activity stays open.
                boolean reqResult = mHousesListManage.dismissDia();
                if (reqResult) {
                    return true;
                }
            }
        }
        // Reached when nothing above used up the key, so the framework default runs, which for
        // back normally finishes the activity.
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears one flag bit and leaves all other window flags as they were, then writes
        // the attributes back so the window applies them.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 注册需要的action
     *
     * @param action 当前界面的action
     */
    public void addBroadcast(String... action) {
        // A null or empty action list returns without registering anything and leaves
        // registerBroadcast false.
        if (action == null || action.length <= 0) {
            return;
        }
        registerBroadcast = true;
        IntentFilter filter = new IntentFilter();
        // Every given action goes into one filter, so the single shared receiver hears all of
        // them.
        for (int i = 0; i < action.length; i++)
            filter.addAction(action[i]);
        super.registerReceiver(receiver, filter);
    }

    /**
     * Does nothing here; subclasses override it to react to the actions they passed to
     * addBroadcast.
     */
    public void receiveBroadcast(Intent intent, String action) {
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the action string along with the intent, so an override can switch on the
            // action without reading it again.
            String action = intent.getAction();
            receiveBroadcast(intent, action);
        }
    };

    /**
     * 改变标题栏背景
     */
    public void changeTitleBackgroundColor(boolean mainPager) {
        // Only the false case does anything: a white title bar with a light grey status bar.
        // Passing true leaves the colours as they are.
        if (!mainPager) {
            // Nothing changes until initTitleViews has found the title layout.
            if (relativeLayout != null) {
                relativeLayout.setBackgroundColor(this.getResources().getColor(R.color.color_white));
                tintManager.setStatusBarTintResource(R.color.color_E0E0E0);
            }
        }
    }

    /**
     * 改变标题栏背景
     */
    public void changeTitleBackgroundColor(int colorID) {
        // The same resource id colours both the title bar and the status bar tint, so the two
        // always match after this call.
        if (relativeLayout != null) {
            relativeLayout.setBackgroundColor(this.getResources().getColor(colorID));
            tintManager.setStatusBarTintResource(colorID);
        }
    }

    /**
     * Created on the thread that builds the activity, so messages sent to it by the request and
     * parse helpers are handled there and then handed to httpReqResult.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            httpReqResult(msg);
            super.handleMessage(msg);
        };
    };

    /**
     * Call after setContentView; the layout must hold both ripple views, because their click
     * listeners are set without a null check and clicks reach this activity's onClick.
     */
    protected void initTitleViews() {
        imageIcon1 = (ImageView) findViewById(R.id.imageIcon1);
        imageIcon2 = (ImageView) findViewById(R.id.imageIcon2);
        imageTitle = (ImageView) findViewById(R.id.imageTitle);
        textTitle = (TextView) findViewById(R.id.textTitle);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        rippleViewIcon1 = (RippleView) findViewById(R.id.rippleViewIcon1);
        rippleViewIcon2 = (RippleView) findViewById(R.id.rippleViewIcon2);
        rippleViewIcon1.setOnClickListener(this);
        rippleViewIcon2.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Removes every queued callback and message, so nothing already queued reaches
        // httpReqResult after destruction.
        handler.removeCallbacksAndMessages(null);
        map.clear();
        map = null;
        // Unregisters only when addBroadcast registered the receiver; otherwise unregistering
        // would throw.
        if (registerBroadcast)
            unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        /* jpush */
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        /* jpush */
        JPushInterface.onPause(this);
        super.onPause();
    }

    /**
     * Creates the database helper lazily, once, tied to this activity's context.
     */
    protected void initDBManage() {
        if (dbManage == null) {
            dbManage = new DBManage(this);
        }
    }

    /**
     * 初始化universal-image-lodaer插件相关数据
     */
    public ImageLoader mImageLoader;
    public DisplayImageOptions options;

    /**
     * Uses the same no_property drawable for the loading, empty-address and failed states.
     */
    public void initUniversalImage() {
        mImageLoader = BitmapUtils.initImageLoader();
        options = BitmapUtils.initImageOptions(R.drawable.no_property,
                R.drawable.no_property, R.drawable.no_property);
    }

    /**
     * Lets a screen choose its own drawables for the loading, empty-address and failed states.
     */
    public void initUniversalImage(int stubImageRes, int imageRes,
            int imageFail) {
        mImageLoader = BitmapUtils.initImageLoader();
        options = BitmapUtils.initImageOptions(stubImageRes, imageRes, imageFail);
    }

    /**
     * 发送网络请求
     * 
     * @param map 需要拼接到URL后面的字段
     * @param url 网络请求地址
     * @param what 请求标识id
     */
    public void createHttpReq(Map<String, String> map, String url, int what) {
        // The url and map are joined into one request string, and the result is posted to the
        // shared handler, ending up in httpReqResult.
        String reaJson = JsonJoint.httpReqDataJoint(url, map);
        AsyncHttpReq asyncHttpReq = new AsyncHttpReq(handler, reaJson);
        // The tag is the caller's request id, so httpReqResult can tell apart several requests
        // sent from one screen.
        asyncHttpReq.setTagId(what);
        asyncHttpReq.execute("");
    }

    /**
     * 发送网络请求 老版本专用
     * 
     * @param map 需要拼接到URL后面的字段
     * @param url 网络请求地址
     * @param what 请求标识id
     */
    public void createOldHttpReq(Map<String, String> map, String url, int what) {
        String reaJson = JsonJoint.httpReqDataJoint(url, map);
        // Same as createHttpReq except for the extra true argument given to AsyncHttpReq.
        AsyncHttpReq asyncHttpReq = new AsyncHttpReq(handler, reaJson, true);
        asyncHttpReq.setTagId(what);
        asyncHttpReq.execute("");
    }

    public void jsonParseData(String parseName, int parseTag, String res) {
        // The raw response text and parse name go to AppJsonParse, which reports to the same
        // handler under the given tag.
        AppJsonParse appJsonParse = new AppJsonParse(parseName, res, handler);
        appJsonParse.setWhat(parseTag);
        appJsonParse.start();
    }

    /**
     * 发送网络请求
     * 
     * @param map 需要拼接到URL后面的字段
     * @param url 网络请求地址
     * @param parseName 解析名称
     * @param parseTag 解析标识id
     */
    public void createHttpReq(Map<String, String> map, String url,
            String parseName, int parseTag) {
        // This overload passes the parse name and tag straight to AsyncHttpReq instead of setting
        // a request id.
        String reaJson = JsonJoint.httpReqDataJoint(url, map);
        AsyncHttpReq asyncHttpReq = new AsyncHttpReq(handler, reaJson,
                parseName, parseTag);
        asyncHttpReq.execute("");
    }

    /**
     * 设置EditText错误提示
     */
    public void setErrorText(EditText textView, String msg) {
        // The message is placed inside a font tag without escaping, so any markup in it is read as
        // HTML too; for example "Required" becomes "<font color='#17A0FF'>Required</font>".
        msg = "<font color='#17A0FF'>" + msg + "</font>";
        CharSequence html = Html.fromHtml(msg);
        textView.setError(html);
    }

    /**
     * 网络请求解析结果
     */
    public abstract void httpReqResult(Message msg);

    /**
     * 页面跳转
     */
    public static void intentNext(MNewsInfo mNewsInfo, Activity activity, String moduleId) {
        Intent intent = new Intent();
        // Types 0 to 3 all open NewsDetailWebActivity, and only type 1 adds is_out_url. Types
        // outside 0 to 5 open nothing.
        switch (mNewsInfo.getNewsType()) {
            // Each detail-page case sends the link url when it is non-empty; otherwise it builds a
            // service address from the key id.
            case 0:
                intent.setClass(activity, NewsDetailWebActivity.class);
                intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                intent.putExtra("title", mNewsInfo.getTitle());
                intent.putExtra("moduleId", moduleId);
                intent.putExtra("addtime", mNewsInfo.getAddTime());
                intent.putExtra("digest", mNewsInfo.getDigest());
                String news_url = mNewsInfo.getLinkUrl();
                // A null link and an empty link are treated the same and both fall back to the
                // built address.
                if (news_url != null && !news_url.equals("")) {
                    intent.putExtra("url", news_url);
                } else {
                    intent.putExtra("url", "http://service.newsapp.example/newDetail.html?ID="
                            + mNewsInfo.getKeyID());
                }
                intent.putExtra("content", "");
                break;
            case 1:
                intent.setClass(activity, NewsDetailWebActivity.class);
                intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                intent.putExtra("moduleId", moduleId);
                intent.putExtra("title", mNewsInfo.getTitle());
                intent.putExtra("addtime", mNewsInfo.getAddTime());
                intent.putExtra("digest", mNewsInfo.getDigest());
                String vanke_url = mNewsInfo.getLinkUrl();
                // For example, a link of "x" sends url "x" with is_out_url "yes"; an empty link
                // sends the built address with is_out_url "no".
                if (vanke_url != null && !vanke_url.equals("")) {
                    intent.putExtra("url", vanke_url);
                    intent.putExtra("is_out_url", "yes");
                } else {
                    intent.putExtra("url", "http://service.newsapp.example/newDetail.html?ID="
                            + mNewsInfo.getKeyID());
                    intent.putExtra("is_out_url", "no");
                }
                intent.putExtra("content", "");
                break;
            case 2:
                intent.setClass(activity, NewsDetailWebActivity.class);
                intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                intent.putExtra("title", mNewsInfo.getTitle());
                intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                intent.putExtra("moduleId", moduleId);
                intent.putExtra("addtime", mNewsInfo.getAddTime());
                intent.putExtra("digest", mNewsInfo.getDigest());
                String lx_url = mNewsInfo.getLinkUrl();
                if (lx_url != null && !lx_url.equals("")) {
                    intent.putExtra("url", lx_url);
                } else {
                    intent.putExtra("url", "http://service.newsapp.example/newDetail.html?ID="
                            + mNewsInfo.getKeyID());
                }
                intent.putExtra("content", "");
                break;
            case 3:
                intent.setClass(activity, NewsDetailWebActivity.class);
                intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                intent.putExtra("moduleId", moduleId);
                intent.putExtra("digest", mNewsInfo.getDigest());
                intent.putExtra("title", mNewsInfo.getTitle());
                intent.putExtra("addtime", mNewsInfo.getAddTime());
                String cp_url = mNewsInfo.getLinkUrl();
                if (cp_url != null && !cp_url.equals("")) {
                    intent.putExtra("url", cp_url);
                } else {
                    intent.putExtra("url", "http://service.newsapp.example/newDetail.html?ID="
                            + mNewsInfo.getKeyID());
                }
                intent.putExtra("content", "");
                break;
            // Opens the album screen with only the key id.
            case 4:// 相册
                intent.setClass(activity, ImageGatherActivity.class);
                intent.putExtra("keyId", mNewsInfo.getKeyID());
                break;
            case 5:// 专题
                // A non-empty key id opens the topic list; an empty one falls back to the detail
                // page. A null key id would throw here.
                if (!mNewsInfo.getKeyID().equals("")) {
                    intent.setClass(activity, TopicListActivity.class);
                    intent.putExtra("keyId", mNewsInfo.getKeyID());
                    intent.putExtra("title", mNewsInfo.getTitle());
                    intent.putExtra("digest", mNewsInfo.getDigest());
                    intent.putExtra("content", "");
                } else {
                    intent.setClass(activity, NewsDetailWebActivity.class);
                    intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                    intent.putExtra("digest", mNewsInfo.getDigest());
                    String zt_url = mNewsInfo.getLinkUrl();
                    if (zt_url != null && !zt_url.equals("")) {
                        intent.putExtra("url", zt_url);
                    } else {
                        intent.putExtra("url", "http://service.newsapp.example/newDetail.html?ID="
                                + mNewsInfo.getKeyID());
                    }
                    intent.putExtra("addtime", mNewsInfo.getAddTime());
                    intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                    intent.putExtra("moduleId", moduleId);
                    intent.putExtra("title", mNewsInfo.getTitle());
                    intent.putExtra("content", "");
                }
                break;
            default:
                // Unknown types return before startActivity, so tapping such an item does nothing.
                return;
        }
        // Reached only when a case above has set the target class.
        activity.startActivity(intent);
    }

    /**
     * 页面跳转
     */
    public static void intentNext(MNewsInfo mNewsInfo, Activity activity) {
        Intent intent = new Intent();
        switch (mNewsInfo.getNewsType()) {
            case 0:
                intent.setClass(activity, NewsDetailWebActivity.class);
                intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                intent.putExtra("digest", mNewsInfo.getDigest());
                intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                intent.putExtra("title", mNewsInfo.getTitle());
                intent.putExtra("addtime", mNewsInfo.getAddTime());
                String news_url = mNewsInfo.getLinkUrl();
                if (news_url != null && !news_url.equals("")) {
                    intent.putExtra("url", news_url);
                } else {
                    intent.putExtra("url", "http://service.newsapp.example/newDetail.html?ID="
                            + mNewsInfo.getKeyID());
                }
                intent.putExtra("content", "");
                break;
            case 1:
                intent.setClass(activity, NewsDetailWebActivity.class);
                intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                intent.putExtra("title", mNewsInfo.getTitle());
                intent.putExtra("addtime", mNewsInfo.getAddTime());
                intent.putExtra("digest", mNewsInfo.getDigest());
                String vanke_url = mNewsInfo.getLinkUrl();
                if (vanke_url != null && !vanke_url.equals("")) {
                    intent.putExtra("url", vanke_url);
                    intent.putExtra("is_out_url", "yes");
                } else {
                    intent.putExtra("url", "http://service.newsapp.example/newDetail.html?ID="
                            + mNewsInfo.getKeyID());
                    intent.putExtra("is_out_url", "no");
                }
                intent.putExtra("content", "");
                break;
            case 2:
                intent.setClass(activity, NewsDetailWebActivity.class);
                intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                intent.putExtra("title", mNewsInfo.getTitle());
                intent.putExtra("addtime", mNewsInfo.getAddTime());
                intent.putExtra("digest", mNewsInfo.getDigest());
                String lx_url = mNewsInfo.getLinkUrl();
                if (lx_url != null && !lx_url.equals("")) {
                    intent.putExtra("url", lx_url);
                } else {
                    intent.putExtra("url", "http://service.newsapp.example/newDetail.html?ID="
                            + mNewsInfo.getKeyID());
                }
                intent.putExtra("content", "");
                break;
            case 3:
                intent.setClass(activity, NewsDetailWebActivity.class);
                intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                intent.putExtra("title", mNewsInfo.getTitle());
                intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                intent.putExtra("addtime", mNewsInfo.getAddTime());
                intent.putExtra("digest", mNewsInfo.getDigest());
                String cp_url = mNewsInfo.getLinkUrl();
                if (cp_url != null && !cp_url.equals("")) {
                    intent.putExtra("url", cp_url);
                } else {
                    intent.putExtra("url", "http://service.newsapp.example/newDetail.html?ID="
                            + mNewsInfo.getKeyID());
                }
                intent.putExtra("content", "");
                break;
            case 4:// 相册
                intent.setClass(activity, ImageGatherActivity.class);
                intent.putExtra("keyId", mNewsInfo.getKeyID());
                break;
            case 5:// 专题
                // As above, the key id must not be null, since equals is called on it directly.
                if (!mNewsInfo.getKeyID().equals("")) {
                    intent.setClass(activity, TopicListActivity.class);
                    intent.putExtra("keyId", mNewsInfo.getKeyID());
                    intent.putExtra("title", mNewsInfo.getTitle());
                    intent.putExtra("digest", mNewsInfo.getDigest());
                    intent.putExtra("content", "");
                } else {
                    intent.setClass(activity, NewsDetailWebActivity.class);
                    intent.putExtra("NewsKeyId", mNewsInfo.getKeyID());
                    intent.putExtra("addtime", mNewsInfo.getAddTime());
                    intent.putExtra("digest", mNewsInfo.getDigest());
                    String zt_url = mNewsInfo.getLinkUrl();
                    if (zt_url != null && !zt_url.equals("")) {
                        intent.putExtra("url", zt_url);
                    } else {
                        intent.putExtra("url", "http://service.newsapp.example/newDetail.html?ID="
                                + mNewsInfo.getKeyID());
                    }
                    intent.putExtra("imageUrl", mNewsInfo.getPicUrl());
                    intent.putExtra("title", mNewsInfo.getTitle());
                    intent.putExtra("content", "");
                }
                break;
            default:
                // Any type outside 0 to 5 leaves without starting an activity.
                return;
        }
        activity.startActivity(intent);
    }

    public boolean isSuccess(String res) {
        // Success is decided entirely by JsonParse.isSuccess on the raw response text.
        return JsonParse.isSuccess(res);
    }

    /**
     * 初始化说明图片加载库功能的DisplayImageOptions option
     */
    public static DisplayImageOptions initImageOptions(int stubImageRes, int imageRes,
            int imageFail) {
        // Downloaded images are kept in both the memory and disc caches, so showing the same
        // address again can avoid a new download.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(stubImageRes) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(imageRes) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(imageFail) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过的DisplayImageOption对象

        return options;
    }
}
