package com.miledex.sixteenhourapp.baidumap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of overlays that subclasses describe through getOverlayOptions and that is added to and
 * removed from one BaiduMap together.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    protected BaiduMap mBaiduMap;
    /**
     * The overlays this group has on the map now, in the order they were added.
     */
    protected final List<Overlay> mOverlayList = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /**
     * @return the overlays to draw, or null when there is nothing to draw
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * Replaces whatever this group drew before with the current getOverlayOptions.
     */
    public void addToMap() {
        if (mBaiduMap == null)
            return;
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options == null)
            return;
        for (OverlayOptions option : options) {
            mOverlayList.add(mBaiduMap.addOverlay(option));
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    /**
     * Moves and zooms the map so every marker and line point of this group is visible.
     */
    public void zoomToSpan() {
        if (mBaiduMap == null || mOverlayList.isEmpty())
            return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
            } else if (overlay instanceof Polyline) {
                for (LatLng point : ((Polyline) overlay).getPoints())
                    builder.include(point);
            }
        }
        LatLngBounds bounds = builder.build();
        if (bounds != null)
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
    }
}
