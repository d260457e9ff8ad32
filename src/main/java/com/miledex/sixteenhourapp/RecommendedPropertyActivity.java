/*
 * Shows a paged, pull-to-refresh list of recommended property news for the city saved in
 * preferences and the house type passed in the launching Intent, and opens a detail screen for a
 * tapped item. initViews reads the Intent extras, wires the adapters and sends the first request
 * through loadingData, and onRefresh and onLoad change indexPage and call loadingData again.
 * Replies come back to httpReqResult, which reads the total count, has the body parsed, and merges
 * each parsed page into recommendList, the list the adapter shows. Every outcome ends by sending
 * message 2 to the handler, which redraws the list and stops both the refresh and load-more
 * indicators.
 */
package com.miledex.sixteenhourapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.account.UserRole;
import com.miledex.sixteenhourapp.adapter.CardsAnimationAdapter;
import com.miledex.sixteenhourapp.adapter.RecommendPropertyAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.MNewsInfo;
import com.miledex.sixteenhourapp.entity.RecommendList;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendedPropertyActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullToRefreshView.PullToRefreshListener,
        PullToRefreshView.OnLoadListener {

    /**
     * Filled from Intent extras in initViews; they stay empty strings until then.
     */
    private String title = "";
    private String default_house_type = "";
    private String moduleId = "";

    // 推荐楼盘列表
    private List<RecommendList> recommendList = new ArrayList<RecommendList>();
    private PullToRefreshView mPullListView;
    private ListView recommendListView;
    private CardsAnimationAdapter animationAdapter;
    private RecommendPropertyAdapter recommendPropertyAdapter;
    /**
     * Set from data.Count in each successful 501 reply; onLoad only asks for another page while
     * this is above 10.
     */
    private int count = 0;// 总数
    /**
     * One-based page number sent as PageIndex; reset to 1 by onRefresh, raised by onLoad, and
     * lowered again when a request for a later page fails.
     */
    private int indexPage = 1;// 分页查询每页下标起始
    private int indexPageCount = 15;// 分页查询每页数量(默认)

    // ListView头部视图
    private View listViewHeadView = null;

    @Override
    protected void onResume() {
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommended_property_layout);
        initDBManage();
        initUniversalImage();
        initTitleViews();
        initViews();
        initViewListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rippleViewIcon1: // 返回按钮
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        title = getIntent().getStringExtra("RecommendTitle");
        default_house_type = getIntent().getStringExtra("default_house_type");
        moduleId = getIntent().getStringExtra("moduleId");
        imageIcon2.setVisibility(View.GONE);
        imageTitle.setVisibility(View.GONE);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText(title);
        imageIcon1.setVisibility(View.VISIBLE);
        imageIcon1.setImageResource(R.drawable.image_return);
        // The header is inflated without a parent and added as a ListView header, so every item
        // position is shifted by one, which onItemClick offsets.
        listViewHeadView = getLayoutInflater().inflate(R.layout.listview_header,
                null);

        mPullListView = (PullToRefreshView) findViewById(R.id.recommend_refresh_Layout);
        recommendListView = (ListView) findViewById(R.id.recommended_property_list);
        recommendPropertyAdapter = new RecommendPropertyAdapter(this,
                recommendList, mImageLoader, options);
        recommendListView.addHeaderView(listViewHeadView);
        // The ListView gets the animating wrapper, while the handler calls notifyDataSetChanged on
        // the inner adapter that holds recommendList.
        animationAdapter = new CardsAnimationAdapter(recommendPropertyAdapter);
        animationAdapter.setAbsListView(recommendListView);
        recommendListView.setAdapter(animationAdapter);
        // Posted so finishRefreshing runs after the view is attached and laid out; the Thread
        // object is only used as a Runnable and is never started.
        mPullListView.post(new Thread(new Runnable() {
            @Override
            public void run() {
                mPullListView.finishRefreshing();
            }
        }));

        // The dialog is shown before the first request and is cancelled at the top of the
        // HTTP_REQ_RESULT branch for any reply.
        LoadingDialog.createLoadingDialog(this, "正在获取数据", true);
        loadingData();// 加载数据
    }

    @Override
    public void initViewListener() {
        // Registers this activity for both pull-to-refresh (with 0 as the id) and load-more
        // callbacks.
        mPullListView.setOnRefreshListener(this, 0);
        mPullListView.setOnLoadListener(this);
        recommendListView.setOnItemClickListener(this);
    }

    @Override
    public void httpReqResult(Message msg) {
        switch (msg.what) {
            case HTTP_REQ_RESULT: {
                LoadingDialog.cancelDialog();
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String req_state = bundle.getString("req_state");
                    // req_state reports whether the request itself went through, while isSuccess
                    // checks the server's answer in the body.
                    if (req_state.equals("success")) {
                        int tag = bundle.getInt("tagId");
                        String res = bundle.getString("req_msg");
                        Log.d("news_detail", res);
                        if (isSuccess(res)) {
                            if (501 == tag) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(res);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // A body that fails to parse or has no data object gives count 0,
                                // which triggers an immediate redraw; parsing the items still goes
                                // ahead below.
                                JSONObject data = jsonObject == null ? null
                                        : jsonObject.optJSONObject("data");
                                count = data == null ? 0 : data.optInt("Count");
                                if (count == 0) {
                                    handler.sendEmptyMessage(2);
                                }
                                // Parsing uses tag 502, the same value the 502 case below handles,
                                // where msg.obj is expected to be a List of RecommendList.
                                jsonParseData(
                                        "parseHouseMessageList",
                                        502,
                                        res);
                            }
                        } else {
                            if (501 == tag) {
                                // Stepping back makes the next load-more ask for the same page
                                // again; e.g. onLoad raises 2 to 3, that request fails, indexPage
                                // returns to 2 and the next onLoad asks for 3 again. Page 1 is
                                // never lowered.
                                if (indexPage > 1) {
                                    indexPage--;
                                }
                                handler.sendEmptyMessage(2);
                                ToastUtils.showToast("加载失败");
                            }
                        }
                    } else {
                        if (indexPage > 1) {
                            indexPage--;
                        }
                        handler.sendEmptyMessage(2);
                        ToastUtils.showToast("网络不给力");
                    }
                }
            }
                break;
            case 502: // 解析json成功
            {

                List<RecommendList> msgLists = (List<RecommendList>) msg.obj;
                // An empty page turns off load-more in the pull view; a null list skips this
                // check.
                if (msgLists != null && msgLists.size() == 0) { // 数据为空，则不执行下拉刷新事件
                    mPullListView.setHasMoreData(false);
                }
                // Page 1, from the first load or a pull-to-refresh, replaces the whole list; any
                // later page is appended, so each load adds at most PageSize items.
                if (indexPage == 1) {
                    recommendList.clear();
                    for (int i = 0; i < msgLists.size(); i++) {
                        RecommendList mNewsInfo = msgLists.get(i);
                        recommendList.add(mNewsInfo);
                    }
                    if (msgLists.size() < 10 && recommendList.size() > 10) {
                        mPullListView.setHasMoreData(false);
                    }
                } else {
                    for (int i = 0; i < msgLists.size(); i++) {
                        RecommendList mNewsInfo = msgLists.get(i);
                        recommendList.add(mNewsInfo);
                    }
                }
                // Redraw and reset both indicators once the page has been merged.
                handler.sendEmptyMessage(2);
            }
                break;
            default:
                break;
        }
    }

    /**
     * Created during activity construction, so it runs on the main thread; message 2 redraws the
     * list and then queues 4 and 6 so the refresh and load indicators stop after the redraw.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
                    recommendPropertyAdapter.notifyDataSetChanged();
                    if (recommendListView.getFooterViewsCount() > 0) {
                        if (listViewHeadView != null) {
                            recommendListView
                                    .removeFooterView(listViewHeadView);
                        }
                    }
                    handler.sendEmptyMessage(4);
                    handler.sendEmptyMessage(6);
                    break;
                case 4:
                    mPullListView.finishRefreshing();
                    break;
                case 6:
                    mPullListView.setLoading(false);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    @Override
    public void onLoad() {
        // With 10 or fewer items in total there is no further page, so only the loading indicator
        // is turned off; e.g. count 8 stops here, count 40 raises indexPage and requests the next
        // page.
        if (10 < count) {
            indexPage++;
            loadingData();
        } else {
            mPullListView.setLoading(false);
        }

    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the 502 case clear the list before filling it.
        indexPage = 1;
        loadingData();

    }

    /**
     * 加载数据
     */
    private void loadingData() {
        // 1.清理缓存
        map.clear();
        // 2.将新的请求参数加入集合
        map.put("City", PreferenceUtils.getPrefString(this, "city","成都市"));
        // City falls back to a fixed default when no city is saved; PageIndex and PageSize go out
        // as decimal strings, and the reply returns to httpReqResult tagged 501.
        map.put("PageIndex", Integer.toString(indexPage));
        map.put("PageSize", Integer.toString(indexPageCount));
        map.put("Type", default_house_type);
        // 3.创建http请求（默认数字）
        createHttpReq(map, "QueryBuildingNewsByType",
                501);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position minus one skips the header at position 0; tapping the header gives index -1,
        // the exception is caught and nothing opens.
        try {
            Intent intent = new Intent();
            MNewsInfo mNewsInfo = new MNewsInfo();
            intent.setClass(this, NewsDetailWebActivity.class);
            intent.putExtra("NewsKeyId", recommendList.get(position - 1)
                    .getRecommendId());
            intent.putExtra("imageUrl", recommendList.get(position - 1)
                    .getRecommendImg());
            intent.putExtra("title", recommendList.get(position - 1)
                    .getRecommendTitle());
            intent.putExtra("url", "http://service.app.example/newDetail.html?ID="
                    + recommendList.get(position - 1).getRecommendId());
            intent.putExtra("content", "");
            intent.putExtra("is_out_url", "no");
            intent.putExtra("moduleId", moduleId);

            mNewsInfo.setKeyID(recommendList.get(position - 1)
                    .getRecommendId());
            mNewsInfo.setTitle(recommendList.get(position - 1)
                    .getRecommendTitle());
            List<String> list = new ArrayList<String>();
            // The picture list always holds one entry: the full image address when the item has an
            // image path, otherwise an empty string.
            if (recommendList.get(position - 1).getRecommendImg() != null
                    && !recommendList.get(position - 1).getRecommendImg()
                    .equals("")) {
                list.add("http://static.app.example"
                        + recommendList.get(position - 1).getRecommendImg());
            } else {
                list.add("");
            }
            mNewsInfo.setContentPics(list);
            List<String> list2 = new ArrayList<String>();
            list2.add("");
            mNewsInfo.setNewPicUrls(list2);
            mNewsInfo.setNewsType(1);
            mNewsInfo.setSource("");
            mNewsInfo.setTag("");
            // The built MNewsInfo is handed over through the static UserRole.mNewsInfo field
            // rather than the Intent, so it is set before startActivity.
            UserRole.mNewsInfo = mNewsInfo;
            startActivity(intent);
        } catch (Exception e) {

        }
    }

}
