/*
 * Shows a paged news list for one plate (keyId), with a pull-to-refresh header, load-more at the
 * bottom, and an image carousel header. getNewsDataByPagerChange builds a request for currentPage;
 * its tagged response comes back through mHandler, is parsed into an AllNewsEntity and merged into
 * listviewtData by updateListInfo. When offline, the page-1 response last cached under tabName is
 * parsed instead, so the page counter does not advance. mHandler also sequences UI states through
 * small integer message codes, so the order of sendEmptyMessage calls matters. Tapping a row
 * records it in the local history, which is then sent back to the server with the next page-1
 * request.
 */
package com.miledex.sixteenhourapp.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.adapter.NewsListViewAdapter;
import com.miledex.sixteenhourapp.banner.CBViewHolderCreator;
import com.miledex.sixteenhourapp.banner.NetworkImageHolderView;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.base.BaseFragment;
import com.miledex.sixteenhourapp.entity.AllNewsEntity;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyList;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own refresh, load-more and click listener, so onRefresh, onLoad and onClick
 * are invoked by the swipe layout and the empty-state view.
 */
public class CityFragment extends BaseFragment implements
        PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener, DialogInterface.OnClickListener {

    /**
     * 内容显示的webview
     */
    WebView content_webview;

    PullToRefreshView swipeLayout;
    LinearLayout has_no_data_layout;
    private TextView has_no_data_layout_text;
    MyList newsListview;
    private NewsListViewAdapter adapter;


    /**
     * 首页的轮播图与推送列表
     */
    private AllNewsEntity mAllNewsEntity;
    /**
     * Carousel items from the most recent parse; replaced on every updateListInfo call.
     */
    private List<MNewsInfo> lunboList = new ArrayList<>();
    /**
     * Items of the most recent page only; its size is what the refresh banner reports.
     */
    private List<MNewsInfo> newsList = new ArrayList<>();
    /**
     * Carousel data handed to the image holders and page indicator in showPic.
     */
    private List<MNewsInfo> adData = new ArrayList<>();
    /**
     * Backing list for the adapter; null until onCreateView and again after onDestroyView, which
     * makes the parse-complete handlers skip their update.
     */
    private List<MNewsInfo> listviewtData = null;

    /**
     * Sent as PageSize on every request.
     */
    private int CURRENT_PAGE_SIZE = 20;
    /**
     * Next page to request; reset to 1 on refresh and incremented only after a network page with
     * at least one item.
     */
    private int currentPage = 1;

    /**
     * 最近一次请求的标识
     **/
    private int tag;

    /**
     * Passed to the adapter and used as the key for caching and reading the page-1 JSON.
     */
    private String tabName;
    /**
     * Sent as PlateID; can be replaced at runtime through updateCityKeyId.
     */
    private String keyId;


    /**
     * Leaves tabName and keyId null until they are set.
     */
    public CityFragment(){

    }


    /**
     * 构造
     *
     * @param tabName
     * @param keyId
     */
    public CityFragment(String tabName, String keyId) {
        this.tabName = tabName;
        this.keyId = keyId;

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

        // Every new view starts again from page 1, even if the fragment instance is reused.
        currentPage = 1;

        listviewtData = new ArrayList<>();
        View view = inflater.inflate(R.layout.news_list_main_layout, null, false);
        // 初始化控件
        swipeLayout = (PullToRefreshView) view.findViewById(R.id.news_swipe_layout);

        has_no_data_layout = (LinearLayout) view.findViewById(R.id.has_no_data_layout);
        // Tapping the empty-state layout retries the request through onClick(View).
        has_no_data_layout.setOnClickListener(this);
        has_no_data_layout_text = (TextView) view.findViewById(R.id.has_no_data_layout_text);

        newsListview = (MyList) view.findViewById(R.id.news_listview);


        // The adapter keeps a reference to listviewtData, so rows change only after
        // notifyDataSetChanged (message 3).
        adapter = new NewsListViewAdapter(tabName, getActivity(), listviewtData, mImageLoader,
                options);

        // The header is added before setAdapter so the ListView wraps the adapter for header
        // support; this allows updateListInfo to add the carousel header again later.
        newsListview.addHeaderView(headerAdView);
        newsListview.setAdapter(adapter);
        newsListview.setOnItemClickListener(onItemClickListener);

        // The pull-to-refresh listener is registered with index 0, matching the index of the
        // weather header added below.
        swipeLayout.setOnRefreshListener(this, 0);
        swipeLayout.setOnLoadListener(this);

        // Starts the first request before the weather header is attached; results arrive later
        // through mHandler.
        getNewsDataByPagerChange();

        swipeLayout.addHeadViews(headWeatherView, 0);

        // The carousel stays hidden until a parsed result contains carousel items.
        newsListview.removeHeaderView(headerAdView);
        return view;
    }


    /**
     * 获得处理过后的新闻数据
     */
    public void getNewsDataByPagerChange() {
        // Offline, no request is sent; cached data is shown and both the refresh and load-more
        // indicators are stopped.
        if (NetworkUtil.isNetworkConnected(getActivity())) {

            StringBuilder history = new StringBuilder();
            StringBuilder label = new StringBuilder();
            // History and labels go only with page 1, so later pages send empty strings for both
            // fields.
            if (currentPage == 1) {//当为第一页的时候获得10条历史新闻数据
                List<String> like_id = new ArrayList<String>();
                List<String> labellist = new ArrayList<String>();
                if (dbManage == null) {
                    initDBManage();
                }
                like_id = dbManage.queryHistoryNewsId(10);

                // Joined with a trailing separator, e.g. ids "a" and "b" give "a,b,"; labels use
                // "|" the same way.
                if (like_id != null && like_id.size() > 0) {
                    for (int i = 0; i < like_id.size(); i++) {
                        history.append(like_id.get(i)).append(",");
                    }
                }
                labellist = dbManage.queryLabelsId(100);
                if (labellist != null && labellist.size() > 0) {
                    for (int i = 0; i < labellist.size(); i++) {
                        label.append(labellist.get(i)).append("|");
                    }
                }

            }
            // The request map is shared, so it is cleared to drop keys from any earlier request.
            map.clear();
            map.put("PlateID", keyId);
            map.put("PageIndex", Integer.toString(currentPage));
            map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));
            map.put("RecentBrowseNewsID", history.toString());
            map.put("RecentBrowseLabels", label.toString());
            // Falls back to a fixed default city when none is stored.
            map.put("City", PreferenceUtils.getPrefString(getActivity(), "city", "成都市"));
            map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
            // Tag 100 comes back as tagId and selects the news-list branch in message 100.
            createHttpReq(map, "GetPushListByPlateID", 100, mHandler);

        } else {
            // 从数据库获取
            mHandler.sendEmptyMessage(1);

            // Message 1 loads the cache, 21 ends the refresh animation and 22 ends load-more.
            ToastUtils.showToast("网络连接失败");
            mHandler.sendEmptyMessage(21);
            mHandler.sendEmptyMessage(22);
        }

    }

    /**
     * 处理网络请求结果、数据库缓存的解析以及列表刷新状态
     */
    @SuppressLint("NewApi")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Codes: 100 raw response, 800 and 801 parsed network and cache data, 1 read cache, 3
            // refresh adapter, 21 refresh finished, 22 load-more finished.
            switch (msg.what) {

                case 800:
                    // 网络数据解析完成
                    mAllNewsEntity = (AllNewsEntity) msg.obj;
                    // Network results pass addPage true, so a non-empty page advances currentPage.
                    if (listviewtData != null) {
                        updateListInfo(mAllNewsEntity, true);
                    }

                    break;
                case 100:
                    // 请求返回
                    Bundle bundle = msg.getData();
                    String res;

                    if (bundle != null) {
                        // Any state other than "success" is treated as a network failure; both
                        // indicators are still stopped through 3 and 22.
                        if (bundle.getString("req_state").equals("success")) {
                            tag = bundle.getInt("tagId");
                            res = bundle.getString("req_msg");
                            bundle.remove("req_msg");

                            // Only a successful response for tag 100 is parsed; other successful
                            // tags are ignored here.
                            if (isSuccess(res)) {
                                if (tag == 100) {
                                    if (currentPage == 1) {
                                        // Only page 1 is cached, so offline mode can show the
                                        // first page but never later ones.
                                        dbManage.saveNewsByNewsType(tabName, res);
                                    }
                                    // Parsing is asynchronous and reports back as message 800 with
                                    // the entity in msg.obj.
                                    jsonParseData("parseAllNews", 800, res, mHandler);

                                }

                            } else {
                                // On failure, 3 still refreshes the adapter and 22 stops the
                                // load-more spinner.
                                if (tag == 131) {
                                    ToastUtils.showToast("加载失败");
                                } else if (tag == 902) {
                                    mHandler.sendEmptyMessage(2);
                                }
                                mHandler.sendEmptyMessage(3);
                                mHandler.sendEmptyMessage(22);

                            }
                        } else {
                            ToastUtils.showToast("网络不给力");
                            mHandler.sendEmptyMessage(3);
                            mHandler.sendEmptyMessage(22);
                        }
                    }

                    bundle.clear();

                    break;

                case 1:
                    // 从数据库缓存加载
                    String jsonresult = queryNewsJson(tabName);
                    // Cached JSON of 10 characters or fewer counts as empty, and the empty-state
                    // layout is shown.
                    if (jsonresult != null && jsonresult.length() > 10) {
                        jsonParseData("parseAllNews", 801, jsonresult, mHandler);

                    } else {
                        swipeLayout.setVisibility(View.GONE);
                        has_no_data_layout.setVisibility(View.VISIBLE);
                        has_no_data_layout_text.setText("暂无内容");
                    }
                    break;
                case 801:
                    // 缓存数据解析完成
                    mAllNewsEntity = (AllNewsEntity) msg.obj;
                    if (listviewtData != null) {
                        // Cached data passes addPage false, so the page counter stays where it is.
                        updateListInfo(mAllNewsEntity, false);
                    }
                    break;
                case 3:
                    adapter.notifyDataSetChanged();
                    // isfirstRefresh makes sure only the first adapter refresh after onRefresh
                    // ends the refresh animation and shows the banner.
                    if (isfirstRefresh) {
                        mHandler.sendEmptyMessage(21);
                        isfirstRefresh = false;
                    }
                    break;
                case 21:
                    // 刷新完成
                    swipeLayout.finishRefreshing();
                    cdt2.start();

                    // Reports the size of the last page only, e.g. 20 items on a full page.
                    if(newsList!=null) {
                        text_tuijian.setText("16HOUR为您推荐了" + newsList.size() + "条内容");
                    }
                    lashenAnimation(getActivity(), text_tuijian);

                    cdt.start();
                    break;
                case 22:
                    // 加载更多完成
                    swipeLayout.setLoading(false);

                    break;

            }
        }

    };

    /**
     * 更新UI，并计算当前最大页
     *
     * @param mAllNewsEntity
     * @param addPage
     */
    private void updateListInfo(AllNewsEntity mAllNewsEntity,
                                 boolean addPage) {
        // Both lists are read fresh from the parsed entity on every call.
        lunboList = mAllNewsEntity.getLunboList();
        newsList = mAllNewsEntity.getTabList();

        if (currentPage == 1) {
            // The empty state is shown only when both lists are present and empty; a null list
            // goes to the else branch.
            if ((lunboList != null && lunboList.size() < 1)
                    && (newsList != null && newsList.size() < 1)) {
                swipeLayout.setVisibility(View.GONE);
                has_no_data_layout.setVisibility(View.VISIBLE);
                has_no_data_layout_text.setText("暂无内容");

            } else {
                // 判断轮播图的数目
                if (lunboList == null || lunboList.size() < 1) {
                    // Without carousel items the header stays removed.
                    newsListview.removeHeaderView(headerAdView);
                } else {
                    // Removing before adding keeps the header from being added twice on repeated
                    // refreshes.
                    newsListview.removeHeaderView(headerAdView);
                    newsListview.addHeaderView(headerAdView);
                    adData = lunboList;
                    showPic();
                }
                if (newsList != null && newsList.size() > 0) {
                    // Page 1 replaces the old rows instead of appending to them.
                    if (currentPage == 1) {
                        listviewtData.clear();
                    }
                    
                    // Example: a page-1 network result with 20 items clears the list, sets
                    // currentPage to 2, then appends the 20 items; the next onLoad requests page
                    // 2.
                    if (addPage) {
                        currentPage++;

                    }
                }

                // 判断listView的信息
                if (listviewtData != null) {

                    if (newsList != null && newsList.size() > 0) {
                        for (int i = 0; i < newsList.size(); i++) {
                            listviewtData.add(newsList.get(i));
                        }
                        // Duplicates are removed after appending, so overlapping pages do not show
                        // the same item twice.
                        listviewtData = removeDuplicate(listviewtData);
                        mHandler.sendEmptyMessage(3);
                    } else {
                    	// An empty first page turns load-more off, but the adapter is still
                    	// refreshed.
                    	swipeLayout.setHasMoreData(false);
                    	mHandler.sendEmptyMessage(3);
                    }

                    swipeLayout.setVisibility(View.VISIBLE);
                    has_no_data_layout.setVisibility(View.GONE);
                    // 22 stops the load-more spinner.
                    mHandler.sendEmptyMessage(22);
                    mHandler.sendEmptyMessage(4);
                }

            }

        } else {

            // Later pages append; an empty page does not advance currentPage.
            if (newsList != null && newsList.size() > 0) {
                if (currentPage == 1) {
                    listviewtData.clear();
                }

                if (addPage) {
                    currentPage++;

                }

            }

            if (listviewtData != null) {
                if (newsList != null && newsList.size() > 0) {
                    for (int i = 0; i < newsList.size(); i++) {
                        listviewtData.add(newsList.get(i));
                    }
                    listviewtData = removeDuplicate(listviewtData);
                    mHandler.sendEmptyMessage(3);
                } else {
                	// An empty later page only turns load-more off; rows are unchanged, so no
                	// adapter refresh is sent.
                	swipeLayout.setHasMoreData(false);
                }

                swipeLayout.setVisibility(View.VISIBLE);
                has_no_data_layout.setVisibility(View.GONE);
                mHandler.sendEmptyMessage(22);
                mHandler.sendEmptyMessage(4);
            }
        }

    }


    /**
     * Rebuilds the carousel from adData, one page per picture URL.
     */
    public void showPic() {
        // Turning is stopped first so the pages are replaced while none is scrolling.
        cyclicviewpager.stopTurning();// 停止自动播放

        List<String> imageList = new ArrayList<>();
        for (int i = 0; i < adData.size(); i++) {
            imageList.add(adData.get(i).getPicUrl());
        }

        if (imageList != null && imageList.size() > 0) {

            cyclicviewpager.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView(adData, getActivity(), keyId);
                        }
                    }, imageList);


            // 设置两个点图片作为切换
            if (imageList.size() > 1) {
            	// With two or more pictures the carousel advances every 3500 ms.
            	cyclicviewpager.startTurning(3500L);// 开始自动翻页
            	cyclicviewpager
                        .setmPageIndicator(
                                new int[]{R.drawable.dot_focus_false,
                                        R.drawable.dot_focus_true},
                                adData, false);
            } else {
            	// A single picture disables paging and uses the single-page indicator mode (last
            	// argument true).
            	cyclicviewpager.setPagingEnabled(false);// 不能轮播
            	cyclicviewpager
            	.setmPageIndicator(
                        new int[]{R.drawable.dot_focus_false,
                                R.drawable.dot_focus_true},
                        adData, true);
            }
        }

    }


    /**
     * Opens the tapped item, counts the visit and records it in the local history.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                // ListView positions include headers, e.g. with one header the first news row
                // arrives as 1 and maps to index 0.
                if (newsListview.getHeaderViewsCount() > 0) {
                    position = position - newsListview.getHeaderViewsCount();
                }
                MNewsInfo mNewsInfo = listviewtData.get(position);
                // Marks the item as read with a preference keyed "readId" plus its KeyID.
                PreferenceUtils.setPrefString(getActivity(),
                        "readId" + listviewtData.get(position).getKeyID(),
                        listviewtData.get(position).getKeyID());
                if (mNewsInfo != null) {
                    // For news types 1, 3 and 4 the displayed hit count is raised by one, e.g.
                    // "12" becomes "13"; a non-numeric count is left unchanged.
                    if (mNewsInfo.getNewsType() == 1 || mNewsInfo.getNewsType() == 3
                            || mNewsInfo.getNewsType() == 4) {
                        try {
                            String hits = mNewsInfo.getHits();
                            mNewsInfo.setHits(String.valueOf(Integer.parseInt(hits) + 1));
                            listviewtData.set(position, mNewsInfo);
                        } catch (Exception e) {
                        }

                    }
                    // This history entry feeds queryHistoryNewsId and is sent as
                    // RecentBrowseNewsID with the next page-1 request.
                    dbManage.insertNewsId(mNewsInfo.getKeyID(), String.valueOf(System.currentTimeMillis()));
                    BaseActivity.intentNext(mNewsInfo, getActivity(), keyId);
                    // The tapped item is also kept in a static field of UserRole.
                    UserRole.mNewsInfo = mNewsInfo;
                    adapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
            }

        }
    };


    @Override
    public void initViews(View view) {

    }

    @Override
    public void initViewListener() {

    }


    /**
     * Holds a carousel list and a fixed position, and opens that item when clicked.
     */
    class ShowPicViewPagerOnClick implements View.OnClickListener {
        private List<MNewsInfo> list;
        private int lbPosition;

        public ShowPicViewPagerOnClick(List<MNewsInfo> mlist, int mposition) {

            list = mlist;
            lbPosition = mposition;
        }

        @Override
        public void onClick(View v) {
            MNewsInfo mNewsInfo = list.get(lbPosition);
            if (mNewsInfo != null) {
                BaseActivity.intentNext(mNewsInfo, getActivity(), keyId);
            }
        }

    }

    /**
     * 切换城市板块并刷新
     */
    public void updateCityKeyId(String keyId) {
        // The new plate takes effect through onRefresh, which restarts from page 1.
        this.keyId = keyId;
        onRefresh();
    }

    @Override
    public void onLoad() {
        // Requests currentPage, which already points to the next unloaded page.
        getNewsDataByPagerChange();
    }


    @Override
    public void onDestroyView() {
        // Pending messages are dropped so that no parse result or UI step runs against the
        // destroyed views.
        mHandler.removeCallbacksAndMessages(null);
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
        // A null list makes any parse result that still arrives skip updateListInfo.
        listviewtData = null;

        if (cyclicviewpager != null) {
            cyclicviewpager.stopTurning();// 停止自动播放
        }

        super.onDestroyView();
    }


    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the next result replace the list and resends browsing history
        // and labels.
        currentPage = 1;
        isfirstRefresh = true;
        getNewsDataByPagerChange();
        getWeatherData();
    }

    @Override
    public void onClick(View v) {
        // Only the empty-state layout is handled; the retry runs only when a network is available.
        if(v.getId() == R.id.has_no_data_layout){
            if (NetworkUtil.isNetworkConnected(getActivity())) {
                getNewsDataByPagerChange();
            } else {

                ToastUtils.showToast("网络连接失败");
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    public void updateList(Intent intent) {
        // Only type "1" updates the list; it uses the current rows and adapter.
        if (intent.getStringExtra("type").equals("1")) {
            updateListLike(listviewtData, adapter, intent);
        }
    }

}
