/*
 * Runs the app's main screen: a drawer side menu plus a tabbed ViewPager whose tabs come from the
 * server's news plate list, or from the cached copy in the local database when there is no
 * network. Every server call goes through createHttpReq with a numeric tag, and each answer
 * returns to mHandler as message 100 carrying that tag. JSON parsing runs on AppJsonParse threads
 * that post message 30 (plates) or 502 (city list) back to mHandler. Location fixes and broadcasts
 * for login, logout, city change, payment and score-shop events feed the same request and handler
 * path. While a user is logged in, a 30 s timer posts message 999 to check that the account is
 * still bound to this device. Launch extras with ISFROMWEB set to true are turned into navigation
 * by intentActivity.
 */
package com.miledex.sixteenhourapp;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.talterio.imagebrowse.view.RippleView;
import com.longner.lib.JZVideoPlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.MainViewPagerAdapter;
import com.miledex.sixteenhourapp.baidumap.MapManage;
import com.miledex.sixteenhourapp.bitmap.BitmapUtils;
import com.miledex.sixteenhourapp.constant.Constants;
import com.miledex.sixteenhourapp.db.DBManage;
import com.miledex.sixteenhourapp.decoration.AllCasesActivity;
import com.miledex.sixteenhourapp.decoration.CaseDetaliActivity;
import com.miledex.sixteenhourapp.decoration.DecorationCompanyDetailActivity;
import com.miledex.sixteenhourapp.decoration.DesignerDetailActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowAutoCancleDialog;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.entity.NewItemIdEntity;
import com.miledex.sixteenhourapp.entity.PropertyList;
import com.miledex.sixteenhourapp.external.viewpagerlibrary.TabPageIndicator;
import com.miledex.sixteenhourapp.fragment.BuyHouseFragment;
import com.miledex.sixteenhourapp.fragment.CityFragment;
import com.miledex.sixteenhourapp.fragment.ExposureFragment;
import com.miledex.sixteenhourapp.fragment.FoodFragment;
import com.miledex.sixteenhourapp.fragment.FuliFragment;
import com.miledex.sixteenhourapp.fragment.HouseholdFragment;
import com.miledex.sixteenhourapp.fragment.QuickPurchaseFragment;
import com.miledex.sixteenhourapp.fragment.RecommendFragment;
import com.miledex.sixteenhourapp.fragment.ShoppingMallFragment;
import com.miledex.sixteenhourapp.fragment.SixteenNumFragment;
import com.miledex.sixteenhourapp.fragment.SportNewFragment;
import com.miledex.sixteenhourapp.fragment.VideoFragment;
import com.miledex.sixteenhourapp.httpReq.AsyncHttpReq;
import com.miledex.sixteenhourapp.jpush.JPushManage;
import com.miledex.sixteenhourapp.json.AppJsonParse;
import com.miledex.sixteenhourapp.json.JsonJoint;
import com.miledex.sixteenhourapp.json.JsonParse;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.HomeListener;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.UpdateManger;
import com.miledex.sixteenhourapp.utils.Utils;
import com.miledex.sixteenhourapp.view.MenuImageView;
import com.miledex.sixteenhourapp.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for every title-bar and menu view and the page listener for
 * the tab indicator. onClick therefore switches on the view id, and onPageSelected switches on the
 * plate key at the selected position.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private LinearLayout linearMainMenu;

    /**
     * These constants are matched in onActivityResult. A result is acted on only when it comes
     * back with MAKE_BROKE_REQUESTCODE, and each of the three result codes picks a different
     * dialog.
     */
    public static final int MAKE_BROKE_REQUESTCODE = 123;
    public static final int MAKE_BROKE_RESULTCODE_SEND = 333;
    public static final int MAKE_BROKE_RESULTCODE_CANCLE = 321;
    public static final int MAKE_SPORT_RESULTCODE_SEND = 421;
    /**
     * Tag id of the answer mHandler is handling now. It is overwritten from the bundle for every
     * message 100 before the per-tag branches run.
     */
    private int tag;

    private JPushManage jPushManage;
    /**
     * The timer and its task exist only while a user is logged in. They are created in onCreate or
     * on the login broadcast, and cancelled and set to null on logout, on a device mismatch and in
     * onDestroy.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    private LinearLayout title_layout_bg; //LinearLayoutのtitle_layout_bg
    private DrawerLayout drawer_layout; //DrawerLayoutのdrawer_layout
    private ImageView menuImg; //ImageViewのmenuImg
    private ImageView main_version_prompt; //ImageViewのmain_version_prompt
    private LinearLayout nointernet_linearlayout;
    private TextView item_no_internet;
    private LinearLayout layout;
    private LinearLayout layout_open;
    private TextView location2;
    private TextView place;
    private TextView open;

    protected RelativeLayout relativeLayout;

    /* Viewpager */
    private LinearLayout viewpager_linearlayout; //LinearLayoutのviewpager_linearlayout
    private TabPageIndicator main_activity_indicator; //TabPageIndicatorのmain_activity_indicator
    private ViewPager main_activity_pager; //ViewPagerのmain_activity_pager
    private MainViewPagerAdapter viewPagerAdapter; //MainViewPagerAdapterのviewPagerAdapter
    private FragmentManager fragmentManager; //FragmentManagerのfragmentManager
    private MenuImageView imageExposure; //MenuImageViewのimageExposure
    private Animation animationUtils;
    private RoundImageView menuRoundImage; //RoundImageViewのmenuRoundImage
    private RippleView rippleViewIcon1, rippleViewIcon2; //RippleViewのrippleViewIcon1,rippleViewIcon2
    private TextView editSearch; //TextViewのeditSearch

    /* side menu */
    private RelativeLayout center_bg,
            menu_bg1;

    private RoundImageView center_headimg;
    private TextView center_name; //TextViewのcenter_name
    private TextView center_sweep; //TextViewのcenter_sweep

    private ImageView center_message_prompt, //ImageViewのcenter_message_prompt
            center_version_prompt, center_vip_prompt, center_order_prompt;

    private RelativeLayout
            center_identity,//アイデンティ
            center_vip,//私のVIP
            center_order,
            center_integral,
            center_message,
            center_account,
            center_calculator,
            center_welfare,
            center_version,
            center_set,//設定
            center_advice,
            center_enshrine, center_news,
            center_food;

    /**
     * initFragment matches plate names against this list. A plate whose name appears here becomes
     * a CityFragment, but only when none of the earlier key-id branches (1, 103, 3) matched first.
     */
    private List<String> cityList = Arrays.asList(Constants.CITY); //ListのcityList

    /* plate list parsed from the news module data */
    private List<NewItemIdEntity> newItemListBack;
    /**
     * newItemListBack holds the newest parsed plate list from message 30. newItemList is the copy
     * that pager positions index into: updateViewPager fills it, and onPageSelected, the
     * score-shop broadcast and intentActivity read it. The location listener can null
     * newItemListBack after every fix while the tabs keep working from newItemList.
     */
    private List<NewItemIdEntity> newItemList = null;
    /**
     * Entries have the form prefix|serverCity and come from the GetCityDistrict answer (message
     * 502). The list stays empty until that answer arrives, so a location fix that comes earlier
     * takes the branch that falls back to 成都.
     */
    private List<String> cityLists = new ArrayList<String>();

    private AppJsonParse appJsonParse; //jsonデータ処理のjsonParse
    /**
     * Shared request map used by ObtainIntegralByLogin and then by checkNewVersion. onDestroy
     * clears it and sets it to null.
     */
    protected Map<String, String> map = new HashMap<String, String>();
    private boolean isExposure = true;
    private boolean updateCityList = false;
    /**
     * isOpen is true while the city popup opened from layout_open is showing. It guards both the
     * click that opens the popup and the click that goes through to the city list. isChange
     * records whether the last getIndex call came from a manual city change.
     */
    private boolean isOpen = false;
    private boolean isChange = false;

    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private RecommendFragment recommendFragment;
    private BuyHouseFragment buyhouseFragment;
    private CityFragment cityFragment;
    private HouseholdFragment householdFragment;
    private FoodFragment foodFragment;
    private SportNewFragment sportFragment;
    private VideoFragment videoFragment;
    private SixteenNumFragment sixteenNumFragment;
    private ShoppingMallFragment shoppingMallFragment;
    private QuickPurchaseFragment quickPurchaseFragment;
    private FuliFragment fuliFragment;
    /**
     * Read from the update_prompt preference. Only the exact string true lets the optional update
     * dialog open from the tag 301 handling.
     */
    private String showUpdateDialog = "true";
    /**
     * True while plate data is expected from the network. An empty or failed network answer sets
     * it to false and loads the cached JSON once. A second failure then shows a toast instead of
     * loading the cache again.
     */
    private boolean byInternetflag = false;
    /**
     * Set to 1 when the head-image broadcast has already placed the new bitmap on center_headimg.
     * The next onResume then skips loading the stored image URL over it and resets the flag to 0.
     */
    private int BroadcastFlag = 0;

    /**
     * Set by the home-key listener. onResume clears it unless the last plate request came from a
     * city change.
     */
    private boolean isBackDesktop = false;
    /**
     * Decides what a tap on imageExposure does. The value quick opens the share board; any other
     * value opens SchoolDistrictsActivity. onPageSelected and shareTo overwrite it.
     */
    private String source = "broke";
    /**
     * Copied from the intent extras. The value true makes intentActivity run, and intentActivity
     * sets it back to false first, so each intent navigates at most once.
     */
    private String ISFROMWEB = "false";

    /**
     * Deep-link extras read from the launching or new intent and passed unchanged to
     * intentActivity. PlateName picks the destination screen there.
     */
    private String NewskeyID;
    private String ModuleIdID;
    private String PlateName;

    private String imageUrl;
    private String title;
    private String addtime;
    private String LeTvVid;
    private String digest;
    private String news_source;
    private String type;
    private String companyId;
    private String designerId;
    private String TencentVideoUrl;
    private String TencentVideoCoverUrl;

    /**
     * Replaced by the serialized hoursedetail extra only when PlateName is 8, and forwarded to
     * HousesDetailActivity in that case. Otherwise it stays this empty instance.
     */
    private PropertyList propertyList = new PropertyList();

    /**
     * Skips the superclass call, so outState receives nothing. A recreated activity therefore
     * rebuilds its tabs from the network or the cache instead of from restored fragment state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        System.out.println("不保存数据");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initView runs, because initView reads the cached plate JSON through
        // dbManage when the device is offline.
        dbManage = new DBManage(this);
        setContentView(R.layout.activity_main);
        // On KitKat and later the status bar is made translucent, so the layout draws underneath
        // it. setTranslucentStatus below sets the same flag bit again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // JPush has to be set up before location starts, because every fix handled by
        // mChangeListener sets the alias and tags through jPushManage.
        initJPush();

        // Binds the views, attaches an empty adapter and sends the first plate, city-list and
        // points requests. Their answers arrive later through mHandler.
        this.initView();

        /* InitStartBars view */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        /* auto load image */
        mImageLoader = BitmapUtils.initImageLoader();

        /* default image */
        options = BitmapUtils.initImageOptions(R.drawable.no_property, R.drawable.no_property, R.drawable.no_property);

        /* baidu mapmanage */
        mapManage = MapManage.getInstance(MainActivity.this);


        // Each location fix calls mChangeListener, which may request the plates again for the
        // detected city and store that city in preferences.
        mapManage.startMapLocation();
        mapManage.setOnLocationChangeListener(mChangeListener);

        // One receiver handles push messages, list updates, login, logout, city change,
        // head-image, payment and score-shop actions. Priority 1000 affects only ordered
        // broadcasts. onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(1000);
        intentFilter.addAction("com.miledex.sixteenhourapp.MESSAGE_RECEIVED_ACTION");
        intentFilter.addAction("action.rev.message");
        intentFilter.addAction("action.update.fragemt.list");
        intentFilter.addAction("action.login.status.in");
        intentFilter.addAction("action.change.city");
        intentFilter.addAction("action.user.exit.login");
        intentFilter.addAction("action.user.modify.headimg");
        intentFilter.addAction("action.paysuccess");
        intentFilter.addAction("action.outline.paysuccess");
        intentFilter.addAction("action.score_shop");
        registerReceiver(receiver, intentFilter);
        SixteenHourAppApplication.getInstance().addActivity(MainActivity.this);

        // 判断mian页面是否显示更新提示
        showUpdateDialog = PreferenceUtils.getOtherPreferences(MainActivity.this, "update_prompt", "true");


        // Sends CheckVersion as tag 301 with the shared map. When a user is logged in, the map
        // still holds the entries ObtainIntegralByLogin put there during initView.
        checkNewVersion();

        // Logged in: poll the device binding every 30 s, starting after 1 s, and fetch the VIP and
        // payment lists. Logged out: hide the VIP and order rows.
        if (SixteenHourAppApplication.getInstance().isLoginState()) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 999;
                    mHandler.sendMessage(message);
                }

            };
            // Timer(true) runs the task on a daemon thread. The task only posts message 999, so
            // the GetUserInfo request itself is built on the main thread in mHandler.
            mTimer = new Timer(true);
            mTimer.schedule(mTimerTask, 1000, 30000);
            getUnreadPayment();
        }else{
            center_vip.setVisibility(View.GONE);
            center_order.setVisibility(View.GONE);
        }


        // The home watcher only sets isBackDesktop. onDestroy stops it.
        registerHomeListener();
    }

    /**
     * Creates the push manager and registers with the service. jPushManage must not be null when
     * the first location fix arrives.
     */
    private void initJPush() {
        jPushManage = JPushManage.newJPushManage();
        jPushManage.registerJpush();
    }

    /**
     * Requests the plate list as tag 101. city is the server-side city key and realCity the
     * located name. The flag only sets isChange, which onResume reads. The answer goes through
     * message 100 to parseNewsListModule, and the tabs are rebuilt in message 30.
     */
    public void getIndex(String city, String realCity, boolean flag) {
        isChange = flag;
        Map<String, String> map = new HashMap<String, String>();
        map.put("City", city);
        map.put("RealCity", realCity);
        createHttpReq(map, "GetNewsPlates", 101);
    }

    /**
     * Sends two requests keyed by the login phone. LoadMemberManage (tag 215) controls the VIP
     * row, and LoadPaymentRecord (tag 225) with an empty IsSuccess controls the order row.
     * mHandler sets each row's visibility and unread dot from its answer.
     */
    public void getUnreadPayment() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("UserId", LoginAccount.getInstance().getLoginUserPhone());
        createHttpReq(map, "LoadMemberManage", 215);

        Map<String, String> map2 = new HashMap<String, String>();
        map2.clear();
        map2.put("UserId", LoginAccount.getInstance().getLoginUserPhone());
        map2.put("IsSuccess", "");
        createHttpReq(map2, "LoadPaymentRecord", 225);
    }

    /**
     * Works on either a fresh or a cached plate answer. Takes the NewsPlates string inside data
     * and parses it on an AppJsonParse thread, which posts the list back as message 30. A
     * JSONException is only printed, so the tabs stay as they were.
     */
    private void parseNewsListModule(String response) {
        try {
            JSONObject jsonObjectdata = new JSONObject(response).optJSONObject("data");
            String datajson = jsonObjectdata.optString("NewsPlates");
            appJsonParse = new AppJsonParse("parseItems", datajson, mHandler);
            appJsonParse.setWhat(30);
            appJsonParse.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the GetCityDistrict answer. The parsed list comes back as message 502 and
     * replaces cityLists.
     */
    private void parseCityList(String res) {
        appJsonParse = new AppJsonParse("parseCityList", res, mHandler);
        appJsonParse.setWhat(502);
        appJsonParse.start();
    }

    /**
     * Waits five seconds on its own thread, then sends an empty message 21 to the handler it was
     * given. An interrupt only ends the wait early; the message is still sent.
     */
    public class GetThread extends Thread {
        private Handler mhandler = null;

        public GetThread(Handler handler) {
            this.mhandler = handler;
        }

        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mhandler.sendEmptyMessage(21);
        }
    }


    /**
     * Shows or hides the floating exposure icon. onPageSelected and message 30 call it.
     */
    public void setExposureIconState(int visibility) {
        imageExposure.setVisibility(visibility);
    }

    //copy newItemListBack into newItemList
    private void updateViewPager() {
        // Returns without changes on null or empty input, so the previous tab list stays. The copy
        // keeps order by index, so position i in newItemList matches fragment i built from the
        // same list in initFragment.
        if (newItemListBack != null && newItemListBack.size() > 0) {
            newItemList.clear();
            for (int i = 0; i < newItemListBack.size(); i++) {
                NewItemIdEntity mNewItemIdEntity = newItemListBack.get(i);
                newItemList.add(i, mNewItemIdEntity);
            }
            // 设置ViewPager的缓存页数
            main_activity_pager.setOffscreenPageLimit(6);
        }
    }

    /**
     * Requests the city districts as tag 501 with no parameters. Location fixes need this list to
     * map a located city to its server key.
     */
    private void loadingData() {
        createHttpReq(null, "GetCityDistrict", 501);
    }

    /**
     * The title-bar dot follows only the hasUnReadMessage preference. The version handling calls
     * this after it hides its own prompt so that the message dot is restored.
     */
    private void showPrompt() {
        String hasUnReadMessage = PreferenceUtils.getPrefString(MainActivity.this, "hasUnReadMessage", "false");
        if ("true".equals(hasUnReadMessage)) {
            main_version_prompt.setVisibility(View.VISIBLE);
        } else {
            main_version_prompt.setVisibility(View.GONE);
        }
    }

    public boolean isSuccess(String res) {
        return JsonParse.isSuccess(res);
    }

    /**
     * Every server call goes through here. The method name and parameters are joined into a JSON
     * string at once, so later changes to a reused map do not alter a request that was already
     * sent. The tag travels with the async task and returns as tagId in the answer bundle, and
     * that tag is the only way mHandler tells the answers apart.
     */
    public void createHttpReq(Map<String, String> map, String url, int httpTag) {
        String reaJson = JsonJoint.httpReqDataJoint(url, map);// Json数据拼接
        AsyncHttpReq asyncHttpReq = new AsyncHttpReq(mHandler, reaJson);
        asyncHttpReq.setTagId(httpTag);
        asyncHttpReq.execute("");
    }

    public void initFragment() {
        // Builds one fragment per plate in newItemListBack order. Key ids are checked first, then
        // the city-name list, then the name 爆料. A plate that matches no branch adds no fragment.
        // For example, keys 1 and 103 both produce a RecommendFragment.
        fragments.clear();
        for (NewItemIdEntity entiy : newItemListBack) {
            if ((entiy.getKeyId()).equals("1")) {
                recommendFragment = new RecommendFragment(entiy.getItemName(), entiy.getKeyId());
                fragments.add(recommendFragment);
            } else if ((entiy.getKeyId()).equals("103")) {
                recommendFragment = new RecommendFragment(entiy.getItemName(), entiy.getKeyId());
                fragments.add(recommendFragment);
            } else if ((entiy.getKeyId()).equals("3")) {
                buyhouseFragment = new BuyHouseFragment(entiy.getItemName(), entiy.getKeyId());
                fragments.add(buyhouseFragment);
            } else if (cityList.contains(entiy.getItemName())) {
                cityFragment = new CityFragment(entiy.getItemName(), entiy.getKeyId());
                fragments.add(cityFragment);
            } else if ((entiy.getKeyId()).equals("6")) {
                householdFragment = new HouseholdFragment(entiy.getItemName(), entiy.getKeyId());
                fragments.add(householdFragment);
            } else if ((entiy.getKeyId()).equals("7")) {
                foodFragment = new FoodFragment(entiy.getItemName(), entiy.getKeyId());
                fragments.add(foodFragment);
            } else if ((entiy.getKeyId()).equals("13")) {
                sportFragment = new SportNewFragment(entiy.getItemName(), entiy.getKeyId());
                fragments.add(sportFragment);
            } else if ((entiy.getKeyId()).equals("14")) {
                videoFragment = new VideoFragment(entiy.getItemName(), entiy.getKeyId());
                fragments.add(videoFragment);
            } else if ((entiy.getKeyId()).equals("15")) {
                sixteenNumFragment = new SixteenNumFragment(entiy.getItemName(), entiy.getKeyId());
                fragments.add(sixteenNumFragment);
            } else if ((entiy.getKeyId()).equals("17")) {
                // A shopping-mall plate (key 17) also reveals the welfare row in the side menu. No
                // code shown hides that row again.
                center_welfare.setVisibility(View.VISIBLE);
                shoppingMallFragment = new ShoppingMallFragment(entiy.getItemName(), entiy.getKeyId());
                fragments.add(shoppingMallFragment);
            } else if ((entiy.getKeyId()).equals("104")) {
                quickPurchaseFragment = new QuickPurchaseFragment(entiy.getItemName(), entiy.getKeyId());
                fragments.add(quickPurchaseFragment);
            } else if ((entiy.getKeyId()).equals("105")) {
                fuliFragment = new FuliFragment(entiy.getItemName(), entiy.getKeyId());
                fragments.add(fuliFragment);
            } else if (entiy.getItemName().equals("爆料")) {
                // The exposure plate is matched by its display name rather than its key, and only
                // after every key and city check has failed.
                fragments.add(new ExposureFragment(entiy.getItemName(), entiy.getKeyId()));
            }
        }
        // The adapter receives the plate list and then the fragments. The indicator is then
        // redrawn and bound again at page 0, which also makes this activity its page listener
        // again.
        viewPagerAdapter.upData(newItemListBack);
        viewPagerAdapter.appendList(fragments);

        main_activity_indicator.notifyDataSetChanged();
        main_activity_indicator.setViewPager(main_activity_pager, 0, this);
        // A pending deep link is followed only after the tabs exist, because tab targets such as
        // 104 look up positions in newItemList.
        if (ISFROMWEB != null && "true".equals(ISFROMWEB)) {
            intentActivity(NewskeyID, ModuleIdID, PlateName, imageUrl, title, addtime, LeTvVid, news_source, digest, type, companyId, designerId, TencentVideoUrl, TencentVideoCoverUrl);
        }
    }

    /* InitStartBars view */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // are.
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

    public void initView() {
        // Must exist before any message 30 arrives, because updateViewPager clears and refills
        // this list without a null check.
        newItemList = new ArrayList<NewItemIdEntity>();
        /* side menu */
        linearMainMenu = (LinearLayout) findViewById(R.id.linearMainMenu);
        layout_open = (LinearLayout) findViewById(R.id.layout_open);
        layout = (LinearLayout) findViewById(R.id.layout);
        center_bg = (RelativeLayout) linearMainMenu.findViewById(R.id.center_bg);
        menu_bg1 = (RelativeLayout) linearMainMenu.findViewById(R.id.menu_bg1);

        center_bg.setOnClickListener(this);
        menu_bg1.setOnClickListener(this);

        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuImg = (ImageView) findViewById(R.id.imageIcon1);
        main_version_prompt = (ImageView) findViewById(R.id.main_version_prompt);
        imageExposure = (MenuImageView) findViewById(R.id.imageExposure);
        menuRoundImage = (RoundImageView) findViewById(R.id.roundImageViewIcon1);
        title_layout_bg = (LinearLayout) findViewById(R.id.title_layout_bg);
        nointernet_linearlayout = (LinearLayout) findViewById(R.id.nointernet_linearlayout);
        item_no_internet = (TextView) findViewById(R.id.item_no_internet);
        location2 = (TextView) findViewById(R.id.location);
        place = (TextView) findViewById(R.id.place);
        open = (TextView) findViewById(R.id.open);

        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

        nointernet_linearlayout.setOnClickListener(this);
        viewpager_linearlayout = (LinearLayout) findViewById(R.id.viewpager_linearlayout);
        main_activity_indicator = (TabPageIndicator) findViewById(R.id.main_activity_indicator);
        main_activity_pager = (ViewPager) findViewById(R.id.main_activity_pager);
        center_message_prompt = (ImageView) findViewById(R.id.center_message_prompt);
        center_version_prompt = (ImageView) findViewById(R.id.center_version_prompt);
        center_vip_prompt = (ImageView) findViewById(R.id.center_vip_prompt);
        center_order_prompt = (ImageView) findViewById(R.id.center_order_prompt);

        // ViewPager's Adapter

        fragmentManager = getSupportFragmentManager();
        // The adapter starts empty; initFragment fills it once plates are parsed. Page 0 is
        // recorded as the current page on the application object.
        viewPagerAdapter = new MainViewPagerAdapter(fragmentManager);
        main_activity_pager.setAdapter(viewPagerAdapter);
        main_activity_indicator.setViewPager(main_activity_pager, 0, this);

        main_activity_indicator.setOnPageChangeListener(this);

        SixteenHourAppApplication.getInstance().setCurrentPage(0);

        // 菜单滑动
        menuImg.setOnClickListener(this);
        rippleViewIcon2 = (RippleView) findViewById(R.id.rippleViewIcon2);
        editSearch = (TextView) findViewById(R.id.editSearch);
        rippleViewIcon1 = (RippleView) findViewById(R.id.rippleViewIcon1);

        /* side menu */
        center_name = (TextView) findViewById(R.id.center_name);
        center_sweep = (TextView) findViewById(R.id.center_sweep);
        center_headimg = (RoundImageView) findViewById(R.id.center_headimg);

        center_calculator = (RelativeLayout) findViewById(R.id.center_calculator);

        center_identity = (RelativeLayout) findViewById(R.id.center_identity);
        center_vip = (RelativeLayout) findViewById(R.id.center_vip);
        center_integral = (RelativeLayout) findViewById(R.id.center_integral);
        center_message = (RelativeLayout) findViewById(R.id.center_message);
        center_welfare = (RelativeLayout) findViewById(R.id.center_welfare);
        center_food = (RelativeLayout) findViewById(R.id.center_food);
        center_version = (RelativeLayout) findViewById(R.id.center_version);
        center_set = (RelativeLayout) findViewById(R.id.center_set);
        center_advice = (RelativeLayout) findViewById(R.id.center_advice);
        center_account = (RelativeLayout) findViewById(R.id.center_account);
        center_news = (RelativeLayout) findViewById(R.id.center_news);
        center_enshrine = (RelativeLayout) findViewById(R.id.center_enshrine);
        center_order = (RelativeLayout) findViewById(R.id.center_order);

        editSearch.setVisibility(View.VISIBLE);

        layout_open.setOnClickListener(this);
        center_order.setOnClickListener(this);
        center_food.setOnClickListener(this);
        layout.setOnClickListener(this);
        center_integral.setOnClickListener(this);
        center_name.setOnClickListener(this);
        center_sweep.setOnClickListener(this);
        center_vip.setOnClickListener(this);
        center_calculator.setOnClickListener(MainActivity.this);
        center_identity.setOnClickListener(MainActivity.this);
        center_message.setOnClickListener(MainActivity.this);
        center_welfare.setOnClickListener(MainActivity.this);
        center_version.setOnClickListener(MainActivity.this);
        center_set.setOnClickListener(MainActivity.this);
        center_advice.setOnClickListener(MainActivity.this);
        center_news.setOnClickListener(MainActivity.this);
        center_enshrine.setOnClickListener(MainActivity.this);
        center_account.setOnClickListener(MainActivity.this);

        center_headimg.setOnClickListener(this);

        rippleViewIcon1.setOnClickListener(this);
        rippleViewIcon2.setOnClickListener(this);
        imageExposure.setOnClickListener(this);

        // The exposure icon plays its exit animation as soon as the view is set up.
        animationUtils = AnimationUtils.loadAnimation(this, R.anim.exposure_icon_exit);

        imageExposure.setAnimation(animationUtils);
        animationUtils.start();

        // The scan row is shown only when the IsCashier preference is 1. The login and logout
        // broadcasts repeat this check.
        if (PreferenceUtils.getPrefInt(MainActivity.this, "IsCashier", 0) == 1) {
            center_sweep.setVisibility(View.VISIBLE);
        } else {
            center_sweep.setVisibility(View.GONE);
        }

        // Online: request plates for the stored city, which is an empty string on a first run
        // before any fix. Offline: cached text of 10 characters or fewer counts as no cache.
        // Otherwise it is parsed directly, and because byInternetflag is false, message 30 builds
        // tabs without trying the network fallback.
        if (NetworkUtil.isNetworkConnected(this)) {
            byInternetflag = true;
            String city = PreferenceUtils.getPrefString(this, "city", "");
            getIndex(city, city, false);
        } else {
            byInternetflag = false;
            String data = dbManage.queryNewsJson("新闻模块");
            if (data != null && data.length() > 10) {
                nointernet_linearlayout.setVisibility(View.GONE);
                viewpager_linearlayout.setVisibility(View.VISIBLE);
                parseNewsListModule(data);
            }
        }


        // On a normal launch all these extras can be null. Only an ISFROMWEB value of true leads
        // to navigation, once initFragment has run.
        ISFROMWEB = getIntent().getStringExtra("ISFROMWEB");
        NewskeyID = getIntent().getStringExtra("NewskeyID");
        ModuleIdID = getIntent().getStringExtra("ModuleIdID");
        PlateName = getIntent().getStringExtra("PlateName");
        // The hoursedetail extra is read only for PlateName 8, because that is the only target in
        // intentActivity that forwards it.
        if (PlateName != null && PlateName.equals("8"))
            propertyList = (PropertyList) this.getIntent().getExtras().getSerializable("hoursedetail");//物件详情

        type = this.getIntent().getStringExtra("type");
        companyId = this.getIntent().getStringExtra("companyId");
        designerId = this.getIntent().getStringExtra("designerId");
        imageUrl = getIntent().getStringExtra("imageUrl");
        title = getIntent().getStringExtra("title");
        addtime = getIntent().getStringExtra("addtime");
        LeTvVid = getIntent().getStringExtra("LeTvVid");
        digest = getIntent().getStringExtra("digest");
        news_source = getIntent().getStringExtra("news_source");
        TencentVideoUrl = getIntent().getStringExtra("TencentVideoUrl");
        TencentVideoCoverUrl = getIntent().getStringExtra("TencentVideoCoverUrl");

        // The city-list and points requests go out last; their answers come back as tags 501 and
        // 401.
        loadingData();
        ObtainIntegralByLogin();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //onNewIntent中必须添加setIntent方法
        setIntent(intent);
        //参数处理
        processExtraData();
    }

    /**
     * Reads the same extras as initView, but from the new intent. Unlike initView, it navigates
     * straight away when ISFROMWEB is true instead of waiting for initFragment.
     */
    private void processExtraData() {
        Intent intent = getIntent();
        ISFROMWEB = intent.getStringExtra("ISFROMWEB");
        NewskeyID = intent.getStringExtra("NewskeyID");
        ModuleIdID = intent.getStringExtra("ModuleIdID");
        PlateName = intent.getStringExtra("PlateName");
        type = this.getIntent().getStringExtra("type");
        companyId = this.getIntent().getStringExtra("companyId");
        designerId = this.getIntent().getStringExtra("designerId");
        // As in initView, the serialized property is taken only for PlateName 8; for other values
        // propertyList keeps its previous value.
        if (PlateName != null && PlateName.equals("8"))
            propertyList = (PropertyList) intent.getExtras().getSerializable("hoursedetail");//物件详情
        TencentVideoUrl = intent.getStringExtra("TencentVideoUrl");
        TencentVideoCoverUrl = intent.getStringExtra("TencentVideoCoverUrl");
        imageUrl = intent.getStringExtra("imageUrl");
        title = intent.getStringExtra("title");
        addtime = intent.getStringExtra("addtime");
        LeTvVid = intent.getStringExtra("LeTvVid");
        digest = intent.getStringExtra("digest");
        news_source = intent.getStringExtra("news_source");
        if (ISFROMWEB != null && "true".equals(ISFROMWEB)) {
            intentActivity(NewskeyID, ModuleIdID, PlateName, imageUrl, title, addtime, LeTvVid, news_source, digest, type, companyId, designerId, TencentVideoUrl, TencentVideoCoverUrl);
        }

    }


    private void ObtainIntegralByLogin() {
        // Runs only for a logged-in user. Reports the login with phone, real name and user type as
        // tag 401. If the answer has result 1 and data.Result 1, its Tips text is shown as a
        // points toast. The shared map keeps these entries afterwards.
        if (SixteenHourAppApplication.getInstance().isLoginState()) {
            map.clear();
            map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
            map.put("RealName", LoginAccount.getInstance().getLoginUserRealName());
            map.put("UserType", LoginAccount.getInstance().getLoginUserType() + "");
            createHttpReq(map, "ObtainIntegralByLogin", 401);
        }
    }

    // onClick
    @Override
    public void onClick(View v) {
        // Rows that need an account open LoginActivity while the user is logged out. The message,
        // favourites, identity, version and calculator rows open their screens directly.
        switch (v.getId()) {
            case R.id.nointernet_linearlayout:
                // Retry for the offline banner; nothing happens while the device is still offline.
                // Unlike getIndex, this sends no RealCity and leaves isChange unchanged. The
                // banner text changes to a reloading notice until the answer hides it.
                if (NetworkUtil.isNetworkConnected(this)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("City", PreferenceUtils.getPrefString(this, "city", ""));
                    createHttpReq(map, "GetNewsPlates", 101);
                    item_no_internet.setText("重新加载中");
                }
                break;
            case R.id.layout:
                // A tap on the open city popup goes to the city list and cancels the popup
                // countdown. While the popup is closed the tap is ignored.
                if (isOpen == true) {
                    Intent cityIntent3 = new Intent(this, CityListActivity.class);
                    startActivity(cityIntent3);
                    tc.cancel();
                    isOpen = false;
                }
                break;
            case R.id.layout_open:
                if (isOpen != true) {
                    // Shows the city2 preference as the popup text, with 成都市 shortened to 成都. It
                    // then starts a 5000 ms countdown with 1000 ms ticks; TimeCount.onFinish hides
                    // the popup again.
                    String city = PreferenceUtils.getPrefString(this, "city2", "");
                    if (city.equals("成都市")) {
                        place.setText("成都");
                    } else {
                        place.setText(city);
                    }
                    location2.setVisibility(View.VISIBLE);
                    place.setVisibility(View.VISIBLE);
                    layout_open.setVisibility(View.GONE);
                    isOpen = true;
                    tc = new TimeCount(5000, 1000);
                    tc.start();
                }
                break;
            case R.id.imageExposure:
                // What the floating icon does depends on source: the quick value opens the
                // quick-purchase share board with no news item, and any other value opens the
                // school-district screen.
                if (source.equals("quick")) {
                    shareTo(null);
                } else {
                    Intent intent_headimg = new Intent(this, SchoolDistrictsActivity.class);
                    startActivity(intent_headimg);
                }
                break;
            case R.id.center_sweep:
                // The scan row opens ConfirmReceiptActivity only for a logged-in user. This row is
                // visible only when IsCashier is 1.
                if (SixteenHourAppApplication.getInstance().isLoginState()) {
                    Intent intent_vip = new Intent(this, ConfirmReceiptActivity.class);
                    startActivity(intent_vip);
                } else {
                    Intent intent_headimg = new Intent(this, LoginActivity.class);
                    startActivity(intent_headimg);
                }
                break;
            case R.id.center_headimg:
                if (!SixteenHourAppApplication.getInstance().isLoginState()) {
                    Intent intent_headimg = new Intent(this, LoginActivity.class);
                    startActivity(intent_headimg);
                }
                break;
            case R.id.center_name:
                if (!SixteenHourAppApplication.getInstance().isLoginState()) {
                    Intent intent_headimg = new Intent(this, LoginActivity.class);
                    startActivity(intent_headimg);
                }
                break;
            case R.id.center_integral:
                if (SixteenHourAppApplication.getInstance().isLoginState()) {
                    Intent intent_vip = new Intent(this, ScoreActivity.class);
                    startActivity(intent_vip);
                } else {
                    Intent intent_headimg = new Intent(this, LoginActivity.class);
                    startActivity(intent_headimg);
                }
                break;
            case R.id.center_food:
                if (SixteenHourAppApplication.getInstance().isLoginState()) {
                    Intent intent_welfare = new Intent(this, FoodWelfareActivity.class);
                    startActivity(intent_welfare);
                } else {
                    Intent intent_headimg = new Intent(this, LoginActivity.class);
                    startActivity(intent_headimg);
                }
                break;
            case R.id.center_welfare:
                if (SixteenHourAppApplication.getInstance().isLoginState()) {
                    Intent intent_welfare = new Intent(this, WelfareActivity.class);
                    startActivity(intent_welfare);
                } else {
                    Intent intent_headimg = new Intent(this, LoginActivity.class);
                    startActivity(intent_headimg);
                }
                break;
            case R.id.center_vip:
                if (SixteenHourAppApplication.getInstance().isLoginState()) {
                    Intent intent_vip = new Intent(this, VipActivity.class);
                    startActivity(intent_vip);
                } else {
                    Intent intent_headimg = new Intent(this, LoginActivity.class);
                    startActivity(intent_headimg);
                }
                break;
            case R.id.center_order:
                if (SixteenHourAppApplication.getInstance().isLoginState()) {
                    Intent intent = new Intent(this, OrderListActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent_headimg = new Intent(this, LoginActivity.class);
                    startActivity(intent_headimg);
                }
                break;
            case R.id.center_news:
                if (SixteenHourAppApplication.getInstance().isLoginState()) {
                    Intent intent_account = new Intent(this, MyPublishActivity.class);
                    startActivity(intent_account);
                } else {
                    Intent intent_headimg = new Intent(this, LoginActivity.class);
                    startActivity(intent_headimg);
                }
                break;
            case R.id.center_account:
                if (SixteenHourAppApplication.getInstance().isLoginState()) {
                    Intent intent_account = new Intent(MainActivity.this, MyPaymentActivity.class);
                    startActivity(intent_account);
                } else {
                    Intent intent_headimg = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent_headimg);
                }
                break;

            case R.id.center_message:
                // The message list opens without a login check, like the favourites, identity,
                // version and calculator rows below.
                Intent intent_message = new Intent(MainActivity.this, MessageListActivity.class);
                startActivity(intent_message);
                break;

            case R.id.center_enshrine:
                Intent intent2 = new Intent(this, MyEnshrineActivity.class);
                startActivity(intent2);
                break;

            case R.id.center_identity:
                Intent intent_identity = new Intent(MainActivity.this, MyIdentityActivity.class);
                startActivity(intent_identity);
                break;

            case R.id.center_version:
                Intent intent_version = new Intent(MainActivity.this, VersionExplninActivity.class);
                startActivity(intent_version);
                break;

            case R.id.center_calculator:
                // The calculator screen receives a title and a fixed page address as extras.
                Intent intent_calculator = new Intent();
                intent_calculator.setClass(MainActivity.this, CalculatorWebActivity.class).putExtra("titleName", "购房计算器");
                intent_calculator.putExtra("url", "http://www.newsportal.example/mobileapp/calculator/calculator.html");
                startActivity(intent_calculator);
                break;

            case R.id.center_set:
                if (SixteenHourAppApplication.getInstance().isLoginState()) {
                    Intent intent_set = new Intent(this, PersonSettingActivity.class);
                    startActivity(intent_set);
                } else {
                    Intent intent_headimg = new Intent(this, LoginActivity.class);
                    startActivity(intent_headimg);
                }
                break;
            case R.id.center_advice:
                if (SixteenHourAppApplication.getInstance().isLoginState()) {
                    Intent intent_advice = new Intent(MainActivity.this, FeedbackActivity.class);
                    startActivity(intent_advice);
                } else {
                    Intent intent_headimg = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent_headimg);
                }
                break;
            case R.id.rippleViewIcon1:
                // The title menu button toggles the drawer. It also hides the title-bar dot
                // without changing the hasUnReadMessage preference, so showPrompt or a new message
                // can show the dot again.
                if (drawer_layout.isDrawerOpen(linearMainMenu)) {
                    drawer_layout.closeDrawer(linearMainMenu);
                } else {
                    drawer_layout.openDrawer(linearMainMenu);
                }
                main_version_prompt.setVisibility(View.GONE);
                break;
            case R.id.rippleViewIcon2:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);
                break;

        }
    }

    /**
     * The share board opened most recently by shareTo, and the listener used for its share. Both
     * are replaced on every call.
     */
    public ShareAction mShareAction;
    public UMShareListener mShareListener;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes any share board left open when the configuration changes.
        if (mShareAction != null) mShareAction.close();
    }

    //umeng

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(">>>>>", ">>>onActivityResultMain");
        // The Umeng share API gets every result first. After that, only results from the publish
        // flow (request 123) pick a dialog: 321 shows a draft-saved notice that closes after 3 s,
        // 333 shows a pending-review dialog, and 421 shows a plain success dialog.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (MAKE_BROKE_REQUESTCODE == requestCode && MAKE_BROKE_RESULTCODE_CANCLE == resultCode) {
            ShowAutoCancleDialog showAutoCancleDialog = new ShowAutoCancleDialog();
            showAutoCancleDialog.createLoadingDialog(MainActivity.this, "已保存草稿至\n\"个人中心-我的发布\"", false, 3 * 1000);
        } else if (MAKE_BROKE_REQUESTCODE == requestCode && MAKE_BROKE_RESULTCODE_SEND == resultCode) {
            ShowToastDialog showToastDialog = new ShowToastDialog();
            showToastDialog.showDialog("发布成功！请耐心等待审核", "确定", false, MainActivity.this, false);
        } else if (MAKE_BROKE_REQUESTCODE == requestCode && MAKE_SPORT_RESULTCODE_SEND == resultCode) {
            ShowToastDialog showToastDialog = new ShowToastDialog();
            showToastDialog.showDialog("发布成功！", "确定", false, MainActivity.this, false);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    public long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Order on back: an active video player takes the press first, then an open drawer is
        // closed, then two presses within 2000 ms exit. For example, presses at t=0 and t=1500
        // exit. Presses at t=0 and t=2500 only show the toast again and reset exitTime.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (JZVideoPlayer.backPress()) {
                return true;
            } else if (drawer_layout.isDrawerOpen(linearMainMenu)) {
                drawer_layout.closeDrawer(linearMainMenu);
                return true;
            } else {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                    return true;
                } else {
                    // The second press calls the application's onTerminate directly. The key event
                    // is consumed in every back-key branch.
                    SixteenHourAppApplication.getInstance().onTerminate();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断当前App是否处在前台界面
     */
    public boolean isAppOnForeground() {
        // Returns true only if a running process named after this package reports foreground
        // importance. A null process list gives false.
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    private HomeListener mHomeWatcher;

    private void registerHomeListener() {
        // Pressing Home only marks isBackDesktop; a long press does nothing.
        mHomeWatcher = new HomeListener(this);
        mHomeWatcher.setOnHomePressedListener(new HomeListener.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                isBackDesktop = true;
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        mHomeWatcher.startWatch();
    }

    // hides the city popup after a few seconds
    TimeCount tc;

    @Override
    protected void onResume() {
        // On every resume the city popup is closed and its countdown cancelled. The header and the
        // three unread dots are then refreshed from preferences, which the response handlers and
        // broadcasts write.
        MobclickAgent.onResume(this);

        location2.setVisibility(View.GONE);
        place.setVisibility(View.GONE);
        layout_open.setVisibility(View.VISIBLE);
        isOpen = false;
        if (tc != null)
            tc.cancel();
        // Logged out: the default picture and the login/register label. Logged in: the stored head
        // image and real name.
        if (!SixteenHourAppApplication.getInstance().isLoginState()) {

            /* Default pictures */
            center_headimg.setImageResource(R.drawable.no_property);

            /* login reset 用户名 */
            center_name.setText("登录/注册");
        } else {
            // When the head-image broadcast has already set the bitmap, this resume skips the
            // network image once and clears the flag.
            if (BroadcastFlag == 0) {
                mImageLoader.displayImage("http://static.newsportal.example" + LoginAccount.getInstance().getLoginUserHeadImg(), center_headimg, options);
            } else {
                BroadcastFlag = 0;
            }
            center_name.setText(LoginAccount.getInstance().getLoginUserRealName());
        }

        String hasUnReadMessage = PreferenceUtils.getPrefString(MainActivity.this, "hasUnReadMessage", "false");
        if ("true".equals(hasUnReadMessage)) {
            center_message_prompt.setVisibility(View.VISIBLE);
        } else {
            center_message_prompt.setVisibility(View.GONE);
        }

        String hasUnReadVip = PreferenceUtils.getPrefString(MainActivity.this, "hasUnReadVip", "false");
        if ("true".equals(hasUnReadVip)) {
            center_vip_prompt.setVisibility(View.VISIBLE);
        } else {
            center_vip_prompt.setVisibility(View.GONE);
        }

        String hasUnReadOrder = PreferenceUtils.getPrefString(MainActivity.this, "hasUnReadOrder", "false");
        if ("true".equals(hasUnReadOrder)) {
            center_order_prompt.setVisibility(View.VISIBLE);
        } else {
            center_order_prompt.setVisibility(View.GONE);
        }

        // Coming back from Home clears the flag unless the last plate request was a manual city
        // change.
        if (isBackDesktop && !isChange) {
            isBackDesktop = false;
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        MobclickAgent.onPause(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // Leaving the screen releases every video player, so none keeps playing in the background.
        JZVideoPlayer.releaseAllVideos();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate started: location, the receiver, the home watcher, the poll timer
        // and the popup countdown.
        mapManage.destroyMap();
        mapManage = null;
        unregisterReceiver(receiver);
        mHomeWatcher.stopWatch();
        // After this the shared map is null, so nothing that uses it may run once the activity is
        // destroyed.
        map.clear();
        map = null;

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (tc != null) {
            tc.cancel();
        }

        super.onDestroy();
    }

    /**
     * baidu mapmanage
     */
    private MapManage mapManage;
    public BDLocation location;

    /**
     * ImageLoader
     */
    public ImageLoader mImageLoader;
    public DisplayImageOptions options;

    private void checkNewVersion() {
        // Uses the shared map, not a fresh one, so its content depends on what was put there last.
        createHttpReq(map, "CheckVersion", 301);
    }

    /**
     * Version codes from the CheckVersion answer. The tag 301 handling compares them with the
     * installed version code.
     */
    private int NewVersion, MinVersion;

    /**
     * Runs on each fix. The city name, with 市 removed, is compared with the stored city, and a new
     * request goes out only when they differ. The city is then mapped through cityLists, and its
     * server key or the fallback 成都 is passed to getIndex. After any non-empty city, push tags are
     * set to that city, with the login phone plus the device id as alias when logged in, and the
     * city is stored.
     */
    MapManage.OnLocationChangeListener mChangeListener = new MapManage.OnLocationChangeListener() {

        @Override
        public void currentCoordinates(double LATITUDE, double LONGITUDE, BDLocation mBDLocation) {
            location = mBDLocation;

            // The stored city is read before this fix can overwrite it, so the comparison below is
            // against the previous value.
            String SP_getCity = PreferenceUtils.getPrefString(MainActivity.this, "city", "");
            if (location != null) {
                // A latitude whose text equals that of Double.MIN_VALUE is treated as no fix and
                // takes the failure branch further down.
                if (!String.valueOf(location.getLatitude()).equals(Double.MIN_VALUE + "")) {
                    String city = location.getCity() != null ? location.getCity().replace("市", "") : null;
                    if (city != null && !city.equals("")) {
                        if (!SP_getCity.equals(city)) {
                            // The check on the joined list text is a quick test. The loop then
                            // needs an entry whose part before | occurs in the city. For example,
                            // entry X|Y with city XZ calls getIndex(Y, XZ). If the quick test
                            // passes but no prefix matches, no request is sent.
                            if (cityLists.toString().contains(city)) {
                                for (int i = 0; i < cityLists.size(); i++) {
                                    String allcity = cityLists.get(i);
                                    if (city.contains(allcity.substring(0, allcity.indexOf("|")))) {
                                        String realcity = allcity.substring(allcity.indexOf("|") + 1, allcity.length());
                                        getIndex(realcity, city, false);
                                        break;
                                    }
                                }
                            } else {
                                getIndex("成都", city, false);
                            }

                        }

                        // 设置别名与标签
                        Set<String> mSet = new HashSet<String>();
                        mSet.add(city);
                        if (SixteenHourAppApplication.getInstance().isLoginState()) {
                            // 添加手机唯一设备码
                            jPushManage.setAliasAndTags(MainActivity.this, LoginAccount.getInstance().getLoginUserPhone() + Utils.getDeviceId(MainActivity.this), mSet);
                        } else {
                            jPushManage.setAliasAndTags(MainActivity.this, "", mSet);
                        }

                        // The located city is stored as city, current_location_city and city2.
                        // city2 is read back from city, so all three hold the same value.
                        PreferenceUtils.setPrefString(MainActivity.this, "city", city);
                        PreferenceUtils.setPrefString(MainActivity.this, "current_location_city", city);//为了个人中心显示城市
                        String city2 = PreferenceUtils.getPrefString(MainActivity.this, "city", "");
                        PreferenceUtils.setPrefString(MainActivity.this, "city2", city2);

                        Log.i("nnn", "注册完成");

                    } else {
                        // An empty or null city name shows a toast and sets a single empty push
                        // tag. The stored cities stay unchanged.
                        ToastUtils.showToast("定位失败,请稍候再试");

                        // 设置别名与标签
                        Set<String> mSet = new HashSet<String>();
                        mSet.add("");
                        if (SixteenHourAppApplication.getInstance().isLoginState()) {
                            // 添加手机唯一设备码
                            jPushManage.setAliasAndTags(MainActivity.this, LoginAccount.getInstance().getLoginUserPhone() + Utils.getDeviceId(MainActivity.this), mSet);
                        } else {
                            jPushManage.setAliasAndTags(MainActivity.this, "", mSet);
                        }
                    }

                } else {
                    // No usable fix: if a city was stored before, plates are reloaded for 成都. The
                    // failure dialog always shows. 成都 becomes city and city2, and the
                    // current-location city is set to a failure text.
                    if (!"".equals(SP_getCity)) {
                        getIndex("成都", "成都", false);
                    }
                    ShowToastDialog showToastDialog = new ShowToastDialog();
                    showToastDialog.showDialog("定位失败,请检查网络或定位权限是否开启", "确定", false, MainActivity.this, false);

                    // 设置别名与标签
                    Set<String> mSet = new HashSet<String>();
                    mSet.add("");
                    if (SixteenHourAppApplication.getInstance().isLoginState()) {
                        // 添加手机唯一设备码
                        jPushManage.setAliasAndTags(MainActivity.this, LoginAccount.getInstance().getLoginUserPhone() + Utils.getDeviceId(MainActivity.this), mSet);
                    } else {
                        jPushManage.setAliasAndTags(MainActivity.this, "", mSet);
                    }

                    PreferenceUtils.setPrefString(MainActivity.this, "current_location_city", "定位失败");
                    PreferenceUtils.setPrefString(MainActivity.this, "city", "成都");
                    PreferenceUtils.setPrefString(MainActivity.this, "city2", "成都");
                }
            }
            // Runs after every fix, whatever the outcome. newItemList keeps the tab data, and the
            // next message 30 sets newItemListBack again.
            if (newItemListBack != null) {
                newItemListBack.clear();
                newItemListBack = null;
            }
        }
    };

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The adapter receives the update intent together with the current page index.
            if (intent.getAction().equals("action.update.fragemt.list")) {
                viewPagerAdapter.updateList(intent, main_activity_pager.getCurrentItem());
            } else if (intent.getAction().equals("action.score_shop")) {
                // Finds the first tab whose key is 17 and switches to it through message 109. When
                // no tab has that key, position stays 0 and the first tab is shown.
                int positon = 0;
                for (int i = 0; i < newItemList.size(); i++) {
                    if ("17".equals(newItemList.get(i).getKeyId().toString())) {
                        positon = i;
                        break;
                    }
                }

                if (drawer_layout.isDrawerOpen(linearMainMenu)) {
                    drawer_layout.closeDrawer(linearMainMenu);
                }

                mHandler.obtainMessage(109, positon, 0).sendToTarget();

            } else if (intent.getAction().equals("action.user.modify.headimg")) {
                // The bitmap comes from the image entry of the bundle extra. BroadcastFlag stops
                // the next onResume from loading the old image over it.
                menuRoundImage.setVisibility(View.VISIBLE);
                center_name.setText(LoginAccount.getInstance().getLoginUserRealName());

                Bundle headimgbundle = intent.getBundleExtra("bundle");
                Bitmap image = headimgbundle.getParcelable("image");
                center_headimg.setImageBitmap(image);

                BroadcastFlag = 1;

            } else {
                // Push messages are only printed here; the unread dots react to action.rev.message
                // further down.
                if (intent.getAction().equals("com.miledex.sixteenhourapp.MESSAGE_RECEIVED_ACTION")) {
                    String messge = intent.getStringExtra("message");
                    intent.getStringExtra("extras");
                    System.out.println("message" + messge);

                } else if (intent.getAction().equals("action.change.city")) {
                    // city3 holds the chosen server key and city2 the display name. The flag true
                    // marks this request as a manual change for onResume.
                    String city = PreferenceUtils.getPrefString(MainActivity.this, "city3", "");
                    String city2 = PreferenceUtils.getPrefString(MainActivity.this, "city2", "");
                    getIndex(city, city2, true);

                } else if (intent.getAction().equals("action.paysuccess")) {
                    getUnreadPayment();
                } else if (intent.getAction().equals("action.outline.paysuccess")) {
                    getUnreadPayment();
                } else if (intent.getAction().equals("action.login.status.in")) {

                    if (PreferenceUtils.getPrefInt(MainActivity.this, "IsCashier", 0) == 1) {
                        center_sweep.setVisibility(View.VISIBLE);
                    } else {
                        center_sweep.setVisibility(View.GONE);
                    }

                    ObtainIntegralByLogin();
                    getUnreadPayment();

                    // Restarting location makes the next fix set the push alias with the new phone
                    // number.
                    mapManage = MapManage.getInstance(MainActivity.this);
                    mapManage.startMapLocation();
                    mapManage.setOnLocationChangeListener(mChangeListener);

                    // Any old timer and task are cancelled and replaced, because a cancelled Timer
                    // or TimerTask cannot be scheduled again. Polling then resumes after 1 s and
                    // every 30 s.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                        mTimerTask = null;
                    }

                    if (mTimer == null) {
                        mTimer = new Timer(true);
                    }

                    if (mTimerTask == null) {
                        mTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 999;
                                mHandler.sendMessage(message);
                            }

                        };
                    }
                    mTimer.schedule(mTimerTask, 1000, 30000);

                } else if (intent.getAction().equals("action.user.exit.login")) {
                    // On logout the VIP and order rows are hidden and polling stops. Location
                    // restarts so the push alias is set again without a phone.
                    if (PreferenceUtils.getPrefInt(MainActivity.this, "IsCashier", 0) == 1) {
                        center_sweep.setVisibility(View.VISIBLE);
                    } else {
                        center_sweep.setVisibility(View.GONE);
                    }

                    center_vip.setVisibility(View.GONE);
                    center_order.setVisibility(View.GONE);

                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                        mTimerTask = null;
                    }

                    mapManage = MapManage.getInstance(MainActivity.this);
                    mapManage.startMapLocation();
                    mapManage.setOnLocationChangeListener(mChangeListener);

                } else if (intent.getAction().equals("action.rev.message")) {
                    main_version_prompt.setVisibility(View.VISIBLE);
                    center_message_prompt.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    /**
     * telephone holds the login phone with some digits swapped for letters; shareTo appends it to
     * built share links. It is set only while a user is logged in.
     */
    private String textContent = "";
    private String telephone = "";

    /**
     * Reacts to share results for one news id, which is empty for the quick-purchase share. The
     * activity reference is weak.
     */
    private class CustomShareListener implements UMShareListener {
        private WeakReference<MainActivity> mActivity;
        private String newsId;

        private CustomShareListener(MainActivity activity, String keyID) {
            mActivity = new WeakReference<MainActivity>(activity);
            newsId = keyID;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            // The success toast and the statistics broadcast happen only for platforms outside
            // this list; a listed platform gets no reaction.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                ToastUtils.showToast("分享成功");
                handler.sendEmptyMessage(52);
            }
        }

        /**
         * Message 52 sends the action.share.statistics broadcast with the news id, so other
         * screens can count the share.
         */
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 52:
                        MainActivity.this.sendBroadcast(new Intent("action.share.statistics").putExtra("NewsKeyId", newsId));
                        break;
                }
            }
        };


        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                ToastUtils.showToast("分享失败");
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }

            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancellation shows its toast for every platform, with no exclusion list.
            ToastUtils.showToast("分享被取消");
        }
    }


    /**
     * Plate id written as plateID into the share links built in shareTo.
     */
    private static final String moduleId = "14";
    private String NewsKeyId;

    private String url;
    private String intent_outUrl;
    private String isLeTv;
    private String sharedUrlStr;

    public void shareTo(MNewsInfo newsInfo) {
        // null shares the quick-purchase page, with the quick_imgurl preference as the thumbnail
        // or the app icon when that preference is empty. Any other value shares one news item.
        // Both boards list five platforms, and picking one builds the web media and shares it with
        // mShareListener.
        if (newsInfo == null) {
            mShareListener = new CustomShareListener(MainActivity.this, "");
            mShareAction = new ShareAction(MainActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                    UMWeb web2 = new UMWeb("http://service.newsportal.example/sales/tradeList.html");
                    web2.setTitle("NEWSPORTAL快闪购");//标题
                    web2.setDescription(" ");//描述
                    String quick_imgurl = PreferenceUtils.getPrefString(MainActivity.this, "quick_imgurl", "");
                    if (quick_imgurl != null && !"".equals(quick_imgurl)) {
                        web2.setThumb(new UMImage(MainActivity.this, quick_imgurl));//显示的图标
                    } else {
                        web2.setThumb(new UMImage(MainActivity.this, R.drawable.app_icon));//显示的图标
                    }


                    new ShareAction(MainActivity.this)
                            .withMedia(web2)
                            .setPlatform(share_media)
                            .setCallback(mShareListener).share();
                }
            });
            mShareAction.open();

        } else {
            // Overwrites the deep-link fields imageUrl, title, addtime and digest, and also
            // source. A source other than quick changes what the exposure icon does until
            // onPageSelected sets it again.
            NewsKeyId = newsInfo.getKeyID();
            imageUrl = newsInfo.getTencentVideoCoverUrl();
            title = newsInfo.getTitle();
            addtime = newsInfo.getAddTime();
            textContent = "";
            source = newsInfo.getSource();
            digest = newsInfo.getDigest();
            if (SixteenHourAppApplication.getInstance().isLoginState()) {
                telephone = LoginAccount.getInstance().getLoginUserPhone();
                // Digits 3, 0, 4 and 8 become t, o, f and b. For example, 13084 becomes 1tobf.
                telephone = telephone.replaceAll("3", "t");
                telephone = telephone.replaceAll("0", "o");
                telephone = telephone.replaceAll("4", "f");
                telephone = telephone.replaceAll("8", "b");
            }


            String LinkUrl = newsInfo.getLinkUrl();

            // A non-empty LinkUrl is an external page and is shared as it is. Otherwise the news
            // detail address is built from the key id.
            if (LinkUrl != null && !LinkUrl.equals("")) {
                url = LinkUrl;
                intent_outUrl = "yes";
            } else {
                url = "http://service.newsportal.example/newDetail.html?ID=" + newsInfo.getKeyID();
                intent_outUrl = "no";
            }
            if (newsInfo.getTencentVideoUrl() != null && !"".equals(newsInfo.getTencentVideoUrl())) {
                isLeTv = "yes";
            } else {
                isLeTv = "no";
            }

            //分享地址
            if ("yes".equals(intent_outUrl)) {
                // External links skip all the parameter building below.
                sharedUrlStr = url;
            } else {
                // url is always set above, so the built branches apply. Its part after ID= becomes
                // the shared page's ID, followed by plateID 14 and the converted telephone. For
                // example, ID 55 gives a link with ID 55, plateID 14 and that telephone.
                if (url == null) {
                    sharedUrlStr = "http://service.newsportal.example/shared.html?ID=" + NewsKeyId + "&plateID=" + moduleId + "&telephone=" + telephone;
                } else {
                    if (url.contains("ID=")) {
                        String[] keyIDArr = url.split("ID=");
                        String keyID = keyIDArr[1];
                        sharedUrlStr = "http://service.newsportal.example/shared.html?ID=" + keyID + "&plateID=" + moduleId + "&telephone=" + telephone;
                    } else {
                        sharedUrlStr = url + "&plateID=" + moduleId + "&telephone=" + telephone;
                    }

                }

            }
            mShareListener = new CustomShareListener(MainActivity.this, NewsKeyId);
            mShareAction = new ShareAction(MainActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                    //分享地址
                    UMWeb web = new UMWeb(sharedUrlStr.replace(" ", "%20"));
                    web.setTitle(title);//标题
                    // An empty or null digest gives an empty description. An empty imageUrl falls
                    // back to the app icon as the thumbnail.
                    if (digest != null && !digest.equals("")) {
                        web.setDescription(digest);//描述
                    } else {
                        web.setDescription("");//描述
                    }

                    if (imageUrl != null && !"".equals(imageUrl)) {
                        web.setThumb(new UMImage(MainActivity.this, imageUrl));//显示的图标
                    } else {
                        web.setThumb(new UMImage(MainActivity.this, R.drawable.app_icon));//显示的图标
                    }
                    new ShareAction(MainActivity.this)
                            .withMedia(web)
                            .setPlatform(share_media)
                            .setCallback(mShareListener).share();
                }
            });
            mShareAction.open();
        }
    }

    /*
    Animation
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            System.out.println("动画结束");
            imageExposure.setImageResource(R.drawable.transparent_icon);
        }
    };


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Updates the exposure icon by tab key. 17 hides it, 104 shows the share icon and makes taps
     * share, 105 hides it without changing source, and any other key shows the school-district
     * icon. The position indexes newItemList, so that list must hold the same tab order as the
     * adapter.
     */
    @Override
    public void onPageSelected(int arg0) {
        if (newItemList != null) {
            if ("17".equals(newItemList.get(arg0).getKeyId())) {
                isExposure = false;
                source = "sport";
                setExposureIconState(View.GONE);
                imageExposure.setImageResource(R.drawable.img_stuhouse);
            } else if ("104".equals(newItemList.get(arg0).getKeyId())) {
                source = "quick";
                imageExposure.setImageResource(R.drawable.share_quick);
                setExposureIconState(View.VISIBLE);
            } else if ("105".equals(newItemList.get(arg0).getKeyId())) {
                setExposureIconState(View.GONE);
            } else {
                source = "sport";
                imageExposure.setImageResource(R.drawable.img_stuhouse);
                setExposureIconState(View.VISIBLE);
            }
        }
    }


    /**
     * smallCategoryIds (filled from PlateName) chooses the target, bigCategoryName (filled from
     * ModuleIdID) is sent as the module or plate id, and keyIds is sent as the item key. Values 1
     * to 11 and 21 to 26 open detail screens. Values 12 to 19 select pages 0 to 7, 20 selects page
     * 8, and 104 looks up its page in newItemList through the adapter. Any other value navigates
     * nowhere.
     */
    private void intentActivity(String keyIds, String bigCategoryName, String smallCategoryIds, String imageUrl, String title, String addtime, String leTv_Vid, String source, String digest, String type, String companyId, String designerId, String TencentVideoUrl, String TencentVideoCoverUrl) {
        // Reset first, so neither initFragment nor processExtraData follows the same link twice.
        ISFROMWEB = "false";
        System.out.println(">>>>>>>newskeyID>>>>>>>" + keyIds);
        System.out.println(">>>>>>>moduleIdID>>>>>>>" + bigCategoryName);
        System.out.println(">>>>>>>plateName>>>>>>>" + smallCategoryIds);
        System.out.println(">>>>>>>imageUrl>>>>>>>" + imageUrl);
        System.out.println(">>>>>>>title>>>>>>>" + title);
        System.out.println(">>>>>>>addtime>>>>>>>" + addtime);
        System.out.println(">>>>>>>LeTvVid>>>>>>>" + leTv_Vid);
        System.out.println(">>>>>>>source>>>>>>>" + source);

        Intent intent = new Intent();
        // Each branch puts the extras its target screen reads, under that screen's own key names,
        // so the key spellings differ between branches.
        if ("1".equals(smallCategoryIds)) {
            //"1"资讯
            intent.setClass(MainActivity.this, ShowMakeBrokeNewsDetailActivity.class);
            intent.putExtra("keyId", keyIds);
            intent.putExtra("PlateId", bigCategoryName);
            startActivity(intent);
        } else if ("2".equals(smallCategoryIds)) {
            //"2"资讯
            intent.setClass(MainActivity.this, NewsDetailWebActivity.class);
            intent.putExtra("NewsKeyId", keyIds);
            intent.putExtra("imageUrl", imageUrl);
            intent.putExtra("moduleId", bigCategoryName);
            intent.putExtra("title", title);
            intent.putExtra("addtime", addtime);
            intent.putExtra("digest", digest);
            intent.putExtra("url", "http://service.newsportal.example/newDetail.html?ID=" + keyIds);
            intent.putExtra("is_out_url", "no");
            intent.putExtra("content", "");
            if (TencentVideoUrl != null && !"".equals(TencentVideoUrl)) {
                intent.putExtra("isLeTv", "yes");
                intent.putExtra("TencentVideoUrl", TencentVideoUrl);
                intent.putExtra("TencentVideoCoverUrl", TencentVideoCoverUrl);
            } else {
                intent.putExtra("isLeTv", "no");
            }

            intent.putExtra("source", source);

            startActivity(intent);
        } else if ("3".equals(smallCategoryIds)) {
            //"3"相册
            intent.setClass(MainActivity.this, ImageGatherActivity.class);
            intent.putExtra("keyId", keyIds);
            intent.putExtra("moduleId", bigCategoryName);
            startActivity(intent);
        } else if ("4".equals(smallCategoryIds)) {
            //"4"体育卡
            intent.setClass(MainActivity.this, SportKaDetailActivity.class);
            intent.putExtra("sport_ka_id", keyIds);
            intent.putExtra("bankuai_id", bigCategoryName);
            startActivity(intent);
        } else if ("5".equals(smallCategoryIds)) {
            //"5"特惠
            intent.setClass(MainActivity.this, TehuiDetailActivity.class);
            intent.putExtra("keyID", keyIds);
            startActivity(intent);
        } else if ("8".equals(smallCategoryIds)) {
            //"8"物件
            intent.setClass(MainActivity.this, HousesDetailActivity.class);
            intent.putExtra("moduleId", bigCategoryName);
            intent.putExtra("hoursedetail", propertyList);
            startActivity(intent);
        } else if ("30".equals(smallCategoryIds)) {

            //"30"优惠活动
            intent.setClass(MainActivity.this, BusinessActivity.class);
            intent.putExtra("lp_id", bigCategoryName);
            startActivity(intent);
        } else if ("9".equals(smallCategoryIds)) {
            //"9"优惠券
            intent.setClass(MainActivity.this, ShopDetailActivity.class);
            intent.putExtra("KeyID", keyIds);
            intent.putExtra("coupon_used", "false");
            intent.putExtra("isRecords", false);
            startActivity(intent);
        } else if ("10".equals(smallCategoryIds)) {
            //"10"学校
            intent.setClass(MainActivity.this, SchoolDetailActivity.class);
            intent.putExtra("KeyID", keyIds);
            startActivity(intent);
        } else if ("11".equals(smallCategoryIds)) {
            intent.setClass(MainActivity.this, SchoolDistrictsActivity.class);
            startActivity(intent);
        } else if ("12".equals(smallCategoryIds)) {
            // Fixed pager positions assume the tab order the server returned; a position past the
            // last tab is left to the ViewPager to handle.
            main_activity_pager.setCurrentItem(0, false);
        } else if ("13".equals(smallCategoryIds)) {
            main_activity_pager.setCurrentItem(1, false);
        } else if ("14".equals(smallCategoryIds)) {
            main_activity_pager.setCurrentItem(2, false);
        } else if ("15".equals(smallCategoryIds)) {
            main_activity_pager.setCurrentItem(3, false);
        } else if ("16".equals(smallCategoryIds)) {
            main_activity_pager.setCurrentItem(4, false);
        } else if ("17".equals(smallCategoryIds)) {
            main_activity_pager.setCurrentItem(5, false);
        } else if ("18".equals(smallCategoryIds)) {
            main_activity_pager.setCurrentItem(6, false);
        } else if ("19".equals(smallCategoryIds)) {
            main_activity_pager.setCurrentItem(7, false);
        } else if ("104".equals(smallCategoryIds)) {
            // Quick purchase is found by key rather than by a fixed position, so it works wherever
            // that tab sits.
            main_activity_pager.setCurrentItem(viewPagerAdapter.getCurrentID(smallCategoryIds, newItemList), false);
        } else if ("20".equals(smallCategoryIds)) {
            main_activity_pager.setCurrentItem(8, false);
        } else if ("21".equals(smallCategoryIds)) {
            intent.setClass(MainActivity.this, DesignerDetailActivity.class);
            intent.putExtra("keyId", keyIds);
            startActivity(intent);
        } else if ("22".equals(smallCategoryIds)) {
            intent.setClass(MainActivity.this, DecorationCompanyDetailActivity.class);
            intent.putExtra("keyId", keyIds);
            startActivity(intent);
        } else if ("23".equals(smallCategoryIds)) {
            intent.setClass(MainActivity.this, CaseDetaliActivity.class);
            intent.putExtra("KeyId", keyIds);
            intent.putExtra("Type", type);
            intent.putExtra("CompanyId", companyId);
            intent.putExtra("DesignerId", designerId);
            startActivity(intent);
        } else if ("24".equals(smallCategoryIds)) {
            intent.setClass(MainActivity.this, AllCasesActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("name", "");
            intent.putExtra("CompanyId", companyId);
            intent.putExtra("DesignerId", designerId);
            startActivity(intent);
        } else if ("25".equals(smallCategoryIds)) {
            intent.setClass(MainActivity.this, QuickPurchaseDetailActivity.class);
            intent.putExtra("KeyID", keyIds);
            intent.putExtra("imgUrl", imageUrl);
            intent.putExtra("title", title);
            startActivity(intent);
        } else if ("26".equals(smallCategoryIds)) {
            intent.setClass(MainActivity.this, FuliDetailActivity.class);
            intent.putExtra("KeyID", keyIds);
            intent.putExtra("title", title);
            intent.putExtra("imageUrl", imageUrl);
            startActivity(intent);
        }
    }

    /* inner class */
    class TimeCount extends CountDownTimer {
        /**
         * Countdown of millisInFuture ms started by the layout_open click. onTick does nothing;
         * only the end matters.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        /**
         * Restores the collapsed city label and clears isOpen, the same reset onResume performs.
         */
        @Override
        public void onFinish() {
            location2.setVisibility(View.GONE);
            place.setVisibility(View.GONE);
            layout_open.setVisibility(View.VISIBLE);
            isOpen = false;
            tc.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * Handler
     */
    Handler mHandler = new Handler() {
        // Runs on the main thread and receives every async result: 30 for the parsed plates, 100
        // for HTTP answers, 999 for the poll tick, 502 for the city list and 109 to switch page.
        // The HTTP answers are told apart by the tagId in the bundle.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Online, a non-empty list builds the tabs and shows the exposure icon if any
                // plate is named 爆料. An empty list switches to the cached JSON once. Offline, the
                // tabs are built directly from whatever was parsed.
                case 30:
                    newItemListBack = (List<NewItemIdEntity>) msg.obj;
                    if (byInternetflag) {
                        if (newItemListBack != null && newItemListBack.size() > 0) {
                            updateViewPager();
                            for (NewItemIdEntity entiy : newItemListBack) {
                                if (entiy.getItemName().equals("爆料")) {
                                    setExposureIconState(View.VISIBLE);
                                    break;
                                }
                            }
                            initFragment();
                        } else {
                            // Clearing the flag before reading the cache means that an empty
                            // cached list, when it comes back through message 30, takes the
                            // offline branch instead of this one again.
                            byInternetflag = false;
                            String data = dbManage.queryNewsJson("新闻模块");
                            if (data != null && data.length() > 10) {
                                nointernet_linearlayout.setVisibility(View.GONE);
                                viewpager_linearlayout.setVisibility(View.VISIBLE);
                                parseNewsListModule(data);
                            }
                        }
                    } else {
                        updateViewPager();
                        initFragment();
                    }
                    break;
                // Success hides the offline banner for every tag, before the answer itself has
                // been checked.
                case 100: //响应并处理请求返回的数据
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String req_state = bundle.getString("req_state");// 返回请求的状态
                        tag = bundle.getInt("tagId");// 返回请求标识
                        if (req_state.equals("success")) {// 请求成功
                            nointernet_linearlayout.setVisibility(View.GONE);
                            viewpager_linearlayout.setVisibility(View.VISIBLE);
                            String res = bundle.getString("req_msg");// 返回请求的结果
                            // The points answer is handled before the generic isSuccess check and
                            // returns early. Any parse error is ignored.
                            if (401 == tag) {
                                try {
                                    JSONObject myJsonObject = new JSONObject(res);
                                    int result = myJsonObject.optInt("result");
                                    if (result == 1) {
                                        JSONObject myJsonObject2 = new JSONObject(myJsonObject.getString("data"));
                                        result = myJsonObject2.getInt("Result");
                                        if (result == 1) {
                                            String txt = myJsonObject2.getString("Tips");
                                            ToastUtils.showScoreToast(MainActivity.this, txt);
                                        }
                                    }

                                } catch (Exception e) {
                                }
                                return;
                            }
                            if (isSuccess(res)) {// 数据验证成功
                                if (101 == tag) {
                                    Log.e("MainActivity>>>>>>", res);
                                    LoadingDialog.cancelDialog();
                                    parseNewsListModule(res);
                                    // The fresh answer is cached under 新闻模块, the key every offline
                                    // path reads.
                                    dbManage.saveNewsByNewsType("新闻模块", res);
                                } else if (215 == tag) {
                                    try {
                                        JSONObject myJsonObject = new JSONObject(res);
                                        JSONObject myJsonObject2 = new JSONObject(myJsonObject.getString("data"));
                                        String List = myJsonObject2.getString("List");
                                        int isRead = myJsonObject2.getInt("IsRead");
                                        // A List of [] means no entries, and the row is hidden.
                                        // Otherwise the row shows, and IsRead 1 clears the unread
                                        // dot and its preference while any other value sets them.
                                        // A parse error leaves the row unchanged.
                                        if ("[]".equals(List)) {
                                            center_vip.setVisibility(View.GONE);
                                        } else {
                                            center_vip.setVisibility(View.VISIBLE);

                                            if (1 == isRead) {
                                                PreferenceUtils.setPrefString(MainActivity.this, "hasUnReadVip", "false");
                                                center_vip_prompt.setVisibility(View.GONE);
                                            } else {
                                                PreferenceUtils.setPrefString(MainActivity.this, "hasUnReadVip", "true");
                                                center_vip_prompt.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                } else if (225 == tag) {
                                    try {
                                        JSONObject myJsonObject = new JSONObject(res);
                                        JSONObject myJsonObject2 = new JSONObject(myJsonObject.getString("data"));
                                        String List = myJsonObject2.getString("List");
                                        int isRead = myJsonObject2.getInt("IsRead");
                                        // Same rule as tag 215, applied to the order row and the
                                        // hasUnReadOrder preference.
                                        if ("[]".equals(List)) {
                                            center_order.setVisibility(View.GONE);
                                        } else {
                                            center_order.setVisibility(View.VISIBLE);

                                            if (1 == isRead) {
                                                PreferenceUtils.setPrefString(MainActivity.this, "hasUnReadOrder", "false");
                                                center_order_prompt.setVisibility(View.GONE);
                                            } else {
                                                PreferenceUtils.setPrefString(MainActivity.this, "hasUnReadOrder", "true");
                                                center_order_prompt.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                } else if (501 == tag) {
                                    parseCityList(res);
                                } else if (tag == 901) {
                                    // Compares the server's MachineID with this device's id. On a
                                    // mismatch, polling stops, the cashier flag and login data are
                                    // cleared, and a logout broadcast goes out, which the receiver
                                    // here also handles by hiding the VIP and order rows. The user
                                    // sees a dialog and the header is reset.
                                    try {
                                        JSONObject myJsonObject = new JSONObject(res);
                                        JSONObject data = myJsonObject.optJSONObject("data");
                                        JSONObject myJsonObject2 = new JSONObject(data.optString("UserInfo"));
                                        String MachineID = myJsonObject2.getString("MachineID");
                                        if (!Utils.getDeviceId(MainActivity.this).equals(MachineID)) {
                                            /* 取消定时器 */
                                            if (mTimer != null) {
                                                mTimer.cancel();
                                                mTimer = null;
                                            }

                                            if (mTimerTask != null) {
                                                mTimerTask.cancel();
                                                mTimerTask = null;
                                            }

                                            PreferenceUtils.setPrefInt(MainActivity.this, "IsCashier", 0);

                                            LoginAccount.getInstance().clearLoginInfo();
                                            // 发退出登录广播
                                            Intent exitIntent = new Intent();
                                            exitIntent.setAction("action.user.exit.login");
                                            sendBroadcast(exitIntent);
                                            ShowToastDialog showToastDialog = new ShowToastDialog();
                                            showToastDialog.showDialog("您的账号在其它地方登录,若非本人操作,请及时修改密码", "确定", false, MainActivity.this, false);

                                            center_headimg.setImageResource(R.drawable.no_property);
                                            center_name.setText("登录/注册");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LoadingDialog.cancelDialog();
                                    }
                                } else if (301 == tag) {
                                    // Example with NewVersion 12 and MinVersion 10. Installed 11:
                                    // optional update and dots, with the dialog only if this
                                    // version's preference is 1 and update_prompt is true.
                                    // Installed 9: forced update and other preferences cleared.
                                    // Installed 12 or higher: prompts cleared. When NewVersion is
                                    // below MinVersion, nothing happens.
                                    LoadingDialog.cancelDialog();
                                    showPrompt();
                                    try {
                                        String my = new JSONObject(res).getString("data");
                                        JSONObject jsonObject = new JSONObject(my);
                                        NewVersion = jsonObject.getInt("NewVersion");
                                        MinVersion = jsonObject.getInt("MinVersion");
                                        // Per-version preference keyed dialog plus the version
                                        // code. Any value other than 1 turns off the dialog and
                                        // menu dot for that version only.
                                        String dialog = PreferenceUtils.getOtherPreferences(MainActivity.this, "dialog" + NewVersion, "1");

                                        int version = Utils.getVersionCode();// 我的版本
                                        if (NewVersion >= MinVersion) {
                                            if (NewVersion > version && version >= MinVersion) {
                                                main_version_prompt.setVisibility(View.VISIBLE);
                                                if (dialog.equals("1")) {
                                                    center_version_prompt.setVisibility(View.VISIBLE);
                                                    UpdateManger updates = new UpdateManger(MainActivity.this, jsonObject.getString("NewModifyContent"), jsonObject.getString("DownVersionUrl"));
                                                    if ("true".equals(showUpdateDialog)) {
                                                        updates.checkUpdateInfo(MainActivity.this, false);
                                                    } else {
                                                        main_version_prompt.setVisibility(View.GONE);
                                                        showPrompt();
                                                    }
                                                }

                                                // The version details are stored on the application
                                                // in the order content, download address, time, size
                                                // and name for other screens to read.
                                                SixteenHourAppApplication.getInstance().setNewVersion(true);
                                                String[] data = new String[5];
                                                data[0] = jsonObject.getString("NewModifyContent");
                                                data[1] = jsonObject.getString("DownVersionUrl");
                                                data[2] = jsonObject.getString("AddTime");
                                                data[3] = jsonObject.getString("VersionSize");
                                                data[4] = jsonObject.getString("VersionName");
                                                SixteenHourAppApplication.getInstance().setVersionInfo(data);

                                            } else if (version < MinVersion) {
                                                UpdateManger updates = new UpdateManger(MainActivity.this, jsonObject.getString("NewModifyContent"), jsonObject.getString("DownVersionUrl"));
                                                updates.checkUpdateInfo(MainActivity.this, true);
                                                // A forced update also clears the other preferences,
                                                // including update_prompt and the per-version dialog
                                                // keys.
                                                PreferenceUtils.clearOtherPreferences(MainActivity.this);
                                            } else if (version >= NewVersion) {
                                                center_version_prompt.setVisibility(View.GONE);
                                                SixteenHourAppApplication.getInstance().setNewVersion(false);
                                                SixteenHourAppApplication.getInstance().setVersionInfo(null);
                                                main_version_prompt.setVisibility(View.GONE);
                                                showPrompt();
                                            }

                                        }

                                    } catch (Exception e) {
                                        LoadingDialog.cancelDialog();
                                    }
                                }
                            } else {
                                // The server rejected the request. Only the plate request falls
                                // back to the cache, once; after that a failure toast appears.
                                LoadingDialog.cancelDialog();
                                if (tag == 101) {
                                    if (byInternetflag) {
                                        byInternetflag = false;
                                        String data = dbManage.queryNewsJson("新闻模块");
                                        if (data != null && data.length() > 10) {
                                            nointernet_linearlayout.setVisibility(View.GONE);
                                            viewpager_linearlayout.setVisibility(View.VISIBLE);
                                            parseNewsListModule(data);
                                        }
                                    } else {
                                        ToastUtils.showToast("加载失败");
                                    }
                                }
                            }

                        } else {
                            // Transport failure. The plate request falls back to the cache once
                            // and then shows a connection toast; the version check shows the toast
                            // straight away.
                            LoadingDialog.cancelDialog();
                            if (tag == 101) {
                                if (byInternetflag) {
                                    byInternetflag = false;
                                    String data = dbManage.queryNewsJson("新闻模块");
                                    if (data != null && data.length() > 10) {
                                        nointernet_linearlayout.setVisibility(View.GONE);
                                        viewpager_linearlayout.setVisibility(View.VISIBLE);
                                        parseNewsListModule(data);
                                    }
                                } else {
                                    ToastUtils.showToast("网络连接失败");
                                }

                            } else if (tag == 301) {
                                ToastUtils.showToast("网络连接失败");
                            }
                        }
                    }
                    break;
                // Sent by the poll timer. It builds a fresh map, so the shared map is left
                // untouched, and the answer is handled as tag 901.
                case 999:
                    // periodic check that the account is still bound to this device
                    Map<String, String> map = new HashMap<>();
                    map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                    createHttpReq(map, "GetUserInfo", 901);
                    break;

                // Replaces the list the location listener maps cities against; later fixes use the
                // new entries.
                case 502:
                    cityLists = (List<String>) msg.obj;
                    break;

                // arg1 carries the target page; setting it without animation jumps straight to the
                // score-shop tab.
                case 109:
                    main_activity_pager.setCurrentItem(msg.arg1, false);
                    break;
            }
        }
    };
    /**
     * Local store for the cached plate JSON. It is created first thing in onCreate.
     */
    private DBManage dbManage;
}
