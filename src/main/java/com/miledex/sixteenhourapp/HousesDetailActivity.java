/*
 * Shows the detail page for one property listing: an image banner, price, discount and bargain
 * notes, labels, basic facts, a grid of up to four floor-plan styles, and a share board. The
 * listing data arrives in one of two ways. It can come as a PropertyList passed in the launching
 * Intent, in which case onCreate calls getDetailInfo directly. Otherwise a building ID is fetched
 * with request tag 102; httpReqResult parses the reply into a new PropertyList and posts message
 * 200 so getDetailInfo runs on the main thread. getDetailInfo fills the views, starts the banner
 * through showPic and posts message 109 so the floor-plan grid redraws from apartmentList. A
 * broadcast receiver registered in initViews and removed in onDestroy reacts to payment success.
 */
package com.miledex.sixteenhourapp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.talterio.imagebrowse.activity.ImageBrowseActivity;
import com.talterio.imagebrowse.entity.ImageIntroducction;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.baidumap.MapManage;
import com.miledex.sixteenhourapp.banner.CBViewHolderCreator;
import com.miledex.sixteenhourapp.banner.ConvenientBanner;
import com.miledex.sixteenhourapp.banner.NetworkImageHolderView;
import com.miledex.sixteenhourapp.base.BaseActivity;
import com.miledex.sixteenhourapp.dialog.ShowToastDialog;
import com.miledex.sixteenhourapp.entity.HouseStyleInfo;
import com.miledex.sixteenhourapp.entity.PropertyList;
import com.miledex.sixteenhourapp.preference.PreferenceUtils;
import com.miledex.sixteenhourapp.system.SixteenHourAppApplication;
import com.miledex.sixteenhourapp.utils.DisplayUtil;
import com.miledex.sixteenhourapp.view.MyGridView;
import com.miledex.sixteenhourapp.view.MyWebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on members inherited from BaseActivity: the request map and createOldHttpReq, the
 * title-bar icons and text, mImageLoader with its options, and the share action and listener
 * fields.
 */
public class HousesDetailActivity extends BaseActivity {
    private ConvenientBanner myPager;// 装图片的容器
    private TextView apartment_call_broker, apartment_call_car;
    private LinearLayout  apartment_call_broker_layout,
            apartment_call_car_layout, apartment_broker_layout;
    private TextView textHoursesName, textHoursesPrice, textHoursesFavorable,
            textHoursesAddress, textHourseDetail, textMembersDiscount;
    private TextView check_all_apartment, check_commission_detail;

    /**
     * Starts empty so the grid adapter reports zero cells before data arrives; getDetailInfo
     * replaces it with the PropertyList's style list before posting message 109.
     */
    private List<HouseStyleInfo> apartmentList = new ArrayList<HouseStyleInfo>();


    private PropertyList propertyList;
    private ApartmentAdapter apartmentAdapter;

    /**
     * A single holder field shared by every getView call; it is reassigned on each call, so it
     * only refers to the row currently being bound.
     */
    private ViewHolder holder;
    private BDLocation bdLocation;
    private Intent intent;

    private int hasAgent;
    private String PropertyName;
    private String PropertyAddr;
    private String propertyPrice;
    private String propertyPreferential;
    private String propertyAreaLine;
    private String discountTag;


    /**
     * Only SPREAD_STATE and SHRINK_UP_STATE are used by the memo toggle in getDetailInfo; mState
     * flips between them on each tap of layout_more.
     */
    private static final int SPREAD_STATE = 1;// 展开
    private static final int SHRINK_UP_STATE = 2;// 收起
    private static final int SHOW_CONTENT_NONE_STATE = 0;
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;

    /**
     * Starts collapsed, matching the 60dp height the toggle restores, so the first tap expands the
     * memo.
     */
    private int mState = SHRINK_UP_STATE;

    /**
     * These are written into the commission section's text views in getDetailInfo, and that
     * section is then hidden.
     */
    private String ComCommission = "", ComHouseResource = "",
            ComValidPeriod = "", ComBuildingNote = "", ComBalance = "",
            ComTakeSeeRule = "";
    /**
     * kanjia receives PeopleNumber only when that value is non-empty; left as "", it makes
     * getDetailInfo hide housedetail_favorable.
     */
    private String kanjia = "", kanjia_huodong = "";

    private TextView building_basic_info_type,
            building_basic_info_category, building_basic_info_status,
            building_basic_info_household_number,
            building_basic_info_volume_ratio,
            building_basic_info_greening_rate,
            building_basic_info_parking_space, building_basic_info_life,
            building_basic_info_developers,
            building_basic_info_property_company,
            building_basic_info_property_charges,
            building_basic_info_opening_time, building_introduction;
    private LinearLayout building_basic_info_type_layout,
            building_basic_info_category_layout,
            building_basic_info_status_layout,
            building_basic_info_household_number_layout,
            building_basic_info_volume_ratio_layout,
            building_basic_info_greening_rate_layout,
            building_basic_info_parking_space_layout,
            building_basic_info_life_layout,
            building_basic_info_developers_layout,
            building_basic_info_property_company_layout,
            building_basic_info_property_charges_layout,
            building_basic_info_opening_time_layout;

    private LinearLayout house_detail_tag_layout, layout_initiation,
            layout_MembersDiscount, layout_more;
    private LinearLayout layout_house_detail_gridView,
            layout_house_detail_apartmentimg, layout_house_detail_introduction,
            layout_house_detail_introduction_text, layout_house_detail_basic1,
            layout_house_detail_basic2, layout_house_commission;
    private TextView commission_price, commission_housing_resources,
            commission_validity_period;
    private View apartment_broker_view;

    private TextView house_detail_item_tag1, house_detail_item_tag2,
            house_detail_item_tag3;

    private String NewsKeyId; // 数据详情Id
    private String PropertyStyle; // 物业类型

    private String BuildStyle; // 建筑类别
    private String DecorateStatus; // 装修状况
    private String HouseholdNum; // 总户数
    private String PlotRatio; // 容积率
    private String GreeningRate; // 绿化率
    private String ParkingSpace; // 车位
    private String ProRightYears; // 物业产权
    private String Developer; // 开发商
    private String PropertyCompany; // 物业公司
    private String PropertyFee; // 物业费
    private String OpeningTime; // 开盘时间
    private String BuildingIntroduction; // 楼盘介绍
    private String PropertyId; // 楼盘id
    private String PropertyImage;

    /**
     * Source link for sharing; shareTo treats null as "build the link from the property ID" and
     * otherwise reuses or rewrites it.
     */
    private String url;
    private String title;
    /**
     * Share thumbnail path, set from PropertyImage; shareTo prefixes the static host in place when
     * it is relative, so a later share sees an absolute URL and does not prefix it twice.
     */
    private String imageUrl;
    private List<ImageIntroducction> imageList = null;
    private List<ImageIntroducction> imageListBig = null;
    private List<View> listViews = new ArrayList<View>();
    private MyGridView gridview_apartment_layout_diagram;

    /**
     * Built in shareTo before the board opens and read later inside the board's click callback, so
     * it must be a field rather than a local.
     */
    String sharedUrlStr = "";

    private TextView housedetail_favorable;

    private String moduleId = "";// 模块ID

    /**
     * Only the exact value "yes" makes shareTo share url unchanged; any other value builds a link
     * that carries plateID and telephone.
     */
    private String intent_outUrl = "no";
    /**
     * Share description. It is captured before getDetailInfo adds the "最新优惠 : " label, so shares
     * carry the bare discount text.
     */
    private String textContent = "";
    /**
     * Stays "" when nobody is logged in; otherwise initViews fills it with the user's phone
     * number, with some digits swapped for letters, for use in share links.
     */
    private String telephone = "";

    /**
     * A non-empty value of the "idHouse" extra switches onCreate to fetching the building by ID
     * instead of reading a serialized PropertyList.
     */
    private String isHouse = "";

    private String houseId = "";

    /**
     * Rebuilt on every getNetworkList call; it is never shared across calls.
     */
    private ArrayList<String> networkImages = null;

    private MyWebView shrink_content;
    private ImageView shrink_more;


    /**
     * 自定义的广播接收器
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string must match the one added to the IntentFilter in initViews. On a
            // match, a preference flag marks unread coupon content, and a dialog points the user
            // to where the coupon can be viewed.
            if (intent.getAction().equals("action.paysuccess")) {
                PreferenceUtils.setPrefString(HousesDetailActivity.this, "hasUnReadVip", "true");
                ShowToastDialog dialog = new ShowToastDialog();
                dialog.showDialog("支付成功\n请到“个人中心-购房优惠券”查看", "确定", false,
                        HousesDetailActivity.this, false);
            }
        }
    };

    /**
     * Created during activity construction on the main thread, so messages posted from
     * httpReqResult are handled on the UI thread, where views may be touched.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent at the end of getDetailInfo, after apartmentList has been replaced, so the
                // grid reads the new list size and items.
                case 109:// 刷新户型列表
                    apartmentAdapter.notifyDataSetChanged();
                    break;
                // Posted by httpReqResult after a successful tag 102 parse; it is the only route
                // by which fetched data reaches the views.
                case 200:// 楼盘数据已获取
                    getDetailInfo();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // Umeng analytics session tracking; onResume and onPause must stay paired for page
        // durations to be counted.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Paired with the registerReceiver call in initViews, which runs on every onCreate;
        // skipping this would leak the receiver registration.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configures the image loader with the no_property placeholder for loading, empty and
        // failed states before any grid cell or banner asks for images.
        initUniversalImage(R.drawable.no_property, R.drawable.no_property,
                R.drawable.no_property);
        // The layout must be set before initTitleViews and initViews, because both look views up
        // with findViewById.
        super.setContentView(R.layout.houses_detail_activity);
        initTitleViews();
        initViews();
        initViewListener();
        super.initDBManage();

        // Reads the last location MapManage holds; nothing in this class reads bdLocation
        // afterwards.
        bdLocation = MapManage.getInstance(this).getLocation();

        // initViews has already run at this point, so getDetailInfo, called directly below, can
        // write to every view field.
        intent = getIntent();
        isHouse = intent.getStringExtra("idHouse");
        if (isHouse != null && !"".equals(isHouse)) {
            houseId = intent.getStringExtra("houseId");
            moduleId = intent.getStringExtra("moduleId");
            getBuildingInfo(houseId);
        } else {
            moduleId = intent.getStringExtra("moduleId");

            // Assumes the launching Intent carries a PropertyList under "hoursedetail";
            // getDetailInfo dereferences propertyList straight away.
            Bundle extras = intent.getExtras();
            propertyList = (PropertyList) extras
                    .getSerializable("hoursedetail");

            getDetailInfo();
        }


    }

    /**
     * Clears the shared request map before adding KeyID, so parameters from an earlier request are
     * not sent again. Tag 102 is what httpReqResult checks to recognise this reply.
     */
    private void getBuildingInfo(String buildId) {
        map.clear();
        map.put("KeyID", buildId);
        createOldHttpReq(map, "GetBuildingByID", 102);
    }

    @SuppressLint("NewApi")
    public void getDetailInfo() {
        //楼盘信息
        NewsKeyId = propertyList.getPropertyId();
        PropertyStyle = propertyList.getPropertyStyle();
        BuildStyle = propertyList.getBuildStyle();
        DecorateStatus = propertyList.getDecorateStatus();
        HouseholdNum = propertyList.getHouseholdNum();
        PlotRatio = propertyList.getPlotRatio();
        GreeningRate = propertyList.getGreeningRate();
        ParkingSpace = propertyList.getParkingSpace();
        ProRightYears = propertyList.getProRightYears();
        Developer = propertyList.getDeveloper();
        PropertyCompany = propertyList.getPropertyCompany();
        PropertyFee = propertyList.getPropertyFee();
        OpeningTime = propertyList.getOpeningTime();
        BuildingIntroduction = propertyList.getBuildingIntroduction();


        //基本信息
        PropertyId = propertyList.getPropertyId();
        PropertyName = propertyList.getPropertyName();
        // A null or empty PeopleNumber leaves kanjia as "", which hides the favorable banner
        // further down.
        if (propertyList.getPeopleNumber() != null
                && !"".equals(propertyList.getPeopleNumber())) {
            kanjia = propertyList.getPeopleNumber();
        }
        title = PropertyName;
        PropertyAddr = propertyList.getPropertyAddr();
        propertyPrice = propertyList.getPropertyPrice();
        propertyPreferential = propertyList.getPropertyPreferential();

        // Copied before the label prefix is added at the price step, so the share description
        // stays unlabelled.
        textContent = propertyPreferential;

        PropertyImage = propertyList.getPropertyImage();
        imageUrl = PropertyImage;
        propertyAreaLine = propertyList.getPropertyAreaLine();


        // 会员独享优惠
        if (propertyList.getBargainActivities() != null && !"".equals(propertyList.getBargainActivities())) {

            // A non-empty bargain activity takes priority over DiscountTag: it shows both the
            // discount row and the initiation row, whose tap opens the bargain agreement screen
            // (or login).
            textMembersDiscount.setText("砍价活动 : " + propertyList.getBargainActivities());
            layout_MembersDiscount.setVisibility(View.VISIBLE);
            layout_initiation.setVisibility(View.VISIBLE);

            if (propertyList.getMemo() != null
                    && !"".equals(propertyList.getMemo())) {


                shrink_content.setBackgroundColor(Color.TRANSPARENT);
                // Loads the memo as inline HTML with no base URL and a transparent background, so
                // it sits over the page background inside the fixed-height collapsed view.
                shrink_content.loadDataWithBaseURL(null, propertyList.getMemo(), "text/html", "utf-8", null);

                layout_more.setVisibility(View.VISIBLE);
                // Each tap toggles between expanded and collapsed. Expanding sets WRAP_CONTENT and
                // the close icon; collapsing restores the 60dp height and the open icon. The memo
                // HTML is reloaded in both cases so the web view lays out again at the new height.
                layout_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mState == SHRINK_UP_STATE) {


                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shrink_content
                                    .getLayoutParams();
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            shrink_content.setLayoutParams(params);
                            shrink_more.setBackground(getResources()
                                    .getDrawable(R.drawable.more_close));
                            shrink_content.setBackgroundColor(Color.TRANSPARENT);
                            //描述
                            shrink_content.setBackgroundColor(Color.TRANSPARENT);
                            shrink_content.loadDataWithBaseURL(null, propertyList.getMemo(), "text/html", "utf-8",
                                    null);
                            mState = SPREAD_STATE;
                        } else if (mState == SPREAD_STATE) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shrink_content
                                    .getLayoutParams();
                            // 60dp converted to pixels for the current density; at a density of
                            // 3.0 that is 180px.
                            params.height = DisplayUtil.dip2px(
                                    HousesDetailActivity.this, 60);
                            shrink_content.setLayoutParams(params);
                            shrink_more.setBackground(getResources()
                                    .getDrawable(R.drawable.more_open));
                            shrink_content.setBackgroundColor(Color.TRANSPARENT);
                            //描述
                            shrink_content.setBackgroundColor(Color.TRANSPARENT);
                            shrink_content.loadDataWithBaseURL(null, propertyList.getMemo(), "text/html", "utf-8",
                                    null);
                            mState = SHRINK_UP_STATE;
                        }

                    }
                });

            } else {

                layout_more.setVisibility(View.GONE);
            }
        } else {
            // A null DiscountTag changes nothing, so the discount and initiation rows keep the
            // visibility set in the layout file. An empty tag hides both rows, and a non-empty tag
            // shows both and hides the memo toggle.
            if (null != propertyList.getDiscountTag()) {
                discountTag = propertyList.getDiscountTag();
                if (!"".equals(discountTag)) {
                    textMembersDiscount.setText("会员专属优惠 : " + discountTag);
                    layout_MembersDiscount.setVisibility(View.VISIBLE);
                    layout_initiation.setVisibility(View.VISIBLE);
                    layout_more.setVisibility(View.GONE);
                } else {
                    layout_MembersDiscount.setVisibility(View.GONE);
                    layout_initiation.setVisibility(View.GONE);
                }
            }
        }


        propertyPrice = "均价" + propertyPrice + "元/㎡";
        propertyPreferential = "最新优惠 : " + propertyPreferential;
        PropertyAddr = "楼盘地址 : " + PropertyAddr;

        // 判断此楼盘是否有经纪人
        hasAgent = propertyList.getPropertyHasBroker();

        // Chooses the price text from four server values, in this order: average, then lowest,
        // then highest, then total. A value under 0.1 counts as absent. Example: average "" gives
        // 0, lowest "8500" gives 8500.0, so the text is "最低价8500.0元/㎡". If all four are absent,
        // and total is "", "0", "0.0" or "0.00", it becomes "价格待定". Non-empty values must parse as
        // numbers, or Double.valueOf throws.
        String zonghe = propertyList.getPropertyToatlPrice();
        double zongjia = "".equals(propertyList.getPropertyLowPrice()) ? 0 : Double
                .valueOf(propertyList.getPropertyLowPrice());
        double zuigao = "".equals(propertyList.getPropertyHighPrice()) ? 0 : Double
                .valueOf(propertyList.getPropertyHighPrice());
        double junjia = "".equals(propertyList.getPropertyPrice().trim()) ? 0
                : Double.valueOf(propertyList.getPropertyPrice());
        if (0.1 > junjia) {
            if (0.1 > zongjia) {
                if (0.1 > zuigao) {

                    if ("".equals(zonghe) || "0".equals(zonghe)
                            || "0.0".equals(zonghe) || "0.00".equals(zonghe)) {
                        propertyPrice = "价格待定";
                    } else {
                        propertyPrice = "总价" + zonghe;
                    }
                } else {
                    propertyPrice = "最高价" + zuigao + "元/㎡";
                }
            } else {
                propertyPrice = "最低价" + zongjia + "元/㎡";
            }
        } else {
            // Concatenating a double shows the decimal point: an average of "12000" yields
            // "均价12000.0元/㎡".
            propertyPrice = "均价" + junjia + "元/㎡";
        }
        // 楼盘标签
        if (propertyList.getBuildingLabels() != null) {
            // Only the first three labels are shown, in the three fixed tag views; with five
            // labels, labels four and five are dropped. The tag row shows once at least one label
            // exists. When the list is null or empty the row is hidden.
            int count = propertyList.getBuildingLabels().size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    if (i == 0) {
                        house_detail_item_tag1.setText(propertyList
                                .getBuildingLabels().get(i));
                        house_detail_item_tag1.setVisibility(View.VISIBLE);
                    }
                    if (i == 1) {
                        house_detail_item_tag2.setText(propertyList
                                .getBuildingLabels().get(i));
                        house_detail_item_tag2.setVisibility(View.VISIBLE);
                    }
                    if (i == 2) {
                        house_detail_item_tag3.setText(propertyList
                                .getBuildingLabels().get(i));
                        house_detail_item_tag3.setVisibility(View.VISIBLE);
                    }
                }
                house_detail_tag_layout.setVisibility(View.VISIBLE);
            } else {
                house_detail_tag_layout.setVisibility(View.GONE);
            }
        } else {
            house_detail_tag_layout.setVisibility(View.GONE);
        }

        // The commission texts are filled, but the whole commission section is hidden directly
        // afterwards.
        commission_price.setText(ComCommission);
        commission_housing_resources.setText(ComHouseResource);
        commission_validity_period.setText(ComValidPeriod);

        layout_house_commission.setVisibility(View.GONE);

        // The count uses the full style list, while the grid shows at most four cells; seven
        // styles read "查看全部7种户型" above four cells.
        check_all_apartment.setText("查看全部" + propertyList.getHouseStyleInfo().size()
                + "种户型");

        textHoursesFavorable.setText(propertyPreferential);
        building_basic_info_type.setText(PropertyStyle);
        building_basic_info_category.setText(BuildStyle);
        building_basic_info_status.setText(DecorateStatus);
        building_basic_info_household_number.setText(HouseholdNum);
        building_basic_info_volume_ratio.setText(PlotRatio);
        building_basic_info_greening_rate.setText(GreeningRate);
        building_basic_info_parking_space.setText(ParkingSpace);
        building_basic_info_life.setText(ProRightYears);
        building_basic_info_developers.setText(Developer);
        building_basic_info_property_company.setText(PropertyCompany);
        building_basic_info_property_charges.setText(PropertyFee);
        building_basic_info_opening_time.setText(OpeningTime);
        building_introduction.setText(BuildingIntroduction);

        // Hides both basic-info blocks only when type, developer and company are all blank after
        // trimming. These fields must be non-null here, because trim is called on each.
        if ("".equals(PropertyStyle.trim())
                && "".equals(Developer.trim())
                && "".equals(PropertyCompany.trim())) {
            layout_house_detail_basic1.setVisibility(View.GONE);
            layout_house_detail_basic2.setVisibility(View.GONE);
        }
        // With no floor-plan styles, both the grid section and its heading are hidden instead of
        // showing an empty grid.
        if (propertyList.getHouseStyleInfo().size() == 0) {
            layout_house_detail_apartmentimg.setVisibility(View.GONE);
            layout_house_detail_gridView.setVisibility(View.GONE);
        }
        if ("".equals(BuildingIntroduction.trim())) {
            layout_house_detail_introduction.setVisibility(View.GONE);
            layout_house_detail_introduction_text.setVisibility(View.GONE);
        }

        // The broker row and its divider follow the server's broker flag: 0 hides both, any other
        // value shows both.
        if (hasAgent == 0) {
            apartment_broker_layout.setVisibility(View.GONE);
            apartment_broker_view.setVisibility(View.GONE);
        } else {
            apartment_broker_layout.setVisibility(View.VISIBLE);
            apartment_broker_view.setVisibility(View.VISIBLE);
        }


        SpannableStringBuilder builder = new SpannableStringBuilder(
                propertyPreferential);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLACK);
        // Colours the first six characters black, which covers the label text ahead of the value;
        // it relies on the label prefixes added above, so changing those prefixes means changing
        // these span ends.
        builder.setSpan(blueSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder2 = new SpannableStringBuilder(
                PropertyAddr);
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.BLACK);
        builder2.setSpan(yellowSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textHoursesName.setText(PropertyName);
        // kanjia is "" unless PeopleNumber was non-empty, so the favorable view appears only when
        // there is a count to show.
        if (!"".equals(kanjia)) {
            housedetail_favorable.setText(kanjia);
            housedetail_favorable.setVisibility(View.VISIBLE);
        } else {
            housedetail_favorable.setVisibility(View.GONE);
        }

        textHoursesPrice.setText(propertyPrice);

        textHourseDetail.setText(builder);

        textHoursesAddress.setText(builder2);


        // Replaces the initial empty list so that the grid refresh posted at the end of this
        // method binds the real styles.
        apartmentList = propertyList.getHouseStyleInfo();

        // Each basic-info row is hidden when its value is exactly "", without trimming. A row is
        // never made visible here, so it keeps its layout-file visibility otherwise.
        if (PropertyStyle.equals("")) {
            building_basic_info_type_layout.setVisibility(View.GONE);
        }
        if (BuildStyle.equals("")) {
            building_basic_info_category_layout.setVisibility(View.GONE);
        }
        if (DecorateStatus.equals("")) {
            building_basic_info_status_layout.setVisibility(View.GONE);
        }
        if (HouseholdNum.equals("")) {
            building_basic_info_household_number_layout
                    .setVisibility(View.GONE);
        } else {
            // A parsable "0" hides the row, while text that is not an integer (for example
            // "约1200") throws, and the row is forced visible. A positive number leaves the row's
            // visibility unchanged.
            try {
                if (Integer.parseInt(HouseholdNum) == 0) {
                    building_basic_info_household_number_layout
                            .setVisibility(View.GONE);
                }
            } catch (Exception e) {
                building_basic_info_household_number_layout
                        .setVisibility(View.VISIBLE);
            }

        }
        if (PlotRatio.equals("")) {
            building_basic_info_volume_ratio_layout.setVisibility(View.GONE);
        }
        if (GreeningRate.equals("")) {
            building_basic_info_greening_rate_layout.setVisibility(View.GONE);
        }
        if (ParkingSpace.equals("")) {
            building_basic_info_parking_space_layout.setVisibility(View.GONE);
        } else {
            // Same rule as household count: "0" hides the parking row, a non-numeric value shows
            // it, and a positive number leaves it as it was.
            try {
                if (Integer.parseInt(ParkingSpace) == 0) {
                    building_basic_info_parking_space_layout
                            .setVisibility(View.GONE);
                }
            } catch (Exception e) {
                building_basic_info_parking_space_layout
                        .setVisibility(View.VISIBLE);
            }

        }
        if (ProRightYears.equals("")) {
            building_basic_info_life_layout.setVisibility(View.GONE);
        }
        if (Developer.equals("")) {
            building_basic_info_developers_layout.setVisibility(View.GONE);
        }
        if (PropertyCompany.equals("")) {
            building_basic_info_property_company_layout.setVisibility(View.GONE);
        }
        if (PropertyFee.equals("")) {
            building_basic_info_property_charges_layout.setVisibility(View.GONE);
        }
        if (OpeningTime.equals("")) {
            building_basic_info_opening_time_layout.setVisibility(View.GONE);
        }

        // Runs after every field has been read, so the banner is built from the same PropertyList
        // the text came from.
        showPic();


        // Posted rather than called directly; the grid redraws on the next handler turn with the
        // new apartmentList.
        mHandler.sendEmptyMessage(109);
    }


    public ArrayList<String> getNetworkList() {

        // Prefixes the static image host to each relative detail-image path. A null or empty list
        // returns an empty list rather than null; for example ["/a.jpg", "/b.jpg"] becomes two
        // absolute URLs in the same order.
        List<String> mArrayList = propertyList.getDetailImageList();
        networkImages = new ArrayList<String>();
        if (mArrayList != null && mArrayList.size() > 0) {
            for (int i = 0; i < mArrayList.size(); i++) {
                networkImages.add("http://static.househub.example" + mArrayList.get(i));
            }
        }


        return networkImages;
    }


    public void showPic() {
        // Stops any running auto-scroll first, so a second call does not leave an old turning loop
        // running alongside the new pages.
        myPager.stopTurning();
        ArrayList<String> imageUrls = new ArrayList<String>();
        List<String> imageList = propertyList.getDetailImageList();
        // With no detail images the banner is left untouched: no pages, indicator or scrolling are
        // set.
        if (imageList != null && imageList.size() > 0) {
            myPager.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, imageList);

            for (int i = 0; i < imageList.size(); i++) {
                imageUrls.add(imageList.get(i));

            }
            // More than one image turns pages automatically every 3500 ms; a single image disables
            // swiping. Both cases install the same two-drawable page indicator.
            if (imageList.size() > 1) {
                myPager.startTurning(3500);
                myPager.setLPPageIndicator(new int[]{R.drawable.page_witch_1,
                        R.drawable.page_witch_2}, imageUrls);
            } else {
                myPager.setPagingEnabled(false);
                myPager.setLPPageIndicator(new int[]{R.drawable.page_witch_1,
                        R.drawable.page_witch_2}, imageUrls);
            }


        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Clicks on the call-broker and call-car rows match no case here and are ignored.
        switch (v.getId()) {
            case R.id.layout_initiation://砍价
                // Bargaining needs a logged-in user; otherwise LoginActivity opens, and the user
                // must tap again after logging in.
                if (SixteenHourAppApplication.getInstance().isLoginState()) {
                    startActivity(new Intent(this, InitiationAgreementActivity.class).putExtra("buildid", propertyList.getPropertyId()));
                } else {
                    Intent intent_headimg = new Intent(this, LoginActivity.class);

                    startActivity(intent_headimg);
                }
                break;
            case R.id.check_commission_detail://佣金详情
                // Passes the formatted price string chosen in getDetailInfo, not the raw server
                // value.
                startActivity(new Intent(HousesDetailActivity.this,
                        CommissionDetailActivity.class).putExtra(
                        "hoursedetaillist", propertyList).putExtra(
                        "hoursedetailprice", propertyPrice));
                break;
            case R.id.check_all_apartment://户型
                startActivity(new Intent(this, ApartmentLayoutDiagramActivity.class).putExtra("hoursedetail",
                        propertyList));
                break;
            case R.id.rippleViewIcon1:
                // Result code 321 is returned both here and on the back key, so the caller sees
                // the same result however the page is left.
                setResult(321);
                finish();
                break;
            case R.id.rippleViewIcon2:
                // Control continues into default, which only breaks, so sharing is the only effect
                // of this icon.
                shareTo();
            default:
                break;
        }
    }

    /**
     * Back is consumed here so the 321 result is set before finishing; all other keys go to the
     * normal handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(321);
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void initViews() {
        // Sets up the title bar: return icon on the left, share icon on the right, and a text
        // title in place of the title image.
        imageIcon2.setVisibility(View.VISIBLE);
        imageTitle.setVisibility(View.GONE);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText("楼盘详情");
        imageIcon1.setVisibility(View.VISIBLE);
        imageIcon1.setImageResource(R.drawable.image_return);
        imageIcon2.setImageResource(R.drawable.share_pic);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.paysuccess");
        // Registered on every onCreate; onDestroy unregisters it, keeping the two calls balanced.
        registerReceiver(receiver, intentFilter);
        rippleViewIcon2.setVisibility(View.VISIBLE);
        myPager = (ConvenientBanner) findViewById(R.id.textHoursesImage);


        // For a logged-in user, each 3, 0, 4 and 8 in the phone number is replaced by t, o, f and
        // b; "13048" becomes "1tofb". The result is appended to share links.
        if (SixteenHourAppApplication.getInstance().isLoginState()) {
            telephone = LoginAccount.getInstance().getLoginUserPhone();
            telephone = telephone.replaceAll("3", "t");
            telephone = telephone.replaceAll("0", "o");
            telephone = telephone.replaceAll("4", "f");
            telephone = telephone.replaceAll("8", "b");
        }

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) myPager
                .getLayoutParams();
        // Gives the banner the full screen width and a 16:9 height using integer division; a width
        // of 1080 gives 9*1080/16 = 607 pixels high.
        int width = wm.getDefaultDisplay().getWidth();
        int height = 9 * width / 16;
        layoutParams.width = width;
        layoutParams.height = height;
        myPager.setLayoutParams(layoutParams);

        housedetail_favorable = (TextView) findViewById(R.id.housedetail_favorable);

        textHoursesName = (TextView) findViewById(R.id.textHoursesName);
        textHoursesPrice = (TextView) findViewById(R.id.textHoursesPrice);
        textHoursesFavorable = (TextView) findViewById(R.id.textHoursesFavorable);
        textHoursesAddress = (TextView) findViewById(R.id.textHoursesAddress);
        textHourseDetail = (TextView) findViewById(R.id.textHourseDetail);
        textMembersDiscount = (TextView) findViewById(R.id.textMembersDiscount);

        building_basic_info_type = (TextView) findViewById(R.id.building_basic_info_type);//物业类型
        building_basic_info_category = (TextView) findViewById(R.id.building_basic_info_category);//建筑类别
        building_basic_info_status = (TextView) findViewById(R.id.building_basic_info_status);//装修状况
        building_basic_info_household_number = (TextView) findViewById(R.id.building_basic_info_household_number);//总户数
        building_basic_info_volume_ratio = (TextView) findViewById(R.id.building_basic_info_volume_ratio);//容积率
        building_basic_info_greening_rate = (TextView) findViewById(R.id.building_basic_info_greening_rate);//绿化率
        building_basic_info_parking_space = (TextView) findViewById(R.id.building_basic_info_parking_space);//车位
        building_basic_info_life = (TextView) findViewById(R.id.building_basic_info_life);//物业产权
        building_basic_info_developers = (TextView) findViewById(R.id.building_basic_info_developers);//开发商
        building_basic_info_property_company = (TextView) findViewById(R.id.building_basic_info_property_company);//物业公司
        building_basic_info_property_charges = (TextView) findViewById(R.id.building_basic_info_property_charges);//物业费
        building_basic_info_opening_time = (TextView) findViewById(R.id.building_basic_info_opening_time);//开盘时间
        building_introduction = (TextView) findViewById(R.id.building_introduction);//楼盘介绍
        house_detail_tag_layout = (LinearLayout) findViewById(R.id.house_detail_tag_layout);

        layout_initiation = (LinearLayout) findViewById(R.id.layout_initiation);
        layout_MembersDiscount = (LinearLayout) findViewById(R.id.layout_MembersDiscount);
        layout_more = (LinearLayout) findViewById(R.id.layout_more);
        house_detail_item_tag1 = (TextView) findViewById(R.id.house_detail_item_tag1);//楼盘标签1
        house_detail_item_tag2 = (TextView) findViewById(R.id.house_detail_item_tag2);//楼盘标签2
        house_detail_item_tag3 = (TextView) findViewById(R.id.house_detail_item_tag3);//楼盘标签3

        shrink_content = (MyWebView) findViewById(R.id.shrink_content);
        shrink_more = (ImageView) findViewById(R.id.shrink_more);


        building_basic_info_type_layout = (LinearLayout) findViewById(R.id.building_basic_info_type_layout);
        building_basic_info_category_layout = (LinearLayout) findViewById(R.id.building_basic_info_category_layout);
        building_basic_info_status_layout = (LinearLayout) findViewById(R.id.building_basic_info_status_layout);
        building_basic_info_household_number_layout = (LinearLayout) findViewById(R.id.building_basic_info_household_number_layout);
        building_basic_info_volume_ratio_layout = (LinearLayout) findViewById(R.id.building_basic_info_volume_ratio_layout);
        building_basic_info_greening_rate_layout = (LinearLayout) findViewById(R.id.building_basic_info_greening_rate_layout);
        building_basic_info_parking_space_layout = (LinearLayout) findViewById(R.id.building_basic_info_parking_space_layout);
        building_basic_info_life_layout = (LinearLayout) findViewById(R.id.building_basic_info_life_layout);
        building_basic_info_developers_layout = (LinearLayout) findViewById(R.id.building_basic_info_developers_layout);
        building_basic_info_property_company_layout = (LinearLayout) findViewById(R.id.building_basic_info_property_company_layout);
        building_basic_info_property_charges_layout = (LinearLayout) findViewById(R.id.building_basic_info_property_charges_layout);
        building_basic_info_opening_time_layout = (LinearLayout) findViewById(R.id.building_basic_info_opening_time_layout);

        // 经纪人
        apartment_broker_layout = (LinearLayout) findViewById(R.id.apartment_broker_layout);

        // 佣金详情
        layout_house_commission = (LinearLayout) findViewById(R.id.layout_house_commission);
        commission_price = (TextView) findViewById(R.id.commission_price);
        commission_housing_resources = (TextView) findViewById(R.id.commission_housing_resources);
        commission_validity_period = (TextView) findViewById(R.id.commission_validity_period);


        // 预约专车
        apartment_call_broker_layout = (LinearLayout) findViewById(R.id.apartment_call_broker_layout);// 电话经纪人
        apartment_call_car_layout = (LinearLayout) findViewById(R.id.apartment_call_car_layout);// 预约专车

        // These listeners route to this activity's onClick, which also handles the title-bar
        // ripple icons.
        apartment_call_broker_layout.setOnClickListener(this);
        apartment_call_car_layout.setOnClickListener(this);

        check_all_apartment = (TextView) findViewById(R.id.check_all_apartment); // 查看全部户型
        check_commission_detail = (TextView) findViewById(R.id.check_commission_detail); // 查看佣金详情

        apartment_call_broker = (TextView) findViewById(R.id.apartment_call_broker);// 拨打经纪人电话
        apartment_call_car = (TextView) findViewById(R.id.apartment_call_car);// 预约专车看房

        check_all_apartment.setOnClickListener(this);
        check_commission_detail.setOnClickListener(this);
        layout_initiation.setOnClickListener(this);

        layout_house_detail_basic1 = (LinearLayout) findViewById(R.id.layout_house_detail_basic1);
        layout_house_detail_basic2 = (LinearLayout) findViewById(R.id.layout_house_detail_basic2);
        layout_house_detail_apartmentimg = (LinearLayout) findViewById(R.id.layout_house_detail_apartmentimg);
        layout_house_detail_gridView = (LinearLayout) findViewById(R.id.layout_house_detail_gridView);
        layout_house_detail_introduction = (LinearLayout) findViewById(R.id.layout_house_detail_introduction);
        layout_house_detail_introduction_text = (LinearLayout) findViewById(R.id.layout_house_detail_introduction_text);

        apartment_broker_view = findViewById(R.id.apartment_broker_view);

        gridview_apartment_layout_diagram = (MyGridView) findViewById(R.id.gridview_apartment_layout_diagram);
        // Keeps the grid from taking focus, so the surrounding page does not jump to the grid when
        // it lays out.
        gridview_apartment_layout_diagram.setFocusable(false);
        // The adapter reads apartmentList on every layout, so it starts with zero cells until
        // getDetailInfo supplies data.
        apartmentAdapter = new ApartmentAdapter();
        gridview_apartment_layout_diagram.setAdapter(apartmentAdapter);

    }

    private void shareTo() {
        // The link is built before the board opens. When url is null it is made from the property
        // ID, module ID and masked phone. When url contains "ID=", the text after it is moved onto
        // the service page link. Otherwise plateID and telephone are appended to url; for example
        // a url ending "ID=57" gives a link with "ID=57&plateID=..." appended.
        if ("yes".equals(intent_outUrl)) {
            sharedUrlStr = url;
        } else {
            if (url == null) {
                sharedUrlStr = "http://service.househub.example/property.html?ID=" + NewsKeyId + "&plateID="
                        + moduleId + "&telephone=" + telephone;
            } else {
                if (url.contains("ID=")) {
                    sharedUrlStr = "http://service.househub.example/property.html?ID="
                            + url.split("ID=")[1] + "&plateID=" + moduleId + "&telephone=" + telephone;
                } else {
                    sharedUrlStr = url + "&plateID=" + moduleId + "&telephone=" + telephone;
                }
            }
        }

        // A new listener and board are created on every share, tied to this property's ID.
        mShareListener = new BaseActivity.CustomShareListener(this, NewsKeyId);
        mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Spaces in the link are encoded as %20 when a platform is picked, because
                        // the link is built from unencoded parts.
                        UMWeb web = new UMWeb(sharedUrlStr.replace(" ", "%20"));
                        web.setTitle(title);//标题
                        web.setDescription(textContent);//描述
                        // Relative thumbnail paths get the static host prefix. With no image at
                        // all, the app icon is used, so every share has a thumbnail.
                        if (imageUrl != null && !"".equals(imageUrl)) {
                            if (!imageUrl.startsWith("http")) {
                                imageUrl = "http://static.househub.example" + imageUrl;
                            }
                            web.setThumb(new UMImage(HousesDetailActivity.this, imageUrl));
                        } else {
                            web.setThumb(new UMImage(HousesDetailActivity.this, R.drawable.app_icon));
                        }
                        // The board only lists the platforms; the share itself runs as a second
                        // ShareAction aimed at the platform the user picked.
                        new ShareAction(HousesDetailActivity.this).withMedia(web)
                                .setPlatform(share_media)
                                .setCallback(mShareListener)
                                .share();
                    }
                });
        mShareAction.open();
    }

    @Override
    public void initViewListener() {
    }


    @Override
    public void httpReqResult(Message msg) {
        // Only successful replies tagged 102 (the building-by-ID request) are handled; others are
        // ignored, and the page stays empty.
        switch (msg.what) {
            case HTTP_REQ_RESULT:

                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String req_state = bundle.getString(
                            "req_state");
                    // A reply counts only when the transport state is "success" and isSuccess
                    // accepts the body; both must hold before parsing.
                    if (req_state.equals("success")) {
                        int tag = bundle.getInt("tagId");
                        String str = bundle.getString("req_msg");
                        if (isSuccess(str)
                                && tag == 102) {

                            try {
                                // A fresh PropertyList replaces any earlier one. The nested "data"
                                // and "Building" values are themselves JSON strings, so each is
                                // parsed again with JSONObject.
                                propertyList = new PropertyList();
                                JSONObject object = new JSONObject(str);
                                JSONObject dataObejct = new JSONObject(object.getString("data"));
                                JSONObject building = new JSONObject(dataObejct.getString("Building"));
                                propertyList.setPropertyId(building.getString("BuildingID"));
                                propertyList.setPropertyName(building.getString("BuildingName"));
                                propertyList.setPropertyImage(building.getString("BuildingPicUrl"));
                                propertyList.setPropertyPreferential(building.getString("PrivilegeInfo"));
                                propertyList.setPropertyPrice(building.getString("AvgPrice"));
                                propertyList.setPropertyAddr(building.getString("Address"));
                                propertyList.setPropertyAreaLine(building.getString("AreaLine"));
                                propertyList.setPropertyHasBroker(building.getInt("IsHasBroker"));
                                propertyList.setPropertyLowPrice(building.getString("LowestPrice"));
                                propertyList.setPropertyHighPrice(building.getString("HighestPrice"));
                                propertyList.setPropertyToatlPrice(building.getString("TotalPrice"));
                                propertyList.setPropertyStyle(building.getString("PropertyStyle"));
                                // Details, HouseStyles and BuildingLabels are JSON arrays encoded
                                // as strings and parsed with fastjson into lists of paths, style
                                // objects and label texts.
                                propertyList.setDetailImageList(JSON.parseArray(building.getString("Details"), String.class));
                                propertyList.setBuildStyle(building.getString("BuildStyle"));
                                propertyList.setDecorateStatus(building.getString("DecorateStatus"));
                                // HouseholdNum is read as an int and stored as text, so
                                // getDetailInfo's zero check sees "0" rather than an empty string.
                                propertyList.setHouseholdNum(String.valueOf(building.getInt("HouseholdNum")));
                                propertyList.setPlotRatio(building.getString("PlotRatio"));
                                propertyList.setGreeningRate(building.getString("GreeningRate"));
                                propertyList.setParkingSpace(building.getString("ParkingSpace"));
                                propertyList.setProRightYears(building.getString("ProRightYears"));
                                propertyList.setDeveloper(building.getString("Developer"));
                                propertyList.setPropertyCompany(building.getString("PropertyCompany"));
                                propertyList.setPropertyFee(building.getString("PropertyFee"));
                                propertyList.setOpeningTime(building.getString("OpeningTime"));
                                // DiscountTag is set only when present and not JSON null;
                                // otherwise it keeps PropertyList's default, which getDetailInfo
                                // treats as "leave the discount rows alone".
                                if (!building.isNull("DiscountTag")) {
                                    propertyList.setDiscountTag(building.getString("DiscountTag"));
                                }
                                propertyList.setBuildingIntroduction(building.getString("BuildingIntroduction"));
                                propertyList.setHouseStyleInfo(JSON.parseArray(building.getString("HouseStyles"), HouseStyleInfo.class));
                                propertyList.setBuildingLabels(JSON.parseArray(building.getString("BuildingLabels"), String.class));


                                // Posted only after every field parsed; any JSONException jumps
                                // past this line, so getDetailInfo never runs on a half-filled
                                // PropertyList.
                                mHandler.sendEmptyMessage(200);


                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                        }


                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share SDK, which needs them to finish logins and
        // shares that go through other apps.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes an open share board when the configuration changes, so it is not left laid out
        // for the old screen size.
        mShareAction.close();
    }

    protected class ApartmentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Caps the grid at four cells: three styles give three cells, and six give four.
            return 4 >= apartmentList.size() ? apartmentList.size() : 4;
        }

        @Override
        public Object getItem(int position) {

            // Returns the position rather than a style; getView reads apartmentList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and caches child views once per recycled row. Later calls reuse them
            // through the tag to avoid repeated lookups.
            if (convertView == null) {

                convertView = getLayoutInflater().inflate(
                        R.layout.apartment_layout, null);

                holder = new ViewHolder();
                holder.apartment_image = (ImageView) convertView
                        .findViewById(R.id.apartment_image);
                holder.apartment_name = (TextView) convertView
                        .findViewById(R.id.apartment_name);
                holder.apartment_type = (TextView) convertView
                        .findViewById(R.id.apartment_type);
                holder.apartment_size = (TextView) convertView
                        .findViewById(R.id.apartment_size);
                holder.apartment_rlayout = (RelativeLayout) convertView
                        .findViewById(R.id.apartment_rlayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Picture paths are relative, so the static host is prefixed before loading, with the
            // placeholders configured in onCreate.
            mImageLoader.displayImage("http://static.househub.example"
                            + apartmentList.get(position).getPicURL(),
                    holder.apartment_image, options);
            holder.apartment_name.setText(apartmentList.get(position)
                    .getHouseTypeName());
            holder.apartment_type.setText(apartmentList.get(position)
                    .getRoomStyle());
            holder.apartment_size.setText(apartmentList.get(position).getArea());
            holder.apartment_rlayout
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the image browser with every style, not just the four shown,
                            // at the tapped position. The URL list and the name, style and area
                            // list are built from the same list in the same order, so index n in
                            // one matches index n in the other.
                            Intent intent = new Intent();
                            String image = "";
                            imageList = new ArrayList<ImageIntroducction>();

                            ArrayList<String> list = new ArrayList<String>();
                            for (int i = 0; i < apartmentList.size(); i++) {
                                image = "http://static.househub.example"
                                        + apartmentList.get(i).getPicURL();
                                list.add(image);
                            }
                            for (int i = 0; i < apartmentList.size(); i++) {
                                ImageIntroducction img = new ImageIntroducction();
                                img.setHouseTypeName(apartmentList.get(i)
                                        .getHouseTypeName());
                                img.setRoomStyle(apartmentList.get(i).getRoomStyle());
                                img.setArea(apartmentList.get(i).getArea());
                                imageList.add(img);
                            }

                            intent.putExtra("objectName", "1");
                            intent.putExtra("imageIntroduction",
                                    (Serializable) imageList);
                            intent.putExtra("isShow", true);
                            intent.putStringArrayListExtra("imageList", list);
                            intent.setClass(HousesDetailActivity.this,
                                    ImageBrowseActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("selectPager", position);
                            startActivity(intent);
                        }
                    });
            return convertView;
        }

    }

    /**
     * Opens the image browser on a list of relative image paths, prefixing each with the static
     * host and starting at the given position. It uses a different start-position extra key than
     * the floor-plan grid.
     */
    private class HourseImageClick implements View.OnClickListener {

        private List<String> mList;
        private int position;

        public HourseImageClick(List<String> list, int position) {
            this.mList = list;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            String image = "";
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < mList.size(); i++) {
                image = "http://static.househub.example"
                        + mList.get(i);
                list.add(image);
            }
            intent.putExtra("objectName", "1");
            intent.putStringArrayListExtra("imageList", list);
            intent.setClass(HousesDetailActivity.this,
                    ImageBrowseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("selectPosition", position);
            startActivity(intent);
        }

    }

    /**
     * Caches one grid cell's child views, so getView can rebind them without looking them up
     * again.
     */
    private class ViewHolder {
        ImageView apartment_image;
        TextView apartment_name, apartment_type, apartment_size;
        RelativeLayout apartment_rlayout;
    }

}
