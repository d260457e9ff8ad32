/*
 * Shows one news section's recommended feed in a pull-to-refresh list. The list can carry a
 * weather header, a rotating ad banner header and a horizontal "guess you like" strip header.
 * getNewsDataByPagerChange builds request parameters on a background thread, using recent reading
 * history and labels from the local database, and passes them to createHttpReq, whose reply
 * reaches mHandler as message 100. The handler caches page-1 JSON and has it parsed; the entity
 * comes back as message 800 from the network or 801 from the cache, and updateListInfo then merges
 * it into listviewtData and rearranges the headers. When offline, message 1 replays the cached
 * JSON, and pull-to-refresh restarts at page 1 while load-more uses the advanced page counter.
 */
package com.miledex.sixteenhourapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.AllNewsEntity;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.DisplayUtil;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyList;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 主页推荐版块fragment
 */
public class RecommendFragment extends BaseFragment implements PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener {
    PullToRefreshView swipeLayout;
    LinearLayout has_no_data_layout;
    private TextView has_no_data_layout_text;
    /**
     * Upper bound on how many recently read news IDs are sent in the RecentBrowseNewsID parameter.
     */
    private static final int MAX_NUM_NEWS_ID = 10;

    MyList newsListview;
    WebView content_webview;
    private NewsListViewAdapter adapter;
    private HorizontalListViewAdapter horizontalAdapter;




    /**
     * Last parsed entity, from either the network (800) or the local cache (801).
     */
    private AllNewsEntity mAllNewsEntity;
    //轮播广告位
    private List<MNewsInfo> lunboList = new ArrayList<MNewsInfo>();
    /**
     * News items of the page last parsed; the list is replaced on each update, and its size is
     * shown in the recommendation tip of message 21.
     */
    private List<MNewsInfo> newsList = new ArrayList<MNewsInfo>();
    private List<MNewsInfo> likeList = new ArrayList<MNewsInfo>();
    private List<MNewsInfo> adData = new ArrayList<MNewsInfo>();
    /**
     * Backing list of the main adapter, created in onCreateView and set to null in onDestroyView;
     * updateListInfo checks for null so that results arriving after the view is gone are dropped.
     */
    private List<MNewsInfo> listviewtData = null;

    private int CURRENT_PAGE_SIZE = 20;//当前页的条数
    /**
     * Next page to request. It starts at 1, is reset to 1 by onCreateView and onRefresh, and only
     * advances after a network page that holds at least one news item.
     */
    private int currentPage = 1;//页码
    private String tabName;
    private String keyId;
    /**
     * The horizontal adapter holds this same list, so it is always cleared and refilled in place;
     * assigning a new list here would leave the strip showing the old items.
     */
    private List<MNewsInfo> likeNewsData = new ArrayList<MNewsInfo>();//猜你喜欢推荐数据
    /**
     * tagId of the last successful reply; 100 marks the feed request made by
     * getNewsDataByPagerChange.
     */
    private int tag;

    public RecommendFragment() {
    }

    /**
     * keyId is sent as PlateID, and tabName is the key under which page-1 JSON is cached and read
     * back; tabName is also handed to the list adapter.
     */
    public RecommendFragment(String tabName, String mkeyId){
        this.tabName = tabName;
        this.keyId = mkeyId;
        System.out.println(">>>>>>>tabName:"+tabName+">>>>>keyId:"+keyId);
    }

    /**
     * Only page 1 carries history: up to 10 recent news IDs joined as "a,b," with a trailing
     * comma, and up to 100 label IDs joined as "x|y|". Later pages send both parameters as empty
     * strings.
     */
    public void getNewsDataByPagerChange() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    StringBuilder history = new StringBuilder();
                    StringBuilder label = new StringBuilder();
                    if (currentPage == 1) {
                        List<String> like_id = new ArrayList<String>();
                        List<String> labellist = new ArrayList<String>();
                        // This can run before onCreateView has set dbManage, so the database
                        // helper is created on demand.
                        if (dbManage == null) {
                            initDBManage();
                        }
                        like_id = dbManage.queryHistoryNewsId(MAX_NUM_NEWS_ID);
                        if (like_id != null && like_id.size() > 0) {
                            for (int i = 0; i < like_id.size(); i++) {
                                history.append(like_id.get(i));
                                history.append(",");
                            }
                        }
                        //当前版块下的标签摘要，最新100条
                        labellist = dbManage.queryLabelsId(100);
                        if (labellist != null && labellist.size() > 0) {
                            for (int i = 0; i < labellist.size(); i++) {
                                label.append(labellist.get(i));
                                label.append("|");
                            }
                        }
                    }

                    //keyId  此处为版块id
                    map.clear();
                    map.put("PlateID", keyId);

                    map.put("PageIndex", Integer.toString(currentPage));
                    map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));
                    map.put("RecentBrowseNewsID", history.toString());
                    map.put("RecentBrowseLabels", label.toString());
                    map.put("City", PreferenceUtils.getPrefString(getActivity(), "city", "成都市"));
                    map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
                    // The reply comes back asynchronously to mHandler as message 100, tagged 100;
                    // case 100 checks that tag before parsing.
                    createHttpReq(map, "GetPushListByPlateID", 100, mHandler);
                } else {
                    // Offline: message 1 shows cached JSON if there is any, and messages 21 and 22
                    // stop the refresh and load-more indicators so they do not keep spinning.
                    mHandler.sendEmptyMessage(1);
                    // getString needs the fragment to be attached to an activity, so the toast is
                    // skipped once it is detached.
                    if (RecommendFragment.this.isAdded()) {
                        ToastUtils.showToast(getString(R.string.netError));
                    }
                    mHandler.sendEmptyMessage(21);
                    mHandler.sendEmptyMessage(22);
                }
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        // Queued messages are dropped first, so no handler case touches views or the lists
        // released below.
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
        if (cyclicviewpager != null) {
            // Stops the banner's timed page turning, which would otherwise keep running after the
            // view is gone.
            cyclicviewpager.stopTurning();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inherited setup of the image loader, database and header views must run first; the
        // adapters below use mImageLoader, options and like_news_horizontalListView.
        initUniversalImage();
        initDBManage();
        initWeatherHeadViews();
        initAdHeaderView();//初始化广告位布局
        initLikeHeaderView();//初始化猜你喜欢布局

        currentPage = 1;
        // A fresh list is created for each new view, and the adapter built below is bound to this
        // instance.
        listviewtData = new ArrayList<MNewsInfo>();

        View view = inflater.inflate(R.layout.news_list_main_layout, null, false);
        swipeLayout = (PullToRefreshView) view.findViewById(R.id.news_swipe_layout);
        has_no_data_layout = (LinearLayout) view.findViewById(R.id.has_no_data_layout);
        has_no_data_layout.setOnClickListener(this);
        has_no_data_layout_text = (TextView) view.findViewById(R.id.has_no_data_layout_text);
        newsListview = (MyList) view.findViewById(R.id.news_listview);
        adapter = new NewsListViewAdapter(tabName, getActivity(), listviewtData, mImageLoader, options);

        // The list stays hidden until updateListInfo receives the first result and shows it.
        swipeLayout.setVisibility(View.GONE);


        horizontalAdapter = new HorizontalListViewAdapter(likeNewsData);
        like_news_horizontalListView.setAdapter(horizontalAdapter);


        //添加推荐列表的点击跳转
        like_news_horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Marks the item as read by storing its keyID under "readId" plus keyID, which
                // getView compares to grey the title. The strip is then refreshed so the new
                // colour shows.
                MNewsInfo mNewsInfo = likeNewsData.get(arg2);
                PreferenceUtils.setPrefString(getActivity(), "readId" + likeNewsData.get(arg2).getKeyID(), likeNewsData.get(arg2).getKeyID());
                if (mNewsInfo != null) {
                    BaseActivity.intentNext(mNewsInfo,getActivity(),keyId);
                }
                UserRole.mNewsInfo = mNewsInfo;
                horizontalAdapter.notifyDataSetChanged();
            }
        });
        // A header is added before setAdapter, which makes the ListView wrap its adapter so
        // headers can still be added later. This lets updateListInfo add the banner and like
        // headers after data arrives.
        newsListview.addHeaderView(headerAdView);
        newsListview.setAdapter(adapter);
        newsListview.setOnItemClickListener(onItemClickListener);

        swipeLayout.setOnRefreshListener(RecommendFragment.this, 0);
        swipeLayout.setOnLoadListener(this);
        // Starts loading page 1 as soon as the view is built.
        getNewsDataByPagerChange();
        swipeLayout.addHeadViews(headWeatherView, 0);//添加天气布局

        //加载之前先删除
        newsListview.removeHeaderView(headerAdView);//删除广告位
        return view;
    }


    /**
     * Bound to the looper of the thread that constructs the fragment, so every case runs there,
     * even for messages sent from the fetch thread.
     */
    Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1://从本地数据库中获取
                    // Cached JSON of 10 characters or fewer counts as no data. Parsed cache comes
                    // back as 801, which shows the items without advancing the page.
                    String dbJson = queryNewsJson(tabName);
                    if (dbJson != null && dbJson.length() > 10) {
                        jsonParseData("parseAllNews", 801, dbJson, mHandler);
                    } else {
                        //显示无数据
                        swipeLayout.setVisibility(View.GONE);
                        has_no_data_layout.setVisibility(View.VISIBLE);
                        has_no_data_layout_text.setText("暂无内容");
                        LoadingDialog.createLoadingDialog(getActivity(), "请求中...", true);
                    }
                    break;
                case 3://刷新一下数据
                    adapter.notifyDataSetChanged();
                    // isfirstRefresh is set by onRefresh, so the first list update after a pull
                    // sends 21 exactly once to end the refresh and show the tip.
                    if (isfirstRefresh) {
                        mHandler.sendEmptyMessage(21);
                        isfirstRefresh = false;
                    }
                    break;
                case 21://停止刷新并显示推荐提示
                    // cdt and cdt2 are inherited timers; the tip reports how many items the last
                    // page returned.
                    swipeLayout.finishRefreshing();
                    cdt2.start();
                    if (newsList != null) {
                        text_tuijian.setText("DAILYNEWS为您推荐了" + newsList.size() + "条内容");
                    }
                    lashenAnimation(getActivity(), text_tuijian);
                    cdt.start();
                    break;
                case 22://按钮可复位
                    swipeLayout.setLoading(false);
                    break;
                case 100:
                    LoadingDialog.cancelDialog();
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        if (bundle.getString("req_state").equals("success"))// 网络请求成功
                        {
                            tag = bundle.getInt("tagId");
                            String res = bundle.getString("req_msg");
                            bundle.remove("req_msg");
                            Log.e("RecommendFragment", "res = " + res);
                            if (isSuccess(res)) {
                                if (tag == 100) {
                                    // Only page 1 is written to the database, so offline mode
                                    // replays the first page of this section.
                                    if (currentPage == 1) {
                                        dbManage.saveNewsByNewsType(tabName, res);
                                    }
                                    // Parsing reports back as 800, which lets updateListInfo
                                    // advance the page.
                                    jsonParseData("parseAllNews", 800, res, mHandler);
                                }
                            } else {
                                // On a reply that is not a success, the list is still refreshed
                                // (3) and the load-more state is reset (22), so the UI is not left
                                // waiting.
                                if (tag == 131) {
                                    ToastUtils.showToast("加载失败");
                                } else if (tag == 902) {
                                    mHandler.sendEmptyMessage(2);
                                }
                                mHandler.sendEmptyMessage(3);
                                mHandler.sendEmptyMessage(22);
                            }
                        } else// 网络请求失败
                        {
                            ToastUtils.showToast("网络不给力");
                            // Transport failure: same refresh and reset as a failed reply, so the
                            // indicators stop.
                            mHandler.sendEmptyMessage(3);
                            mHandler.sendEmptyMessage(22);
                        }
                    }
                    bundle.clear();
                    break;
                case 800://json数据解析完毕
                    // 800 and 801 carry the same entity type and differ only in whether the page
                    // counter may advance.
                    mAllNewsEntity = (AllNewsEntity) msg.obj;
                    updateListInfo(mAllNewsEntity, true);
                    break;
                case 801://json数据解析完毕
                    mAllNewsEntity = (AllNewsEntity) msg.obj;
                    updateListInfo(mAllNewsEntity, false);
                    break;
            }
        }
    };

    /**
     * desc:对数据进行更新处理
     */
    private void updateListInfo(AllNewsEntity mAllNewsEntity, boolean addPage) {
        if (listviewtData != null) {
            lunboList = mAllNewsEntity.getLunboList();
            newsList = mAllNewsEntity.getTabList();
            likeList = mAllNewsEntity.getLikeList();
            if (currentPage == 1) {
                if (lunboList != null && lunboList.size() < 1 && newsList != null && newsList.size() < 1 && likeList != null && likeList.size() < 1) {
                    swipeLayout.setVisibility(View.GONE);
                    has_no_data_layout.setVisibility(View.VISIBLE);
                    has_no_data_layout_text.setText("暂无内容");
                    isfirstRefresh = false;
                    swipeLayout.finishRefreshing();
                    return;
                } else {
                    if (lunboList != null && lunboList.size() < 1 && likeList != null && likeList.size() > 0) {
                        newsListview.removeHeaderView(headerAdView);
                        newsListview.removeHeaderView(headerLikeView);
                        newsListview.addHeaderView(headerLikeView);
                        likeNewsData.clear();
                        for (int j = 0; j < likeList.size(); j++) {
                            likeNewsData.add(likeList.get(j));
                        }
                        horizontalAdapter.notifyDataSetChanged();
                    } else if (lunboList != null && lunboList.size() > 0 && likeList != null && likeList.size() < 1) {
                        newsListview.removeHeaderView(headerAdView);
                        newsListview.removeHeaderView(headerLikeView);
                        newsListview.addHeaderView(headerAdView);
                        adData = lunboList;
                        showPic();
                    } else if (lunboList != null && lunboList.size() > 0 && likeList != null && likeList.size() > 0) {
                        newsListview.removeHeaderView(headerAdView);
                        newsListview.removeHeaderView(headerLikeView);
                        newsListview.addHeaderView(headerAdView);
                        newsListview.addHeaderView(headerLikeView);
                        adData = lunboList;
                        showPic();
                        likeNewsData.clear();
                        for (int i = 0; i < likeList.size(); i++) {
                            likeNewsData.add(likeList.get(i));
                        }
                        horizontalAdapter.notifyDataSetChanged();
                    }
                    if (newsList != null && newsList.size() > 0) {
                        // Page 1 clears the old items, so a refresh replaces the list instead of
                        // appending to it.
                        if (currentPage == 1) {//第一页的话,data数据清空
                            listviewtData.clear();
                        }
                        // addPage is true only for network data. For example, after page 1 arrives
                        // from the network currentPage becomes 2, and the next onLoad requests
                        // page 2, while cached data leaves the counter at 1.
                        if (addPage) {
                            currentPage++;// 页码++
                        }
                    }
                }
            } else {
                if (newsList != null && newsList.size() > 0) {
                    if (currentPage == 1) {//第一页的话,data数据清空
                        listviewtData.clear();
                    }
                    if (addPage) {
                        currentPage++;// 页码++
                    }
                }
            }
            if (listviewtData != null) {
                if (newsList != null && newsList.size() > 0) {
                    for (int i = 0; i < newsList.size(); i++) {
                        listviewtData.add(newsList.get(i));
                    }
                    // Items repeated across pages are removed after appending, and the list
                    // refresh itself is done by message 3 on the handler.
                    listviewtData = removeDuplicate(listviewtData);
                    mHandler.sendEmptyMessage(3);
                } else {
                    // An empty page tells the pull view that there is nothing more to load.
                    swipeLayout.setHasMoreData(false);
                    mHandler.sendEmptyMessage(3);
                }
                swipeLayout.setVisibility(View.VISIBLE);
                has_no_data_layout.setVisibility(View.GONE);

                // Resets the load-more state after every update, whether the page had items or
                // not.
                mHandler.sendEmptyMessage(22);
            }
        }

    }


    /**
     * 更新循环广告位
     */
    public void showPic() {
        // Stops turning before replacing the pages. With more than one image the banner turns
        // every 3500 ms; with exactly one, paging is disabled and true is passed to the indicator
        // setup.
        cyclicviewpager.stopTurning();
        List<String> imageList = new ArrayList<String>();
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
            if (imageList.size() > 1) {
                cyclicviewpager.startTurning(3500);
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
     * ListView positions count headers, so the header count is subtracted: with 2 headers,
     * position 5 maps to listviewtData index 3.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (newsListview.getHeaderViewsCount() > 0) {
                    position = position - newsListview.getHeaderViewsCount();
                }
                MNewsInfo mNewsInfo = listviewtData.get(position);
                PreferenceUtils.setPrefString(getActivity(), "readId" + listviewtData.get(position).getKeyID(), listviewtData.get(position).getKeyID());
                if (mNewsInfo != null) {
                    // For news types 1, 3 and 4 the hit count is bumped locally, for example "41"
                    // to "42"; a count that is not a number is left as it is.
                    if ((mNewsInfo.getNewsType() == 1 || mNewsInfo.getNewsType() == 3 || mNewsInfo.getNewsType() == 4)) {
                        try {
                            String hits = mNewsInfo.getHits();
                            mNewsInfo.setHits(String.valueOf(Integer.parseInt(hits) + 1));
                            listviewtData.set(position, mNewsInfo);
                        } catch (Exception e) {

                        }
                    }
                    BaseActivity.intentNext(mNewsInfo,getActivity(),keyId);
                    UserRole.mNewsInfo = mNewsInfo;
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Opens the banner item at a position fixed when the listener is built.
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
                BaseActivity.intentNext(mNewsInfo,getActivity(),keyId);
            }
        }

    }

    @Override
    public void onLoad() {
        getNewsDataByPagerChange();//加载更多数据
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        getNewsDataByPagerChange();
        isfirstRefresh = true;
        getWeatherData();
    }

    /**
     * Adapter for the horizontal like strip. Its constructor also resizes the strip so that it
     * fits one row of images and titles.
     */
    private class HorizontalListViewAdapter extends BaseAdapter {

        private List<MNewsInfo> data = new ArrayList<MNewsInfo>();
        private int dw = 0;
        private int dh = 0;

        public HorizontalListViewAdapter(List<MNewsInfo> mdata) {
            this.data = mdata;
            // Each tile is half the screen width minus 10dp, at 16:9. For example, on a 1080 px
            // screen where 10dp is 30 px: 540 − 30 = 510 wide and 510 × 9 / 16 = 286 high, with
            // integer division; the strip is then 286 px plus 50dp tall.
            dw = DisplayUtil.getWidth(getActivity()) / 2 - DisplayUtil.dip2px(getActivity(), 10);
            dh = dw * 9 / 16;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) like_news_horizontalListView.getLayoutParams();
            params.height = dh + DisplayUtil.dip2px(getActivity(), 50);
            like_news_horizontalListView.setLayoutParams(params);
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns no item; the click listener reads likeNewsData directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder hodler;
            if (convertView == null) {
                hodler = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.like_news_item, null);
                hodler.like_news_img = (ImageView) convertView.findViewById(R.id.like_news_img);
                hodler.like_news_type_img = (ImageView) convertView.findViewById(R.id.like_news_type_img);
                hodler.like_news_type_vido = (ImageView) convertView.findViewById(R.id.like_news_type_vido);
                hodler.like_news_title = (TextView) convertView.findViewById(R.id.like_news_title);

                ImageView imageNews = hodler.like_news_img;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageNews.getLayoutParams();
                params.width = dw;
                params.height = dh;
                imageNews.setLayoutParams(params);

                convertView.setTag(hodler);
            } else {
                hodler = (ViewHolder) convertView.getTag();
            }
            //加载条目中的图片
            if (data.get(position).getNewsType() == 1) {
                hodler.like_news_type_img.setVisibility(View.GONE);
                hodler.like_news_type_vido.setVisibility(View.GONE);
            } else if (data.get(position).getNewsType() == 3) {
                hodler.like_news_type_img.setVisibility(View.GONE);
                hodler.like_news_type_vido.setVisibility(View.VISIBLE);
            } else if (data.get(position).getNewsType() == 4) {
                hodler.like_news_type_img.setVisibility(View.VISIBLE);
                hodler.like_news_type_img.setImageResource(R.drawable.like_tuji_icon);
                hodler.like_news_type_vido.setVisibility(View.GONE);
            } else if (data.get(position).getNewsType() == 5) {
                hodler.like_news_type_img.setVisibility(View.VISIBLE);
                hodler.like_news_type_img.setImageResource(R.drawable.like_zhuanti_icon);
                hodler.like_news_type_vido.setVisibility(View.GONE);
            }

            if (data.get(position).getNewPicUrls() != null && data.get(position).getNewPicUrls().size() > 0) {
                // A first picture URL starting with "h" or "H" is used as is; any other value is
                // treated as a path on a fixed image host.
                if (data.get(position).getNewPicUrls().get(0).startsWith("h") || data.get(position).getNewPicUrls().get(0).startsWith("H")) {
                    mImageLoader.displayImage(data.get(position).getNewPicUrls().get(0), hodler.like_news_img, options);
                } else {
                    mImageLoader.displayImage("http://static.newsportal.example" + data.get(position).getNewPicUrls().get(0), hodler.like_news_img, options);
                }
            } else {
                // With no picture URLs, the first content picture is used.
                mImageLoader.displayImage(data.get(position).getContentPics().get(0), hodler.like_news_img, options);
            }
            //加载条目中的标题
            String readId = PreferenceUtils.getPrefString(getActivity(), "readId" + data.get(position).getKeyID(), "");
            if (data.get(position).getKeyID().equals(readId)) {
                hodler.like_news_title.setTextColor(Color.parseColor("#999999"));
            } else {
                hodler.like_news_title.setTextColor(Color.parseColor("#333333"));
            }
            hodler.like_news_title.setText(data.get(position).getTitle());
            return convertView;
        }

        private class ViewHolder {
            ImageView like_news_img;//图片
            ImageView like_news_type_img;//图集或者专题
            ImageView like_news_type_vido;//是否有视频
            TextView like_news_title;//标题
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the no-data placeholder retries the fetch when there is a network connection.
        if (v.getId() == R.id.has_no_data_layout) {
            if (NetworkUtil.isNetworkConnected(getActivity())) {
                getNewsDataByPagerChange();
            } else {
                ToastUtils.showToast(getString(R.string.netError));
            }
        }
    }

    @Override
    public void updateList(Intent intent) {
        // Only intents whose "type" extra is "1" update the main list, through the inherited
        // updateListLike.
        if (intent.getStringExtra("type").equals("1")) {
            updateListLike(listviewtData, adapter, intent);
        }
    }

}
