package com.miledex.sixteenhourapp.decoration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.adapter.CommentListItemAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.EvaluateEntity;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of evaluations for one designer, with the average score and total count shown above
 * it.
 */
public class AllCommentsActivity extends BaseActivity implements PullToRefreshView.PullToRefreshListener, PullToRefreshView.OnLoadListener{

    private PullToRefreshView mPullListView;
    private ListView comments_list;
    private CommentListItemAdapter commentListItemAdapter;

    private List<EvaluateEntity> allEvaluatesList = new ArrayList<>();
    private TextView textScore;
    private TextView textContent;
    private TextView textDataEmpty;

    private String DesignerId;

    /**
     * Size of the last received page. onLoad compares it with the page size to decide whether
     * another page exists.
     */
    private int count = 0;
    private int indexPage = 1;
    private int indexPageCount = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_comments);
        initTitleViews();
        initViews();
        initViewListener();
    }

    @Override
    public void initViews() {
        changeTitleBackgroundColor(R.color.color_f1f1f1);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
        //右上角icon
        imageIcon1.setImageResource(R.drawable.black_back_icon);
        imageIcon2.setVisibility(View.GONE);
        rippleViewIcon2.setVisibility(View.GONE);
        //主标题
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setTextColor(getResources().getColor(R.color.color_black));
        textTitle.setText("全部评价");
        // The designer id arrives under the "keyId" extra.
        DesignerId = getIntent().getStringExtra("keyId");
        textScore = (TextView)findViewById(R.id.textScore);
        textContent = (TextView)findViewById(R.id.textContent);
        textDataEmpty = (TextView)findViewById(R.id.textDataEmpty);
        mPullListView = (PullToRefreshView) findViewById(R.id.swipe_container);
        comments_list = (ListView)findViewById(R.id.comments_list);
        commentListItemAdapter = new CommentListItemAdapter(this,allEvaluatesList);
        comments_list.setAdapter(commentListItemAdapter);

        // The Thread is only used as a Runnable; post runs it on the UI thread after layout, and
        // no thread is started.
        mPullListView.post(new Thread(new Runnable() {
            @Override
            public void run() {
                mPullListView.finishRefreshing();
            }
        }));
        mPullListView.setStopRefersh(false);
    }

    @Override
    public void initViewListener() {
        mPullListView.setOnRefreshListener(this, 0);
        mPullListView.setOnLoadListener(this);
    }

    @Override
    public void onResume() {
        // Loads from page 1 each time the activity comes to the front, the first time included.
        indexPage = 1;
        loadingData();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (allEvaluatesList != null) {
            allEvaluatesList.clear();
        }
        super.onDestroy();
    }

    private void loadingData() {
        LoadingDialog.createLoadingDialog(this, "正在加载数据...");
        map.clear();
        map.put("DesignerId", DesignerId);
        map.put("PageIndex", Integer.toString(indexPage));
        map.put("PageSize", Integer.toString(indexPageCount));
        createHttpReq(map, "LoadEvaluateList", 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rippleViewIcon1:
                finish();
                break;
        }
    }

    @Override
    public void httpReqResult(Message msg) {
        switch (msg.what) {
            case HTTP_REQ_RESULT:
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    if (bundle.getString("req_state").equals("success")) {
                        int tag = bundle.getInt("tagId");
                        String res = bundle.getString("req_msg");
                        Log.e("ExchangeRecordsActivity","res = "+res);
                        if(isSuccess(res)){
                            // The header score and count come from the "data" object of the same
                            // response as the list.
                            if (tag == 100) {
                                try {
                                    JSONObject jsonObject = new JSONObject(res);
                                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                    textScore.setText(jsonObject1.getDouble("Avg")+"");
                                    textContent.setText("共"+jsonObject1.getInt("Count")+"人评价");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                jsonParseData("parseEvaluateList", 101, res);
                            }
                        } else {
                            mPullListView.finishRefreshing();
                            mPullListView.setLoading(false);
                        }
                    } else {
                        ToastUtils.showToast(getString(R.string.netError));
                        mPullListView.finishRefreshing();
                        mPullListView.setLoading(false);
                    }
                    LoadingDialog.cancelDialog();
                }
                break;
            case 101:
                List<EvaluateEntity> msgLists = (List<EvaluateEntity>) msg.obj;
                count = msgLists.size();
                // Page 1 replaces the list and toggles the empty-text view; later pages only
                // append.
                if (indexPage == 1) {
                    allEvaluatesList.clear();
                    if (count == 0) {
                        textDataEmpty.setVisibility(View.VISIBLE);
                    } else {
                        textDataEmpty.setVisibility(View.GONE);
                    }
                    for (int i = 0 ; i < msgLists.size(); i++) {
                        allEvaluatesList.add(msgLists.get(i));
                    }
                } else {
                    for (int i = 0; i < msgLists.size(); i++) {
                        allEvaluatesList.add(msgLists.get(i));
                    }
                }
                commentListItemAdapter.updateList(allEvaluatesList);
                mPullListView.finishRefreshing();
                mPullListView.setLoading(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoad() {
        // Another page is requested only when the last one was full. With a size of 20, a page of
        // 20 fetches the next page, and a page of 13 stops.
        if(indexPageCount<=count){
            indexPage++;
            loadingData();
        } else {
            mPullListView.setLoading(false);
        }
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the next response replace the list.
        indexPage=1;
        loadingData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always returns RESULT_OK with an empty intent.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            Utils.keyboardHide(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);//按返回键的时候自己监听
    }
}
