package com.miledex.sixteenhourapp.decoration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.swipeRefreshLayout.refresh.PullToRefreshView;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.adapter.DesignerAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.DesignerDialog;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.DesignerList;
import com.miledex.sixteenhourapp.entity.DesignerListItem;
import com.miledex.sixteenhourapp.entity.SearchList;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.miledex.sixteenhourapp.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists designers 20 per page, filtered by four dropdown conditions and the search text.
 * currentPage is the page the next request will fetch. Every new query resets it to 1, and it only
 * moves forward when a parsed list reply arrives.
 */
public class DesignerListActivity extends BaseActivity implements PullToRefreshView.PullToRefreshListener,
        PullToRefreshView.OnLoadListener, View.OnClickListener, DesignerDialog.OnDesignerItemClickListener, ClearEditText.OnKeyEditChangeListener,
        AdapterView.OnItemClickListener, ClearEditText.OnTextIconDelListener
{

    /**
     * RESULT tags the raw HTTP reply. DESIGNERLIST_RESULT tags the parsed DesignerList that comes
     * back in msg.obj. Both arrive in httpReqResult.
     */
    private final static int RESULT = 100;
    private final static int DESIGNERLIST_RESULT = 101;

    private PullToRefreshView mRefreshLayout;
    private ListView listView;
    private TextView designer_style, designer_cost, designer_years, designer_order;
    private ClearEditText searchText;
    private DesignerList designerList;
    private List<DesignerListItem> designerResultData = new ArrayList<>();
    /**
     * This is the list the adapter shows. Page 1 replaces its contents and later pages append to
     * it.
     */
    private List<DesignerListItem> designerBean = new ArrayList<>();        //展示用
    /**
     * Holds the option lists for the four dropdowns. It is replaced only from a reply while
     * currentPage is 1.
     */
    private SearchList searchBean = new SearchList();
    private List<String> orderList = new ArrayList<>();

    private int currentPage = 1;
    private DesignerAdapter designerAdapter;
    private DesignerDialog itemDialog;
    private Map<String, String> conditionMap = new HashMap<>();
    private String styleCondition = "不限", costCondition = "不限",
            yearsCondition = "不限", orderCondition = "不限";    //排序
    private String CompanyId = "";

    /**
     * Which dropdown is open: 0 style, 1 cost, 2 years, 3 order, -1 none.
     */
    private int chooseFlag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.designer_list);
        super.onCreate(savedInstanceState);
        initTitleViews();
        initUniversalImage(R.drawable.no_sport, R.drawable.no_sport, R.drawable.no_sport);
        initViews();
        initViewListener();
    }


    @Override
    public void initViews()
    {
        imageTitle.setVisibility(View.GONE);
        textTitle.setVisibility(View.VISIBLE);
        imageIcon2.setVisibility(View.GONE);
        imageIcon1.setImageResource(R.drawable.image_return);
        imageIcon1.setVisibility(View.VISIBLE);

        textTitle.setText("设计师专栏");
        // Seed every key getDesignerData reads, so the first request sends "不限" for each condition
        // rather than null.
        conditionMap.put("designer_style", "不限");
        conditionMap.put("designer_cost", "不限");
        conditionMap.put("designer_years", "不限");
        conditionMap.put("designer_order", "不限");

        // This is null when the launching intent has no "CompanyId" extra, and it is sent as it
        // is.
        CompanyId = getIntent().getStringExtra("CompanyId");

        listView = (ListView) findViewById(R.id.designer_listview);
        mRefreshLayout = (PullToRefreshView) findViewById(R.id.designer_refresh);
        searchText = (ClearEditText) findViewById(R.id.designer_search);
        searchText.setText("");

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the Done action starts a search, but returning true consumes every editor
                // action.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {    //修改回车键功能
                    //进行搜索操作
                    currentPage = 1;
                    getDesignerData(searchText.getText().toString());
                }
                return true;
            }
        });

        designer_style = (TextView) findViewById(R.id.designer_style);
        designer_cost = (TextView) findViewById(R.id.designer_cost);
        designer_years = (TextView) findViewById(R.id.designer_years);
        designer_order = (TextView) findViewById(R.id.designer_order);

        searchText.setBackground(getResources().getDrawable(R.drawable.shape_edit_search));
        // The cursor stays hidden until the user types. editChange shows it and empty hides it
        // again.
        searchText.setCursorVisible(false);

        designerAdapter = new DesignerAdapter(this, designerBean, mImageLoader, options);
        listView.setAdapter(designerAdapter);
        getDesignerData(searchText.getText().toString());  //获取设计师数据
    }


    @Override
    public void initViewListener()
    {
        mRefreshLayout.setOnRefreshListener(this, 0);
        mRefreshLayout.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
                searchText.setHint("请输入设计师&装修公司&楼盘名称");
        searchText.setOnKeyEditChangeListener(this);
        searchText.setOnTextIconDelListener(this);

        searchText.setOnClickListener(this);
        designer_style.setOnClickListener(this);
        designer_cost.setOnClickListener(this);
        designer_years.setOnClickListener(this);
        designer_order.setOnClickListener(this);

    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.designer_style:
                // Tapping the header of the dropdown already showing just closes it. Tapping a
                // different header dismisses the old dialog and builds a new one. popWindowisShow
                // is only reached when itemDialog is non-null, because && short-circuits.
                if (itemDialog != null && chooseFlag == 0 && popWindowisShow())
                {    //同一项已打开  判断已关闭
                    itemDialog.dismiss();
                    chooseFlag = -1;
                    return;
                } else if (itemDialog != null && chooseFlag != 0)
                {  //已关闭上一选项
                    itemDialog.dismiss();
                }
                // currentPage is reset to 1 in itemClick, only once a choice is made.
                // orderList is one list shared by all four dialogs and refilled on every open, so
                // only the dialog just built has matching options.
                orderList.clear();
                for (int i = 0; i < searchBean.getStyleSearch().size(); i++)
                {
                    orderList.add(searchBean.getStyleSearch().get(i));
                }
                // The index given here (0 to 3) comes back as condition in itemClick and also
                // becomes chooseFlag.
                itemDialog = new DesignerDialog(this, orderList, designer_style, 0);
                itemDialog.setOnItemClickListener(this);
                itemDialog.show();
                chooseFlag = 0;
                break;
            case R.id.designer_cost:
                if (itemDialog != null && chooseFlag == 1 && popWindowisShow())
                {    //同一项已打开  判断已关闭
                    itemDialog.dismiss();
                    chooseFlag = -1;
                    return;
                } else if (itemDialog != null && chooseFlag != 1)
                {  //已关闭上一选项
                    itemDialog.dismiss();
                }
                orderList.clear();
                for (int i = 0; i < searchBean.getPriceSearch().size(); i++)
                {
                    orderList.add(searchBean.getPriceSearch().get(i));
                }
                itemDialog = new DesignerDialog(this, orderList, designer_cost, 1);
                itemDialog.setOnItemClickListener(this);
                itemDialog.show();
                chooseFlag = 1;
                break;
            case R.id.designer_years:
                if (itemDialog != null && chooseFlag == 2 && popWindowisShow())
                {    //同一项已打开  判断已关闭
                    itemDialog.dismiss();
                    chooseFlag = -1;
                    return;
                } else if (itemDialog != null && chooseFlag != 2)
                {  //已关闭上一选项
                    itemDialog.dismiss();
                }
                orderList.clear();
                for (int i = 0; i < searchBean.getEmpTime().size(); i++)
                {
                    orderList.add(searchBean.getEmpTime().get(i));
                }
                itemDialog = new DesignerDialog(this, orderList, designer_years, 2);
                itemDialog.setOnItemClickListener(this);
                itemDialog.show();
                chooseFlag = 2;
                break;
            case R.id.designer_order:
                if (itemDialog != null && chooseFlag == 3 && popWindowisShow())
                {    //同一项已打开  判断已关闭
                    itemDialog.dismiss();
                    chooseFlag = -1;
                    return;
                } else if (itemDialog != null && chooseFlag != 3)
                {  //已关闭上一选项
                    itemDialog.dismiss();
                }
                orderList.clear();
                for (int i = 0; i < searchBean.getSortSearch().size(); i++)
                {
                    orderList.add(searchBean.getSortSearch().get(i));
                }
                itemDialog = new DesignerDialog(this, orderList, designer_order, 3);
                itemDialog.setOnItemClickListener(this);
                itemDialog.show();
                chooseFlag = 3;
                break;
            case R.id.rippleViewIcon1:
                finish();
                break;
        }
    }


    @Override
    public void httpReqResult(Message msg)
    {
        switch (msg.what)
        {
            case RESULT:
                LoadingDialog.cancelDialog();
                Bundle bundle = msg.getData();
                if (bundle != null)
                {
                    if (bundle.getString("req_state").equals("success"))
                    {
                        int tag = bundle.getInt("tagId");
                        String res = bundle.getString("req_msg");
                        Log.e("DesignerListActivity", "res = " + res);
                        bundle.remove("req_msg");
                        if (isSuccess(res) && tag == RESULT)
                        {
                            // Parsing only happens when isSuccess accepts the body and the tag
                            // matches; otherwise the refresh and loading indicators are reset here.
                            jsonParseData("parseDesignerList", DESIGNERLIST_RESULT, res);
                        } else
                        {
                            mRefreshLayout.finishRefreshing();
                            mRefreshLayout.setLoading(false);
                        }
                    } else
                    {
                        ToastUtils.showToast(getString(R.string.netError));
                        mRefreshLayout.finishRefreshing();
                        mRefreshLayout.setLoading(false);
                    }
                }
                bundle.clear();
                break;
            case DESIGNERLIST_RESULT:
                // Empties the previous page's list before the reference is pointed at the new
                // page's data.
                if (designerResultData != null)
                    designerResultData.clear();
                designerList = (DesignerList) msg.obj;
                designerResultData = designerList.getDesignerBean();

                //第一页时更新筛选条件
                if (currentPage == 1)
                    searchBean = designerList.getSearchBean();

                if (designerList != null)
                {
                    if (currentPage == 1)
                    {
                        // On either branch, an empty or null page tells the refresh view there is
                        // no more data.
                        designerBean.clear();
                        if (designerResultData != null && designerResultData.size() > 0)
                        {
                            for (int i = 0; i < designerResultData.size(); i++)
                            {
                                designerBean.add(designerResultData.get(i));
                            }
                            mRefreshLayout.setHasMoreData(true);
                        } else
                        {
                            mRefreshLayout.setHasMoreData(false);
                        }
                    } else
                    {
                        if (designerResultData != null && designerResultData.size() > 0)
                        {
                            for (int i = 0; i < designerResultData.size(); i++)
                            {
                                designerBean.add(designerResultData.get(i));
                            }
                        } else
                        {
                            mRefreshLayout.setHasMoreData(false);
                        }
                    }
                    designerAdapter.updateData(designerBean);
                    // Advance only after a reply has been applied, so onLoad asks for the
                    // following page. For example, once page 1 arrives currentPage becomes 2, and
                    // a pull-up sends PageIndex "2".
                    currentPage++;
                }
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.setLoading(false);
                break;
        }
    }

    /**
     * Builds the list request from the four conditions, the search text, the saved city, CompanyId
     * and currentPage. PageSize is fixed at "20", and the reply arrives in httpReqResult as
     * RESULT.
     */
    private void getDesignerData(String searchTxt)
    {
        styleCondition = conditionMap.get("designer_style");
        costCondition = conditionMap.get("designer_cost");
        yearsCondition = conditionMap.get("designer_years");
        orderCondition = conditionMap.get("designer_order");

        LoadingDialog.createLoadingDialog(this, "正在获取数据...");
        // map is shared base-class state. It is cleared so no key from an earlier request is sent
        // again.
        map.clear();
        map.put("City", PreferenceUtils.getPrefString(this, "city", ""));
        map.put("Search", searchTxt);
        map.put("GoodStyle", styleCondition);
        map.put("Price", costCondition);
        map.put("EmploymentTime", yearsCondition);
        map.put("Sort", orderCondition);
        map.put("CompanyId", CompanyId);
        map.put("PageIndex", String.valueOf(currentPage));
        map.put("PageSize", "20");
        createHttpReq(map, "LoadDesignerList", RESULT);
    }


    @Override
    public void del()
    {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            Intent intent = new Intent(this, DesignerDetailActivity.class);
            // position indexes designerBean directly. Any exception here is caught and nothing
            // opens.
            intent.putExtra("keyId", designerBean.get(position).getKeyId());
            startActivity(intent);
        } catch (Exception e)
        {
        }
    }


    @Override
    public void editChange(String text)
    {
        searchText.setCursorVisible(true);
    }


    @Override
    public void empty()
    {
        // Restarts from page 1 with the current text and hides the cursor again.
        currentPage = 1;
        getDesignerData(searchText.getText().toString());
        searchText.setCursorVisible(false);
    }

    @Override
    public void onLoad()
    {
        // Uses currentPage as left by the last applied reply, with no reset.
        getDesignerData(searchText.getText().toString());
    }

    @Override
    public void onRefresh()
    {
        currentPage = 1;
        getDesignerData(searchText.getText().toString());
    }


    @Override
    public void itemClick(int position, String selectedText, int condition)
    {
        // The chosen text is stored under the condition's key and shown on its header. -1 marks no
        // dropdown open.
        chooseFlag = -1;
        if (condition == 0)
        {
            conditionMap.put("designer_style", selectedText);
            designer_style.setText(selectedText);
        } else if (1 == condition)
        {
            conditionMap.put("designer_cost", selectedText);
            designer_cost.setText(selectedText);
        } else if (2 == condition)
        {
            conditionMap.put("designer_years", selectedText);
            designer_years.setText(selectedText);
        } else if (3 == condition)
        {
            conditionMap.put("designer_order", selectedText);
            designer_order.setText(selectedText);
        }
        currentPage = 1;
        getDesignerData(searchText.getText().toString());
    }


    @Override
    public void dismiss()
    {

    }


    /**
     * 判断PopWindow是否在显示
     */
    @Override
    public boolean popWindowisShow()
    {
        // Callers must make sure itemDialog is non-null first; onClick and onKeyDown both check.
        return itemDialog.popWindowisShow();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag = false;
        // Back first closes an open dropdown and returns true to consume the key. Otherwise the
        // activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            //判断popwindow是否显示，若显示则消失  否者返回上一层
            if (itemDialog != null && itemDialog.popWindowisShow())
            {
                itemDialog.dismiss();
                flag = true;
            } else
            {
                finish();
                flag = false;
            }
        } else
        {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
