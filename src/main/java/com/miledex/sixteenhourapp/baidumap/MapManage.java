/*
 * Wraps one Baidu LocationClient in a singleton that is created on first use. Building it
 * registers the inner listener and sets GPS on, address results, bd09ll coordinates and a scan
 * span of 10000. Once startMapLocation runs, each non-null fix is stored as the last location and
 * passed to the one registered OnLocationChangeListener. After that, the client is stopped unless
 * multi-location mode is on. destroyMap stops the client and clears the singleton, so the next
 * getInstance builds a new client.
 */
package com.miledex.sixteenhourapp.baidumap;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class MapManage {
    /**
     * 地图服务失去地址信息
     */
    public static final String MAP_DEL_LOCATION = "4.9E-324";
    public static final String ERROR = "-1";
    /**
     * Only the first caller's context is kept, because later getInstance calls reuse the instance
     * and ignore theirs.
     */
    private Context context;
    /**
     * Holds one observer only; a later setOnLocationChangeListener replaces the earlier one.
     */
    private OnLocationChangeListener mOver = null;        //定位变化监听的接口引用
    LocationClient mLocClient;
    /**
     * Registered with the client in createMap, so its callback is how each fix reaches setLocation
     * and mOver.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Shared by every caller until destroyMap sets it back to null.
     */
    private static MapManage mapManage;
    /**
     * When false, the first delivered fix stops the client, so each startMapLocation yields a
     * single update.
     */
    private boolean isMultiLocation = false;
    private BDLocation location;


    private MapManage(Context context) {
        this.context = context;
        createMap();
    }

    /**
     * 获取地图管理类对象
     *
     * @param context
     * @return
     */
    public static MapManage getInstance(Context context) {
        // The context argument matters only on the first call, or on the first call after
        // destroyMap.
        if (mapManage == null)
            mapManage = new MapManage(context);
        return mapManage;
    }

    public void setMultiLocation(boolean isMultiLocation) {
        this.isMultiLocation = isMultiLocation;
    }

    public BDLocation getLocation() {
        return location;
    }

    public void setLocation(BDLocation mLocation) {
        this.location = mLocation;
    }

    /**
     * 设置Option通过扫描间隔
     *
     * @param scanSpanTime
     */
    public void setLocationClientOptionScan(int scanSpanTime) {
        // Builds a fresh option object each call, so any earlier settings are replaced, not
        // merged.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(scanSpanTime);    //定位时间
        mLocClient.setLocOption(option);
    }

    /**
     * 创建地图
     */
    private void createMap() {
        mLocClient = new LocationClient(context); // 声明LocationClient类
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        // Must run after mLocClient is assigned, since setLocationClientOptionScan dereferences
        // it.
        setLocationClientOptionScan(10000);
    }

    public void setOnLocationChangeListener(OnLocationChangeListener mOver) {
        this.mOver = mOver;
    }


    /**
     * 暂停地图
     */
    public void pauseMap() {
        if (mLocClient != null)
            if (mLocClient.isStarted())
                mLocClient.stop();
    }

    /**
     * 销毁地图
     */
    public void destroyMap() {
        if (mLocClient != null)
            if (mLocClient.isStarted())
                mLocClient.stop();
        // Only the static reference and the stored fix are cleared; a caller still holding this
        // object keeps a stopped client.
        mapManage = null;
        location = null;

    }

    /**
     * 开启定位
     */
    public void startMapLocation() {
        // mLocClient is always set by the constructor, so no null check is needed here.
        mLocClient.start();
    }

    /**
     * 定位SDK监听函数
     */
    private class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            // Stored before the callback so the observer can also read it through getLocation.
            setLocation(location);
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            if (mOver != null) {
                mOver.currentCoordinates(latitude, longitude, location);
            }
            // Stops only after the observer has run, so single-shot callers still receive the fix.
            if (!isMultiLocation)    //不是多次定位的时候就暂停定位
                pauseMap();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     *
     * 对其它引用类的观察者
     *
     */
    public interface OnLocationChangeListener {
        void currentCoordinates(double latitude, double longitude, BDLocation location);    //所处位置的经纬度
    }
}
