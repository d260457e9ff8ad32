/*
 * Shows a paged flash-sale list with an ad carousel header, pull-to-refresh, load-more, and a
 * bottom bar whose button opens the payment screen. getData asks the server for page currentPage.
 * The reply comes back to mHandler as message 100, is cached in the database under tabName, then
 * parsed and delivered as message 800. Offline, page 1 is read back from that cache and arrives as
 * message 801 instead. Both paths end in updateListInfo, which fills the shared listviewtData,
 * advances currentPage and posts messages 3, 21 and 22 to redraw the list and stop the indicators.
 */
package com.miledex.sixteenhourapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.PayQuickBuyActivity;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.adapter.QuickAdapter;
import com.miledex.sixteenhourapp.banner.CBViewHolderCreator;
import com.miledex.sixteenhourapp.banner.NetworkImageHolderView;
import com.miledex.sixteenhourapp.base.BaseFragment;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.QuickPurchase;
import com.miledex.sixteenhourapp.entity.QuickPurchaseItem;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.NetworkUtil;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.MyList;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪购
 *
 */
public class QuickPurchaseFragment extends BaseFragment implements
        PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener
{

    /**
     * 默认的模块名称
     */
    private String tabName;
    private String keyId;

    LinearLayout has_no_data_layout;
    MyList newsListview;
    PullToRefreshView swipeLayout;

    private TextView has_no_data_layout_text;

    /**
     * Sent as PageSize with every request.
     */
    private int CURRENT_PAGE_SIZE = 20;

    /**当前页面的索引,默认为第一页数据*/
    private int currentPage = 1;

    /***广告的数据集合*/
    private List<QuickPurchaseItem> adData = new ArrayList<QuickPurchaseItem>();

    /**
     * Holds the last parsed response, from either the server or the cache; updateListInfo copies
     * its fields out.
     */
    private QuickPurchase quickPurchase;

    /**
     * Backing list of the adapter. It becomes null in onDestroyView, and updateListInfo checks for
     * that before touching any view.
     */
    private List<QuickPurchaseItem> listviewtData = new ArrayList<QuickPurchaseItem>();
    private QuickAdapter quickAdapter;
    /**
     * Ad list and item list of the latest response; adData is pointed at lunboList when it has
     * entries.
     */
    private List<QuickPurchaseItem> lunboList = new ArrayList<QuickPurchaseItem>();
    private List<QuickPurchaseItem> newsList = new ArrayList<QuickPurchaseItem>();
    /**
     * Values from the latest response that the join button passes to PayQuickBuyActivity; they
     * stay null until the first response is shown.
     */
    private String UserProtocol;
    private String PayPicUrl;
    private String Money;
    private Button join_16hour;

    private TextView quick_rule;

    private TextView pull_up;

    private LinearLayout quick_bottom_layout;

    /**
     * Holds the service price text, which is used both as the join button label and as the title
     * extra.
     */
    private String title;

    /**
     * tabName is also the key under which the raw response is cached and read back from the
     * database.
     */
    public QuickPurchaseFragment(String tabName, String keyId)
    {
        super();
        this.tabName = tabName;
        this.keyId = keyId;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor; this one leaves
     * tabName and keyId null.
     */
    public QuickPurchaseFragment()
    {
    }

    /**
     * Requests page currentPage with tag 100, and the reply arrives at mHandler as message 100.
     * map is a shared field, so it is cleared first to drop keys left by earlier requests.
     */
    public void getData()
    {
        if (NetworkUtil.isNetworkConnected(getActivity()))
        {
            map.clear();
            map.put("PageIndex", Integer.toString(currentPage));
            map.put("PageSize", Integer.toString(CURRENT_PAGE_SIZE));
            createHttpReq(map, "LoadCommodityInfo", 100, mHandler);
        }
        else
        {
            // Without a network connection, page 1 shows the page cached in the database instead.
            // Messages 21 and 22 then stop the pull-to-refresh and load-more indicators, so
            // neither keeps spinning.
            if (currentPage == 1)
            {
                mHandler.sendEmptyMessage(1);
            }
            // getString needs the fragment attached to an activity, so the toast is skipped when
            // it is not added.
            if (isAdded())
            {
                ToastUtils.showToast(getString(R.string.netError));
            }
            mHandler.sendEmptyMessage(21);
            mHandler.sendEmptyMessage(22);
        }
    }

    /****** Handler 消息循环、更新UI ********/
    Handler mHandler = new Handler()
    {
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            // Message codes: 1 reads the cache, 100 is the server reply, 800 and 801 are parsed
            // results from the server and the cache, 3 redraws the list, and 21 and 22 stop the
            // refresh and load-more indicators.
            switch (msg.what)
            {
            case 1:
                // Only a stored string longer than 10 characters is parsed; a shorter one, or
                // none, shows the empty-state layout instead.
                String dbJson = queryNewsJson(tabName);
                if (dbJson != null && dbJson.length() > 10)
                {
                    jsonParseData("parseQuickPurchase", 801,
                            dbJson, mHandler);
                }
                else
                {
                    swipeLayout.setVisibility(View.GONE);
                    has_no_data_layout.setVisibility(View.VISIBLE);
                    has_no_data_layout_text.setText("暂无内容");
                }

                break;
            case 100:
                LoadingDialog.cancelDialog();
                Bundle bundle = msg.getData();
                if (bundle != null)
                {
                    if (bundle.getString("req_state").equals("success"))
                    {
                        int tag = bundle.getInt("tagId");
                        String res = bundle.getString("req_msg");
                        bundle.remove("req_msg");
                        Log.e("QuickPurchaseFragment", "res = " + res);

                        // Only tag 100 is handled. The raw reply is cached under tabName before
                        // parsing, so a later offline page-1 load can show it. An unsuccessful
                        // reply just stops both indicators.
                        if (isSuccess(res))
                        {
                            if (tag == 100)
                            {
                                // 保存缓存数据到数据库中
                                dbManage.saveNewsByNewsType(tabName, res);
                                jsonParseData("parseQuickPurchase", 800,
                                        res, mHandler);
                            }
                        }
                        else
                        {
                            mHandler.sendEmptyMessage(21);
                            mHandler.sendEmptyMessage(22);
                        }
                    }
                    else
                    {
                        // On a transport failure a toast is shown and both indicators are stopped,
                        // so the user can pull again.
                        ToastUtils.showToast("网络不给力");
                        mHandler.sendEmptyMessage(21);
                        mHandler.sendEmptyMessage(22);
                    }
                }

                bundle.clear();
                break;
            case 800:
                // 加载网络数据
                quickPurchase = (QuickPurchase) msg.obj;
                // canSave true: a server page advances currentPage when it has items.
                updateListInfo(quickPurchase, true);

                break;
            case 801:
                // 从数据库加载缓存数据
                quickPurchase = (QuickPurchase) msg.obj;
                // canSave false: cached data leaves currentPage at 1, so the next online request
                // asks for page 1 again and replaces the list.
                updateListInfo(quickPurchase, false);

                break;
            case 22:
                // 刷新完成
                swipeLayout.setLoading(false);
                break;
            case 21:
                // 刷新完成
                swipeLayout.finishRefreshing();
                break;
            case 3:
                // Posted by updateListInfo after it changes listviewtData; it redraws the list,
                // then stops both indicators.
                quickAdapter.notifyDataSetChanged();

                mHandler.sendEmptyMessage(21);
                mHandler.sendEmptyMessage(22);
                break;

            default:
                break;
            }
        };
    };

    @Override
    public void onDestroyView()
    {
        // Pending messages are dropped before the lists are nulled. A parse still running posts its
        // 800 or 801 later, so updateListInfo returns at once when listviewtData is null.
        mHandler.removeCallbacksAndMessages(null);

        if (lunboList != null)
            lunboList.clear();
        lunboList = null;

        if (newsList != null)
            newsList.clear();
        newsList = null;

        if (listviewtData != null)
            listviewtData.clear();
        listviewtData = null;
        // Stops the timed page turning started in showPic.
        if (cyclicviewpager != null)
        {
            cyclicviewpager.stopTurning();
        }
        super.onDestroyView();

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // initViews reads headerAdView, headWeatherView, mImageLoader and options, so these set-up
        // calls run before it.
        initUniversalImage();
        initDBManage();
        initWeatherHeadViews();
        initAdHeaderView();
        View view = inflater.inflate(R.layout.news_list_main_layout, null,
                false);
        initViews(view);

        return view;
    }

    @Override
    public void initViews(View view)
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.user.exit.login");
        intentFilter.addAction("action.login.status.in");
        swipeLayout = (PullToRefreshView) view
                .findViewById(R.id.news_swipe_layout);
        has_no_data_layout = (LinearLayout) view
                .findViewById(R.id.has_no_data_layout);
        quick_bottom_layout = (LinearLayout) view
                .findViewById(R.id.quick_bottom_layout);

        join_16hour = (Button) view.findViewById(R.id.join_16hour);
        pull_up = (TextView) view.findViewById(R.id.pull_up);
        quick_rule = (TextView) view.findViewById(R.id.quick_rule);
        quick_rule.setMovementMethod(ScrollingMovementMethod.getInstance());
        quick_rule.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // 按下，滚动，松开
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // 如果是按下，就摆脱父控件拦截，由自己处理
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    // 如果是滚动，就摆脱父控件拦截，由自己处理
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }

                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // 如果是松开，就不接管了，交给父控件处理吧。
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }

                // Returning false leaves the event unconsumed, so the TextView's
                // ScrollingMovementMethod still scrolls the rule text.
                return false;
            }
        });

        quick_bottom_layout.setVisibility(View.VISIBLE);
        has_no_data_layout.setOnClickListener(this);
        has_no_data_layout_text = (TextView) view
                .findViewById(R.id.has_no_data_layout_text);

        newsListview = (MyList) view.findViewById(R.id.news_listview);
        newsListview.setDividerHeight(0);

        // The adapter is built on listviewtData itself, so updates must clear and refill that list
        // in place rather than assign a new one.
        quickAdapter = new QuickAdapter(getActivity(), listviewtData,
                mImageLoader, options);

        // Starting at page 1 sends the first reply through the page-1 branch of updateListInfo,
        // which clears the list before filling it.
        currentPage = 1;
        {
            // The ad header is added up front and removed again by updateListInfo when a page-1
            // response has no ads.
            newsListview.addHeaderView(headerAdView);
        }
        newsListview.setAdapter(quickAdapter);
        swipeLayout.setOnRefreshListener(this, 0);
        swipeLayout.setOnLoadListener(this);
        getData();

        swipeLayout.addHeadViews(headWeatherView, 0);

        join_16hour.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // All extras come from the latest updateListInfo; keyId is always sent empty from
                // here.
                Intent intent = new Intent(getActivity(),
                        PayQuickBuyActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("keyId", "");
                intent.putExtra("Money", Money);
                intent.putExtra("UserProtocol", UserProtocol);
                intent.putExtra("PayPicUrl", PayPicUrl);
                startActivity(intent);
            }
        });

        pull_up.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                if (quick_rule.getVisibility() == View.GONE)
                {
                    quick_rule.setVisibility(View.VISIBLE);
                    Drawable drawable = getActivity().getResources()
                            .getDrawable(R.drawable.more_open);
                    // setCompoundDrawables draws a drawable only within its bounds, so the bounds
                    // are set to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    pull_up.setCompoundDrawables(null, drawable, null, null);
                }
                else
                {
                    quick_rule.setVisibility(View.GONE);
                    Drawable drawable = getActivity().getResources()
                            .getDrawable(R.drawable.more_close);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    pull_up.setCompoundDrawables(null, drawable, null, null);
                }
            }
        });

    }

    @Override
    public void initViewListener()
    {

    }

    @Override
    public void onLoad()
    {
        // Load-more fetches currentPage, which updateListInfo has already moved past the last page
        // that returned items.
        getData();
    }

    @Override
    public void onRefresh()
    {
        // 重新获取数据(之前获取到旧数据，就清除旧数据，放入新数据)
        currentPage = 1;

        // Resetting to page 1 makes the reply replace the list instead of appending to it; the
        // weather header is refreshed alongside.
        getData();

        getWeatherData();
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v)
    {
        switch (v.getId())
        {

        }
    }

    @Override
    public void updateList(Intent mIntent)
    {
        if (mIntent.getStringExtra("type").equals("1"))
        {
        }
    }

    // 广告
    public void showPic()
    {
        // Turning is stopped before the pages are replaced; it restarts below only when there is
        // more than one image.
        cyclicviewpager.stopTurning();
        ArrayList<String> imageList = new ArrayList<String>();

        for (int i = 0; i < adData.size(); i++)
        {
            // Only the first ad's picture path, prefixed with a fixed host, is stored under
            // quick_imgurl; the carousel itself gets the unprefixed paths.
            if (i == 0)
            {
                String url = "http://static.shop.example"
                        + adData.get(i).getPicUrl();
                PreferenceUtils.setPrefString(getActivity(), "quick_imgurl",
                        url);
            }
            imageList.add(adData.get(i).getPicUrl());
        }
        // 设置广告数据
        if (imageList != null && imageList.size() > 0)
        {

            cyclicviewpager
                    .setPages(
                            new CBViewHolderCreator<NetworkImageHolderView>()
                            {
                                @Override
                                public NetworkImageHolderView createHolder()
                                {
                                    // Each holder gets the full adData list alongside the image
                                    // paths.
                                    return new NetworkImageHolderView(adData,
                                            getActivity(), true);
                                }
                            }, imageList);
            // With two or more images the carousel turns every 3500 ms; a single image gets paging
            // disabled instead. Both cases set the same indicator.
            if (imageList.size() > 1)
            {
                cyclicviewpager.startTurning(3500L);

                cyclicviewpager.setQuickIndicator(new int[]
                { R.drawable.dot_focus_false, R.drawable.dot_focus_true },
                        imageList, adData);
            }
            else
            {
                cyclicviewpager.setPagingEnabled(false);

                cyclicviewpager.setQuickIndicator(new int[]
                { R.drawable.dot_focus_false, R.drawable.dot_focus_true },
                        imageList, adData);

            }
        }

    }

    /**
     * 更新闪购新闻
     * 
     * @param mQuickPurchase
     * @param canSave 是否在有数据时翻到下一页
     */
    private void updateListInfo(QuickPurchase mQuickPurchase, boolean canSave)
    {
        // Returns once the view has been destroyed, so no released view is touched.
        if (listviewtData == null)
            return;
        // The button label, payment extras and rule text are refreshed from every response, cached
        // or not, before the list logic runs.
        lunboList = mQuickPurchase.getLunboList();
        newsList = mQuickPurchase.getDataList();
        title = mQuickPurchase.getServicePrice();
        join_16hour.setText(mQuickPurchase.getServicePrice());

        Money = mQuickPurchase.getMoney();
        UserProtocol = mQuickPurchase.getUserProtocol();
        PayPicUrl = mQuickPurchase.getPayPicUrl();
        join_16hour.setText(title);
        quick_rule.setText(mQuickPurchase.getActivityRule());

        if (currentPage == 1)
        {
            // The empty state is shown only when both lists are present and empty; a null list
            // falls through to the else branch.
            if (lunboList != null && lunboList.size() < 1
                    && newsList != null && newsList.size() < 1)
            {
                // 没有广告小圆点，没有数据

                swipeLayout.setVisibility(View.GONE);
                has_no_data_layout.setVisibility(View.VISIBLE);
                has_no_data_layout_text.setText("暂无内容");
            }
            else
            {
                if (lunboList == null || lunboList.size() < 1)
                {
                    // 没有广告
                    newsListview.removeHeaderView(headerAdView);

                }
                else
                {
                    // Removing the header before adding it keeps it from being attached twice when
                    // page 1 loads again.
                    newsListview.removeHeaderView(headerAdView);
                    newsListview.addHeaderView(headerAdView);
                    adData = lunboList;
                    showPic();

                }
                // Example: page 1 with 20 items and canSave true clears the list, adds the 20, and
                // sets currentPage to 2, so the next load-more requests PageIndex 2.
                if (newsList != null && newsList.size() > 0)
                {
                    if (listviewtData != null)
                        listviewtData.clear();
                    // 如果有数据才翻页
                    if (canSave)
                    {
                        currentPage++;
                    }
                }

                if (listviewtData != null)
                {
                    if (newsList != null && newsList.size() > 0)
                    {
                        for (int i = 0; i < newsList.size(); i++)
                        {
                            listviewtData.add(newsList.get(i));
                        }
                        // 更新adapter
                        mHandler.sendEmptyMessage(3);
                    }
                    else
                    {
                        // 没有更多数据了
                        swipeLayout.setHasMoreData(false);
                        // With ads but no items, the earlier list stays as it was, load-more is
                        // turned off, and message 3 still redraws the list and stops the
                        // indicators.
                        mHandler.sendEmptyMessage(3);
                    }
                    // 设置可见
                    swipeLayout.setVisibility(View.VISIBLE);
                    has_no_data_layout.setVisibility(View.GONE);
                    mHandler.sendEmptyMessage(22);
                }
            }
        }
        else
        {
            // Later pages append. Continuing the example, a page 2 with 5 items grows the list to
            // 25 and sets currentPage to 3. An empty page turns load-more off and leaves
            // currentPage unchanged.
            if (newsList != null && newsList.size() > 0)
            {

                if (canSave)
                {
                    currentPage++;
                }
            }

            if (listviewtData != null)
            {
                if (newsList != null && newsList.size() > 0)
                {
                    for (int i = 0; i < newsList.size(); i++)
                    {
                        listviewtData.add(newsList.get(i));
                    }
                    // 更新adapter
                    mHandler.sendEmptyMessage(3);
                }
                else
                {
                    // 没有更多数据了
                    swipeLayout.setHasMoreData(false);
                }
                // 设置可见
                swipeLayout.setVisibility(View.VISIBLE);
                has_no_data_layout.setVisibility(View.GONE);
                // Message 22 stops load-more even when no items arrived and message 3 was not
                // sent.
                mHandler.sendEmptyMessage(22);
            }
        }
    }
}
