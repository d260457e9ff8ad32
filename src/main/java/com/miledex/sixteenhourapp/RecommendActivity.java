/*
 * Shows a picture carousel in the list header and a news list that loads 3 items per page for
 * plate position + 1. onCreate builds the views, shows "加载中" and requests the first page; replies
 * arrive on mHandler because createHttpReq is given that handler. Message 100 has jsonParseData
 * produce 801 for the carousel and 802 for the list rows, and it advances currentPage. 801
 * rebuilds the carousel through showPic; 802 appends rows and switches between the list and the
 * retry layout. Pull refresh clears the rows and starts again at page 1, load-more asks for
 * currentPage, and the weather is fetched on refresh and on create when the app's current page
 * matches position.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.NewsListViewAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.base.BaseRecommendActivity;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseRecommendActivity implements PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener{

    WebView content_webview;
    LinearLayout has_no_data_layout;
    MyList newsListview;
    PullToRefreshView swipeLayout;
    /**
     * Read as a plate index: position 0 requests PlateID "1".
     */
    private int position;
    /**
     * Holds the tagId of the latest successful reply.
     */
    private int tag;//当前请求成功的TAG
    private TextView has_no_data_layout_text;
    private NewsListViewAdapter adapter;
    /**
     * The latest carousel items; adData points to the same list once a non-empty carousel arrives.
     */
    private List<MNewsInfo> lunboList = new ArrayList<MNewsInfo>();
    private List<MNewsInfo> newsList = new ArrayList<MNewsInfo>();
    /**
     * One ImageView per carousel item, rebuilt by showPic.
     */
    private List<View> picList = new ArrayList<View>();
    private List<MNewsInfo> adData = new ArrayList<MNewsInfo>();//广告数据集合
    private List<MNewsInfo> listviewtData = null;//ListView中显示的数据

    /**
     * 当前请求的页数,当前页号
     */
    private int CURRENT_PAGE_SIZE = 3, currentPage = 1;


    /**
     * Returns this activity wherever a context or activity is needed.
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * 根据位置来加载对应的数据
     */
    public void getNewsDataByPagerChange() {

        //判断网络情况
        if (NetworkUtil.isNetworkConnected(getActivity())) {

            map.clear();
            map.put("PlateID", Integer.toString(position + 1));
            map.put("PageIndex", Integer.toString(currentPage));
            map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));
            map.put("City", PreferenceUtils.getPrefString(getActivity(), "city", "成都市"));
            map.put("TelePhone", LoginAccount.getInstance().getLoginUserPhone());
            // Passing mHandler sends the reply to its case 100 rather than to a base-class
            // callback.
            createHttpReq(map, "GetPushListByPlateID", 100,mHandler);
        } else {
            mHandler.sendEmptyMessage(21);
            mHandler.sendEmptyMessage(22);
        }

    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        lunboList.clear();
        lunboList = null;
        newsList.clear();
        newsList = null;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUniversalImage();
        initDBManage();

        // The weather is requested only when the app's current page index equals position.
        if (SixteenHourAppApplication.getInstance().getCurrentPage() == position) {
            getWeatherData();
        }

        setContentView(R.layout.news_list_main_layout);

        listviewtData = new ArrayList<MNewsInfo>();

        swipeLayout = (PullToRefreshView) findViewById(R.id.news_swipe_layout);
        has_no_data_layout = (LinearLayout) findViewById(R.id.has_no_data_layout);
        has_no_data_layout.setOnClickListener(this);
        has_no_data_layout_text = (TextView) findViewById(R.id.has_no_data_layout_text);
        newsListview = (MyList) findViewById(R.id.news_listview);
        adapter = new NewsListViewAdapter("test", getActivity(),listviewtData, mImageLoader, options);
        // The carousel header is added before setAdapter, which older ListView versions require
        // for header views.
        newsListview.addHeaderView(headAdView);
        newsListview.setAdapter(adapter);
        newsListview.setOnItemClickListener(onItemClickListener);
        swipeLayout.setOnRefreshListener(this, 2);
        swipeLayout.setOnLoadListener(this);
        // The loading layout stays until message 802 decides between the list and the retry
        // layout.
        has_no_data_layout.setVisibility(View.VISIBLE);
        has_no_data_layout_text.setText("加载中");
        getNewsDataByPagerChange();
    }

    @Override
    public void initViews(View parentView) {

    }

    @Override
    public void initViewListener() {

    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the carousel header; rows map to position - 1, e.g. 4 to index 3.
            // Tapping the header opens index 0.
            int i = 0;
            if (position > 0) {
                i = position - 1;
            }
            MNewsInfo mNewsInfo = listviewtData.get(i);
            if (mNewsInfo != null) {
                BaseActivity.intentNext(mNewsInfo, getActivity());
            }
        }
    };

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        // Clearing the rows and notifying first removes the old rows at once, before page 1
        // arrives.
        listviewtData.clear();
        mHandler.sendEmptyMessage(3);
        getNewsDataByPagerChange();//根据位置刷新Tab下的数据
        getWeatherData();//获取天气
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoad() {
        // currentPage was advanced by the last successful reply, so this asks for the next page.
        getNewsDataByPagerChange();
    }

    Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    adapter.notifyDataSetChanged();
                    break;
                case 21://停止下拉刷新
                    swipeLayout.finishRefreshing();
                    break;
                case 22://停止上拉加载
                    swipeLayout.setLoading(false);
                    break;
                case 100://请求新闻
                    // Any reply first ends a pending pull refresh.
                    mHandler.sendEmptyMessage(21);
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        if (bundle.getString("req_state").equals("success")) {
                            tag = bundle.getInt("tagId");
                            String res = bundle.getString("req_msg");
                            bundle.remove("req_msg");
                            if (isSuccess(res)) {
                                if (tag == 100) { //新闻
                                    // Both parses read the same response; currentPage moves on
                                    // right after they are requested, even if the page turns out
                                    // to be empty.
                                    jsonParseData("parseLunboNews", 801, res, mHandler);//处理轮播图
                                    jsonParseData("parseNewsList", 802, res, mHandler);//处理新闻列表
                                    currentPage += 1;
                                }
                            } else {
                                // On a rejected reply, tag 131 shows a failure toast and tag 902
                                // posts message 2; load-more is stopped in every case.
                                if (tag == 131) {
                                    ToastUtils.showToast("加载失败");
                                } else if (tag == 902) {
                                    mHandler.sendEmptyMessage(2);
                                }
                                mHandler.sendEmptyMessage(22);
                            }
                        } else {
                            ToastUtils.showToast("网络不给力");
                            mHandler.sendEmptyMessage(22);
                        }
                    }
                    bundle.clear();
                    break;
                //获取返回的轮播图列表
                case 801:
                    // An empty or null carousel leaves the previous pictures in place.
                    lunboList = (List<MNewsInfo>) msg.obj;
                    if (lunboList != null && lunboList.size() > 0) {
                        adData = lunboList;
                        showPic();
                    }
                    break;
                //获取返回的新闻列表
                case 802:

                    newsList = (List<MNewsInfo>) msg.obj;
                    if (newsList != null && newsList.size() > 0) {
                        if (listviewtData != null) {
                            for (int i = 0; i < newsList.size(); i++) {
                                listviewtData.add(newsList.get(i));
                            }
                            mHandler.sendEmptyMessage(3);
                        }
                    } else {
                        // An empty page disables load-more until a refresh or retry turns it back
                        // on.
                        swipeLayout.setHasMoreData(false);
                    }

                    // When no rows are held at all, the list is replaced by the "加载失败，点击刷新"
                    // layout, whose click retries from page 1.
                    if (listviewtData.size() == 0) {
                        swipeLayout.setVisibility(View.GONE);
                        has_no_data_layout.setVisibility(View.VISIBLE);
                        has_no_data_layout_text.setText("加载失败，点击刷新");
                    } else {
                        swipeLayout.setVisibility(View.VISIBLE);
                        has_no_data_layout.setVisibility(View.GONE);
                    }
                    mHandler.sendEmptyMessage(22);
                    break;
            }
        }

        ;
    };

    public void showPic() {
        // The timer stops before the pages are replaced; picList and the indicator dots are
        // cleared so a rebuild does not add duplicates.
        cyclicviewpager.stopTimer();
        if (picList.size() > 0) {
            picList.clear();
        }
        show_pic_indicator_linear.removeAllViews();
        for (int i = 0; i < adData.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            // Each picture path from the item is appended to a fixed host prefix.
            mImageLoader.displayImage("http://static.news-images.example" + adData.get(i).getPicUrl(), imageView, options);
            imageView.setOnClickListener(new ShowPicViewPagerOnClick(adData, i));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            picList.add(imageView);
        }
        if (adData.size() > 0) {
            // Starts cycling with a 10 000 ms interval and one dot per picture, only when adData
            // has at least one item.
            cyclicviewpager.start(getActivity(), picList, 1000 * 10, show_pic_indicator_linear,
                    R.layout.show_dot_layout, R.id.dot_item, R.drawable.dot_focus_true, R.drawable.dot_focus_false, adData,
                    is_picture_img, ad_slide_content_textview);
        }
    }

    /**
     * Keeps the list and index given at build time, so a click opens the item that was at that
     * index when showPic ran.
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

                BaseActivity.intentNext(mNewsInfo, getActivity());
            }
        }

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.has_no_data_layout) {
            // Load-more is re-enabled because an earlier empty page may have turned it off.
            has_no_data_layout_text.setText("加载中...");
            // Nothing is shown, so the retry starts again from page 1.
            currentPage = 1;
            swipeLayout.setHasMoreData(true);
            getNewsDataByPagerChange();
        }
    }
}
