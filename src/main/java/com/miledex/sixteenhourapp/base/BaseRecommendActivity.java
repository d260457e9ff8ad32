/*
 * An abstract base Activity whose onCreate fetches the LoginAccount instance and inflates two
 * detached header views, a weather panel and an ad slider, caching their child views in fields
 * that subclasses place and fill. getWeatherData fetches weather text on a background thread and
 * passes any non-null result to AppJsonParse with what 3 and the shared handler. The handler's
 * case 3 casts msg.obj to WeatherDataEntity and writes it into the cached weather views. The
 * remaining helpers start HTTP requests or JSON parses that report to a caller-supplied Handler,
 * and they set up the image loader, database manager and title bar views only when a subclass
 * calls them.
 */
package com.miledex.sixteenhourapp.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miledex.sixteenhourapp.R;
import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.bitmap.BitmapUtils;
import com.miledex.sixteenhourapp.db.DBManage;
import com.miledex.sixteenhourapp.entity.WeatherDataEntity;
import com.miledex.sixteenhourapp.httpReq.AsyncHttpReq;
import com.miledex.sixteenhourapp.interfaces.OnCreateFragmentViewLietener;
import com.miledex.sixteenhourapp.json.AppJsonParse;
import com.miledex.sixteenhourapp.json.JsonJoint;
import com.miledex.sixteenhourapp.json.JsonParse;
import com.miledex.sixteenhourapp.utils.WeatherUtils;
import com.miledex.sixteenhourapp.view.CyclicViewPager;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRecommendActivity extends Activity implements
        OnCreateFragmentViewLietener, View.OnClickListener {

    /**
     * 图片缓存器的初始化
     */
    public ImageLoader mImageLoader;
    /**
     * Display options paired with mImageLoader; both stay null until one of the initUniversalImage
     * overloads runs.
     */
    public DisplayImageOptions options;
    protected View headWeatherView;
    protected TextView weather_layout_date;
    protected TextView weather_layout_xingqi;
    protected TextView weather_layout_city;
    protected ImageView weaher_layout_weather_img;
    protected TextView weather_layout_weidu;
    protected TextView weather_layout_fanwei;
    protected TextView weather_layout_pm;
    protected TextView weather_layout_info;
    protected TextView weather_layout_fengxiang;
    protected TextView weather_layout_fenginfo;
    /**
     * Request parameter map shared with subclasses; onDestroy clears it and then sets it to null,
     * so it cannot be used after destruction.
     */
    protected Map<String, String> map = new HashMap<String, String>();
    protected View headAdView;
    protected CyclicViewPager cyclicviewpager;
    protected LinearLayout show_pic_indicator_linear;
    protected ImageView is_picture_img;
    protected TextView ad_slide_content_textview;
    protected ImageView imageIcon1;
    protected ImageView imageIcon2;
    protected ImageView imageTitle;
    protected TextView textTitle;
    public static final int HTTP_REQ_RESULT = 100;
    /**
     * Created lazily by initDBManage and null until then.
     */
    public DBManage dbManage = null;
    protected LoginAccount loginAccount = null;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so parse
     * results posted from other threads are handled on that thread. Only what 3 is acted on; every
     * other code reaches default and is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // parsed weather data
                case 3: {
                    // All view updates share one try block, so any exception (a failed cast, a
                    // null getter result) stops the remaining updates and leaves the views set so
                    // far showing new data.
                    try {
                        // Kept in a field so the last displayed entity outlives this message.
                        weatherEntity = (WeatherDataEntity) msg.obj;
                        weather_layout_date.setText(weatherEntity.getDate());
                        weather_layout_xingqi.setText(weatherEntity.getWeek());
                        weather_layout_city.setText(weatherEntity.getCity_name());
                        weather_layout_weidu.setText(weatherEntity.getTemperature());
                        weather_layout_fanwei.setText(String.valueOf(weatherEntity.getTemperatureFanwei())
                                + "℃");
                        // PM2.5 value and quality are joined with a middle dot; for example 75 and
                        // "良" display as "75·良".
                        weather_layout_pm.setText(String.valueOf(weatherEntity.getPm25()) + "·"
                                + weatherEntity.getQuality());
                        // Level strings "4" to "1" choose the bad, middle, good or excellent
                        // background; any other level leaves the current background unchanged, and
                        // a null level throws into the catch.
                        if (weatherEntity.getLevel().equals("4")) {
                            weather_layout_pm.setBackgroundResource(R.drawable.textview_bg_bad);
                        } else if (weatherEntity.getLevel().equals("3")) {
                            weather_layout_pm.setBackgroundResource(R.drawable.textview_bg_middle);
                        } else if (weatherEntity.getLevel().equals("2")) {
                            weather_layout_pm.setBackgroundResource(R.drawable.textview_bg_good);
                        } else if (weatherEntity.getLevel().equals("1")) {
                            weather_layout_pm.setBackgroundResource(R.drawable.textview_bg_excellent);
                        }
                        weather_layout_info.setText(weatherEntity.getInfo());
                        weather_layout_fengxiang.setText(weatherEntity.getDirect());
                        // Wind power and wind info are concatenated with no separator between
                        // them.
                        weather_layout_fenginfo.setText(String.valueOf(weatherEntity.getPower()) + weatherEntity.getWindInfo());

                        // Icon codes 0 to 33 map to the drawable with the same two-digit number,
                        // so code 7 gives weather_icon07; any other code falls back to
                        // weather_icon01, the same icon as code 1.
                        switch (weatherEntity.getImg()) {
                            case 0:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon00);
                                break;
                            case 1:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon01);
                                break;
                            case 2:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon02);
                                break;
                            case 3:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon03);
                                break;
                            case 4:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon04);
                                break;
                            case 5:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon05);
                                break;
                            case 6:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon06);
                                break;
                            case 7:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon07);
                                break;
                            case 8:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon08);
                                break;
                            case 9:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon09);
                                break;
                            case 10:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon10);
                                break;
                            case 11:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon11);
                                break;
                            case 12:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon12);
                                break;
                            case 13:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon13);
                                break;
                            case 14:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon14);
                                break;
                            case 15:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon15);
                                break;
                            case 16:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon16);
                                break;
                            case 17:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon17);
                                break;
                            case 18:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon18);
                                break;
                            case 19:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon19);
                                break;
                            case 20:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon20);
                                break;
                            case 21:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon21);
                                break;
                            case 22:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon22);
                                break;
                            case 23:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon23);
                                break;
                            case 24:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon24);
                                break;
                            case 25:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon25);
                                break;
                            case 26:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon26);
                                break;
                            case 27:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon27);
                                break;
                            case 28:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon28);
                                break;
                            case 29:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon29);
                                break;
                            case 30:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon30);
                                break;
                            case 31:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon31);
                                break;
                            case 32:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon32);
                                break;
                            case 33:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon33);
                                break;
                            default:
                                weaher_layout_weather_img.setBackgroundResource(R.drawable.weather_icon01);
                                break;
                        }
                    } catch (Exception e) {
                        // Breaking here leaves the outer switch, so super.handleMessage still runs
                        // after a failed update.
                        break;
                    }
                }
                // A successful case 3 falls through to this default, which only breaks.
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Overwritten by each getWeatherData call that receives a non-null result; jsonParseData uses
     * its own local instead.
     */
    private AppJsonParse appJsonParse;
    private WeatherDataEntity weatherEntity;
    /**
     * No content view is set here, so subclasses must call setContentView themselves and attach
     * headWeatherView and headAdView to a layout before they appear.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginAccount = LoginAccount.getInstance();
        initWeatherHeadViews();
        initAdHeadViews();
    }

    protected void detealMessage(int what) {
    }

    /**
     * Each call starts a new thread, so overlapping calls can post results in any order and the
     * last one handled wins. The blocking fetch runs off the calling thread. A null result does
     * nothing, so the weather views keep their layout defaults. Tag 3 is what routes the parsed
     * entity to the handler's weather case.
     */
    public void getWeatherData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = WeatherUtils.getResult(BaseRecommendActivity.this);
                if (str != null) {
                    appJsonParse = new AppJsonParse("parseWeather", str, handler);
                    appJsonParse.setWhat(3);
                    appJsonParse.start();
                }
            }
        }).start();
    }

    public void initWeatherHeadViews() {
        // Inflating with a null root leaves the view unattached and ignores the root's layout_*
        // attributes until it is added to a parent.
        headWeatherView = getLayoutInflater().inflate(R.layout.weather_layout, null);
        weather_layout_date = (TextView) headWeatherView.findViewById(R.id.weather_layout_date);
        weather_layout_xingqi = (TextView) headWeatherView.findViewById(R.id.weather_layout_xingqi);
        weather_layout_city = (TextView) headWeatherView.findViewById(R.id.weather_layout_city);
        weaher_layout_weather_img = (ImageView) headWeatherView.findViewById(R.id.weaher_layout_weather_img);
        weather_layout_weidu = (TextView) headWeatherView.findViewById(R.id.weather_layout_weidu);
        weather_layout_fanwei = (TextView) headWeatherView.findViewById(R.id.weather_layout_fanwei);
        weather_layout_pm = (TextView) headWeatherView.findViewById(R.id.weather_layout_pm);
        weather_layout_info = (TextView) headWeatherView.findViewById(R.id.weather_layout_info);
        weather_layout_fengxiang = (TextView) headWeatherView.findViewById(R.id.weather_layout_fengxiang);
        weather_layout_fenginfo = (TextView) headWeatherView.findViewById(R.id.weather_layout_fenginfo);
    }

    public void initAdHeadViews() {
        // Inflated detached, like the weather header, and only the slider's child views are
        // cached; how the pager is filled is left to subclasses.
        headAdView = getLayoutInflater().inflate(R.layout.ad_slide_viewpager_layout, null);
        cyclicviewpager = (CyclicViewPager) headAdView.findViewById(R.id.cyclicviewpager);
        show_pic_indicator_linear = (LinearLayout) headAdView.findViewById(R.id.show_pic_indicator_linear);
        is_picture_img = (ImageView) headAdView.findViewById(R.id.is_picture_img);
        ad_slide_content_textview = (TextView) headAdView.findViewById(R.id.ad_slide_content_textview);
    }

    /**
     * Looks the views up on the activity's own content, so it must run after setContentView with a
     * layout that has these ids; otherwise the fields become null.
     */
    protected void initTitleViews() {
        imageIcon1 = (ImageView) findViewById(R.id.imageIcon1);
        imageIcon2 = (ImageView) findViewById(R.id.imageIcon2);
        imageTitle = (ImageView) findViewById(R.id.imageTitle);
        textTitle = (TextView) findViewById(R.id.textTitle);
    }

    /**
     * 初始化数据库管理器
     */
    protected void initDBManage() {
        // Creates the manager once; later calls reuse the same instance.
        if (dbManage == null) {
            dbManage = new DBManage(this);
        }
    }


    /**
     * Delegates to JsonParse.isSuccess to decide whether a response string reports success.
     */
    public boolean isSuccess(String res) {
        return JsonParse.isSuccess(res);
    }

    @Override
    public void onDestroy() {
        // The map is emptied and nulled before the framework teardown in super.onDestroy.
        map.clear();
        map = null;
        super.onDestroy();
    }
    /**
     * Passes straight to the framework, as do onResume and onStop, so subclasses can override
     * these without extra base behaviour.
     */
    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * 加载图片缓存器
     */
    public void initUniversalImage() {
        // Uses the no_property drawable for all three image states passed to
        // BitmapUtils.initImageOptions.
        mImageLoader = BitmapUtils.initImageLoader();
        options = BitmapUtils.initImageOptions(R.drawable.no_property,
                R.drawable.no_property, R.drawable.no_property);
    }

    /**
     * Same as the no-argument overload, but the caller picks the three drawables in the order
     * stub, image, fail.
     */
    public void initUniversalImage(int stubImageRes, int imageRes, int imageFail) {
        mImageLoader = BitmapUtils.initImageLoader();
        options = BitmapUtils.initImageOptions(stubImageRes,
                imageRes, imageFail);
    }

    /**
     * The map parameter hides the field of the same name. The request string is built from url and
     * map and sent through AsyncHttpReq. Results go to the Handler passed in, not the class
     * handler, and httpTag lets that handler tell concurrent responses apart.
     */
    public void createHttpReq(Map<String, String> map, String url, int httpTag, Handler handler) {
        String reaJson = JsonJoint.httpReqDataJoint(url, map);
        AsyncHttpReq asyncHttpReq = new AsyncHttpReq(handler, reaJson);
        asyncHttpReq.setTagId(httpTag);
        asyncHttpReq.execute("");
    }

    /**
     * The local appJsonParse hides the field, so the field is left unchanged. parseTag becomes the
     * message code the given handler receives, just as getWeatherData uses 3 for the class
     * handler.
     */
    public void jsonParseData(String parseName, int parseTag, String res, Handler handler) {
        AppJsonParse appJsonParse = new AppJsonParse(parseName, res, handler);
        appJsonParse.setWhat(parseTag);
        appJsonParse.start();
    }
}
