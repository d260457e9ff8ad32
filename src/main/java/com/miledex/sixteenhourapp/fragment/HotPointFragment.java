/*
 * Shows one news tab as a pull-to-refresh list with an optional image carousel header, loading
 * pages of items for the plate key from a remote request and keeping page one in a local cache.
 * getNewsDataByPagerChange sends a request tagged 100. mHandler receives the reply, caches page
 * one and asks for parsing with result code 800. The cached JSON is parsed with code 801 instead.
 * Both codes end in updateListInfo, which merges items into listviewtData, advances currentPage
 * only for network pages and posts message 3 to redraw the adapter. The handler, the page counter
 * and the list are shared by every callback, so all list changes go through messages handled on
 * the handler's thread.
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

public class HotPointFragment extends BaseFragment
        implements PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener, DialogInterface.OnClickListener {
    PullToRefreshView swipeLayout;
    MyList newsListview;

    private NewsListViewAdapter adapter;
    /**
     * Holds the tagId of the last successful reply; only tag 100 leads to parsing.
     */
    private int tag;

    private List<MNewsInfo> lunboList = new ArrayList<>();
    private List<MNewsInfo> newsList = new ArrayList<>();
    private List<MNewsInfo> adData = new ArrayList<>();
    private AllNewsEntity mAllNewsEntity;
    /**
     * Backs the adapter. It is created in onCreateView and set to null in onDestroyView, and
     * updateListInfo merges nothing while it is null.
     */
    private List<MNewsInfo> listviewtData = null;



    LinearLayout has_no_data_layout;
    private TextView has_no_data_layout_text;

    /**
     * Items requested per page, sent as PageSize.
     */
    private int CURRENT_PAGE_SIZE = 20;
    /**
     * One-based page index sent as PageIndex. onRefresh resets it to 1, and it is incremented
     * after each network page that brings at least one item.
     */
    private int currentPage = 1;
    private String tabName;
    private String keyId;
    WebView content_webview;

    public HotPointFragment() {
        super();
    }
    /**
     * tabName keys the local news cache and is given to the adapter; keyId is sent as PlateID and
     * passed on when an item or carousel page is opened.
     */
    public HotPointFragment(String tabName,String keyId) {
        super();
        this.tabName = tabName;
        this.keyId  = keyId;
    }

    public void getNewsDataByPagerChange() {
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            map.clear();
            map.put("PlateID", keyId);
            map.put("PageIndex", Integer.toString(currentPage));
            map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));
            // Falls back to the default city when no city preference is stored.
            map.put("City", PreferenceUtils.getPrefString(getActivity(), "city", "成都市"));
            map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
            // Tag 100 routes the reply to case 100 of mHandler with the request bundle.
            createHttpReq(map, "GetPushListByPlateID", 100, mHandler);
        } else {
            // Without a network, messages 21 and 22 stop the refresh and load-more indicators, so
            // a pull gesture does not stay spinning.
            mHandler.sendEmptyMessage(21);
            mHandler.sendEmptyMessage(22);
            ToastUtils.showToast(getString(R.string.netError));
        }
    }


    Handler mHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Case 1 loads the cached page one for this tab. Strings of ten characters or
                    // fewer count as no cache and show the empty-state text. The cache is parsed
                    // with code 801, so currentPage is not advanced by cached data.
                    String dbJson = queryNewsJson(tabName);
                    if (dbJson != null && dbJson.length() > 10) {
                        jsonParseData("parseAllNews", 801, dbJson, mHandler);
                    } else {
                        swipeLayout.setVisibility(View.GONE);
                        has_no_data_layout.setVisibility(View.VISIBLE);
                        has_no_data_layout_text.setText("暂无内容");
                    }
                    break;
                case 100:
                    LoadingDialog.cancelDialog();
                    // The refresh and load-more indicators are stopped whatever the reply holds,
                    // including failures.
                    mHandler.sendEmptyMessage(21);
                    mHandler.sendEmptyMessage(22);
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // req_state tells a transport success from a failure; on failure only a
                        // toast is shown.
                        if (bundle.getString("req_state").equals("success")) {
                            tag = bundle.getInt("tagId");
                            String res = bundle.getString("req_msg");
                            // The raw reply text is taken out of the bundle once it has been read
                            // into res.
                            bundle.remove("req_msg");
                            if (isSuccess(res)) {
                                if (tag == 100) {
                                    // Only page one is saved, so the cache always holds the newest
                                    // first page for tabName and later pages never overwrite it.
                                    if (currentPage == 1) {
                                        dbManage.saveNewsByNewsType(tabName, res);
                                    }
                                    jsonParseData("parseAllNews", 800, res, mHandler);
                                }
                            } else {
                                if (tag == 131) {
                                    ToastUtils.showToast("加载失败");
                                } else if (tag == 902) {
                                    mHandler.sendEmptyMessage(2);
                                }
                            }
                        } else {
                            ToastUtils.showToast("网络不给力");
                        }
                    }
                    bundle.clear();
                    break;
                case 3:
                    // Case 3 redraws the list after a merge and stops the refresh indicator again.
                    adapter.notifyDataSetChanged();
                    mHandler.sendEmptyMessage(21);
                    break;
                case 21:
                    swipeLayout.finishRefreshing();// 关闭刷新
                    break;
                case 22:
                    swipeLayout.setLoading(false);
                    break;
                // Network parse results arrive as 800 and may advance the page; cached results
                // arrive as 801 and never do.
                case 800:
                    mAllNewsEntity = (AllNewsEntity) msg.obj;
                    updateListInfo(mAllNewsEntity, true);
                    break;
                case 801:
                    mAllNewsEntity = (AllNewsEntity) msg.obj;
                    updateListInfo(mAllNewsEntity, false);
                    break;
            }
        };
    };




    @Override
    public void onDestroyView() {
        // Pending messages are dropped first so that no queued 1, 3, 21 or 22 message reaches
        // views after they are destroyed.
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
        listviewtData = null;
        // The carousel's automatic turning is stopped so that it does not keep running after the
        // view is gone.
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
        // These inherited initialisers prepare the image loader, the database and the weather and
        // carousel header views that are used below.
        initUniversalImage();
        initDBManage();
        initWeatherHeadViews();
        initAdHeaderView();

        // Each new view starts again from page one with an empty list, because the adapter is
        // built on this new list.
        currentPage = 1;
        listviewtData = new ArrayList<>();
        View view = inflater.inflate(R.layout.news_list_main_layout, null, false);
        swipeLayout = (PullToRefreshView) view.findViewById(R.id.news_swipe_layout);
        has_no_data_layout = (LinearLayout) view.findViewById(R.id.has_no_data_layout);
        has_no_data_layout.setOnClickListener(this);
        has_no_data_layout_text = (TextView) view.findViewById(R.id.has_no_data_layout_text);
        newsListview = (MyList) view.findViewById(R.id.news_listview);
        adapter = new NewsListViewAdapter(tabName,getActivity(), listviewtData, mImageLoader, options);
        // The list stays hidden until updateListInfo has data, or the empty-state layout is shown
        // instead.
        swipeLayout.setVisibility(View.GONE);
        // The carousel header is added before setAdapter so that the list wraps the adapter for
        // header views. It is removed again at the end of this method and only re-added when
        // carousel data arrives.
        newsListview.addHeaderView(headerAdView);
        newsListview.setAdapter(adapter);
        newsListview.setOnItemClickListener(onItemClickListener);
        swipeLayout.setOnRefreshListener(this, 0);
        swipeLayout.setOnLoadListener(this);
        // The network request and the cache load start together. The cache normally fills the list
        // first, and the page-one network reply then clears and replaces it.
        getNewsDataByPagerChange();
        mHandler.sendEmptyMessage(1);


        // The weather header belongs to the refresh layout, not to the list, so it stays even when
        // the carousel header is removed.
        swipeLayout.addHeadViews(headWeatherView, 0);
        newsListview.removeHeaderView(headerAdView);
        return view;
    }




    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            MNewsInfo mNewsInfo = null;
            try {
                if (newsListview.getHeaderViewsCount() > 0) { // 说明有头部listview存在
                    // Header rows count as list positions. With the carousel header present, a
                    // click on position 3 reads listviewtData index 2.
                    position = position - newsListview.getHeaderViewsCount();
                }
                mNewsInfo = listviewtData.get(position);
                if (mNewsInfo != null) {
                    // Item types 1, 3 and 4 raise their hit count by one locally. A hit value that
                    // is not numeric throws, and only this increment is skipped.
                    if (mNewsInfo.getNewsType() == 1 || mNewsInfo.getNewsType() == 3 || mNewsInfo.getNewsType() == 4) {
                        try {
                            String hits = mNewsInfo.getHits();
                            mNewsInfo.setHits(String.valueOf((Integer.parseInt(hits) + 1)));
                            listviewtData.set(position, mNewsInfo);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {

                        }
                    }
                    // The clicked item id is stored with the current time in milliseconds before
                    // the detail screen opens.
                    dbManage.insertNewsId(mNewsInfo.getKeyID(), String.valueOf(System.currentTimeMillis()));
                    BaseActivity.intentNext(mNewsInfo, getActivity(),keyId);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * addPage is true only for network results. Page one decides between the empty state and a
     * carousel; later pages only append items. An empty item list turns off load-more.
     */
    private void updateListInfo(final AllNewsEntity mAllNewsEntity, boolean addPage) {
        if (listviewtData != null) {
            lunboList = mAllNewsEntity.getLunboList();
            newsList = mAllNewsEntity.getTabList();
            if (currentPage == 1) {
                // The empty state needs both lists present and empty; if either list is null, the
                // code goes on to the branch that shows the list.
                if (lunboList != null && lunboList.size() < 1 && newsList != null && newsList.size() < 1) {
                    swipeLayout.setVisibility(View.GONE);
                    has_no_data_layout.setVisibility(View.VISIBLE);
                    has_no_data_layout_text.setText("暂无内容");
                } else {
                    if (lunboList == null || lunboList.size() < 1) {
                        newsListview.removeHeaderView(headerAdView);
                    } else {
                        // The header is always removed before it is added, so repeated page-one
                        // results never stack a second carousel header.
                        newsListview.removeHeaderView(headerAdView);
                        newsListview.addHeaderView(headerAdView);
                        adData = lunboList;
                        showPic();
                    }
                    if (newsList != null && newsList.size() > 0) {
                        if (currentPage == 1) {
                            // Old rows are cleared only when the new page one has items, so an
                            // empty page-one reply keeps the rows already shown.
                            listviewtData.clear();
                        }
                        if (addPage) {
                            // For example, the first network reply with items moves currentPage
                            // from 1 to 2, so the next onLoad requests PageIndex 2.
                            currentPage++;
                        }
                    }
                    if (listviewtData != null) {
                        if (newsList != null && newsList.size() > 0) {
                            for (int i = 0; i < newsList.size(); i++) {
                                listviewtData.add(newsList.get(i));
                            }
                            // The merged list is passed through removeDuplicate, and its result
                            // replaces listviewtData before message 3 redraws the adapter.
                            listviewtData = removeDuplicate(listviewtData);
                            mHandler.sendEmptyMessage(3);
                        } else {
                            // A page without items tells the refresh layout that there is nothing
                            // more to load.
                            swipeLayout.setHasMoreData(false);
                        }
                        swipeLayout.setVisibility(View.VISIBLE);
                        has_no_data_layout.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(22);
                        mHandler.sendEmptyMessage(4);
                    }
                }
            } else {
                // For later pages, items are appended to the rows already shown. Since currentPage
                // is above 1 here, nothing is cleared.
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
     * Rebuilds the carousel from adData, which updateListInfo sets to the carousel list just
     * before calling this. Turning is stopped first, then the pages are rebuilt from each item's
     * picture URL. With more than one image the carousel turns every 3500 ms; with a single image,
     * paging is disabled.
     */
    public void showPic() {
        cyclicviewpager.stopTurning();
        List<String> imageList = new ArrayList<>();
        for (int i = 0; i < adData.size(); i++) {
            imageList.add(adData.get(i).getPicUrl());
        }
        //    将资源加入viewpager
        if (imageList != null && imageList.size() > 0) {
            cyclicviewpager.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    // Every holder receives the whole adData list and keyId, not just the single
                    // image it shows.
                    return new NetworkImageHolderView(adData, getActivity(),keyId);
                }
            }, imageList);

            //  更新 经典图形的指示器
            if (imageList.size() > 1) {
                cyclicviewpager.startTurning(3500L);
                cyclicviewpager.setmPageIndicator(new int[]{R.drawable.dot_focus_false, R.drawable.dot_focus_true}, adData, false);
            } else {
                cyclicviewpager.setPagingEnabled(false);
                cyclicviewpager.setmPageIndicator(new int[]{R.drawable.dot_focus_false, R.drawable.dot_focus_true}, adData, true);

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
     * Opens the carousel item stored at a fixed index in the given list when its view is clicked.
     */
    class ShowPicViewPagerOnClick implements View.OnClickListener {
        private List<MNewsInfo> list;
        private int lbPosition;

        public ShowPicViewPagerOnClick(List<MNewsInfo> mlist, int mposition) {
            this.list = mlist;
            this.lbPosition = mposition;
        }

        @Override
        public void onClick(View v) {
            MNewsInfo mNewsInfo = list.get(lbPosition);
            if (mNewsInfo != null) {
                BaseActivity.intentNext(mNewsInfo, getActivity(),keyId);
            }
        }

    };

    /**
     * Load-more asks for currentPage as the last network page left it, without changing it here.
     */
    @Override
    public void onLoad() {
        getNewsDataByPagerChange();
    }

    @Override
    public void onRefresh() {
        // Refresh starts again from page one and also reloads the weather header.
        currentPage = 1;
        getNewsDataByPagerChange();
        getWeatherData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the empty-state layout retries the current page when a network is
            // available.
            case R.id.has_no_data_layout:
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    getNewsDataByPagerChange();
                } else {
                    ToastUtils.showToast(getString(R.string.netError));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
    @Override
    public void updateList(Intent intent) {
        // Only intents whose type extra is "1" pass the list and adapter on to updateListLike.
        if (intent.getStringExtra("type").equals("1")) {
            updateListLike(listviewtData,adapter,intent);
        }
    }
}
