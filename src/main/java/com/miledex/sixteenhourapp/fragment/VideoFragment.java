/*
 * Shows a paged, pull-to-refresh list of video news items for one plate, with a carousel header
 * fed by the same response. onCreateView requests page one over the network and also posts message
 * 1, which renders the locally cached page-one JSON. Network replies reach mHandler as message
 * 100, where the bundle's tagId selects the follow-up step. Parsed entities come back as 800
 * (network) or 801 (cache), and updateListInfo then merges them into listviewtData, the list
 * behind the adapter. A broadcast receiver registered in initViews and unregistered in
 * onDestroyView drives share statistics, news-view recording and a two-step comment submission,
 * all sharing the one request map and handler.
 */
package com.miledex.sixteenhourapp.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.longner.lib.JZVideoPlayer;
import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.VideoListViewAdapter;
import com.miledex.sixteenhourapp.banner.CBViewHolderCreator;
import com.miledex.sixteenhourapp.banner.NetworkImageHolderView;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.base.BaseFragment;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.dialog.ShowAutoCancleDialog;
import com.miledex.sixteenhourapp.entity.AllNewsEntity;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;
import com.miledex.sixteenhourapp.view.MyList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoFragment extends BaseFragment implements PullToRefreshView.PullToRefreshListener,
        PullToRefreshView.OnLoadListener, DialogInterface.OnClickListener {

    MyList newsListview;

    RelativeLayout relativeNewsLayout;

    PullToRefreshView swipeLayout;

    LinearLayout has_no_data_layout;
    private TextView has_no_data_layout_text;
    WebView content_webview;

    /**
     * Carousel items taken from the most recent response; showPic builds the header pages from
     * them through adData.
     */
    private List<MNewsInfo> lunboList = new ArrayList<MNewsInfo>();
    /**
     * Only the tab items of the most recent page, not the accumulated list; message 21 reports its
     * size as the recommendation count.
     */
    private List<MNewsInfo> newsList = new ArrayList<MNewsInfo>();
    private List<MNewsInfo> adData = new ArrayList<MNewsInfo>();
    /**
     * Accumulated rows across all loaded pages, backing the adapter. It is created in onCreateView
     * and set to null in onDestroyView, which is why messages 800 and 801 check it before
     * updating.
     */
    private List<MNewsInfo> listviewtData = null;
    /**
     * Page size sent to the server and used as the end-of-data test: a page shorter than 20 items
     * means there is nothing more to load.
     */
    private int CURRENT_PAGE_SIZE = 20;
    private int currentPage = 1;
    private AllNewsEntity mAllNewsEntity;
    private VideoListViewAdapter adapter;
    /**
     * Tag of the last successful or failed reply; it is read again in the failure branch to decide
     * which UI state to reset.
     */
    private int tag;
    private String videoID;
    private String videoContent;

    private String tabName;
    private String keyId;

    public VideoFragment() {
    }

    /**
     * Tab name keys the local cache and is passed to the adapter; keyId is sent as PlateID. The
     * no-arg constructor leaves both null.
     */
    public VideoFragment(String tabName, String mkeyId) {
        this.tabName = tabName;
        this.keyId = mkeyId;
    }

    /**
     * Builds and sends the list request for currentPage. Only page one carries personalisation: up
     * to 10 recently viewed news IDs, each followed by a comma, and up to 100 label IDs, each
     * followed by a pipe. So IDs 7 and 9 give "7,9," and later pages send empty strings.
     */
    public void getNewsDataByPagerChange() {
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            StringBuilder history = new StringBuilder();
            StringBuilder label = new StringBuilder();
            if (currentPage == 1) {
                List<String> like_id = new ArrayList<>();
                List<String> labellist = new ArrayList<>();
                // The database helper may not exist yet if this runs before onCreateView, for
                // example through onRefresh.
                if (dbManage == null) {
                    initDBManage();
                }
                like_id = dbManage.queryHistoryNewsId(10);
                if (like_id != null && like_id.size() > 0) {
                    for (int i = 0; i < like_id.size(); i++) {
                        history.append(like_id.get(i));
                        history.append(",");
                    }
                }
                labellist = dbManage.queryLabelsId(100);
                if (labellist != null && labellist.size() > 0) {
                    for (int i = 0; i < labellist.size(); i++) {
                        label.append(labellist.get(i));
                        label.append("|");
                    }
                }
            }
            map.clear();
            map.put("PlateID", keyId);
            map.put("PageIndex", Integer.toString(currentPage));
            map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));
            map.put("RecentBrowseNewsID", history.toString());
            map.put("RecentBrowseLabels", label.toString());
            // Falls back to a fixed default city when no city preference has been stored.
            map.put("City", PreferenceUtils.getPrefString(getActivity(), "city", "成都市"));
            map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
            createHttpReq(map, "GetPushListByPlateID", 100, mHandler);
        } else {
            ToastUtils.showToast("网络连接失败");
            mHandler.sendEmptyMessage(21);
            mHandler.sendEmptyMessage(22);
        }
    }

    @Override
    public void onDestroyView() {
        // Pending messages are dropped first, so that no queued 3, 21 or 800 runs against the
        // lists cleared and nulled below.
        mHandler.removeCallbacksAndMessages(null);
        // Pairs with the registration in initViews, which runs on every onCreateView, so each view
        // gets exactly one registration.
        getActivity().unregisterReceiver(receiver);
        if (lunboList != null) {
            lunboList.clear();
        }
        lunboList = null;
        if (newsList != null) {
            newsList.clear();
        }
        newsList = null;
        if (listviewtData != null) {
            listviewtData.clear();
        }
        listviewtData = null;
        if (cyclicviewpager != null) {
            cyclicviewpager.stopTurning();
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initUniversalImage();
        initDBManage();
        initWeatherHeadViews();
        initAdHeaderView();
        // Window settings for video playback: translucent format, screen kept on while the
        // fragment shows, and hardware acceleration.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Page counter and row list start fresh each time the view is rebuilt.
        currentPage = 1;
        listviewtData = new ArrayList<MNewsInfo>();
        View view = inflater.inflate(R.layout.news_list_main_layout, null, false);
        initViews(view);
        swipeLayout = (PullToRefreshView) view.findViewById(R.id.news_swipe_layout);
        has_no_data_layout = (LinearLayout) view
                .findViewById(R.id.has_no_data_layout);
        has_no_data_layout.setOnClickListener(this);
        has_no_data_layout_text = (TextView) view
                .findViewById(R.id.has_no_data_layout_text);
        newsListview = (MyList) view.findViewById(R.id.news_listview);
        relativeNewsLayout = (RelativeLayout) view.findViewById(R.id.relativeNewsLayout);
        adapter = new VideoListViewAdapter(tabName, getActivity(), listviewtData, mImageLoader, options, newsListview, dbManage);
        newsListview.addHeaderView(headerAdView);
        newsListview.setAdapter(adapter);
        swipeLayout.setOnRefreshListener(this, 0);
        swipeLayout.setOnLoadListener(this);
        // Starts the network load of page one. Message 1 then shows the cached page-one data
        // immediately; whichever result is processed later replaces the rows, because page one
        // clears the list.
        getNewsDataByPagerChange();
        mHandler.sendEmptyMessage(1);

        swipeLayout.addHeadViews(headWeatherView, 0);
        return view;
    }

    /**
     * Applies one parsed page. On page one, empty carousel and tab lists show the empty-state
     * layout; otherwise the carousel is shown or hidden and the rows are replaced. On later pages
     * rows are appended. addPage is true only for network data, so cached data never advances
     * currentPage. Example: a network page one with 20 items sets currentPage to 2 and keeps
     * loading enabled; with 12 items, loading is disabled.
     */
    private void updateListInfo(AllNewsEntity mAllNewsEntity, boolean addPage) {
        lunboList = mAllNewsEntity.getLunboList();
        newsList = mAllNewsEntity.getTabList();
        if (currentPage == 1) {
            // The empty state needs a non-null but empty carousel list; a null carousel list falls
            // through to the normal branch.
            if ((lunboList != null) && (lunboList.size() < 1 && newsList != null && newsList.size() < 1)) {
                swipeLayout.setVisibility(View.GONE);
                has_no_data_layout.setVisibility(View.VISIBLE);
                has_no_data_layout_text.setText("暂无内容");
            } else {
                if (lunboList == null || lunboList.size() < 1) {
                    cyclicviewpager.setVisibility(View.GONE);
                } else {
                    cyclicviewpager.setVisibility(View.VISIBLE);
                    adData = lunboList;
                    showPic();
                }
                if (newsList != null && newsList.size() > 0) {
                    // Always true here because the outer branch already requires page one; this is
                    // where old rows are dropped before the new page is added.
                    if (currentPage == 1) {
                        listviewtData.clear();
                    }
                    if (addPage)
                        currentPage++;
                    if (newsList != null && newsList.size() < CURRENT_PAGE_SIZE) // 表示没有更多数据了
                        swipeLayout.setHasMoreData(false);
                }
                if (listviewtData != null) {
                    if (newsList != null && newsList.size() > 0) {
                        for (int i = 0; i < newsList.size(); i++) {
                            listviewtData.add(newsList.get(i));
                        }
                        listviewtData = removeDuplicate(listviewtData); // 去掉重复的newsid
                        // Message 3 hands the merged list to the adapter; 22 ends a pull-up load,
                        // and 4 is not handled by this handler's switch.
                        mHandler.sendEmptyMessage(3);
                    } else { // 表示没有更多数据了
                        swipeLayout.setHasMoreData(false);
                        mHandler.sendEmptyMessage(3);
                    }
                    swipeLayout.setVisibility(View.VISIBLE);
                    has_no_data_layout.setVisibility(View.GONE);
                    mHandler.sendEmptyMessage(22);
                    mHandler.sendEmptyMessage(4);
                }

            }
        } else {
            // Later pages: the counter advances only when the page actually contained items, so an
            // empty page is retried at the same index.
            if (newsList != null && newsList.size() > 0) {
                if (currentPage == 1) {
                    listviewtData.clear();
                }
                if (addPage)
                    currentPage++;
            }
            if (listviewtData != null) {
                if (newsList != null && newsList.size() > 0) {
                    for (int i = 0; i < newsList.size(); i++) {
                        listviewtData.add(newsList.get(i));
                    }
                    listviewtData = removeDuplicate(listviewtData); // 去掉重复的newsid
                    mHandler.sendEmptyMessage(3);
                } else { // 表示没有更多数据了
                    swipeLayout.setHasMoreData(false);
                }
                swipeLayout.setVisibility(View.VISIBLE);
                has_no_data_layout.setVisibility(View.GONE);
                mHandler.sendEmptyMessage(22);
                mHandler.sendEmptyMessage(4);
                // A short final page, for example 5 of 20, turns off further pull-up loading even
                // though its items were appended.
                if (newsList != null && newsList.size() < CURRENT_PAGE_SIZE) // 表示没有更多数据了
                    swipeLayout.setHasMoreData(false);
            } else {
                swipeLayout.setHasMoreData(false);
            }
        }
    }

    /**
     * Rebuilds the carousel from adData. Turning is stopped first so the old pages do not keep
     * scrolling while the new ones are set. One image disables swiping and passes true to the
     * indicator setup; two or more rotate every 3500 ms.
     */
    public void showPic() {
        cyclicviewpager.stopTurning();
        List<String> imageList = new ArrayList<String>();
        for (int i = 0; i < adData.size(); i++) {
            imageList.add(adData.get(i).getPicUrl());
        }
        if (imageList != null && imageList.size() > 0) {
            cyclicviewpager.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView(adData, getActivity(),keyId);
                }
            }, imageList);
            if (imageList.size() > 1) {
                cyclicviewpager.startTurning(3500L);
                cyclicviewpager
                        .setmPageIndicator(new int[]{R.drawable.dot_focus_false,
                                R.drawable.dot_focus_true}, adData, false);
            } else {
                cyclicviewpager.setPagingEnabled(false);
                cyclicviewpager
                        .setmPageIndicator(new int[]{R.drawable.dot_focus_false,
                                R.drawable.dot_focus_true}, adData, true);
            }
        }
    }

    /**
     * Click handler that opens the carousel item at a fixed position through
     * BaseActivity.intentNext with this plate's keyId.
     */
    class ShowPicViewPagerOnClick implements View.OnClickListener {
        private List<MNewsInfo> list;
        private int lbPosition;

        public ShowPicViewPagerOnClick(List<MNewsInfo> mlist, int mposition) {
            this.list = mlist;
            lbPosition = mposition;
        }

        @Override
        public void onClick(View v) {
            // lbPosition must be a valid index into the list given at construction, or get throws.
            MNewsInfo mNewsInfo = list.get(lbPosition);
            if (mNewsInfo != null) {
                BaseActivity.intentNext(mNewsInfo, getActivity(),keyId);
            }
        }

    }

    @Override
    public void initViews(View view) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(1000);
        intentFilter.addAction("action.share.statistics");
        intentFilter.addAction("action.video.comment");
        intentFilter.addAction("action.record.new.id");
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void initViewListener() {
    }

    /**
     * Switching the plate key restarts from page one, so rows from the old key are replaced.
     */
    public void updateCityKeyId(String keyId) {
        this.keyId = keyId;
        onRefresh();
    }


    @Override
    public void onLoad() { // 上拉加载更多
        // Requests currentPage, which updateListInfo already advanced past the last non-empty
        // network page.
        getNewsDataByPagerChange();
    }

    @Override
    public void onRefresh() {// 下拉刷新数据
        // Stops any playing video before the rows under it are replaced.
        JZVideoPlayer.releaseAllVideos();
        currentPage = 1;
        // Marks this refresh so that message 21, which finishes the pull-down and shows the count
        // banner, fires once for it.
        isfirstRefresh = true;
        getNewsDataByPagerChange();
        getWeatherData();
    }

    /**
     * Tapping the empty-state layout retries the current page.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.has_no_data_layout) {
            if (NetworkUtil.isNetworkConnected(getActivity())) {
                getNewsDataByPagerChange();
            } else {
                ToastUtils.showToast("网络连接失败");
            }
        }
    }

    @SuppressLint("NewApi")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100: // 拿到网络数据加载数据
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // A successful transport reply still passes through isSuccess; tagId then
                        // says which request it answers: 100 list, 401 sensitive-word check, 402
                        // comment post.
                        if (bundle.getString("req_state").equals("success")) {
                            tag = bundle.getInt("tagId");
                            String res = bundle.getString("req_msg");
                            bundle.remove("req_msg");
                            if (isSuccess(res)) {
                                if (tag == 100) {
                                    // Only page one is cached under tabName; message 1 reads this
                                    // cache on the next view creation.
                                    if (currentPage == 1) { // 如果是加载第一页数据，才保存到本地，否则，直接显示在列表
                                        dbManage.saveNewsByNewsType(tabName, res);
                                    }
                                    jsonParseData("parseAllNews", 800, res, mHandler);
                                } else if (tag == 401) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(res);
                                        JSONObject mJSONObject = new JSONObject(jsonObject.getString("data"));
                                        int result = mJSONObject.getInt("Result");
                                        // A Result of 1 inside the "data" object means the comment
                                        // text passed the check, so the comment is posted with the
                                        // ID and text saved by the receiver. Any other value
                                        // closes the loading dialog and shows a three-second
                                        // notice.
                                        if (result == 1) {
                                            map.clear();
                                            map.put("NewsType", "1");
                                            map.put("NewsID", videoID);
                                            map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                                            map.put("RealName", LoginAccount.getInstance().getLoginUserRealName());
                                            map.put("HeadUrl", LoginAccount.getInstance().getLoginUserHeadImg());
                                            map.put("Content", videoContent);
                                            map.put("ParentID", "");
                                            map.put("ParentName", "");
                                            createHttpReq(map, "CommentExclusive", 402, mHandler);
                                        } else {
                                            LoadingDialog.cancelDialog();
                                            ShowAutoCancleDialog autoDialog = new ShowAutoCancleDialog();
                                            autoDialog.createLoadingDialog(getActivity(), "包含违规内容,请编辑后再试", false, 3000);
                                        }
                                    } catch (Exception e) {
                                        LoadingDialog.cancelDialog();
                                        ToastUtils.showToast("加载失败");
                                    }
                                } else if (tag == 402) {
                                    LoadingDialog.cancelDialog();
                                }
                            } else {
                                LoadingDialog.cancelDialog();
                                if (tag == 131) {
                                    ToastUtils.showToast("加载失败");
                                } else if (tag == 902) {
                                    mHandler.sendEmptyMessage(2);
                                } else if (tag == 100) {
                                    // A failed list request still has to end the pull-down once
                                    // and the pull-up spinner, or both indicators stay active.
                                    if (isfirstRefresh) {
                                        mHandler.sendEmptyMessage(21);
                                        isfirstRefresh = false;
                                    }
                                    mHandler.sendEmptyMessage(22);
                                }
                            }
                        } else {
                            LoadingDialog.cancelDialog();
                            ToastUtils.showToast("网络不给力");
                            if (isfirstRefresh) {
                                mHandler.sendEmptyMessage(21);
                                isfirstRefresh = false;
                            }
                            mHandler.sendEmptyMessage(22);
                        }
                    }
                    bundle.clear();
                    break;
                case 800:
                    mAllNewsEntity = (AllNewsEntity) msg.obj;
                    if (listviewtData != null) {
                        // Network data: true allows currentPage to advance.
                        updateListInfo(mAllNewsEntity, true);
                    }
                    break;
                case 1:
                    String json = queryNewsJson(tabName);
                    // A missing cache, or a string of 10 characters or fewer, counts as no usable
                    // data and shows the empty state instead of parsing.
                    if (json == null || json.length() <= 10) {
                        swipeLayout.setVisibility(View.GONE);
                        has_no_data_layout.setVisibility(View.VISIBLE);
                        has_no_data_layout_text.setText("暂无内容");
                    } else {
                        jsonParseData("parseAllNews", 801, json, mHandler);
                    }
                    break;
                case 801:
                    mAllNewsEntity = (AllNewsEntity) msg.obj;
                    if (listviewtData != null) { // 解析本地json文件
                        // Cached page one must not move the page counter, or the following network
                        // page would be skipped.
                        updateListInfo(mAllNewsEntity, false); // 解析seqdata时，不能调用currentPage++
                    }
                    break;
                case 3:
                    adapter.updateList(listviewtData);
                    // The first row update after a refresh also completes that refresh, just like
                    // the explicit 21 sends elsewhere.
                    if (isfirstRefresh) {
                        mHandler.sendEmptyMessage(21);
                        isfirstRefresh = false;
                    }
                    break;
                case 22:
                    swipeLayout.setLoading(false);
                    break;
                case 21:
                    // Ends the pull-down, starts the two timers and animates a banner that shows
                    // how many items the last page returned.
                    swipeLayout.finishRefreshing();
                    cdt2.start();
                    if (newsList != null) {
                        text_tuijian.setText("16HOUR为您推荐了" + newsList.size() + "条内容");
                    }
                    lashenAnimation(getActivity(), text_tuijian);
                    cdt.start();
                    break;
                default:
                    break;
            }

        }

    };
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is compared against the three registered in initViews; any other action
            // is ignored.
            if (intent.getAction().equals("action.share.statistics")) {
                String NewsKeyId = intent.getStringExtra("NewsKeyId");
                StatisticsShare(NewsKeyId);
            } else if (intent.getAction().equals("action.record.new.id")) {
                String NewsKeyId = intent.getStringExtra("news_id");
                getNewsbyID(NewsKeyId);
            } else if (intent.getAction().equals("action.video.comment")) {
                // The ID and text are kept in fields because the actual post happens later, in the
                // tag 401 handler, once the text has passed the sensitive-word check.
                videoID = intent.getStringExtra("commentID");
                videoContent = intent.getStringExtra("commentContent");
                LoadingDialog.createLoadingDialog(getActivity(),"正在提交...");
                map.clear();
                map.put("Content", videoContent);
                createHttpReq(map, "JudgeSensitiveWords", 401, mHandler);
            }
        }

    };

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    /**
     * Only type "1" intents are applied to the rows, through updateListLike with the current list
     * and adapter.
     */
    @Override
    public void updateList(Intent intent) {
        if (intent.getStringExtra("type").equals("1")) {
            updateListLike(listviewtData, adapter, intent);
        }
    }

    /**
     * Reports a share of one news item; a null or empty key sends nothing. Logged-out users are
     * reported with placeholder values: phone "tel", empty name and user type "0".
     */
    private void StatisticsShare(String keyID) {
        if (keyID != null && !"".equals(keyID)) {
            if (SixteenHourAppApplication.getInstance().isLoginState()) {
                map.clear();
                map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                map.put("RealName", LoginAccount.getInstance().getLoginUserRealName());
                map.put("UserType", String.valueOf(LoginAccount.getInstance().getLoginUserType()));
                map.put("KeyID", keyID);
                createHttpReq(map, "WeChatForward", 666, mHandler);
            } else {
                map.clear();
                map.put("TelePhone", "tel");
                map.put("RealName", "");
                map.put("UserType", "0");
                map.put("KeyID", keyID);
                createHttpReq(map, "WeChatForward", 666, mHandler);
            }

        }
    }

    /**
     * Records a view of one news item. Logged-out users are identified by the device ID instead of
     * a phone number; no reply handling for tag 999 appears in the handler.
     */
    private void getNewsbyID(String id) {
        map.clear();
        map.put("NewsID", id);
        if (SixteenHourAppApplication.getInstance().isLoginState()) {
            map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
        } else {
            map.put("TelePhone", Utils.getDeviceId(getActivity()));
        }
        map.put("InvokeType", "1");
        createHttpReq(map, "GetNewsInfoByID", 999, mHandler);
    }
}
