/*
 * Turns a POI search result into map markers for OverlayManager, capped at 30, all using one icon
 * chosen by the category index passed to setData. Each marker carries, in its extra bundle, its
 * POI's index in getAllPoi. onMarkerClick reads that index back and hands it to onPoiClick, which
 * subclasses override to react. setData must be called before overlay options are requested, or
 * getOverlayOptions returns null.
 */
package com.miledex.sixteenhourapp.baidumap;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.miledex.sixteenhourapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示poi的overlay
 */
public class PoiOverlay extends OverlayManager {

    /**
     * Caps markers actually placed, not POIs examined, so POIs skipped for lacking a location
     * don't use up slots.
     */
    private static final int MAX_POI_SIZE = 30;

    private PoiResult mPoiResult = null;
    private int pos = 0;
    /**
     * Indexed by pos from setData; with nine entries, pos must be 0 to 8.
     */
    private int mapPics[] = {R.drawable.gongjiao_map, R.drawable.ditie_map
            , R.drawable.xuexiao_map, R.drawable.loupan_map, R.drawable.yiyuan_map, R.drawable.yinhang_map
            , R.drawable.gouwu_map, R.drawable.jianshen_map, R.drawable.canyin_map};

    /**
     * 构造函数
     *
     * @param baiduMap 该 PoiOverlay 引用的 BaiduMap 对象
     */
    public PoiOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置POI数据
     *
     * @param poiResult 设置POI数据
     */
    public void setData(PoiResult poiResult, int pos) {
        this.mPoiResult = poiResult;
        this.pos = pos;
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        if (mPoiResult == null || mPoiResult.getAllPoi() == null) {
            return null;
        }
        List<OverlayOptions> markerList = new ArrayList<>();
        // Example: if 35 POIs arrive and 5 of them have no location, the loop places 30 markers at
        // i = 34 and stops there.
        for (int i = 0, markerSize = 0; i < mPoiResult.getAllPoi().size() && markerSize < MAX_POI_SIZE; i++) {
            // 跳过没有坐标的POI点
            if (((PoiInfo) mPoiResult.getAllPoi().get(i)).location == null) {
                continue;
            }
            markerSize++;
            Bundle bundle = new Bundle();
            // Stores the index in the full POI list, not the marker count. If POI 0 lacks a
            // location, the first marker carries 1.
            bundle.putInt("index", i);
            markerList.add(new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                            .fromResource(mapPics[pos]))
                    .extraInfo(bundle)
                    .position(((PoiInfo) mPoiResult.getAllPoi().get(i)).location));
        }
        return markerList;
    }

    public PoiResult getPoiResult() {
        return mPoiResult;
    }

    /**
     * 覆写此方法以改变默认点击行为
     *
     * @param i 被点击的poi在 PoiResult.getAllPoi() 中的索引
     * @return 是否处理了该点击事件
     */
    public boolean onPoiClick(int i, Marker marker) {
        // Returning false leaves the click unhandled by this overlay.
        return false;
    }

    @Override
    public final boolean onMarkerClick(final Marker marker) {
        // Markers not in mOverlayList or lacking the bundle are left to other handlers by
        // returning false.
        if (!mOverlayList.contains(marker) || marker.getExtraInfo() == null) {
            return false;
        }

        return onPoiClick(marker.getExtraInfo().getInt("index"), marker);
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
