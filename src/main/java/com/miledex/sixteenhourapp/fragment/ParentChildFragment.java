/*
 * Shows one plate's news list with an optional image carousel header, drawing first on JSON cached
 * in the local database under tabName and then on paged network requests. Every request and parse
 * result comes back as a message to mHandler. Tag 100 carries the raw HTTP reply, 800 a parsed
 * network page and 801 a parsed cached page, and both parsed cases end in updateListInfo, which
 * fills listviewtData, the list the adapter shows. currentPage is the shared paging cursor:
 * refresh resets it to 1, only network pages advance it, and load-more requests whatever page it
 * points to. The first network page is written back to the database so the next start can show it
 * before the network answers.
 */
package com.miledex.sixteenhourapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.NewsListViewAdapter;
import com.miledex.sixteenhourapp.banner.CBViewHolderCreator;
import com.miledex.sixteenhourapp.banner.NetworkImageHolderView;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.base.BaseFragment;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.AllNewsEntity;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyList;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表界面
 *
 */
public class ParentChildFragment extends BaseFragment implements
        PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener {

    /**
     * Carousel entries from the most recently handled response; replaced on every updateListInfo
     * call, then cleared and nulled in onDestroyView.
     */
    private List<MNewsInfo> lunboList = new ArrayList<MNewsInfo>();
    /**
     * News rows from the most recently handled response; they are appended into listviewtData
     * rather than shown directly.
     */
    private List<MNewsInfo> newsList = new ArrayList<MNewsInfo>();
    /**
     * Carousel entries currently on screen. showPic and each NetworkImageHolderView read this
     * list, and it is replaced only when a first page brings a non-empty carousel.
     */
    private List<MNewsInfo> adData = new ArrayList<MNewsInfo>();

    /**
     * Backing list given to the adapter and indexed by item clicks. It is null before onCreateView
     * and after onDestroyView, and updateListInfo does nothing while it is null.
     */
    private List<MNewsInfo> listviewtData = null;
    private NewsListViewAdapter adapter;

    /**
     * 每页要显示的内容数量
     */
    private int CURRENT_PAGE_SIZE = 20;
    /**
     * 当前请求的页码{PageIndex}，从1开始
     */
    private int currentPage = 1;
    MyList newsListview;
    PullToRefreshView swipeLayout;

    private AllNewsEntity mAllNewsEntity;

    LinearLayout has_no_data_layout;
    private TextView has_no_data_layout_text;

    WebView content_webview;
    /**
     * tagId of the last HTTP reply handled under message 100; 100 marks the news request made by
     * getNewsDataByPagerChange.
     */
    private int tag;
    /**
     * Plate id sent as PlateID and passed along when a news item is opened; null when the fragment
     * was built with the no-argument constructor.
     */
    private String keyId;
    /**
     * Key under which page 1's raw JSON is cached in the database and read back by message 1; also
     * handed to the adapter.
     */
    private String tabName;
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Any exception, including a position outside listviewtData, ends the click silently
            // without opening anything.
            try {
                // newsListview 有headView
                if (newsListview.getHeaderViewsCount() > 0) {
                    // ListView positions count header views as well, so with one header a tap on
                    // position 3 maps to listviewtData index 2.
                    position = position - newsListview.getHeaderViewsCount();
                }
                MNewsInfo mNewsInfo = listviewtData.get(position);
                if (mNewsInfo != null) {
                    if (mNewsInfo.getNewsType() == 1
                            || mNewsInfo.getNewsType() == 3
                            || mNewsInfo.getNewsType() == 4) {
                        try {
                            String hits = mNewsInfo.getHits();
                            // A hit count that is not a plain integer throws here and stays
                            // unchanged, but the item is still recorded and opened below.
                            int i = Integer.parseInt(hits);
                            i = i + 1;
                            mNewsInfo.setHits(String.valueOf(i));
                            listviewtData.set(position, mNewsInfo);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {

                        }
                    }
                    // Records the opened item's KeyID with the current time in milliseconds before
                    // navigating.
                    dbManage.insertNewsId(mNewsInfo.getKeyID(),
                            String.valueOf(System.currentTimeMillis()));
                    BaseActivity.intentNext(mNewsInfo, getActivity(), keyId);

                }
            } catch (Exception localException) {
            }
        }
    };

    /**
     * 消息机制
     */
    Handler mHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Shows the cached first page, if any, so the list has content before the
                    // network replies. A stored string of 10 characters or fewer counts as no
                    // cache and shows the empty notice.
                    String dbJson = queryNewsJson(tabName);
                    if (dbJson != null && dbJson.length() > 10) {
                        // The parsed result arrives as 801, which does not advance currentPage, so
                        // the network page 1 that follows still replaces these rows.
                        jsonParseData("parseAllNews",
                                801, dbJson,
                                mHandler);
                    } else {
                        swipeLayout.setVisibility(View.GONE);
                        has_no_data_layout.setVisibility(View.VISIBLE);
                        has_no_data_layout_text.setText("暂无内容");
                    }
                    break;
                case 3:
                    // Redraws after updateListInfo changed listviewtData, then ends the
                    // pull-to-refresh animation through 21.
                    adapter.notifyDataSetChanged();
                    mHandler.sendEmptyMessage(21);
                    break;
                case 800:
                    mAllNewsEntity = (AllNewsEntity) msg.obj;
                    // Network pages pass true, so updateListInfo advances currentPage for the next
                    // load.
                    updateListInfo(mAllNewsEntity, true);
                    break;
                case 801:
                    mAllNewsEntity = (AllNewsEntity) msg.obj;
                    updateListInfo(mAllNewsEntity, false);
                    break;
                case 22:
                    // Ends the load-more indicator.
                    swipeLayout.setLoading(false);
                    break;
                case 21:
                    // Ends the pull-to-refresh animation.
                    swipeLayout.finishRefreshing();

                    break;
                case 100:
                    // Raw HTTP reply: the loading dialog and the refresh animation end on every
                    // reply, whatever its outcome.
                    LoadingDialog.cancelDialog();
                    mHandler.sendEmptyMessage(21);
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String stateStr = bundle.getString("req_state");
                        // req_state only tells whether the request completed; isSuccess then
                        // judges the reply body itself.
                        if (stateStr.equals("success")) {
                            tag = bundle.getInt("tagId");
                            String res = bundle.getString("req_msg");
                            bundle.remove("req_msg");
                            if (isSuccess(res)) {
                                if (tag == 100) {
                                    // Only page 1 is cached, so the JSON that message 1 replays
                                    // always starts the list from the top.
                                    if (currentPage == 1) {
                                        dbManage.saveNewsByNewsType(tabName,
                                                res);
                                    }
                                    jsonParseData("parseAllNews",
                                            800, res,
                                            mHandler);

                                }

                            } else {
                                // On a failed body the load-more indicator is stopped in every
                                // case; tags 131 and 902 add a toast or a follow-up message.
                                if (tag == 131) {
                                    ToastUtils.showToast("加载失败");
                                } else {

                                    if (tag == 902) {
                                        mHandler.sendEmptyMessage(2);
                                    }
                                }
                                mHandler.sendEmptyMessage(22);

                            }
                        } else {
                            // The request itself failed, so only the load-more indicator needs
                            // stopping; 21 was already sent above.
                            ToastUtils.showToast("网络不给力");
                            mHandler.sendEmptyMessage(22);
                        }
                    }
                    bundle.clear();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 初始化组件
     *
     * @param mkeyId
     * @param tabName
     */
    public ParentChildFragment(String tabName, String mkeyId) {
        // tabName and keyId are kept only in these fields, not in the fragment's arguments.
        this.tabName = tabName;
        this.keyId = mkeyId;

    }

    /**
     * The framework re-creates fragments through a public no-argument constructor; an instance
     * built this way has null tabName and keyId.
     */
    public ParentChildFragment() {
    }

    /**
     * 从网络加载新闻，模块切换过时
     */
    public void getNewsDataByPagerChange() {
        // Without a connection no request is sent, and both the refresh and load-more indicators
        // are stopped so neither stays on screen.
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            // map is not declared here and is reused across requests, so it is cleared before each
            // one.
            map.clear();
            map.put("PlateID", keyId);
            // PageIndex comes from currentPage, so onLoad passes nothing. After page 1 arrives,
            // currentPage is 2 and the next call asks for page 2 with PageSize 20.
            map.put("PageIndex", Integer.toString(currentPage));
            map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));
            // Falls back to the stored default city when no "city" preference is saved.
            map.put("City", PreferenceUtils.getPrefString(getActivity(),
                    "city", "成都市"));
            map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());

            // The reply returns to mHandler as message 100 with tagId 100.
            createHttpReq(map, "GetPushListByPlateID",
                    100, mHandler);
        } else {
            ToastUtils.showToast(getString(R.string.netError));
            mHandler.sendEmptyMessage(21);
            mHandler.sendEmptyMessage(22);

        }
    }

    @Override
    public void onDestroyView() {
        // Drops pending messages first, so no queued 800, 801, 3, 21 or 22 touches views that are
        // being torn down.
        mHandler.removeCallbacksAndMessages(null);
        if (lunboList != null)
            lunboList.clear();
        lunboList = null;
        if (newsList != null) {
            newsList.clear();
        }
        newsList = null;
        if (listviewtData != null)
            listviewtData.clear();
        // With listviewtData null, any later updateListInfo call returns without touching the
        // list.
        listviewtData = null;
        if (cyclicviewpager != null) {
            // Stops the carousel's timed page turns for the destroyed view.
            cyclicviewpager.stopTurning();
        }

        super.onDestroyView();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化界面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // These base-class setups must run first: the adapter below takes mImageLoader and
        // options, and the header views they build are added below.
        initUniversalImage();
        initDBManage();
        initWeatherHeadViews();
        // 初始化广告图
        initAdHeaderView();

        // Each new view starts again from page 1 with an empty list.
        currentPage = 1;
        listviewtData = new ArrayList<MNewsInfo>();
        View view = inflater.inflate(R.layout.news_list_main_layout, null,
                false);
        // 设置新闻列表Listview
        swipeLayout = (PullToRefreshView) view
                .findViewById(R.id.news_swipe_layout);
        has_no_data_layout = (LinearLayout) view
                .findViewById(R.id.has_no_data_layout);
        // Tapping the empty notice retries the request through onClick.
        has_no_data_layout.setOnClickListener(this);
        has_no_data_layout_text = (TextView) view
                .findViewById(R.id.has_no_data_layout_text);

        newsListview = (MyList)
                view.findViewById(R.id.news_listview);
        adapter = new NewsListViewAdapter(tabName, getActivity(),
                listviewtData, mImageLoader, options);
        // Older ListView versions accept header views only before setAdapter, so the ad header
        // goes in here and is removed below; updateListInfo re-adds it only when page 1 has
        // carousel entries.
        newsListview.addHeaderView(headerAdView);
        newsListview.setAdapter(adapter);
        // listview条目点击事件
        newsListview.setOnItemClickListener(onItemClickListener);
        swipeLayout.setOnRefreshListener(this, 0);
        swipeLayout.setOnLoadListener(this);
        // Sends the network request, then queues the cache read; cached rows come through 801 and
        // leave currentPage at 1.
        getNewsDataByPagerChange();
        mHandler.sendEmptyMessage(1);
        swipeLayout.addHeadViews(headWeatherView, 0);
        newsListview.removeHeaderView(headerAdView);

        return view;
    }

    /**
     * 新闻列表数据处理
     *
     * @param updateListByNativeData
     */
    private void updateListInfo(AllNewsEntity mAllNewsEntity,
                                boolean updateListByNativeData) {
        // Skips the whole update once the view is destroyed and listviewtData is null.
        if (listviewtData != null) {
            lunboList = mAllNewsEntity.getLunboList();
            newsList = mAllNewsEntity.getTabList();
            if (currentPage == 1) {
                // Shows the empty notice only when both lists are present and empty; a null list
                // does not count as empty here.
                if (lunboList != null && lunboList.size() < 1 && newsList != null
                        && newsList.size() < 1) {
                    swipeLayout.setVisibility(View.GONE);
                    has_no_data_layout.setVisibility(View.VISIBLE);
                    has_no_data_layout_text.setText("暂无内容");
                    return;
                }

                if(lunboList == null ||lunboList.size() <1){//轮播图为空
                    // 移除轮播图控件
                    newsListview.removeHeaderView(headerAdView);
                }else{//轮播图不为空
                                // Removing before adding keeps a single carousel header when page
                                // 1 is loaded more than once, for example from cache and then from
                                // the network, or after a refresh.
                                newsListview.removeHeaderView(headerAdView);
                                newsListview.addHeaderView(headerAdView);
                                    adData = lunboList;
                                    showPic();
                        }
                // On page 1, fresh rows replace the old ones, including cached rows. For example,
                // cache page 1 leaves currentPage at 1; network page 1 then clears those rows and
                // sets it to 2.
                if (newsList != null && newsList.size() > 0) {
                    if (currentPage == 1) {
                        listviewtData.clear();
                    }
                    if (updateListByNativeData) {
                        currentPage++;
                    }
                }
                if (listviewtData != null) {
                    if (newsList != null && newsList.size() > 0) {

                        for (int i = 0; i < newsList.size(); i++) {
                            listviewtData.add(newsList.get(i));
                        }
                        // 数据去重
                        listviewtData = removeDuplicate(listviewtData);
                        mHandler.sendEmptyMessage(3);
                    } else {// 不再加载更多数据

                        // An empty news page means there is nothing further, so load-more is
                        // switched off.
                        swipeLayout.setHasMoreData(false);
                    }
                    swipeLayout.setVisibility(View.VISIBLE);
                    has_no_data_layout.setVisibility(View.GONE);

                    // Ends the load-more indicator whether or not rows were added; when rows were
                    // added, message 3 redraws and ends the refresh animation.
                    mHandler.sendEmptyMessage(22);
                    mHandler.sendEmptyMessage(4);

                }

            } else {// 非首次加载

                // Later pages skip the empty check and carousel handling; their rows go after the
                // existing ones.
                if (newsList != null && newsList.size() > 0) {
                    if (currentPage == 1) {
                        listviewtData.clear();
                    }
                    if (updateListByNativeData) {
                        currentPage++;
                    }
                }
                if (listviewtData != null) {
                    if (newsList != null && newsList.size() > 0) {

                        for (int i = 0; i < newsList.size(); i++) {
                            listviewtData.add(newsList.get(i));
                        }
                        // 数据去重
                        listviewtData = removeDuplicate(listviewtData);
                        mHandler.sendEmptyMessage(3);
                    } else {// 不再加载更多数据

                        swipeLayout.setHasMoreData(false);
                    }
                    swipeLayout.setVisibility(View.VISIBLE);
                    has_no_data_layout.setVisibility(View.GONE);

                    mHandler.sendEmptyMessage(22);
                    mHandler.sendEmptyMessage(4);

                }

            }
        }
    }

    /**
     * 显示轮播图
     */
    public void showPic() {
        // Stops any running turns before the pages are replaced; with an empty carousel the pager
        // stays stopped and unchanged.
        cyclicviewpager.stopTurning();
        List<String> imageList = new ArrayList<>();
        // URLs are collected in adData order, and the holders and indicator also get adData, so
        // page positions line up with entries.
        for (int i = 0; i < adData.size(); i++) {
            imageList.add(adData.get(i).getPicUrl());
        }

        if (imageList != null && imageList.size() > 0) {
            cyclicviewpager.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView(adData, getActivity(), keyId);
                }
            }, imageList);
            // Auto-turns every 3500 ms only when there are two or more images; a single image gets
            // paging disabled instead.
            if (imageList.size() > 1) {
                cyclicviewpager.startTurning(3500);
                cyclicviewpager.setmPageIndicator(new int[]{R.drawable.dot_focus_false, R.drawable.dot_focus_true}, adData, false);
            } else {
                cyclicviewpager.setPagingEnabled(false);
                cyclicviewpager.setmPageIndicator(new int[]{R.drawable.dot_focus_false, R.drawable.dot_focus_true}, adData, true);
            }
        }
    }

    /**
     * Click handler that opens the carousel entry at a position fixed when the listener is
     * created; the list is read only at click time, so it must still hold that index.
     */
    class ShowPicViewPagerOnClick implements View.OnClickListener {

        private List<MNewsInfo> list;
        private int lbPosition;

        public ShowPicViewPagerOnClick(List<MNewsInfo> mlist, int mposition) {
            this.list = mlist;
            this.lbPosition = mposition;
        }

        @Override
        public void onClick(View arg0) {
            MNewsInfo mNewsInfo = list.get(lbPosition);
            if (mNewsInfo != null) {
                BaseActivity.intentNext(mNewsInfo, getActivity(), keyId);
            }
        }

    }

    @Override
    public void initViews(View view) {

    }


    @Override
    public void initViewListener() {

    }

    /**
     * 加载事件
     */

    @Override
    public void onLoad() {
        // 从接口中加载数据

        getNewsDataByPagerChange();
    }

    /**
     * 刷新事件
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh starts again from page 1, so the reply replaces the list and is cached
        // again; the weather header is refetched as well.
        currentPage = 1;
        getNewsDataByPagerChange();
        getWeatherData();
    }

    @Override
    public void onClick(View view) {
        // Retries only from the empty notice, and only with a connection; otherwise it shows the
        // network error toast.
        if (view.getId() == R.id.has_no_data_layout) {
            if (NetworkUtil.isNetworkConnected(getActivity())) {
                getNewsDataByPagerChange();
            } else {
                ToastUtils.showToast(getString(R.string.netError));
            }
        }
    }

    /**
     * 类型为"1"时更新列表中的点赞状态
     */
    @Override
    public void updateList(Intent intent) {
        // Only intents whose "type" extra is "1" update like state, passing listviewtData and
        // adapter to updateListLike.
        if (intent.getStringExtra("type").equals("1")) {
            updateListLike(listviewtData, adapter, intent);
        }

    }


}
