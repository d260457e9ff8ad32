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
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.adapter.AllCasesAdapter;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.DesignerDialog;
import com.miledex.sixteenhourapp.dialog.LoadingDialog;
import com.miledex.sixteenhourapp.entity.CaseEntity;
import com.miledex.sixteenhourapp.entity.CompanyList;
import com.miledex.sixteenhourapp.entity.SearchCompanyList;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged list of decoration cases, filtered by style, rooms, area and price. Each filter header
 * opens a DesignerDialog, and this activity receives the chosen value as the dialog's item
 * listener.
 */
public class AllCasesActivity extends BaseActivity implements PullToRefreshView.PullToRefreshListener,PullToRefreshView.OnLoadListener,DesignerDialog.OnDesignerItemClickListener{

    private PullToRefreshView mRefreshLayout;
    private ListView casesList;
    private AllCasesAdapter allCasesAdapter;
    private DesignerDialog itemDialog;

    /**
     * Next page to request. It is reset to 1 before a new query and incremented after each parsed
     * page, so once page 1 has loaded it holds 2.
     */
    private int currentPage = 1 ;
    /**
     * Filter values keyed by the server field names. "不限" is sent as the value when a filter is
     * left open.
     */
    private Map<String, String> conditionMap = new HashMap<String, String>();
    private String designStyle = "不限";
    private String houseType = "不限";
    private String acreage = "不限";
    private String price = "不限";
    private TextView textStyle;
    private TextView textRoom;
    private TextView textArea;
    private TextView textPrice;
    private TextView textDataEmpty;
    // 当前页返回的案例数据
    private List<CaseEntity> designerResultData = new ArrayList<CaseEntity>();
    // 列表展示的案例数据
    private List<CaseEntity> designerBean = new ArrayList<>();
    private CompanyList designerList;
    private SearchCompanyList searchBean = new SearchCompanyList();
    private List<String> orderList = new ArrayList<String>();
    private String type;
    private String name;
    private String shareImageUrl="";
    private String shareWebUrl;
    private String textContent="";
    private String shareTitle="";
    private String CompanyId;
    private String DesignerId;
    private String telephone="";
    /**
     * Which filter popup was last opened: 0 style, 1 rooms, 2 area, 3 price, -1 none. The same
     * code is passed to DesignerDialog and comes back as the condition in itemClick.
     */
    private int flag=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_case);
        initTitleViews();
        initViews();
        initUniversalImage(R.drawable.no_sport, R.drawable.no_sport, R.drawable.no_sport);
        initViewListener();
        loadingData();
    }

    @Override
    public void initViews() {
        changeTitleBackgroundColor(R.color.color_f1f1f1);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
        //右上角icon
        imageIcon1.setImageResource(R.drawable.black_back_icon);
        imageIcon2.setImageResource(R.drawable.shared_icon);
        imageIcon2.setVisibility(View.VISIBLE);
        rippleViewIcon2.setVisibility(View.VISIBLE);
        //主标题
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setTextColor(getResources().getColor(R.color.color_black));
        textTitle.setText("全部案例");
        // Seeded so the first request sends "不限" for all four filters instead of null.
        conditionMap.put("DesignStyle", "不限");
        conditionMap.put("HouseType", "不限");
        conditionMap.put("Acreage", "不限");
        conditionMap.put("Price", "不限");
        if (SixteenHourAppApplication.getInstance().isLoginState()) {
            telephone = LoginAccount.getInstance().getLoginUserPhone();
            //号码字符替换
            telephone = telephone.replaceAll("3","t");
            telephone = telephone.replaceAll("0","o");
            telephone = telephone.replaceAll("4","f");
            telephone = telephone.replaceAll("8","b");
        }
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        CompanyId = getIntent().getStringExtra("CompanyId");
        DesignerId = getIntent().getStringExtra("DesignerId");
        textStyle = (TextView) findViewById(R.id.textStyle);//风格
        textRoom = (TextView) findViewById(R.id.textRoom);//居室
        textDataEmpty = (TextView) findViewById(R.id.textDataEmpty);
        textArea = (TextView) findViewById(R.id.textArea);//面积
        textPrice = (TextView) findViewById(R.id.textPrice);//总价
        mRefreshLayout = (PullToRefreshView) findViewById(R.id.swipe_container);
        casesList = (ListView)findViewById(R.id.all_cases_list);
        allCasesAdapter = new AllCasesAdapter(this,designerBean,true,type);
        casesList.setAdapter(allCasesAdapter);
        mRefreshLayout.setStopRefersh(false);

    }

    @Override
    public void initViewListener() {
        textStyle.setOnClickListener(this);
        textRoom.setOnClickListener(this);
        textArea.setOnClickListener(this);
        textPrice.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this, 0);
        mRefreshLayout.setOnLoadListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * http请求加载数据
     */
    public void loadingData() {
        // conditionMap holds the filter state; these fields are refreshed from it on every load.
        designStyle = conditionMap.get("DesignStyle");
        houseType = conditionMap.get("HouseType");
        acreage = conditionMap.get("Acreage");
        price = conditionMap.get("Price");
        LoadingDialog.createLoadingDialog(this, "正在获取数据...", false);
        // map is cleared first so no key from an earlier request is sent again.
        map.clear();
        map.put("Type", type);
        map.put("CompanyId", CompanyId);
        map.put("DesignerId", DesignerId);
        map.put("DesignStyle", designStyle);
        map.put("HouseType", houseType);
        map.put("Acreage", acreage);
        map.put("Price", price);
        map.put("PageIndex", String.valueOf(currentPage));
        map.put("PageSize", "20");
        // Tag 100 comes back as msg.what 100 in httpReqResult; the parsed list then arrives as
        // 101.
        createHttpReq(map, "LoadCaseList", 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textPrice:
                // Clicking the header whose popup is already showing closes it instead of
                // reopening it.
                if (null != itemDialog && flag == 3 && itemDialog.popWindowisShow()){
                    itemDialog.dismiss();
                    flag = -1;
                }else {
                    // A popup for a different filter is closed first, so only one is shown at a
                    // time.
                    if (null != itemDialog && flag != 3) {
                        itemDialog.dismiss();
                    }
                    orderList.clear();
                    // Options come from the search lists of the last page-1 response.
                    for (int i = 0; i < searchBean.getPrice().size(); i++) {
                        orderList.add(searchBean.getPrice().get(i));
                    }
                    itemDialog = new DesignerDialog(this,orderList,textPrice,3);
                    itemDialog.setOnItemClickListener(this);
                    itemDialog.show();
                    flag = 3;
                }
                break;
            case R.id.textStyle:
                if (null != itemDialog && flag==0 && itemDialog.popWindowisShow()){
                    itemDialog.dismiss();
                    flag = -1;
                }else {
                    if (null != itemDialog && flag != 0){
                        itemDialog.dismiss();
                    }
                    orderList.clear();
                    for (int i = 0; i < searchBean.getDesignStyle().size(); i++) {
                        orderList.add(searchBean.getDesignStyle().get(i));
                    }
                    itemDialog = new DesignerDialog(this,orderList,textStyle,0);
                    itemDialog.setOnItemClickListener(this);
                    itemDialog.show();
                    flag = 0;
                }
                break;
            case R.id.textRoom:
                if (null != itemDialog && flag==1 && itemDialog.popWindowisShow()){
                    itemDialog.dismiss();
                    flag = -1;

                }else {
                    if (null != itemDialog && flag != 1){
                        itemDialog.dismiss();
                    }
                    orderList.clear();
                    for (int i = 0; i < searchBean.getHouseType().size(); i++) {
                        orderList.add(searchBean.getHouseType().get(i));
                    }
                    itemDialog = new DesignerDialog(this,orderList,textRoom,1);
                    itemDialog.setOnItemClickListener(this);
                    itemDialog.show();
                    flag = 1;
                }
                break;
            case R.id.textArea:
                if (null != itemDialog && flag==2 && itemDialog.popWindowisShow()){
                    itemDialog.dismiss();
                    flag = -1;
                }else {
                    if (null != itemDialog && flag != 2){
                        itemDialog.dismiss();
                    }
                    orderList.clear();
                    for (int i = 0; i < searchBean.getAcreage().size(); i++) {
                        orderList.add(searchBean.getAcreage().get(i));
                    }
                    itemDialog = new DesignerDialog(this,orderList,textArea,2);
                    itemDialog.setOnItemClickListener(this);
                    itemDialog.show();
                    flag = 2;
                }
                break;
            case R.id.rippleViewIcon1:
                finish();
                break;
            case R.id.rippleViewIcon2:
                shareTo();
                break;
        }
    }

    private void dialogDiss(){
        if (null != itemDialog && itemDialog.popWindowisShow()){
            itemDialog.dismiss();
        }
    }

    @Override
    public void httpReqResult(Message msg) {
        // Closed for every message, including the parsed-data message 101.
        LoadingDialog.cancelDialog();
        switch (msg.what) {
            case HTTP_REQ_RESULT:
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    if (bundle.getString("req_state").equals("success")) {
                        int tag = bundle.getInt("tagId");
                        String res = bundle.getString("req_msg");
                        Log.e("ExchangeRecordsActivity", "res = " + res);
                        // Both the success check and the tag must match before the body is parsed.
                        if (isSuccess(res) && tag == 100) {
                            jsonParseData("parseCompanyList", 101, res);
                        } else {
                            mRefreshLayout.finishRefreshing();
                            mRefreshLayout.setLoading(false);
                        }
                    } else {
                        ToastUtils.showToast(getString(R.string.netError));
                        mRefreshLayout.finishRefreshing();
                        mRefreshLayout.setLoading(false);
                    }
                }
                bundle.clear();
                break;
            case 101:
                if (designerResultData != null)
                    designerResultData.clear();
                designerList = (CompanyList) msg.obj;
                designerResultData = designerList.getCaseList();
                // Filter options are taken only from the first page, so paging does not replace
                // them.
                if (currentPage == 1) {
                    searchBean = designerList.getSearchList();
                }
                if (designerList != null) {
                    if(currentPage == 1) {
                        designerBean.clear();
                        // Page 1 replaces the list. An empty first page shows the empty-text view
                        // and stops load-more.
                        if (designerResultData != null && designerResultData.size() > 0) {
                            for (int i = 0; i < designerResultData.size(); i++) {
                                designerBean.add(designerResultData.get(i));
                            }
                            textDataEmpty.setVisibility(View.GONE);
                            mRefreshLayout.setHasMoreData(true);
                            // The first case's picture path becomes the share thumbnail, prefixed
                            // later with the static host.
                            shareImageUrl = designerBean.get(0).getCasePic();
                        }  else {
                            mRefreshLayout.setHasMoreData(false);
                            textDataEmpty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Later pages append; an empty page means there is no more data.
                        if (designerResultData != null && designerResultData.size() > 0) {
                            for (int i = 0; i < designerResultData.size(); i++) {
                                designerBean.add(designerResultData.get(i));
                            }
                        } else {
                            mRefreshLayout.setHasMoreData(false);
                        }
                    }
                    allCasesAdapter.updateList(designerBean);
                    // Advanced only after a parsed response, so it always points at the page to
                    // fetch next.
                    currentPage++;
                }
                // Both indicators are stopped whether this load came from a refresh or a
                // load-more.
                mRefreshLayout.finishRefreshing();
                mRefreshLayout.setLoading(false);
                shareTitle = name +"全部案例";
                textContent=shareTitle;
                break;
        }
    }

    @Override
    public void onLoad() {
        // currentPage already holds the next page number.
        loadingData();
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the response replace the list.
        currentPage=1;
        loadingData();
    }

    @Override
    public void itemClick(int position,String value, int condition) {
        // Cleared so the next header click takes the open path rather than the close path.
        flag=-1;
        // Choosing "不限" puts the category name back on the header, but "不限" itself is stored and
        // sent.
        if (condition == 0) {
            conditionMap.put("DesignStyle", value);
            if(value.equals("不限")){
                textStyle.setText("风格");
            } else {
                textStyle.setText(value);
            }
        } else if (1 == condition) {
            conditionMap.put("HouseType", value);
            if(value.equals("不限")){
                textRoom.setText("居室");
            } else {
                textRoom.setText(value);
            }
        } else if (2 == condition) {
            conditionMap.put("Acreage", value);
            if(value.equals("不限")){
                textArea.setText("面积");
            } else {
                textArea.setText(value);
            }
        } else if (3 == condition) {
            conditionMap.put("Price", value);
            if(value.equals("不限")){
                textPrice.setText("总价");
            } else {
                textPrice.setText(value);
            }
        }
        // Restarting at page 1 makes these results replace the list.
        currentPage = 1 ;
        loadingData();
    }

    /**
     * Required by the listener interface; popups are dismissed through itemDialog directly.
     */
    @Override
    public void dismiss() {
    }

    @Override
    public boolean popWindowisShow() {
        return itemDialog.popWindowisShow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter popup and consumes the key; only otherwise does it
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (itemDialog != null && itemDialog.popWindowisShow()) {
                itemDialog.dismiss();
                return true;
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);//按返回键的时候自己监听
    }

    private void shareTo() {
        // Query values are concatenated without encoding; only spaces are escaped when the UMWeb
        // is built.
        shareWebUrl = "http://service.example/designer/caseShared.html?type=" +type +"&companyId="+ CompanyId+"&designerId="+ DesignerId+"&plateID=6&telephone="+telephone;
        mShareListener = new CustomShareListener(this,CompanyId);
        mShareAction = new ShareAction(this).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(
                        new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                // Built on each platform tap, so the title and thumbnail reflect
                                // the latest loaded page.
                                UMWeb web = new UMWeb(shareWebUrl.replace(" ","%20"));
                                web.setTitle(shareTitle);//标题
                                if (textContent!=null&&!textContent.equals("")){
                                    web.setDescription(textContent);//描述
                                } else {
                                    web.setDescription("");
                                }
                                // Falls back to the app icon when no case picture has loaded.
                                if (null != shareImageUrl && !"".equals(shareImageUrl)){
                                    web.setThumb(new UMImage(AllCasesActivity.this, "http://static.example" + shareImageUrl));
                                } else {
                                    web.setThumb(new UMImage(AllCasesActivity.this, R.drawable.app_icon));
                                }
                                new ShareAction(AllCasesActivity.this).withMedia(web).setPlatform(share_media)
                                        .setCallback(mShareListener).share();
                            }
                        });
        mShareAction.open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so the share SDK can finish platform flows that return through an activity
        // result and report to mShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }
}
